/*
 * Shows a consent panel with the service agreement and privacy policy as links, and hides itself
 * at once when AppPreferences records earlier consent. Agreeing stores the consent, hides the
 * panel, starts UpdateService and notifies the OnAgreeListener; cancelling ends the process with
 * System.exit. The two links are rebuilt as CustomURLSpan so that taps open their URLs through
 * Router.
 */
package com.cyvonex.nezha.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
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
import com.cyvonex.nezha.update.UpdateService;
import com.cyvonex.nezha.utils.AppPreferences;
import com.cyvonex.nezha.utils.anni.QuickClickUtil;
import com.cyvonex.nezha.utils.anni.SingleClick;

public class AgreementView extends RelativeLayout implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_text;
    private TextView cancel;
    private TextView confirm;
    private Context context;
    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        this.onAgreeListener = onAgreeListener;
    }

    private OnAgreeListener onAgreeListener;

    public AgreementView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public AgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.agreement_layout, this);
        initView();
        if (AppPreferences.isAgree()) {
            setVisibility(GONE);

            if (onAgreeListener != null) {
                onAgreeListener.onAgree();
            }
        } else {
            setVisibility(VISIBLE);
        }
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(Html.fromHtml("<b><font color='#000000'>用户中心服务协议及隐私政策</font></b>"));

        tv_text = findViewById(R.id.tv_text);

        String lroUrl = ProtocolView.registerProtocol;
        String privacyUrl = ProtocolView.privacyProtocol;

        // The two anchor tags take their targets from ProtocolView and become URLSpans once
        // Html.fromHtml parses this text.
        String s = "<font color='#5E5E5E'>感谢您下载并使用Acme乐学应用程序，我们非常重视您的个人信息和隐私保护。在您使用Acme乐学产品或服务前，</font><b><font color='#000000'>请您仔细阅读、充分理解协议中的条款内容后再点击同意（尤其是以粗体标识的条款，因为这些条款可能会明确您应履行以的义务或对您的权利有所限制）：</font></b>" +
                "<br>" +
                "<a href='" + lroUrl + "'>《Acme用户中心服务协议》</a>" +
                "<br>" +
                "<a href='" + privacyUrl + "'>《隐私政策》</a>" +
                "<br>" +
                "<b><font color='#000000'>如果您是未满18周岁的未成年人，请通知您的监护人共同阅读以上协议并特别关注未成年人信息保护部分，并在使用我们的产品、服务或提交个人信息之前，寻求他们的同意和指导。</font></b>" +
                "<br>" +
                "<b><font color='#000000'>如您继续使用Acme乐学的产品或服务，请您点击同意后登陆。</font></b>" +
                "<font color='#5E5E5E'>如您对以上协议内容有任何疑问，您可以随时与客服联系。</font>";

        // The link colour is set on the TextView because CustomURLSpan keeps ClickableSpan's
        // default drawing, which takes its colour from the TextView's link colour.
        tv_text.setLinkTextColor(context.getResources().getColor(R.color.colorMain));
        Spanned spanned = Html.fromHtml(s);
        tv_text.setText(spanned);
        handleHtmlClickAndStyle(context, tv_text);

        confirm = (TextView) findViewById(R.id.confirm);
        confirm.setOnClickListener(this);

        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);


    }

    // 将文本中的链接替换为自定义的可点击样式
    private void handleHtmlClickAndStyle(Context context, TextView tv) {
        // LinkMovementMethod makes the spans respond to taps. Each URLSpan is swapped for a
        // CustomURLSpan with the same URL over the same start and end, on a copy of the text that
        // is then set back. Text that is not Spannable is left unchanged.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            for (URLSpan span : urls) {
                style.removeSpan(span);
                style.setSpan(new CustomURLSpan(context, span.getURL()), sp.getSpanStart(span),
                        sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tv.setText(style);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cancel:

                // Declining ends the whole process at once, so nothing after this runs for the
                // tap.
                System.exit(0);
                break;
            case R.id.confirm:
                // Consent is saved first, so any later instance of this view starts hidden.
                AppPreferences.setAgree(true);
                setVisibility(GONE);
                startUpdateService();

                if (onAgreeListener != null) {
                    onAgreeListener.onAgree();
                }

                break;
            default:
                break;

        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Any exception from starting the service is swallowed, so consent still completes when the
     * service cannot start.
     */
    private void startUpdateService() {
        Intent updateIntent = new Intent(context, UpdateService.class);

        try {
            context.startService(updateIntent);
        } catch (Exception e) {

        }
    }

    public interface OnAgreeListener {
        void onAgree();
    }

    public class CustomURLSpan extends ClickableSpan {
        private Context context;
        private String url;

        CustomURLSpan(Context ctx, String url) {
            this.url = url;
            this.context = ctx;
        }

        @Override
        @SingleClick
        @Keep
        @SensorsDataInstrumented
        public void onClick(View widget) {
            // Throttling uses the TextView's id, so both links share one limit; a throttled tap is
            // still tracked but opens nothing.
            if (QuickClickUtil.isQuickClick(widget.getId())) { //点击频率限制
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                return;
            }

            Router.startActivity(url);
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
        }
    }
}
