/*
 * Base ViewModel that runs network calls in viewModelScope and sorts each response by its code
 * field. A code of 20000 counts as success and goes to a success callback; any other code goes to
 * an error callback. Requests run on the IO dispatcher while the callbacks of
 * launchCoroutineRequest run on Main, so those callbacks may set LiveData directly. Unless a
 * caller passes its own error callback, failures end in onNetRequestErr, which publishes the
 * message through netErText for observers. launchNetRequest layers the code check over
 * launchCoroutineRequest and turns thrown exceptions into code -9.
 */
package com.norbelia.total.viewmodel.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetListData
import com.norbelia.total.bean.NetPaginationResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.utils.LogUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import toast.ToastUtil

open class BaseNetViewModel : ViewModel() {

    private val TAG: String = "BaseNetViewModel"

    protected val _netErText = MutableLiveData<String>()
    val netErText: LiveData<String> = _netErText //网络异常
    private val mLocalTrailMap = hashMapOf<String, String>()


    /**
     * 数据回调校验类
     */
    protected fun <T> checkNetDataResponse(
        data: NetDataResponse<T>,
        successBlock: (T) -> Unit = {},
        errBlock: (code: Int, msg: String) -> Unit? = ::onNetRequestErr
    ) {
        // Any code other than 20000 is an error; the default errBlock ignores the code and posts
        // only the message to netErText.
        if (data.code == 20000) {
            successBlock.invoke(data.data)
        } else {
            errBlock.invoke(data.code, data.message)
        }
    }

    /**
     * 数据回调校验类
     */
    protected fun <T> checkNetListDataResponse(
        data: NetPaginationResponse<T>,
        successBlock: (NetListData<T>) -> Unit = {},
        errBlock: (code: Int, msg: String) -> Unit? = ::onNetRequestErr
    ) {
        if (data.code == 20000) {
            successBlock.invoke(data.data)
        } else {
            errBlock.invoke(data.code, data.message)
        }
    }


    /**
     * 数据回调校验方法类
     */

    protected fun <T : NetResponse<*>> checkNetResponse(data: T): Boolean {
        if (data.code == 20000) {
            return true
        }
        return false
    }

    /**
     * 网络请求失败时发布错误信息
     */
    protected open fun onNetRequestErr(msg: String) {
        // Uses setValue, so it must be called on the main thread; callbacks from
        // launchCoroutineRequest already are.
        _netErText.value = msg
    }

    /**
     * 网络请求失败时发布错误信息,错误码不使用
     */
    protected open fun onNetRequestErr(code: Int, msg: String) {
        _netErText.value = msg
    }


    /**
     * 取消请求
     */
    protected fun clearAsyncRequest(){
        // This cancels viewModelScope itself, not one job, so coroutines launched from this
        // ViewModel afterwards are cancelled at once and their blocks never run.
        viewModelScope.cancel()
    }

    /**
     * 扩展Viewmodel的协程请求
     * @param requestBlock 请求体方法
     * @param successBlock 成功回调
     * @param errBlock 失败回调
     * @param finallyBlock 结束回调
     */
    protected fun <T> launchCoroutineRequest(
        requestBlock: suspend () -> T,
        successBlock: (T) -> Unit = {},
        errBlock: (Throwable) -> Unit = {},
        finallyBlock: () -> Unit = {},
    ) {
        // Main runs the callbacks, and IO is used only around requestBlock.
        viewModelScope.launch(Dispatchers.Main) {
            try {
                val result = withContext(Dispatchers.IO) {
                    requestBlock()
                }
                successBlock(result)
            } catch (e: Throwable) {
                LogUtils.warn(TAG, "=====launchCoroutineRequest.err->$e")
                e.printStackTrace()
                errBlock(e)
            } finally {
                // Runs on both the success path and the error path.
                finallyBlock()
            }
        }
    }

    protected fun <T : NetResponse<*>> checkNetResponse(
        data: T,
        successBlock: (T) -> Unit = {},
        errBlock: (code: Int, msg: String) -> Unit? = ::onNetRequestErr
    ) {
        if (data.code == 20000) {
            successBlock(data)
        } else {
            errBlock.invoke(data.code, data.message)
        }
    }


    /**
     * 扩展Viewmodel的协程请求
     * @param requestBlock 请求体方法
     * @param successBlock 成功回调
     * @param errBlock 失败回调
     */
    protected fun <T : NetResponse<*>> launchNetRequest(
        requestBlock: suspend () -> T,
        successBlock: (T) -> Unit = { },
        errBlock: (code: Int, msg: String) -> Unit? = ::onNetRequestErr
    ) {
        // Exceptions from requestBlock become errBlock(-9, message); for example, an exception
        // with no message yields (-9, "null") because toString is called on the null message.
        launchCoroutineRequest(requestBlock,
            successBlock = {
                if (it.code == 20000) {
                    successBlock.invoke(it)
                } else {
                    LogUtils
                        .debug(TAG, "launchNetRequest code:${it.code} message:${it.message}")
                    // Only code 40000 with a non-empty message is shown as a toast; other error
                    // codes reach errBlock with nothing shown apart from the debug log.
                    if (it.code == 40000 && it.message.length > 0) {
                        ToastUtil.show(it.message)
                    }
                    errBlock.invoke(it.code, it.message)
                }
            },
            errBlock = {
                it.printStackTrace()
                LogUtils.debug(TAG, "launchNetRequest throwable message:${it.message}")
                errBlock.invoke(-9, it.message.toString())
            }
        )
    }

}
