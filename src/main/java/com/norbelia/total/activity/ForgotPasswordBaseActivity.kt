package com.norbelia.total.activity

import androidx.fragment.app.FragmentActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt base of ForgotPasswordActivity: gives it the activity component, so its view models come
 * from Hilt's factory; a FragmentActivity, so the country picker can show.
 */
@AndroidEntryPoint(FragmentActivity::class)
open class ForgotPasswordBaseActivity : Hilt_ForgotPasswordBaseActivity()
