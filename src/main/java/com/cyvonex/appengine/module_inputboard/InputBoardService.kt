/*
 * Shows and hides a native text-input bar with its soft keyboard when the controller sends a JSON
 * command through invokeServiceWithMethod. The user's send or cancel goes back through
 * serviceCallback as inputboardCallback, carrying isCanceled and text. The send button and the
 * focus listener share the isCancel flag, so a send is not also reported as a cancel.
 * bindController must run first, or callbacks and tracking reach nothing.
 */
package com.cyvonex.appengine.module_inputboard

import android.app.Activity
import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface
import com.cyvonex.appengine.module_controller.service.AECommonService
import com.cyvonex.appengine.module_controller.service.AEInnerService
import com.cyvonex.study.utils.Vklogger
import com.cyvonex.appengine.utils.ActivityHelper
import com.cyvonex.appengine.utils.ApplicationHelper
import com.cyvonex.appengine.utils.ScreenUtils
import org.json.JSONObject

class InputBoardService: AECommonService, AEInnerService {

    var view: RelativeLayout?= null
    var backView: View?= null
    var edit: EditText?= null
    var send: ImageView?= null
    var imm: InputMethodManager ?= null
    /**
     * Created on the first setKeyboardBackgroud call and reused on later calls.
     */
    var heightProvider: HeightProvider?= null

