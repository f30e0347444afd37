package com.norbelia.total.viewmodel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.theme.AppTheme
import com.tencent.mmkv.MMKV
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import theme.THEME_KEY
import theme.savedTheme

/**
 * The theme the theme screen shows as chosen; a choice is saved at once.
 */
@HiltViewModel
class ThemeViewModel @Inject constructor() : ViewModel() {
    private val _theme = mutableStateOf(savedTheme())
    val theme: State<AppTheme> = _theme

    fun select(theme: AppTheme) {
        MMKV.defaultMMKV().encode(THEME_KEY, theme.name)
        _theme.value = theme
    }
}
