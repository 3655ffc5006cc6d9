/*
 * Declares the operations a room screen view must provide, such as showing dialogs and going back,
 * and it hands out its root layout, web view and background image views so a caller can change
 * them directly.
 */
package com.cyvonex.appengine.entrace

import android.app.Dialog
import android.widget.ImageView
import android.widget.RelativeLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.cyvonex.appengine.module_controller.bridge.AEWebView
import com.cyvonex.study.baseelement.IView

interface AERoomKitIView : IView  {

    fun loadwy(isShow: Boolean)
    fun noNetDialog()
    fun pageBack()
    fun setMobileDialog(dialog: Dialog)
    fun getRootView(): RelativeLayout
    fun getBackView(): SimpleDraweeView
    fun getHyperView(): AEWebView

    /**
     * 恢复初始状态
     */
    fun useDismissEmpty()

    /**
     * 隐藏底部导航
     */
    fun hideBottomBar()

    /**
     * 在UI中展示dialog
     */
    fun showdialog()

    /**
     * The background is exposed as three separate views: two drawee views and one plain ImageView.
     */
    fun getView_hy_bg(): SimpleDraweeView

    fun getView_hy_bg_foreground(): SimpleDraweeView

    fun getView_hy_bg_repeat() : ImageView


}
