/*
 * Holds the process-wide Application and debug flag; init runs Bootstrap on the calling thread,
 * then hands CacheInit to an RxJava io-scheduler thread so the caller does not wait for cache
 * setup.
 */
package app.core

import android.app.Application
import app.bootstrap.Bootstrap
import com.norbelia.total.utils.CacheInit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

object AppContext {
    /**
     * Must be assigned before getAppContext is called; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mContext: Application

    var debug = false

    fun getAppContext(): Application = mContext

    fun init(application: Application) {
        Bootstrap.init(application)
        initInBackground(application)
    }

    // Runs the cache setup off the calling thread.
    private fun initInBackground(application: Application) {
        Observable.create<Any> {
            CacheInit.init(application)
        }
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

}