    /**
     * Expects a fixed view tree. The first child of views is a RelativeLayout holding the EditText
     * at index 0 and the send ImageView at index 1. The parent of views is a RelativeLayout whose
     * fifth child is the backdrop. If a child is missing or has another type, the cast throws and
     * the outer catch swallows it, leaving the remaining fields null and the listeners unattached.
     */
    constructor(views: RelativeLayout){
        // The isCancel initializer below runs before this body, so the flag ends up true.
        this.isCancel = true
        this.view = views
        try {
            var viewDetails: RelativeLayout = view?.getChildAt(0) as RelativeLayout
            var viewBack: RelativeLayout = view?.getParent() as RelativeLayout
            backView = viewBack.getChildAt(4)
            edit = viewDetails.getChildAt(0) as EditText
            send = viewDetails.getChildAt(1) as ImageView
            imm = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // Only logs and closes; isCancel stays true, so any cancel report is left to the focus
            // listener.
            backView?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View) {
                    val map: HashMap<String, String> = HashMap()
                    map["state_msg"] = "点击占位图区域取消输入:content" + edit?.text
                    sensorData(map)
                    closeKeyBoard()
                }
            })

            send?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // Cleared before closeKeyBoard, so the focus loss that closing causes skips
                    // the cancel report; the focus listener sets it back to true.
                    isCancel = false
                    // Read before closeKeyBoard clears the field; if edit is null, toString on the
                    // null text gives the string "null".
                    var content: String? = edit?.text.toString()
                    try {
                        var jsonObject: JSONObject = JSONObject()
                        jsonObject.put("isCanceled", false)
                        jsonObject.put("text", content)
                        serviceCallback("AERoomKit", "inputboardCallback", jsonObject, null)


                        var map: HashMap<String, String> = HashMap()
                        map["state_msg"] = "点击发送内容输入:content" + content
                        sensorData(map)
                        closeKeyBoard()
                    } catch (e: java.lang.Exception) {
                        Vklogger.e(e.toString())
                    }
                }
            })


            edit?.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, isfocus: Boolean) {
                    // Only losing focus is handled; gaining focus does nothing.
                    if (!isfocus) {
                        try {
                            // True unless send just fired, so losing focus through the back key or
                            // the keyboard's own close button is reported as canceled with the
                            // current text.
                            if (isCancel) {
                                var jsonObject: JSONObject = JSONObject()
                                jsonObject.put("isCanceled", isCancel)
                                jsonObject.put("text", edit?.text.toString())
                                serviceCallback("AERoomKit", "inputboardCallback", jsonObject, null)


                                var map: HashMap<String, String> = HashMap()
                                map["state_msg"] = "取消内容输入（例如物理返回键、键盘自带关闭按钮）:content" + edit?.text.toString()
                                sensorData(map)
                            }


                            closeKeyBoard()
                            // Reset for the next session whether or not a cancel was reported.
                            isCancel = true
                        } catch (e: java.lang.Exception) {
                            Vklogger.e(e.toString())
                        }
                    }
                }
            }
        }catch (e: java.lang.Exception) {

        }

    }

    //true : 取消
    var isCancel: Boolean = false
    //键盘弹起
    fun setKeyboardBackgroud(activity: Activity) {
        // One params object is captured by the listener and changed on every height update; adding
        // the same rule again just sets it again.
        var lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(ActivityHelper.topActivity() as Context?,64f))

        if (heightProvider == null) {
            Vklogger.e("焦点是否开启popwindow 新创建 并显示")
            heightProvider = HeightProvider(activity).init().setHeightListener(object : HeightProvider.HeightListener {
                override fun onHeightChanged(height: Int) {
                    Vklogger.e("键盘新❤新高度"+ ScreenUtils.getAppScreenHeight(ActivityHelper.topActivity())/4)
                    // Heights above a quarter of the app screen count as an open keyboard. On a
                    // 2000 px screen the threshold is 500, so a height of 800 lifts the bar 800 px
                    // off the bottom. Heights from 1 to 500 change nothing.
                    if (height > ScreenUtils.getAppScreenHeight(ActivityHelper.topActivity()) /4) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        lp.setMargins(0,0,0,height)
                        view?.layoutParams = lp
                    }else if (height == 0) {
                        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        lp.setMargins(0,0,0,0)
                        view?.visibility = View.GONE
                    }
                }
            })
        }else  {
            // Keeps the existing provider and its listener; only init runs again.
            heightProvider?.init()
            Vklogger.e("焦点是否开启popwindow 旧例子，只显示" )
        }

    }




    //判断键盘开启
    fun setListenerFotEditText(viewb: View?) {
        // Registers a listener that logs keyboard opened and closed events reported by
        // SoftKeyboardStateHelper.
        val softKeyboardStateHelper = SoftKeyboardStateHelper(viewb)
        softKeyboardStateHelper.addSoftKeyboardStateListener(object :
            SoftKeyboardStateHelper.SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeightInPx: Int) {
                Vklogger.e("键盘打开" + keyboardHeightInPx)
                var lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(ApplicationHelper.getAppContext() as Context?,70f))
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                lp.setMargins(0,0,0,200)

            }

            override fun onSoftKeyboardClosed() {
                Vklogger.e("键盘关闭")
            }
        })
    }

    //显示键盘
    fun openKeyBoard(text: String?, maximum: Int) {
        // Looked up again in case the constructor failed before setting imm.
        if (imm == null) {
            imm = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
        //释放缓存
        edit?.text?.clear()

        // A positive maximum caps the length, so 20 allows at most 20 characters. Zero or the
        // default -1 removes any earlier cap, since filters persist between sessions.
        if (maximum > 0) {
            edit?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maximum))
        } else {
            edit?.filters = arrayOf<InputFilter>()
        }

        if (text != null) {
            edit?.setText(text)
            edit?.setSelection(text.length)
        }

        // Focus is taken before showSoftInput so the keyboard targets this field; the bar and
        // backdrop are then made visible.
        edit?.requestFocus()
        imm?.showSoftInput(edit,0)
        view?.visibility = View.VISIBLE
        backView?.visibility = View.VISIBLE

    }

    //关闭键盘
    fun closeKeyBoard(){
        if (imm == null) {
            imm = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
        // Hiding the bar also makes the focused edit lose focus, which runs the focus listener.
        imm?.hideSoftInputFromWindow(edit?.windowToken, 0)
        view?.visibility = View.GONE
        backView?.visibility = View.GONE
        //释放缓存
        edit?.text?.clear()
    }


    /**
     * Null until bindController runs; while null, callbacks and tracking go nowhere.
     */
    private var control: AEControllerInterface ?= null
    override fun bindController(controllerInterface: AEControllerInterface?) {
        control = controllerInterface
    }

    override fun serviceNames(): Set<String>? {
        return AEInputBoardUtils.getMethods()
    }

    override fun invokeServiceWithMethod(methodName: String?, params: MutableMap<String, String>?,
                                         callback: AECommonCallback?) {

        if (methodName == null) return



        // Only callNative is handled; the type and content params are picked out and any other
        // keys are ignored.
        if (methodName.equals(AEInputBoardUtils.AE_ROOM_KIT_CALL_NATIVE)) {
            var type: String = ""
            var action: String = ""
            var content: String = ""
            params?.entries?.forEach {
                if (it.key.equals("type")) {
                    type = it.value
                }else if (it.key.equals("content")) {
                    content = it.value
                }
            }

            // Content such as {"action":"show","text":"hi","maximum":20} leads to
            // openKeyBoard("hi", 20). Any other action, including a missing one, closes the bar.
            if (type.equals(AEInputBoardUtils.AI_COURSE_INPUT_BOARD)) {
                if (content.isNullOrEmpty()) return

                // Malformed content throws here, outside the try blocks, so the exception leaves
                // this method.
                var obj: JSONObject = JSONObject(content)
                try {
                    action = obj.getString("action")
                }catch (e: java.lang.Exception) {
                }

                var text: String = ""
                var maximum: Int = -1
                // maximum is read only after text succeeds, so a command without text opens an
                // empty field with no length cap.
                try {
                    text = obj.getString("text")

                    try {
                        maximum = obj.getInt("maximum")
                    }catch (e: java.lang.Exception) {
                    }
                } catch (e:  java.lang.Exception) {
                }

                if (action.equals("show")) {
                    openKeyBoard(text, maximum)
                }else {
                    closeKeyBoard()
                }
            }
        }

    }

    /**
     * Holds nothing to release.
     */
    override fun release() {
    }

    /**
     * Forwards to the bound controller; before bindController this does nothing.
     */
    override fun serviceCallback(module: String?, name: String?, params: Any?, callback: AENativeCallback?) {
        control?.serviceCallback(module, name, params, callback)
    }




    override fun innerServiceCallback(methodName: String?, params: MutableMap<String, Any>?, callback: AEInnerCallback?) {
    }

    override fun innerInvokeServiceWithMethod(methodName: String?, params: MutableMap<String, Any>?, callback: AEInnerCallback?) {
        // Inner calls are passed straight to the controller.
        control?.innerInvokeServiceWithMethod(methodName, params, callback)
    }

    override fun innerServiceNames(): Set<String> {
        // getInnerMethods never returns null, so the assertion holds and the result is empty.
        return AEInputBoardUtils.getInnerMethods()!!
    }


    //神策打点
    fun sensorData(extraData: HashMap<String, String>) {
        // Tracking errors are printed and swallowed, so logging cannot break the send or cancel
        // flow.
        try {
            control?.trackEvent("ENGINE_CLASSROOM_TAG:", "超级课堂日志",extraData)
        }catch (e: java.lang.Exception) {
            e.printStackTrace()
        }


    }



}
