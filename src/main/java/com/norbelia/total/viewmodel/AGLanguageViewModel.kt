package com.norbelia.total.viewmodel

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.ViewModel
import com.norbelia.total.bean.EventbusParam
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import org.greenrobot.eventbus.EventBus

/**
 * The app's language: a choice is applied to the app's screens (AppCompat keeps it) and posted on
 * EventBus, so the open screens recreate themselves in it.
 */
@HiltViewModel
class AGLanguageViewModel @Inject constructor() : ViewModel() {
    /** The language tags offered, in the order of the language_names array; "" follows the system. */
    val languages = listOf("", "zh-CN", "zh-TW", "en")

    private val _current = mutableStateOf(AppCompatDelegate.getApplicationLocales().toLanguageTags())
    val current: State<String> = _current

    fun select(tag: String) {
        if (tag == _current.value) return
        _current.value = tag
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))
        EventBus.getDefault().post(EventbusParam.LanguageChanged())
    }
}
