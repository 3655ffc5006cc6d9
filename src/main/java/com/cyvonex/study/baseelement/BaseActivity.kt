/*
 * Base activity that builds each screen in a fixed order: it applies the theme and immersive
 * fullscreen, inflates a shared shell layout and puts the subclass layout inside it, and registers
 * on EventBus. It then runs the subclass hooks handleView, business and returnOnClickView, binds
 * throttled clicks to the views that hook returns, and last may add a draggable feedback button.
 * The navigation bar is hidden again on restart, resume and window focus. It also offers
 * empty-state views, a lazily created loading dialog, toasts and fragment helpers, all built on
 * the same shell layout and fields.
 */
package com.cyvonex.study.baseelement

import android.annotation.TargetApi
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.facebook.drawee.view.SimpleDraweeView
import com.jakewharton.rxbinding2.view.RxView
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.cyvonex.study.baseelement.util.FeedBackMapData
import com.cyvonex.study.baseelement.util.FeedBackRouterMapData
import com.cyvonex.study.baseelement.view.EmptyView
import com.cyvonex.study.baseelement.view.LoadingDialogUtils
import com.cyvonex.study.utils.ApplicationHelper
import com.cyvonex.study.utils.ClickButtonAudioUtils
import com.cyvonex.study.utils.FrescoUtil
import com.cyvonex.study.utils.RouterUtil
import com.cyvonex.appengine.utils.ScreenUtils
import com.cyvonex.study.utils.ToastHelper
import com.cyvonex.study.utils.Vklogger

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

abstract class BaseActivity : RxAppCompatActivity() {

    /**
     * Taken from the runtime class, so it holds the concrete subclass name, not "BaseActivity".
     */
    private val TAG_ = this.javaClass.simpleName
    /**
     * Replaced in onCreate by the list from returnOnClickView; assigning a new list later through
     * the setter binds no clicks, because click() runs only once, in onCreate.
     */
    private var mArrClickHandle=ArrayList<View>()
    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    private var loadingDialogUtils: LoadingDialogUtils? = null
    private var retrofitCall:List<Call<*>>?=null
    /**
     * Separate from loadingDialogUtils: dismissProgressDialog and loadingDialogStatus never look
     * at this field.
     */
    private var progressDialog: Dialog?=null


    internal fun getRetrofitCall(): List<Call<*>>? {
        return retrofitCall
    }

    internal fun setRetrofitCall(retrofitCall: List<Call<*>>?) {
        this.retrofitCall = retrofitCall
    }

    fun getProgressDialog(): Dialog? {
        return progressDialog
    }

    fun setProgressDialog(progressDialog: Dialog?) {
        this.progressDialog = progressDialog
    }

    fun getTAG_(): String {
        return TAG_
    }

    fun getMArrClickHandle(): ArrayList<View> {
        return mArrClickHandle
    }

    fun setMArrClickHandle(mArrClickHandle: ArrayList<View>) {
        this.mArrClickHandle = mArrClickHandle
    }

    fun getLoadingDialogUtils(): LoadingDialogUtils? {
        return loadingDialogUtils
    }

    fun setLoadingDialogUtils(loadingDialogUtils: LoadingDialogUtils?) {
        this.loadingDialogUtils = loadingDialogUtils
    }

    /**
     * 活动是否支持滑动退出状态屏障
     */
    protected open fun isSupportSwipeBack(): Boolean {
        return true
    }


    /**
     * 设置布局文件ID
     *
     * @return layout ID
     */
    abstract fun setLayoutRes(): Int

    /**
     * 设置监听并集中初始化
     */
    abstract fun returnOnClickView(arr: ArrayList<View>): ArrayList<View>

    /**
     * 设置布局元素交互事件
     */
    abstract fun handleView()



    /**
     * 业务逻辑开端
     */
    abstract fun business()


    /**
     * 设置Ui实现接口 在集中处理点击事件时使用
     */
    abstract fun getIView(): IView


    /**
     * 对父类生命周期的重写，包含全局事件处理逻辑需要在super中处理
     */

