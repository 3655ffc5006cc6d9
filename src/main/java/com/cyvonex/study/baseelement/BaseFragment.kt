/*
 * Base fragment that inflates a shared outer layout and places the subclass layout inside it. In
 * onViewCreated it then runs the subclass's view setup and business hooks, and binds throttled
 * click handlers to the views the subclass returns. It keeps Retrofit calls so onDestroy can
 * cancel them, and registers with EventBus between attach and detach. Its helpers pass empty-state
 * requests to BaseOuterLayer and loading-dialog requests to LoadingDialogUtils.
 */
package com.cyvonex.study.baseelement

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.components.support.RxFragment
import com.cyvonex.study.baseelement.view.EmptyView
import com.cyvonex.study.baseelement.view.LoadingDialogUtils
import com.cyvonex.study.utils.ClickButtonAudioUtils
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import java.util.ArrayList
import java.util.concurrent.TimeUnit

abstract class BaseFragment : RxFragment() {
    var progressDialog: Dialog? = null
    /**
     * Views filled in by returnOnClickView; the list is replaced in onViewCreated and each view in
     * it gets a throttled click subscription.
     */
    var mArrClickHandle = ArrayList<View>()
    var mContext: Context? = null
    /**
     * Calls registered by addRetrofitCall; the list is created on the first non-null call and read
     * by cancelRetrofitCall.
     */
    internal var retrofitCall: MutableList<Call<*>>?=null
    private var loadingDialogUtils: LoadingDialogUtils? = null

    fun getCurrentContext(): Context? = mContext



    abstract fun setLayoutRes():Int

    abstract fun business()

    abstract fun handleView()

    /**
     * Receives an empty list; the subclass adds its clickable views and returns the list, which
     * click then wires to getIView's clickEvent.
     */
    abstract fun returnOnClickView(arr: ArrayList<View>): ArrayList<View>

    abstract fun getIView(): IView


    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.POSTING)
    fun onEvent(msg:String){}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       return inflater.inflate(R.layout.base_fragment,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subclass layout must be inside the outer layer before handleView runs, so its views
        // can be looked up; mContext is set earlier, in onAttach.
        view.findViewById<BaseOuterLayer>(R.id.baseOutLayer)?.setContentView(mContext!!,setLayoutRes())
        handleView()
        business()
        mArrClickHandle = returnOnClickView(ArrayList())
        click(mArrClickHandle, getIView())
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Stores the application context rather than the activity, so it outlives the activity.
        mContext    =    activity?.applicationContext
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels each pending call still held, so responses do not arrive after the fragment is
        // destroyed.
        cancelRetrofitCall()
    }

    override fun onStart() {
        super.onStart()

    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * retrofit接口请求管理
     * 添加请求call到retrofitCall
     */
    fun addRetrofitCall(call: Call<*>?) {
        if (call == null) return
        if (retrofitCall == null) {
            retrofitCall = ArrayList()
        }
        retrofitCall?.add(call)
    }

    /**
     * 取消retrofit同一集合内的所有请求
     */
    protected fun cancelRetrofitCall() {
        retrofitCall?.let {
            if (it.isEmpty())
                return
            for (call in it) {
                if (call != null && !call!!.isCanceled()) {
                    call!!.cancel()
                }
            }
        }
    }

    fun showEmpty(symbol: BaseSubstituteEnum, title: String, onClickAnswer: View.OnClickListener?) {
        view!!.findViewById<BaseOuterLayer>(R.id.baseOutLayer).showEmptyUi(symbol, title, onClickAnswer)
    }

    fun showEmpty(symbol: BaseSubstituteEnum, onClickAnswer: View.OnClickListener?) {
        view!!.findViewById<BaseOuterLayer>(R.id.baseOutLayer).showEmptyUi(symbol, null, onClickAnswer)
    }

    fun getEmptyView():EmptyView? {
        return  view!!.findViewById<BaseOuterLayer>(R.id.baseOutLayer)?.viewEmpty
    }

    fun dismissEmpty() {
        view!!.findViewById<BaseOuterLayer>(R.id.baseOutLayer)?.dismissEmptyUi()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Posts the String "0" to the default bus; every String subscriber registered at that
        // moment, including this fragment's onEvent, receives it.
        EventBus.getDefault().post("0")
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    fun showProgressDialog() {
        if (loadingDialogUtils == null) {
            loadingDialogUtils = LoadingDialogUtils()
        }
        // Reuses one LoadingDialogUtils per fragment and passes dialogIsOutsideHide, true unless
        // overridden, as the second argument.
        loadingDialogUtils?.showLoadingDialog(activity, dialogIsOutsideHide())
    }

    open fun dialogIsOutsideHide(): Boolean {
        return true
    }

    fun dismissProgressDialog() {
        try {
            // If the dialog was never shown, loadingDialogUtils is null; the resulting exception
            // is caught and printed.
            loadingDialogUtils!!.dismissLoadingDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 有限点击
     */
    fun click(v:ArrayList<View>, clickHandle: IView?) {
        var size  =   v.size
        var i =    0
        while (i < size) {
            // the listener keeps the index of its own view
            val index = i
            // throttleFirst lets only the first click in each 500 ms window through, so a double
            // tap within 500 ms triggers clickEvent once.
            RxView.clicks(v[i]).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(
                Consumer<Any> {
                    clickHandle?.clickEvent(v[index])
                    ClickButtonAudioUtils.getInstance()
                }
            )
            i  +=  1
        }
    }
}
