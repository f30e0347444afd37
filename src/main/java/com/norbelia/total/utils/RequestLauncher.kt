package com.norbelia.total.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RequestLauncher {

    /**
     * Runs [requestBlock] on the IO dispatcher and passes its result to [successBlock].
     * Errors are logged and passed to [errBlock]; [finallyBlock] always runs.
     */
    fun <T> launch(
        requestBlock: suspend () -> T,
        successBlock: (T) -> Unit = {},
        errBlock: (Throwable) -> Unit =  {},
        finallyBlock: () -> Unit = {},
        coroutineScope: CoroutineScope
    ) {
        coroutineScope.launch {
            try {
                // Only requestBlock runs on the IO dispatcher. successBlock, errBlock and
                // finallyBlock run on the dispatcher of coroutineScope.
                val apiResponse = withContext(Dispatchers.IO) { requestBlock() }
                successBlock(apiResponse)
            } catch (e: Throwable) {
                // Every Throwable is caught, so an exception thrown by successBlock and coroutine
                // cancellation also end up in errBlock.
                LogUtils.warnDefaultTag("=====launchCoroutineRequest.err->" + e)
                e.printStackTrace()
                errBlock(e)
            } finally {
                finallyBlock()
            }
        }
    }
}
