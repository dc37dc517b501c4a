/*
 * Builds the promotion picker from the actionsheet_activity_list layout. builder must run before
 * addSheetItem, which adds one text row per promotion to the list container. show then displays
 * the sheet.
 */
package com.example.medicineclient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.medicineclient.R;
import com.example.medicineclient.bean.PromotionInfoBean;

import java.util.List;

/**
 * Bottom sheet listing the promotions a cart drug can join; tapping one closes the sheet and
 * hands its position to the listener.
 */
public class ActionSheetDialog_shop_activityList {

    private Context mContext;
    private Dialog dialog;
    private LinearLayout linearlayout_activity_list;

    public ActionSheetDialog_shop_activityList(Context context) {
        this.mContext = context;
    }

    public ActionSheetDialog_shop_activityList builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.actionsheet_activity_list, null);
        linearlayout_activity_list = (LinearLayout) view.findViewById(R.id.linearlayout_activity_list);

        dialog = new Dialog(mContext, R.style.ViewActionSheetDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    /**
     * Rows are appended on each call, so positions reported after a second call count from the
     * start of the list passed in that call, not from the rows on screen.
     */
    public void addSheetItem(List<PromotionInfoBean.DataBean.ListBean> list, final OnSheetItemClickListener listener) {
        for (int i = 0; i < list.size(); i++) {
            // A final copy of the loop index for the click listener; the reported position is the
            // row's index in the list passed in.
            final int position = i;
            TextView item = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_activity_sheet, linearlayout_activity_list, false);
            item.setText(list.get(i).getPromotionInfo());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the sheet before reporting, so the listener can open another dialog
                    // straight away.
                    dialog.dismiss();
                    listener.onClick(position);
                }
            });
            linearlayout_activity_list.addView(item);
        }
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int position);
    }
}
