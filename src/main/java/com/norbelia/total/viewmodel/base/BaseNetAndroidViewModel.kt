/*
 * Runs network requests inside viewModelScope and sends each result through success or error
 * callbacks. Request blocks run on the IO dispatcher, and every callback runs on Main. A response
 * counts as a success only when its code is 20000. Any other code goes to an error callback. By
 * default that callback posts the message to netErText for the UI to observe. launchNetRequest
 * combines the coroutine launcher with this code check and turns thrown exceptions into code -9.
 */
package com.norbelia.total.viewmodel.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.bean.NetListData
import com.norbelia.total.bean.NetPaginationResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.utils.LogUtils
import toast.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class BaseNetAndroidViewModel(val app: Application) : AndroidViewModel(app) {

    internal val TAG = "BaseNetViewModel"

    private val mLocalTrailMap = HashMap<String, String>()

    /**
     * 网络请求的错误清单
     */
    protected val _netErText = MutableLiveData<String>()
    val netErText: LiveData<String> = _netErText

    /**
     * 发起协程
     * requestBlock：发起网络请求
     * successBlock：请求成功的回调
     * errBlock：请求失败的回调
     * finallyBlock：无论成功失败最后都会执行的回调
     */
    protected fun <T> launchCoroutineRequest(
        requestBlock: suspend () -> T,
        successBlock: (T) -> Unit = {},
        errBlock: (e: Throwable) -> Unit = {},
        finallyBlock: () -> Unit = {}
    ) {
        // The coroutine starts on Main so that the success, error and finally callbacks can set
        // LiveData values directly.
        viewModelScope.launch (Dispatchers.Main) {
            try {
                // Only requestBlock moves to IO, and withContext hands its result back on Main.
                val result = withContext(context = Dispatchers.IO) {
                    // 协程挂起
                    requestBlock()
                }
                // 发送请求成功
                successBlock(result)
            } catch (e: Throwable) {
                // 发送请求失败 
                LogUtils.warn(TAG, "=====launchCoroutineRequest.err->$e")
                e.printStackTrace()
                // Throwable is caught, so a CancellationException from a cancelled scope also
                // reaches errBlock.
                errBlock(e)
            } finally {
                // This runs after either the success or the error path, including when
                // successBlock itself throws.
                finallyBlock()
            }
        }
    }

    /**
     * 取消当前 ViewModel 作用域内的所有协程
     */
    protected fun clearAsyncRequest() {
        // This cancels the scope's job itself, so any later launch from this ViewModel starts
        // already cancelled and never runs its block.
        viewModelScope.cancel()
    }

    /**
     *检查网络情况
     */
    protected fun <T : NetResponse<*>> checkNetResponse(data: T): Boolean {
        // This only checks the code and ignores the message and data.
        return data.code == 20000
    }

    /**
     * 检查网络接口情况
     */
    protected fun <T> checkNetDataResponse(
            data: NetDataResponse<T>,
            successBlock: (data:T) -> Unit = {},
            errBlock: (code: Int, String) -> Unit = { code, msg -> onNetRequestErr(code, msg) }
    ) {
        // For example, a code of 40000 goes to errBlock, which by default sets netErText to
        // data.message.
        if (data.code == 20000) {
            successBlock(data.data)
        } else {
            errBlock(data.code, data.message)
        }
    }

    /**
     * 列表请求
     */
    protected fun <T> checkNetListDataResponse(
            data: NetPaginationResponse<T>,
            successBlock: (data:NetListData<T>) -> Unit = {},
            errBlock: (code: Int, String) -> Unit = { code, msg -> onNetRequestErr(code, msg) }
    ) {
        if (data.code == 20000) {
            successBlock(data.data)
        } else {
            errBlock(data.code, data.message)
        }
    }

    /**
     *检查网络情况，并进入对应的回调
     */
    protected fun <T : NetResponse<*>> checkNetResponse(
        data: T,
        successBlock: (data:T) -> Unit = {},
        errBlock: (code: Int, String) -> Unit = { code, msg -> onNetRequestErr(code, msg) }
    ) {
        if (data.code == 20000) {
            successBlock(data)
        } else {
            errBlock(data.code, data.message)
        }
    }
    /**
     * 统一的网络请求错误处理操作
     */
    protected  open fun onNetRequestErr(code: Int, msg: String) {
        // LiveData.value must be set on the main thread, which the launch helpers provide by
        // calling back on Main.
        _netErText.value = msg;
    }

     /**
      * The default errBlock lambdas call the two-argument overload, not this one.
      */
     protected open fun onNetRequestErr(msg: String) {
        _netErText.value = msg;
    }
    /**
     * 统一去请求网络（入参时无需再处理线程切换以及异常catch逻辑）
     */
    protected fun <T : NetResponse<*>> launchNetRequest(
        requestBlock: suspend () -> T,
        successBlock: (T) -> Unit = {},
        errBlock: (code: Int, String) -> Unit  = { code, msg -> onNetRequestErr(code, msg) }

    ) {
        // 发起协程
        // 约定了code = 20000 请求成功
        launchCoroutineRequest(requestBlock, {
            if (it.code == 20000) {
                successBlock(it)
            } else {
                LogUtils.debug(TAG, "launchNetRequest code:${it.code} message:${it.message}")
                // Code 40000 also shows its message as a toast before errBlock runs, but only when
                // the message is non-empty.
                if (it.code == 40000) {
                    if (!it.message.isNullOrEmpty()) {
                        ToastUtil.show(it.message)
                    }
                }
                errBlock(it.code, it.message)
            }
        }, {
            it.printStackTrace()
            // 请求出现异常了
            LogUtils.debug(TAG, "launchNetRequest throwable message:${it.message}")
            // A null exception message becomes the text "null" through toString().
            errBlock(-9, it.message.toString())
        })
    }
}
