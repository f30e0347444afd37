/*
 * Shows LanguageScreen in Compose with the activity-scoped language view model and this activity.
 */
package com.norbelia.total.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import com.norbelia.total.viewmodel.AGLanguageViewModel
import language.LanguageScreen

class AGLanguageComposeActivity : BaseLanguageComposeActivity() {

    /**
     * The JvmName keeps the generated getter from clashing with getViewModel(), which has the same
     * JVM signature.
     */
    @get:JvmName("viewModelProperty") private val viewModel: AGLanguageViewModel by viewModels()

    fun getViewModel(): AGLanguageViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            LanguageScreen(
                getViewModel(),
                this,
            )
        }
    }
}