    open fun setAppTheme():Int {
        return R.style.baseTheme
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView, or the views would be
        // inflated with the manifest theme instead.
        setTheme(setAppTheme()) //设置主题
        super.onCreate(savedInstanceState)
        // The same hook also makes hideSystemNavigationBar return early, so overriding it to false
        // turns off fullscreen at creation and every later re-hide.
        if (hideNavigationBar()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            window.decorView.systemUiVisibility = systemUiVisibility
            hideSystemNavigationBar()
        }
        // base_activity is only the shell; the subclass layout from setLayoutRes goes inside
        // BaseOuterLayer, and if the shell has no baseOutLayer the safe call leaves the subclass
        // content out.
        setContentView(R.layout.base_activity)
        val baseOuterLayer = findViewById<BaseOuterLayer>(R.id.baseOutLayer)
        baseOuterLayer?.setContentView(this, setLayoutRes())
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Goes to every String subscriber, including basegetEvent on this activity.
        EventBus.getDefault().post("0")
        // The order matters: business runs after handleView, and click views are collected after
        // business, so views set up in either hook can be returned for click binding.
        handleView()
        business()
        // returnOnClickView gets a new empty list to fill, and its result is what gets bound.
        mArrClickHandle=returnOnClickView(ArrayList())
        click(mArrClickHandle, getIView())
        feedback()
    }




    @Subscribe(priority = 0, sticky = true, threadMode = ThreadMode.POSTING)
    fun basegetEvent(msg:String) {

    }




    override fun onStart() {
        super.onStart()
    }

    override fun onRestart() {
        super.onRestart()
        // The system can show the bars again while the activity is stopped, so the flags are
        // applied again here.
        hideSystemNavigationBar()
    }

    /**
     * 获取当前上下文
     *
     * @return Context
     */
    val currentContext: Context
        get() = applicationContext

    override fun finish() {
        super.finish()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Focus comes back after dialogs or after the user swipes the bars in, which can clear
        // immersive mode.
        if (hasFocus) {
            hideSystemNavigationBar()
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        hideSystemNavigationBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        /* 注销事件 */
        EventBus.getDefault().unregister(this)
    }

    /**
     * 显示empty 界面
     */
    fun showEmpty(symbol: BaseSubstituteEnum, title: String?,
                  onClickAnswer: View.OnClickListener?): Unit =
            findViewById<BaseOuterLayer>(R.id.baseOutLayer).showEmptyUi(symbol, title, onClickAnswer)

    /**
     * Same as the other overload, but with no title.
     */
    fun showEmpty(symbol: BaseSubstituteEnum, onClickAnswer: View.OnClickListener?): Unit =
            showEmpty(symbol, null, onClickAnswer)


    /**
     * Unlike emptyView, this does not check for a missing baseOutLayer.
     */
    fun dismissEmpty(): Unit = findViewById<BaseOuterLayer>(R.id.baseOutLayer).dismissEmptyUi()


    val emptyView: EmptyView?
        get() {
            // Returns null when the shell has no baseOutLayer.
            if (findViewById<BaseOuterLayer>(R.id.baseOutLayer) != null) {
                return findViewById<BaseOuterLayer>(R.id.baseOutLayer).viewEmpty
            }
            return null
        }


    /**
     * Read on every show call and passed to LoadingDialogUtils; subclasses override it to change
     * how the dialog is closed.
     */
    open fun dialogIsOutsideHide(): Boolean {
        return true
    }

    open fun dialogIsCloseKeydown(): Boolean {
        return false
    }


    //显示loading
    fun showProgressDialog(): Unit {
        if (loadingDialogUtils == null) {
            loadingDialogUtils = LoadingDialogUtils()
        }
        loadingDialogUtils?.showLoadingDialog(this, dialogIsOutsideHide(), dialogIsCloseKeydown())
    }

    fun showProgressDialog(title: String): Unit {
        if (loadingDialogUtils == null) {
            loadingDialogUtils = LoadingDialogUtils()
        }
        loadingDialogUtils?.showLoadingDialog(this, dialogIsOutsideHide(), dialogIsCloseKeydown(), title)
    }

    /**
     * True only when the helper exists, its dialog instance exists, and that dialog is showing.
     */
    val loadingDialogStatus: Boolean
        get() =if(loadingDialogUtils!=null){
            if(loadingDialogUtils!!.getInstance()!=null){
            if(loadingDialogUtils!!.getInstance()!!.isShowing){
                true
            }else{
                false
            }
            }else{
                false
            }
        }else{false}

    fun dismissProgressDialog() {
        try {
            // Before any show call loadingDialogUtils is null, so !! throws; the catch just prints
            // it.
            loadingDialogUtils!!.dismissLoadingDialog()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The transaction is committed as soon as the block has run.
     */
    fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
        val fragmentTransaction = beginTransaction()
        fragmentTransaction.func()
        fragmentTransaction.commit()
    }

    /**
     * Adds the fragment into the container frameId through the receiver's support fragment
     * manager.
     */
    fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) {
        supportFragmentManager.inTransaction { add(frameId, fragment) }
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Runs on every touch before normal dispatch; what it returns is not used.
        KeyBoardOutClose()
        return super.dispatchTouchEvent(ev)

    }


    open fun KeyBoardOutClose():Boolean{
        return true
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // Compares the touch point with the EditText's bounds in the window. Example: an EditText
        // at (100,200), 300×50, gives false for a touch at (150,220) and true for one at (50,220).
        // Touches exactly on an edge count as outside. It returns false for anything that is not
        // an EditText.
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    open fun hideNavigationBar(): Boolean {
        return true
    }


    fun showToastView(resId: Int) {
        ToastHelper.showLong(resId)
    }

    fun showToastView(msg: String) {
        ToastHelper.showLong(msg)
    }

    fun click(v: ArrayList<View>, clickHandle: IView?) {
        for (i in v.indices) {
            if(v[i]!=null) {
                // throttleFirst lets one click through and drops any others for 500 ms. Taps at 0,
                // 300 and 600 ms produce clicks only at 0 and 600. Each click that passes calls
                // ClickButtonAudioUtils.getInstance() before it is forwarded to clickHandle.
                RxView.clicks(v[i]).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    ClickButtonAudioUtils.getInstance()
                    if(clickHandle!=null) {
                        clickHandle.clickEvent(v[i])
                    }
                }
            }
        }
    }

    @get:TargetApi(Build.VERSION_CODES.KITKAT)
    private val systemUiVisibility: Int
        get() {
            var flags: Int
            // Sticky immersive flags exist only from API 19, so older devices get plain
            // hide-navigation and fullscreen.
            if (Build.VERSION.SDK_INT >= 19) {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            }
            return flags
        }

    fun hideSystemNavigationBar() {
        if (!hideNavigationBar()) {
            return
        }
        // API 12–18 gets the numeric value of View.GONE as its flags; API 19 and up get stable
        // layout plus sticky immersive hiding. On API 11 and lower nothing is set.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            // lower api
            val v = this.window.decorView
            v.systemUiVisibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = uiOptions
        }
    }
    /**
     * Container for the feedback button; it is inflated at most once per activity.
     */
    private var re_vkbaseFeedBack: View? = null
    fun getRe_vkbaseFeedBack(): View? {
        return re_vkbaseFeedBack
    }

