/*
 * Builds the coupon sheet from the actionsheet_drug_details layout. builder inflates the views and
 * creates the dialog. The optional title and cancel setters chain. addSheetItem inflates one row
 * per coupon into the list container, and show displays the sheet. Claiming goes back into the
 * host activity's saveCoupon, so the sheet must be built with one of the two details activities
 * for claiming to reach the server.
 */
package com.example.medicineclient.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.medicineclient.R;
import com.example.medicineclient.bean.DrugDetailsCoponBean;
import com.example.medicineclient.model.classify.activity.DrugDetailsActivity;
import com.example.medicineclient.model.classify.activity.QXDrugDetailsActivity;

import java.util.List;

/**
 * Bottom sheet listing a drug's coupons, one row each with a 领取 button. 领取 claims the coupon
 * through the details screen that opened the sheet (its saveCoupon), then tells the listener.
 */
public class ActionSheetDialog_drug_details {

    private Activity mContext;
    private Dialog dialog;
    private TextView txt_title;
    private LinearLayout linearlayout_coupon_list;

    public ActionSheetDialog_drug_details(Activity context) {
        this.mContext = context;
    }

    public ActionSheetDialog_drug_details builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.actionsheet_drug_details, null);
        txt_title = (TextView) view.findViewById(R.id.textview_sheet_title);
        linearlayout_coupon_list = (LinearLayout) view.findViewById(R.id.linearlayout_coupon_list);

        dialog = new Dialog(mContext, R.style.ViewActionSheetDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog_drug_details setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog_drug_details setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog_drug_details setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Rows are appended, not replaced, so calling this twice shows the coupons twice; an empty
     * list leaves the container empty.
     */
    public void addSheetItem(final List<DrugDetailsCoponBean.DataBean.ListBean> list, final OnSheetItemClickListener listener) {
        for (final DrugDetailsCoponBean.DataBean.ListBean coupon : list) {
            // Inflates against the container with attachToRoot false, so the row gets the
            // container's layout params, and is added explicitly at the end of the loop.
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_sheet, linearlayout_coupon_list, false);
            ((TextView) item.findViewById(R.id.textview_coupon_money)).setText("￥" + coupon.getMoney());
            ((TextView) item.findViewById(R.id.textview_coupon_name)).setText(coupon.getCouponName());
            ((TextView) item.findViewById(R.id.textview_coupon_condition)).setText(coupon.getCondition());
            ((TextView) item.findViewById(R.id.textview_coupon_endtime)).setText("有效期至：" + coupon.getEndTime());
            item.findViewById(R.id.textview_coupon_receive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The claim is sent only when the host is one of these two activities; any
                    // other host skips it, but the listener below is still called.
                    if (mContext instanceof DrugDetailsActivity) {
                        ((DrugDetailsActivity) mContext).saveCoupon(coupon.getCouponId());
                    } else if (mContext instanceof QXDrugDetailsActivity) {
                        ((QXDrugDetailsActivity) mContext).saveCoupon(coupon.getCouponId());
                    }
                    // The sheet stays open after a claim, and the listener receives the whole
                    // list, not the claimed coupon.
                    listener.onClick(list);
                }
            });
            linearlayout_coupon_list.addView(item);
        }
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(List<DrugDetailsCoponBean.DataBean.ListBean> list);
    }
}
