/*
 * Builds the privacy-consent dialog from the dialog_alert_yinsi layout. builder must be called
 * first to inflate the views and create the dialog. Each setter then fills in its text view or
 * flag and returns nothing, so calls are made one by one rather than chained. show displays the
 * dialog.
 */
package com.example.medicineclient.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * Privacy consent dialog: a title, four paragraphs and the refuse / agree buttons. A button runs
 * its listener and closes the dialog.
 */
public class AlertDialogYinsi {

    private Activity mContext;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView txt_msg1;
    private TextView txt_msg2;
    private TextView txt_msg3;
    private TextView btn_neg;
    private TextView btn_pos;

    public AlertDialogYinsi(Activity context) {
        this.mContext = context;
    }

    public AlertDialogYinsi builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_yinsi, null);
        txt_title = (TextView) view.findViewById(R.id.textview_yinsi_title);
        txt_msg = (TextView) view.findViewById(R.id.textview_yinsi_msg);
        txt_msg1 = (TextView) view.findViewById(R.id.textview_yinsi_msg1);
        txt_msg2 = (TextView) view.findViewById(R.id.textview_yinsi_msg2);
        txt_msg3 = (TextView) view.findViewById(R.id.textview_yinsi_msg3);
        btn_neg = (TextView) view.findViewById(R.id.textview_yinsi_negative);
        btn_pos = (TextView) view.findViewById(R.id.textview_yinsi_positive);

        dialog = new Dialog(mContext, R.style.ViewAlertDialogStyle);
        // 85% of the screen width, e.g. 1080 px gives 918 px; the height follows the four
        // paragraphs.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void setTitle(String title) {
        txt_title.setText(title);
    }

    public void setMsg(String msg) {
        txt_msg.setText(msg);
    }

    public void setMsg1(String msg) {
        txt_msg1.setText(msg);
    }

    public void setMsg2(String msg) {
        txt_msg2.setText(msg);
    }

    public void setMsg3(String msg) {
        txt_msg3.setText(msg);
    }

    /**
     * The dialog stays cancelable and closes on outside taps unless these two setters say
     * otherwise, so a caller wanting a forced answer must call both with false.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
    }

    /**
     * The listener must not be null, as it is called without a check.
     */
    public void setNegativeButton(String text, final View.OnClickListener listener) {
        btn_neg.setText(text);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so anything it does, such as ending the
                // process, happens while the dialog is still up.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setText(text);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the negative button: listener first, then dismiss.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
