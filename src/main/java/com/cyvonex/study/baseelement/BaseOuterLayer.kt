/*
 * Frame layout that holds a fragment's own content and, on demand, an empty-state view stacked
 * above it. setContentView adds the content. showEmptyUi inflates the empty view on first use,
 * reuses it afterwards and picks the message by BaseSubstituteEnum, while dismissEmptyUi hides it.
 */
package com.cyvonex.study.baseelement

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cyvonex.study.baseelement.view.EmptyView

class BaseOuterLayer : FrameLayout {
    /**
     * Only the XML-inflation constructor exists, so this layer is created from a layout file.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflater =  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    var  inflater:LayoutInflater?=null

    var viewEmpty: EmptyView? =null

    var base_content_view:FrameLayout?=null
    var  layoutParams: FrameLayout.LayoutParams?=null
    var  mContext: Context?=null
    var viewContent:View?=null

    public fun setContentView(contexti: Context,view:Int){
        // Inflated with no parent, so the params below, not the layout root's own layout
        // attributes, set its size.
        viewContent = inflater?.inflate(view, null)
        layoutParams    =   FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams?.gravity    =   Gravity.CENTER
        this.addView(viewContent,layoutParams)
        mContext = contexti
    }

    fun showEmptyUi(symbol: BaseSubstituteEnum, title: String?, onClickListenr: View.OnClickListener?) {
        // After setContentView, layoutParams is already set, so the empty view is built on the
        // first call while viewEmpty is null and reused afterwards.
        if (viewEmpty == null  ||  layoutParams==null) {
            viewEmpty = inflater?.inflate(R.layout.base_substitute,this,false) as EmptyView?
            layoutParams   =  FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams!!.gravity  =  Gravity.CENTER
            // Added after the content, so it draws on top of it.
            this.addView(viewEmpty,layoutParams)
        }
        findViewById<EmptyView>(R.id.base_empty_view).setVisibility(View.VISIBLE)
        when(symbol) {
            BaseSubstituteEnum .noContent->
                findViewById<EmptyView>(R.id.base_empty_view)?.showDataNull(title, onClickListenr)
            BaseSubstituteEnum.noNet ->
                findViewById<EmptyView>(R.id.base_empty_view)?.showNetError(title, onClickListenr)
            BaseSubstituteEnum.loadingFail ->
                findViewById<EmptyView>(R.id.base_empty_view)?.showDataError(title, onClickListenr)
        }

        viewEmpty?.visibility  =   View.VISIBLE
    }

    fun dismissEmptyUi() {
        if (viewEmpty?.visibility != View.GONE) {
            // GONE rather than INVISIBLE, so it takes no layout space; nothing happens if it was
            // never created.
            viewEmpty?.visibility  =   View.GONE
        }
    }

    interface OnClickEvent {
        fun onClickAnswer(symbol: BaseSubstituteEnum)
    }
}
