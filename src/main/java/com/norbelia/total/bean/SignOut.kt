package com.norbelia.total.bean

/** EventBus event posted when the session ends. */
class SignOut(val type: String = "sign_out")
