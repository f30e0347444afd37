/*
 * Checks email, mobile, QQ and WeChat ids against fixed regular expressions, and rejects empty
 * input before matching.
 */
package com.norbelia.total.utils

/**
 * 验证工具类
 */
object ValidationUtils {
    
    /**
     * 验证邮箱格式
     */
    fun isValidEmail(email: String): Boolean {
        if (email.isEmpty()) return false
        // The anchors force a full match, as for the phone below.
        val emailPattern = Regex("^[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$")
        return emailPattern.containsMatchIn(email)
    }
    
    /**
     * 验证手机号格式
     */
    fun isValidPhone(phone: String): Boolean {
        if (phone.isEmpty()) return false
        // Eleven digits starting with 1: 13800000000 passes, and 23800000000 fails.
        val phonePattern = Regex("^1\\d{10}$")
        return phonePattern.containsMatchIn(phone)
    }
    
    /**
     * 验证QQ号格式
     */
    fun isValidQq(qq: String): Boolean {
        if (qq.isEmpty()) return false
        // Five to twelve digits with no leading zero: 10000 passes, and 01234 fails.
        val qqPattern = Regex("^[1-9]\\d{4,11}$")
        return qqPattern.containsMatchIn(qq)
    }
    
    /**
     * 验证微信号格式（微信号命名规则：6-20个字符，可使用字母、数字、下划线、减号，且必须以字母开头）
     */
    fun isValidWeChat(weChat: String): Boolean {
        if (weChat.isEmpty()) return false
        // For example, a12345 passes at six characters, and 1abcde fails because it starts with a
        // digit.
        val wechatPattern = Regex("^[a-zA-Z][-_a-zA-Z0-9]{5,19}$")
        return wechatPattern.containsMatchIn(weChat)
    }
}
