/*
 * Builds an alert from the view_alert_dialog layout. builder must run first, because every setter
 * works on the views and dialog it creates. Each setter returns this, so a call chain can set the
 * title, message, buttons and cancel flags. show decides about the divider only at display time,
 * so it must come after the buttons are set.
 */
package com.example.medicineclient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * iOS-style alert. Every setter returns the dialog, so they chain in any order. Only what was
 * set is shown; a button runs its listener (null allowed) and closes the dialog.
 */
public class AlertDialog {

    private Context mContext;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_neg;
    private TextView btn_pos;
    private View img_line;

    public AlertDialog(Context context) {
        this.mContext = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_alert_dialog, null);
        txt_title = (TextView) view.findViewById(R.id.textview_alert_title);
        txt_msg = (TextView) view.findViewById(R.id.textview_alert_msg);
        btn_neg = (TextView) view.findViewById(R.id.textview_alert_negative);
        btn_pos = (TextView) view.findViewById(R.id.textview_alert_positive);
        img_line = view.findViewById(R.id.view_alert_line);

        dialog = new Dialog(mContext, R.style.ViewAlertDialogStyle);
        // 85% of the screen width, e.g. 720 px gives 612 px.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The dialog is cancelable by default until this is called with false.
     */
    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        btn_neg.setText(text);
        btn_neg.setVisibility(View.VISIBLE);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed: the button then only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // The listener runs first and the dialog closes after it.
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButtonColor(int colorRes) {
        // Takes a colour resource id, not a colour value, and resolves it through the context.
        btn_neg.setTextColor(mContext.getResources().getColor(colorRes));
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setText(text);
        btn_pos.setVisibility(View.VISIBLE);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        // The line between the buttons only when both are there.
        if (btn_neg.getVisibility() == View.VISIBLE && btn_pos.getVisibility() == View.VISIBLE) {
            img_line.setVisibility(View.VISIBLE);
        }
        dialog.show();
    }
}
