package com.norbelia.total.activity

import androidx.activity.ComponentActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * Hilt base of SetPasswordActivity: gives it the activity component, so its view models come
 * from Hilt's factory.
 */
@AndroidEntryPoint(ComponentActivity::class)
open class SetPasswordBaseActivity : Hilt_SetPasswordBaseActivity()
