/*
 * Builds the batch-change sheet from the actionsheet_change_drug layout. Call builder first to
 * inflate the views and create the dialog. addSheetItem then fills both batch columns and wires
 * the two buttons, and show displays the sheet. Each button closes the sheet before it calls the
 * listener, so the listener can open another dialog right away.
 */
package com.example.medicineclient.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * Bottom sheet offering a newer batch for the drug being bought: the old and the new batch side
 * by side. "更换新批次" answers ("change", new DrugId), "保留原批次" answers ("old", old DrugId);
 * either closes the sheet.
 */
public class ActionSheetDialog_change_drug {

    private Activity mContext;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_money;
    private TextView txt_old_ph;
    private TextView txt_old_yxq;
    private TextView txt_old_xsj;
    private TextView txt_new_ph;
    private TextView txt_new_yxq;
    private TextView txt_new_xsj;
    private TextView btn_keep;
    private TextView btn_change;

    public ActionSheetDialog_change_drug(Activity context) {
        this.mContext = context;
    }

    public ActionSheetDialog_change_drug builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.actionsheet_change_drug, null);
        txt_title = (TextView) view.findViewById(R.id.textview_change_title);
        txt_money = (TextView) view.findViewById(R.id.textview_change_money);
        txt_old_ph = (TextView) view.findViewById(R.id.textview_change_old_ph);
        txt_old_yxq = (TextView) view.findViewById(R.id.textview_change_old_yxq);
        txt_old_xsj = (TextView) view.findViewById(R.id.textview_change_old_xsj);
        txt_new_ph = (TextView) view.findViewById(R.id.textview_change_new_ph);
        txt_new_yxq = (TextView) view.findViewById(R.id.textview_change_new_yxq);
        txt_new_xsj = (TextView) view.findViewById(R.id.textview_change_new_xsj);
        btn_keep = (TextView) view.findViewById(R.id.textview_change_keep);
        btn_change = (TextView) view.findViewById(R.id.textview_change_confirm);

        dialog = new Dialog(mContext, R.style.ViewActionSheetDialogStyle);
        // Full screen width, with the height from the content, so the sheet spans the bottom edge.
        dialog.setContentView(view, new ViewGroup.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Anchors the window to the bottom-left, which together with full width makes it a bottom
        // sheet.
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    /**
     * The 12th parameter is passed null by every caller and is not shown.
     */
    public void addSheetItem(String title, String money, String yPh, String yYxq, String yXsj, String nPh, String nYxq,
                             String nXsj, final String yDrugId, final String nDrugId, String dw, String unused,
                             final OnSheetItemClickListener listener) {
        // Each call overwrites the texts and replaces both button listeners, so only the last
        // call's drug IDs are ever reported. The unit dw is appended to both prices, e.g. yXsj
        // "12.5" and dw "盒" show "价格：￥12.5/盒".
        txt_title.setText(title);
        txt_money.setText(money);
        txt_old_ph.setText("批号：" + yPh);
        txt_old_yxq.setText("有效期：" + yYxq);
        txt_old_xsj.setText("价格：￥" + yXsj + "/" + dw);
        txt_new_ph.setText("批号：" + nPh);
        txt_new_yxq.setText("有效期：" + nYxq);
        txt_new_xsj.setText("价格：￥" + nXsj + "/" + dw);
        btn_keep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet before the callback, in both buttons.
                dialog.dismiss();
                listener.onClick("old", yDrugId);
            }
        });
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick("change", nDrugId);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(String type, String drugId);
    }
}
