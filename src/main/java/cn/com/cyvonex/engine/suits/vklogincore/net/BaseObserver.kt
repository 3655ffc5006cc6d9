/*
 * Adapts an RxJava stream of BaseModel responses to three abstract callbacks. onNext sends each
 * model through handleModel to onSuccess or onFailure. onError turns network, HTTP, captcha and
 * other errors into onFailure codes, or into onException when an HTTP error body yields no code.
 */
package cn.com.cyvonex.engine.suits.vklogincore.net

import cn.com.cyvonex.engine.suits.vklogincore.gt3.CaptchaCheckException
import com.google.gson.Gson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.IOException
import retrofit2.HttpException

abstract class BaseObserver<T> : Observer<BaseModel<T>> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(baseModel: BaseModel<T>) {
        handleModel(baseModel)
    }

    /**
     * Can also be called directly. A null model, or one failing isOK, goes to onFailure, with -102
     * when the code is null and an empty message when desc is null.
     */
    fun handleModel(baseModel: BaseModel<T>?) {
        if (baseModel?.isOK() == true) {
            this.onSuccess(baseModel.data)
        } else {
            onFailure(baseModel?.code ?: -102, baseModel?.desc ?: "")
        }
    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        if (e is IOException) {
            // 网络连接异常（网络不可用、请求超时等）
            onFailure(-101, e.message)
        } else if (e is HttpException) {
            // HttpException异常分为两种：业务错误（如：token过期、签名错误等）、服务器异常（如：服务器宕机等）
            val response = e.response()!!
            val code = response.code()
            // Example: a 401 whose body parses with a code goes to onFailure with that code and
            // desc. A 500 whose body read or parse throws goes to onException with 500 and the
            // original HttpException.
            try {
                // 业务错误码
                val baseModel = Gson().fromJson(response.errorBody()!!.string(), BaseModel::class.java)
                // If the body is empty or has no code, it is reported as a server exception.
                val bizCode = baseModel?.code
                if (bizCode != null) {
                    onFailure(bizCode, baseModel.desc)
                } else {
                    onException(code, e)
                }
            } catch (exception: Exception) {
                // 服务器异常
                onException(code, e)
            }
        } else if (e is CaptchaCheckException) {
            onFailure(413333, "")
        } else {
            onFailure(-102, "")
        }
    }

    abstract fun onSuccess(data: T?)

    abstract fun onFailure(code: Int, msg: String?)

    abstract fun onException(code: Int, throwable: Throwable)

}
