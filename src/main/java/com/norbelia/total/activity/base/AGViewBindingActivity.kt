/*
 * Base for activities built from a view binding: the constructor's inflater lambda creates the
 * binding in onCreate, and its root becomes the content view.
 */
package com.norbelia.total.activity.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

abstract class AGViewBindingActivity<VB : ViewBinding>(
    private val bindingInflater: (LayoutInflater) -> VB
) : AGBaseActivity() {

    // 定义私有的变量，用于存储视图绑定对象
    private lateinit var _binding: VB

    // 视图绑定对象，子类通过它访问布局中的视图
    val binding: VB get() = _binding

    /**
     * Inflation follows super.onCreate, so the base theme is already set; reading binding earlier
     * throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 调用父类的 onCreate() 方法
        super.onCreate(savedInstanceState)
        // 调用传入的 Lambda 表达式，获取视图绑定对象
        _binding = bindingInflater.invoke(layoutInflater)
        // 设置活动的内容视图为视图绑定对象的根视图
        setContentView(_binding.root)
    }
}
