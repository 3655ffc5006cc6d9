/*
 * Builds a centered dialog that cannot be cancelled and explains a missing permission. The left
 * button closes it, and also the host activity when asked; the right button closes it and opens
 * the app's page in system settings. The constructor inflates and wires the layout at once, so the
 * message must be passed in at construction. Showing is throttled through the shared timestamp
 * SysPermissionUtils.timeSpace, so any instance is held back within two seconds of the last dialog
 * shown.
 */
package com.cyvonex.appengine.entrace.permisson;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvonex.appengine.entrace.R;
import com.cyvonex.study.utils.Vklogger;
import com.cyvonex.appengine.utils.ActivityHelper;
import com.cyvonex.study.utils.OnClickAudioListener;

public class PermissionDialog extends Dialog {

    /**
     * Body text, also appended to the toast; when it is null or empty, the layout's own text stays
     * in the body.
     */
    private String content;

    private Activity activity;

    /**
     * Copied from the constructor's finish flag; decides whether the left button also finishes the
     * host activity.
     */
    private boolean shouldCloseAct;

    private int height;


    public PermissionDialog(Activity context,String content,  boolean finish) {
        super(context, R.style.roomBaseCommonDialogTheme);
        this.activity = context;
        this.content = content;
        shouldCloseAct = finish;
        initView();
    }

    public void initView(){
        View view = View.inflate(getContext(), R.layout.roompermission_dialog, null);
        TextView contentTv = view.findViewById(R.id.permission_content);
        TextView leftButton = view.findViewById(R.id.dialog_left_btn);
        TextView rightButton = view.findViewById(R.id.dialog_right_btn);
        if (!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }
        leftButton.setOnClickListener(new OnClickAudioListener(){
            @Override
            public void click(View v) {

                dismiss();
                if(shouldCloseAct){
                    activity.finish();
                }
            }
        });

        rightButton.setOnClickListener(new OnClickAudioListener(){
            @Override
            public void click(View v) {

                dismiss();
                // Settings are opened after the dialog is dismissed, with the host activity as the
                // launching context.
                SysPermissionUtils.getAppDetailSettingIntent(activity);
            }
        });

        setContentView(view);
        // The back key cannot dismiss it either, so the user must pick one of the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);//点击外部不可以dismiss
        Window window = getWindow();
        // Without a window, gravity and size stay at the theme's defaults.
        if(window == null){
            return;
        }
        //获得当前窗体
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = getContext().getResources().getDimensionPixelOffset(R.dimen.utils_dialog_width);
        lp.height = getContext().getResources().getDimensionPixelOffset(R.dimen.utils_dialog_height);
        window.setAttributes(lp);
    }

    /**
     * Shows the dialog together with a long toast built from content.
     */
    @Override
    public void show() {
        try {
            // Time since any PermissionDialog was last shown; e.g. timeSpace 10000 and now 11500
            // give 1500, which is not over 2000, so nothing is shown.
            long timeDur = System.currentTimeMillis() - SysPermissionUtils.timeSpace ;
            if (activity != null && !activity.isFinishing() && timeDur > 2000){
                super.show();
                Toast.makeText(ActivityHelper.topActivity(), "为了保证您的正常上课，请"+content, Toast.LENGTH_LONG).show();
                // Stamping only after a real show makes this the start of the next two-second
                // window for every instance.
                SysPermissionUtils.timeSpace = System.currentTimeMillis();
                Vklogger.e( "时间不重合，权限弹框弹出"+timeDur);
            }else {
                Vklogger.e( "时间重合，权限弹框不弹出"+timeDur);
            }

        } catch (Exception e) {
            // Any exception while showing is printed rather than passed to the caller.
            e.printStackTrace();
        }


    }
}
