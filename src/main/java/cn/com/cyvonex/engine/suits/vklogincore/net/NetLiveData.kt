/*
 * Wraps one Observable request as LiveData. The first activation subscribes with a BaseObserver,
 * and each outcome is set as a NetResult and reported through LoginEventReporter with the url and
 * report fields. Success carries the data and failure carries the code and message. Exceptions
 * reach observers as -102 with an empty message, while the reporter gets the HTTP code and the
 * throwable message. Results are set with setValue, so the observable must deliver on the main
 * thread.
 */
package cn.com.cyvonex.engine.suits.vklogincore.net

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * 将Observable请求封装为LiveData
 */
class NetLiveData<T>(
    val observable: Observable<BaseModel<T>>,
    val url: String,  // 接口地址
    val reportTag: String? = null,
    val reportSubtag: String? = null,
    val reportExtra: String? = null
) : LiveData<NetResult<T>>() {

    private var disposable: Disposable? = null
    private val observers: MutableSet<Observer<in NetResult<T>>> = mutableSetOf()

    override fun observe(owner: LifecycleOwner, observer: Observer<in NetResult<T>>) {
        super.observe(owner, observer)
        observers.add(observer)
    }

    override fun observeForever(observer: Observer<in NetResult<T>>) {
        super.observeForever(observer)
        observers.add(observer)
    }

    /**
     * Skips subscribing while the stored Disposable exists and is not disposed, so observers
     * coming and going do not restart the request. When it is null or disposed, activation
     * subscribes again.
     */
    override fun onActive() {
        // 防止重复订阅
        if (disposable != null && !disposable!!.isDisposed) {
            return
        }

        observable.subscribe(object : BaseObserver<T>() {
            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                // Stored so that onActive can tell a live subscription from none.
                disposable = d
            }

            override fun onSuccess(data: T?) {
                val result = NetResult<T>(true).apply {
                    this.data = data
                }
                setValue(result)
                // 上报成功日志
                LoginEventReporter.reportBusiness(url, reportTag, 200, null, reportSubtag, reportExtra)
            }

            override fun onFailure(code: Int, msg: String?) {
                val result = NetResult<T>(false).apply {
                    this.code = code
                    this.msg = msg
                }
                setValue(result)
                // 上报失败日志
                LoginEventReporter.reportBusinessError(url, reportTag, code, msg, reportSubtag, reportExtra)
            }

            override fun onException(code: Int, throwable: Throwable) {
                val result = NetResult<T>(false).apply {
                    this.code = -102
                    this.msg = ""
                }
                setValue(result)
                // 上报异常日志
                LoginEventReporter.reportBusinessError(url, reportTag, code, throwable.message, reportSubtag, reportExtra)
            }

            override fun onComplete() {

            }
        })
    }

}
