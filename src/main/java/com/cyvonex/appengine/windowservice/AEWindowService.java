/*
 * Lays out native views inside a RelativeLayout parent, following position lists sent from the web
 * side. The controller creates the views and hands each one back through
 * innerServiceCallback("createView"), which stores it by mid in viewMap. A callNative
 * "viewPosition" message stores positions by mid and asks the controller to release or reset views
 * by status. It then calls setAllView, which rebuilds the parent's children in z-index order.
 * Without a bound controller, release and reset requests are silently dropped.
 */
package com.cyvonex.appengine.windowservice;

import android.graphics.Color;
import android.graphics.Outline;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONArray;
import com.cyvonex.appengine.module_controller.bridge.AECommonCallback;
import com.cyvonex.appengine.module_controller.bridge.AEInnerCallback;
import com.cyvonex.appengine.module_controller.bridge.AENativeCallback;
import com.cyvonex.appengine.module_controller.controller.AEControllerInterface;
import com.cyvonex.appengine.module_controller.service.AECommonService;
import com.cyvonex.appengine.module_controller.service.AEInnerService;
import com.cyvonex.appengine.utils.ActivityHelper;
import com.cyvonex.appengine.utils.ApplicationHelper;
import com.cyvonex.study.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AEWindowService implements AECommonService, AEInnerService {

    private static final int TYPE_NATIVE_PLAYER = 1;
    /**
     * Views of this position type are wrapped in an extra RelativeLayout that carries the
     * background color.
     */
    private static final int TYPE_GL_PLAYER = 3;

    private AEControllerInterface controller;
    private RelativeLayout mParent;
    private Map<String, View> viewMap;//key : mid ,value : android view
    /**
     * Each mid maps to the last position received for it. Entries are replaced by later updates
     * and cleared only by removeAllViews, so a mid missing from a new message keeps its old
     * position.
     */
    private Map<String, AEViewPosition> positionMap;
    private Map<String, AEViewConfig> configMap;
    /**
     * zList and zList_minus are refilled on every setAllView call.
     */
    private ArrayList<AEViewPosition> zList;//大于0
    private ArrayList<AEViewPosition> zList_minus;//小于等于0
    /**
     * Counts the viewPosition messages handled. It is only ever incremented.
     */
    int updateCount = 0;



    public AEWindowService(RelativeLayout parent) {
        this.mParent = parent;
        viewMap = new HashMap<>();
        positionMap = new HashMap<>();
        configMap = new HashMap<>();
        zList = new ArrayList<>();
        zList_minus = new ArrayList<>();
    }

    /**
     * Clears all bookkeeping and detaches every child of the parent, including children this class
     * never added.
     */
    private void removeAllViews() {
        zList.clear();
        zList_minus.clear();
        viewMap.clear();
        positionMap.clear();
        configMap.clear();
        mParent.removeAllViews();
    }

    /**
     * The radius is in dp and is converted on each outline request using the top activity's
     * density. For example, 8dp at density 3.0 gives 24px corners. A null view is ignored, so
     * addView can pass its possibly-null wrapper.
     */
    private void clipViewCornerByDp(final View view, final int radius) {
        if (view == null) {
            return;
        }

        view.setClipToOutline(true);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                float DIP = radius * DeviceUtils.getDensity(ActivityHelper.topActivity());
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), DIP);
            }
        });
    }

    /**
     * Sizes and origins arrive in dp and are scaled by density. For example, originX 10 and width
     * 100 at density 2.0 give a 20px left margin and a 200px width. A layout of 0 inserts at child
     * index 0, below every existing child; any other value appends on top. A position whose view
     * was never created is skipped.
     */
    private void addView(AEViewPosition position,int layout) {
        float density = DeviceUtils.getDensity(ActivityHelper.topActivity());
        String mid = position.getUid();
        int type = position.getType();
        int fillMode = position.getFillMode();
        View sView = viewMap.get(mid);
        if(sView==null)
            return;
        // The constructor's size arguments are overwritten with scaled values on the next lines.
        RelativeLayout.LayoutParams sllp = new RelativeLayout.LayoutParams(position.getViewWidth(), position.getViewHeight());
        sllp.leftMargin = (int) (position.getOriginX()*density);
        sllp.topMargin = (int)(position.getOriginY()*density);
        sllp.height = (int) (position.getViewHeight()*density);
        sllp.width = (int) (position.getViewWidth()*density);
        RelativeLayout.LayoutParams fillllp = new RelativeLayout.LayoutParams(position.getViewWidth(), position.getViewHeight());
        fillllp.height = (int) (position.getViewHeight()*density);
        fillllp.width = (int)(position.getViewWidth()*density);
        RelativeLayout subRel = null;
        // The wrapper takes the margins and position, and the view inside fills it at the same
        // scaled size.
        if(type == TYPE_GL_PLAYER){
            //gl 需要注意背景色
            subRel = new RelativeLayout(ApplicationHelper.getAppContext());
            // A null or empty color gives a transparent background. Any other value goes to
            // Color.parseColor, which throws IllegalArgumentException on text it cannot parse.
            if(position.getBgColor()==null||position.getBgColor().length()==0){
                subRel.setBackgroundColor(Color.TRANSPARENT);
            }else
                subRel.setBackgroundColor(Color.parseColor(position.getBgColor()));
            sView.setLayoutParams(fillllp);
            subRel.addView(sView);
        }
        if(layout==0){
            if(subRel!=null){
                //放在底部
                mParent.addView(subRel,layout, sllp);
            }else{
                mParent.addView(sView,layout, sllp);
            }
        }else{
            if(subRel!=null){
                mParent.addView(subRel, sllp);
            }else{
                mParent.addView(sView, sllp);
            }

        }
        // The inner view is clipped only when fillMode is nonzero. The wrapper is always clipped,
        // which does nothing when there is no wrapper.
        if(fillMode!=0){
            //圆角
            clipViewCornerByDp(sView,position.getBorderRadius());
        }
        clipViewCornerByDp(subRel,position.getBorderRadius());
    }

    /**
     * Only mids with both a created view and a position whose status is nonzero are placed again.
     */
    private void setAllView() {
        zList.clear();
        zList_minus.clear();
        for (Map.Entry<String,View> entry:viewMap.entrySet()
             ) {
            AEViewPosition position = positionMap.get(entry.getKey());
            if(position==null)
                continue;
            if(position.getStatus()==0)
                continue;
            int zIndex = position.getZIndex();
            // A zIndex of 0 is grouped with the negative values, but sorting still uses the stored
            // value of 0.
            if(zIndex==0)
                zIndex = -1;
            if(zIndex>0){
                zList.add(position);
            }else{
                zList_minus.add(position);
            }
        }
        // Bubble sort into ascending z order, so when these views are appended, higher z ends up
        // on top.
        for(int i = 0; i < zList.size()-1; i++) {
            for(int j = 0; j < zList.size()-i-1; j++) {
                AEViewPosition current = zList.get(j);
                AEViewPosition next = zList.get(j + 1);
                if(current.getZIndex() > next.getZIndex()) {
                    Collections.swap(zList,j,j+1);
                }
            }
        }

        // Sorted in descending order because each view is inserted at index 0, which reverses it.
        // For example, [0, -1, -3] ends up in child order -3, -1, 0.
        for(int i = 0; i < zList_minus.size()-1; i++) {
            for(int j = 0; j < zList_minus.size()-i-1; j++) {
                AEViewPosition current = zList_minus.get(j);
                AEViewPosition next = zList_minus.get(j + 1);
                if(current.getZIndex() < next.getZIndex()) {
                    Collections.swap(zList_minus,j,j+1);
                }
            }
        }

        // Removes children until one is left. If child 0 is a WebView, removal starts from the end
        // so the WebView survives; otherwise the last child survives. The survivor ends up above
        // the non-positive views and below the positive ones. A removed GLSurfaceView is paused.
        while(mParent!=null&&mParent.getChildCount()>1){
            if(mParent.getChildAt(0) instanceof WebView){
                //H5 webview在最底层时保留它,从末尾移除
                View view = mParent.getChildAt(mParent.getChildCount() - 1);
                view.clearAnimation();
                mParent.removeView(view);
                if(view instanceof GLSurfaceView){
                    ((GLSurfaceView) view).onPause();
                }
                continue;
            }
            View view = mParent.getChildAt(0);
            view.clearAnimation();
            mParent.removeView(view);
            if(view instanceof GLSurfaceView){
                ((GLSurfaceView) view).onPause();
            }
        }
        for(int i = 0; i < zList_minus.size(); i++) {
            AEViewPosition position = zList_minus.get(i);
            addView(position,0);
        }

        for(int i = 0; i < zList.size(); i++) {
            AEViewPosition position = zList.get(i);
            addView(position,1);
        }

    }


    @Override
    public void release() {
        //释放window
        removeAllViews();
    }

    /**
     * 获取当前service所负责的前端功能集
     */
    @Override
    public Set<String> serviceNames() {
        return AEWindowUtils.getMethods();
    }

    /**
     * viewPosition 状态：
     *• 0 不展示，释放对应视图；
     *• 1 展示，重置对应视图
     */
    private void changeViewFromPosition(AEViewPosition position) {
        // Status 0 releases the view; status 1 asks the controller to reset it. Any other status
        // changes nothing.
        String mid = position.getUid();
        switch (position.getStatus()) {
            case 0: {
                // Removing the view from viewMap keeps setAllView from placing it again. Its
                // position stays in positionMap.
                if (viewMap.get(mid) != null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("mid", mid);
                    innerInvokeServiceWithMethod("releaseView", params, null);
                    viewMap.remove(mid);
                }
                break;
            }
            case 1: {
                Map<String, Object> params = new HashMap<>();
                params.put("mid", mid);
                ArrayList<Integer> outAttr = new ArrayList<>();
                outAttr.add(position.getType());
                outAttr.add(position.getFillMode());
                // The position type is sent under "data", with the fill mode beside it.
                params.put("data", position.getType());
                params.put("window_fill_mode", position.getFillMode());
                innerInvokeServiceWithMethod("resetView", params, null);
                break;
            }
        }
    }

    @Override
    public void invokeServiceWithMethod(String methodName, Map<String, String> params, AECommonCallback callback) {
        // The callback is never called here. Invalid input returns silently.
        if (methodName == null)
            return;
        switch (methodName) {
            case AEWindowUtils.Method_callNative: {
                String type = params.get("type");
                String content = params.get("content");
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(content))
                    return;
                switch (type) {
                    case "viewPosition": {
                        try {
                            JSONObject object = new JSONObject(content);
                            final String positionListText = object.optString("viewPosition");
                            // The list is parsed with fastjson. Entries without a uid are skipped,
                            // and when a uid repeats, the later entry wins.
                            final List<AEViewPosition> viewPositionArray = JSONArray.parseArray(positionListText, AEViewPosition.class);
                            for (AEViewPosition viewPosition : viewPositionArray
                            ) {
                                if (TextUtils.isEmpty(viewPosition.getUid()))
                                    continue;
                                positionMap.put(viewPosition.getUid(),viewPosition);
                            }
                            // Every stored position is applied again, not just the ones in this
                            // message, so views with status 1 get another resetView on each
                            // update.
                            for (Map.Entry<String,AEViewPosition> positionEntry:positionMap.entrySet()
                            ) {
                                 changeViewFromPosition(positionEntry.getValue());
                            }
                            updateCount++;
                            setAllView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    }
                }
                break;
            }
            case AEWindowUtils.Method_config: {
                for (Map.Entry<String, String> entry:params.entrySet()
                     ) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key==null)
                        continue;
                    switch (key){
                        case "medias":{
                        }
                    }
                }

                break;
            }
            case AEWindowUtils.Method_createMedias: {

                break;
            }
        }
    }

    @Override
    public void serviceCallback(String methodName, String type, Object content, AENativeCallback nativeCallback) {
        //交由controller处理
        if(controller!=null){
            controller.serviceCallback(methodName,type,content,nativeCallback);
        }
    }

    @Override
    public void bindController(AEControllerInterface controller) {
        this.controller = controller;
    }

    @Override
    public Set<String> innerServiceNames() {
        return AEWindowUtils.getInnerMethods();
    }

    @Override
    public void innerInvokeServiceWithMethod(String s, Map<String, Object> map, AEInnerCallback callback) {
        if(controller!=null){
            // Without a bound controller, the request is dropped and the callback is never called.
            controller.innerInvokeServiceWithMethod(s,map,callback);
        }
    }

    @Override
    public void innerServiceCallback(String s, Map<String, Object> map, AEInnerCallback callback) {
        //按mid存入创建好的视图
        switch (s) {
            case "createView": {
                // A second view for the same mid replaces the first in the map; the first is not
                // detached from the parent here.
                String mid = (String) map.get("mid");
                View view = (View) map.get("data");
                viewMap.put(mid, view);
                break;
            }
        }
    }

    private void changeViewFromConfig(AEViewConfig viewConfig) {

    }

}
