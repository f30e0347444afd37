/*
 * Wraps RequestLauncher.launch and sorts each NetResponse by its code. Code 20000 goes to
 * successBlock, and any other code goes to errBlock with its message. A thrown error reaches
 * errBlock with code -9. All requests share one scope.
 */
package com.norbelia.total.utils

import com.norbelia.total.bean.NetResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import toast.ToastUtil

/**
 * HTTP请求工具类，封装网络请求及响应处理
 */
object HttpRequestUtils {
    
    /**
     * SupervisorJob keeps one failed request from cancelling the other requests on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    
    /**
     * 执行HTTP请求并处理响应
     * 
     * @param requestBlock 实际发起请求的lambda
     * @param successBlock 请求成功的回调
     * @param errBlock 请求失败的回调
     */
    fun <T> request(
        requestBlock: suspend () -> NetResponse<T>,
        successBlock: (NetResponse<T>) -> Unit = { },
        errBlock: (String, Int) -> Unit = { _, _ -> }
    ) {
        RequestLauncher.launch(
            requestBlock = requestBlock,
            successBlock = { netResponse ->
                if (netResponse.code == 20000) {
                    successBlock(netResponse)
                } else {
                    // Only code 40000 with a message shows a toast. For example, code 40001 calls
                    // errBlock(message, 40001) with no toast.
                    if (netResponse.code == 40000 && !netResponse.message.isNullOrEmpty()) {
                        ToastUtil.show(netResponse.message)
                    }
                    errBlock(netResponse.message, netResponse.code)
                }
            },
            errBlock = { t ->
                t.printStackTrace()
                errBlock(t.message.toString(), -9)
            },
            coroutineScope = scope
        )
    }
}
