package com.sytarex.xnsc.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sytarex.xnsc.R;

/**
 * One-button message dialog on the content_dialog layout. The button runs okListener, if any, and
 * closes the dialog; Back and outside touches do not close it. The cancel listener is accepted
 * for the callers, who always pass null.
 */
public class UserDefinedDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener okListener;
    private String msg;

    public UserDefinedDialog(Context context, String msg, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        super(context);
        this.msg = msg;
        this.okListener = okListener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.content_dialog);
        ((TextView) this.findViewById(R.id.dialogcontent)).setText(msg);
        this.findViewById(R.id.btnleft).setVisibility(View.GONE);
        this.findViewById(R.id.btnright).setVisibility(View.GONE);
        Button btncenter = this.findViewById(R.id.btncenter);
        btncenter.setText("确定");
        btncenter.setVisibility(View.VISIBLE);
        btncenter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (okListener != null) {
            okListener.onClick(v);
        }
        this.dismiss();
    }
}
