/*
 * Row of three agreement links, each of which opens an in-app browser route through Router when
 * tapped. The constructors inflate the layout, wire every link to onClick and apply one shared
 * text color. onClick drops rapid repeat taps via QuickClickUtil, then maps the tapped id to its
 * static route string. Every tap, dropped or not, is reported to the analytics helper.
 */
package com.cyvonex.nezha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cyvonex.nezha.R;
import com.cyvonex.nezha.router.Router;
import com.cyvonex.nezha.utils.anni.QuickClickUtil;
import com.cyvonex.nezha.utils.anni.SingleClick;

public class ProtocolView extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView tv_register;
    private TextView tv_privacy;
    private TextView tv_refund;



    public ProtocolView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ProtocolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Each agreement route is this browser prefix plus a page address, joined once at class load,
     * so reassigning routerPath later does not change the three routes.
     */
    public static String routerPath = "vknezha://app/browser?url=";
    public static String registerProtocol = routerPath+"http://agreement.example/web/user_agreement";
    public static String privacyProtocol = routerPath+"http://agreement.example/web/privacy_agreement";
    public static String privacyRefund = routerPath+"https://agreement.example/web/refund_agreement";

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_protocol,this,true);
        tv_register = findViewById(R.id.tv_register);
        tv_privacy = findViewById(R.id.tv_privacy);
        tv_refund = findViewById(R.id.tv_refund);
        tv_register.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        tv_refund.setOnClickListener(this);
        setAllTextColor();
    }

    @Keep
    @SingleClick
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A tap judged too quick after the previous one skips navigation but is still tracked
        // before returning.
        if (QuickClickUtil.isQuickClick(v.getId())) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_register:
                Router.startActivity(registerProtocol);
                break;
            case R.id.tv_privacy:
                Router.startActivity(privacyProtocol);
                break;

            case R.id.tv_refund:
                Router.startActivity(privacyRefund);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the refund link; nothing in this class hides it again.
     */
    public void setRefundVisiable() {
        tv_refund.setVisibility(VISIBLE);
    }

    /**
     * init calls this so the fixed color overrides whatever the layout set; it is public so
     * callers can apply it again.
     */
    public void setAllTextColor() {
        tv_register.setTextColor(0xFF4B6C9E);
        tv_privacy.setTextColor(0xFF4B6C9E);
        tv_refund.setTextColor(0xFF4B6C9E);
    }
}