    fun setRe_vkbaseFeedBack(re_vkbaseFeedBack: View?) {
        this.re_vkbaseFeedBack = re_vkbaseFeedBack
    }
    /**
     * Drag state shared by the feedback touch listener. downTime and upTime decide whether a touch
     * counts as a drag or a tap, and l, t, r, b keep the last clamped bounds.
     */
    var downTime = 0L
    var upTime = 0L
    var lastX: Int = 0
    var lastY: Int = 0
    var l: Int = 0
    var b: Int = 0
    var r :Int=0
    var t:Int=0
    /**
     * Looks up a path for localClassName, then a router for that path. Only when both exist and
     * the container has not been made yet does it inflate the button, wire up dragging and
     * navigation, add it to base_out_parent and load its image.
     */
    fun feedback() {
        FeedBackMapData.ensurePathMap()
        var name = FeedBackMapData.getPath(this.localClassName)
        // Set only in the branch that inflates the container, so the GONE branches below run on a
        // local that is still null.
        var view: SimpleDraweeView? = null
        Vklogger.e("feedback name a" + name)
        if (name != null) {
            FeedBackRouterMapData.getInstance()
            val router = FeedBackRouterMapData.getRouter(name)
            Vklogger.e("feedback name b" + router)
            if (router != null) {
                if (re_vkbaseFeedBack == null) {
                    try {
                        re_vkbaseFeedBack = View.inflate(this, R.layout.base_feedback_view, null)
                        // The container takes half the screen width and the full screen height and
                        // is pinned to the right edge.
                        val params = RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(ApplicationHelper.getmAppContext()) / 2,
                                ScreenUtils.getScreenHeight(ApplicationHelper.getmAppContext()))
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1)//与父布局右侧对齐
                        re_vkbaseFeedBack?.layoutParams = params
                        view = re_vkbaseFeedBack?.findViewById<SimpleDraweeView>(R.id.vkbaseFeedBack)
                        view?.visibility = View.VISIBLE
                        FeedBackRouterMapData.getInstance()
                        view?.setOnTouchListener(object : View.OnTouchListener {
                            override fun onTouch(v: View, event: MotionEvent): Boolean {


                                val action = event.action
                                val dm = resources.getDisplayMetrics()
                                val maxWidth = dm.widthPixels
                                val maxHeight = dm.heightPixels//获取手机屏幕的高度
                                Vklogger.e("onTouchLL0: " + maxWidth + "  " + maxHeight)
                                when (action) {
                                    MotionEvent.ACTION_DOWN -> {
                                        // lastX and lastY are set just before dx and dy are worked
                                        // out, so dx and dy are 0 here; this branch only clamps
                                        // the button's current bounds inside the screen.
                                        downTime = System.currentTimeMillis()
                                        lastX = event.rawX.toInt()
                                        lastY = event.rawY.toInt()

                                        val dx = event.rawX.toInt() - lastX
                                        val dy = event.rawY.toInt() - lastY
                                         l = v.left + dx
                                         b = v.bottom + dy
                                         r = v.right + dx
                                         t = v.top + dy

                                        // 设置不能出界
                                        if (l < 0) {
                                            l = 0
                                            r = l + v.width
                                        }

                                        if (t < 0) {
                                             t = 0
                                             b = t + v.height
                                        }

                                        // Example: with a screen 1080 wide and a button 120 wide,
                                        // l=1000 gives r=1120, which is clamped to r=1080 and
                                        // l=960.
                                        if (r > maxWidth) {
                                             r = maxWidth
                                             l = r - v.width
                                        }

                                        if (b > maxHeight) {
                                             b = maxHeight
                                             t = b - v.height
                                        }

                                        v.layout(l, t, r, b)
                                        lastX = event.rawX.toInt()
                                        lastY = event.rawY.toInt()
                                        v.postInvalidate()
                                    }
                                    MotionEvent.ACTION_UP -> {
                                        // The value returned below is upTime minus downTime > 200.
                                        // During DOWN and MOVE, upTime still comes from the
                                        // earlier gesture, so the difference is negative and
                                        // nothing is consumed. On UP, a 150 ms tap returns false
                                        // and the click navigates, while an 800 ms drag returns
                                        // true and suppresses the click.
                                        upTime = System.currentTimeMillis()
                                        val params = RelativeLayout.LayoutParams(ScreenUtils.dip2px(this@BaseActivity, 40f),
                                                ScreenUtils.dip2px(this@BaseActivity, 116f))
                                        // The button is resized to 40×116 dp and pinned right.
                                        // Only the last top value t is kept, so the horizontal
                                        // drag position is dropped.
                                        params.setMargins(0,t,0,0)
                                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1)//与父布局右侧对齐
                                        view?.layoutParams=params
                                    }
                                    MotionEvent.ACTION_MOVE -> {
                                        //移动中动态设置位置
                                        val dx = event.rawX.toInt() - lastX
                                        val dy = event.rawY.toInt() - lastY
                                         l = v.left + dx
                                         b = v.bottom + dy
                                         r = v.right + dx
                                         t = v.top + dy

                                        // 设置不能出界
                                        if (l < 0) {
                                            l = 0
                                            r = l + v.width
                                        }

                                        if (t < 0) {
                                             t = 0
                                             b = t + v.height
                                        }

                                        if (r > maxWidth) {
                                             r = maxWidth
                                             l = r - v.width
                                        }

                                        if (b > maxHeight) {
                                             b = maxHeight
                                             t = b - v.height
                                        }



                                        v.layout(l, t, r, b)
                                        lastX = event.rawX.toInt()
                                        lastY = event.rawY.toInt()
                                        v.postInvalidate()

                                    }

                                }

                                // 返回自己处理事件
                                return upTime-downTime>200

                            }
                        })
                        if(view!=null) {
                            // A tap navigates to the router that was found, with the same 500 ms
                            // throttle as click().
                            RxView.clicks(view!!).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                                ClickButtonAudioUtils.getInstance()
                                if (router != null) {
                                    RouterUtil.navigation(router, this@BaseActivity)
                                }
                            }
                        }

                    }catch (e:java.lang.Exception){

                    }
                    // Outside the try, so it runs even if inflating failed and re_vkbaseFeedBack
                    // is still null.
                    findViewById<RelativeLayout>(R.id.base_out_parent).addView(re_vkbaseFeedBack)
                    // The image URL comes from FeedBackRouterMapData, not from the router.
                    FrescoUtil.loadView(FrescoUtil.getUriByNet(FeedBackRouterMapData.getFeedImg()), view)
                } else {
                    // The container already exists, so nothing is added again.
                    view?.visibility = View.GONE
                }
            } else {
                view?.visibility = View.GONE
            }
        } else {
            view?.visibility = View.GONE
        }
    }

}
