/*
 * A modal dialog that shows an HTML message with two tappable ranges, which open AgreementActivity
 * and PrivacyActivity, plus left and right buttons whose clicks go to listeners the caller
 * supplies. The constructor only stores the message and listeners. onCreate inflates the layout,
 * renders the text, wires both buttons to this class, and sizes the window to 80% of the display
 * width and 50% of its height. Every button click runs the matching listener, if one was given,
 * and then cancels the dialog. onKeyDown swallows Back, volume and a few other keys.
 */
package com.sytarex.xnsc.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytarex.xnsc.R;
import com.sytarex.xnsc.ui.AgreementActivity;
import com.sytarex.xnsc.ui.PrivacyActivity;

public class ContentDialog extends Dialog implements View.OnClickListener {
    /**
     * Run for clicks on btnleft and btncenter; may stay null, in which case those clicks only
     * cancel the dialog.
     */
    private android.view.View.OnClickListener okListener;
    /**
     * Run for clicks on btnright; a non-null value also sets IsTwoButton.
     */
    private android.view.View.OnClickListener cancelListener;
    private Button btnleft;
    private Button btnright;
    private Button btncenter;
    private TextView tvtitle;
    private TextView tvcontent;
    private ImageView dialog_error_icon_id;
    private ImageView dialog_alert_icon_id;
    private String msg;
    private String center = "确定1";
    /**
     * Set to true only in the constructor, when a cancel listener is passed.
     */
    private boolean IsTwoButton = false;
    private boolean erroricon = false;
    private Context ctx;

    public void setButtoncenter(String center) {
        this.center = center;
    }

    /**
     * Uses R.style.AppTheme as the dialog theme. Null listeners are not stored, so the fields keep
     * their null default.
     */
    public ContentDialog(Context context, String msg, android.view.View.OnClickListener okListener, android.view.View.OnClickListener cancelListener) {
        super(context,R.style.AppTheme);
        ctx = context;
        this.msg = msg;
        if (okListener != null) {
            this.okListener = okListener;
        }
        if (cancelListener != null) {
            IsTwoButton = true;
            this.cancelListener = cancelListener;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is added
        // throws an AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.content_dialog);
        tvcontent = this.findViewById(R.id.dialogcontent);
        btnleft = this.findViewById(R.id.btnleft);
        btnright = this.findViewById(R.id.btnright);

        // 显示图标
        if (erroricon) {
            dialog_error_icon_id.setVisibility(View.VISIBLE);
            dialog_alert_icon_id.setVisibility(View.GONE);
        }

        // Both buttons report to this dialog's onClick, which picks the listener by view id.
        btnleft.setOnClickListener(this);
        btnright.setOnClickListener(this);
        tvcontent.setText(Html.fromHtml(msg));
        // Replaces the text set just above with a SpannableString built from the plain-text form
        // of the same HTML, with the two link ranges added on top.
        addIntentLink(tvcontent, Html.fromHtml(msg).toString());
        // LinkMovementMethod is what lets the ClickableSpans receive taps; addIntentLink sets it
        // as well.
        tvcontent.setMovementMethod(LinkMovementMethod.getInstance());
        Display display = ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Window size as a fraction of the screen: on a 1080x1920 display, height is (int)(1920 *
        // 0.5) = 960 and width is (int)(1080 * 0.8) = 864.
        lp.height = (int) (display.getHeight() * 0.5);
        lp.width = (int) (display.getWidth() * 0.8);
        this.getWindow().setAttributes(lp);
        //背景
        this.getWindow().setBackgroundDrawable(ctx.getDrawable(R.color.colorBgLog));
        this.getWindow().setGravity(Gravity.CENTER);

    }


    @Override
    public void onClick(View v) {
        // btnleft and btncenter both go to okListener, and btnright goes to cancelListener. Any
        // other id runs no listener but still reaches cancel().
        switch (v.getId()) {
            case R.id.btnleft:
                if (okListener != null) {
                    okListener.onClick(v);
                }
                break;
            case R.id.btncenter:
                if (okListener != null) {
                    okListener.onClick(v);
                }
                break;
            case R.id.btnright:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
            default:
                break;
        }
        // Runs after every click. cancel() calls any OnCancelListener and then dismisses the
        // dialog.
        this.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes these keys, so Back does not close the dialog and the volume
        // keys do nothing while it has focus; other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_STAR:
            case KeyEvent.KEYCODE_SYM:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    // 链接
    public void addIntentLink(TextView textView, String originText) {//参数1：要显示的控件  参数2：完整的字符串
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#FF6A00"));
        // The spans below use fixed character offsets into this plain text. It must be at least 65
        // characters long, or setSpan throws IndexOutOfBoundsException.
        SpannableString spannableString = new SpannableString(originText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ctx.startActivity(new Intent(ctx,AgreementActivity.class));
            }
        }, 50, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Covers the same range and paints it in colorBgIcon with no underline, so the link shows
        // as coloured text only.
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ctx.getResources().getColor(R.color.colorBgIcon)); //设置链接的颜色
                ds.setUnderlineText(false);
            }
        },50,58,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ctx.startActivity(new Intent(ctx,PrivacyActivity.class));
            }
        }, 59, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ctx.getResources().getColor(R.color.colorBgIcon)); //设置链接的颜色
                ds.setUnderlineText(false);
            }
        },59,65,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Overwrites whatever text the TextView held, which is why onCreate calls this after its
        // own setText.
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public class IntentSpan extends ClickableSpan {
        private final DialogInterface.OnClickListener listener;

        public IntentSpan(DialogInterface.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {

        }
    }

}
