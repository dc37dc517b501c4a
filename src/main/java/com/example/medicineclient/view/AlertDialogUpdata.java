/*
 * Builds the upgrade prompt from the dialog_updata layout. Call builder first: it inflates the
 * layout, looks up the text views and creates the Dialog, and every setter and show/dismiss uses
 * those fields. The version text, the message and both buttons are then filled in before show. The
 * caller keeps the instance to call dismiss later.
 */
package com.example.medicineclient.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * Upgrade dialog. The buttons only run their listeners: the callers dismiss it themselves
 * (cancel) or leave it to UpdateService (upgrade). Back and outside taps do not close it, so
 * UpdateService.isShow stays true only while it is on screen.
 */
public class AlertDialogUpdata {

    private Activity mContext;
    private Dialog dialog;
    private TextView txt_version;
    /**
     * Public, unlike the other views, so callers can change the message text directly after
     * builder has run.
     */
    public TextView txt_msg;
    private TextView btn_neg;
    private TextView btn_pos;

    public AlertDialogUpdata(Activity context) {
        this.mContext = context;
    }

    public AlertDialogUpdata builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_updata, null);
        txt_version = (TextView) view.findViewById(R.id.textview_updata_version);
        txt_msg = (TextView) view.findViewById(R.id.textview_updata_msg);
        btn_neg = (TextView) view.findViewById(R.id.textview_updata_negative);
        btn_pos = (TextView) view.findViewById(R.id.textview_updata_positive);

        dialog = new Dialog(mContext, R.style.ViewAlertDialogStyle);
        // The dialog is 85% of the screen width, e.g. 1080 px wide gives (int) 918.0 = 918 px; its
        // height follows the content.
        int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85);
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public void setVersion(String version) {
        txt_version.setText(version);
    }

    public void setMsg(String msg) {
        txt_msg.setText(msg);
    }

    /**
     * Replaces any earlier listener; the button does not close the dialog, so the listener or its
     * caller must.
     */
    public void setPositiveButton(String text, final View.OnClickListener listener) {
        btn_pos.setText(text);
        btn_pos.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, final View.OnClickListener listener) {
        btn_neg.setText(text);
        btn_neg.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
