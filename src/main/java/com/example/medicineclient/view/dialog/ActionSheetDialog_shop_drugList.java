/*
 * Builds the buy-quantity sheet from the actionsheet_shop_druglist layout. builder inflates the
 * views and creates the bottom dialog. The optional title and cancel setters chain. addSheetItem
 * stores the quantity bounds, fills the drug details and wires the minus, plus and confirm
 * buttons. The four int fields are the only state the buttons share. showCount redraws the number
 * and enables or disables the buttons after every change, so the shown count and the buttons never
 * disagree.
 */
package com.example.medicineclient.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * Bottom sheet that picks the quantity to buy: it starts at minNumber and steps by num (the
 * pack size) between minNumber and the stock kcSl. The confirm button closes the sheet and hands
 * the quantity to the listener.
 */
public class ActionSheetDialog_shop_drugList {

    private Context mContext;
    private Dialog dialog;
    private TextView txt_title;
    private TextView textview_sheet_name;
    private TextView textview_sheet_company;
    private TextView textview_sheet_gg;
    private TextView textview_sheet_price;
    private TextView textview_sheet_dj;
    private TextView textview_sheet_yxq;
    private TextView textview_sheet_stock;
    private TextView textview_sheet_count;
    private TextView textview_sheet_unit;
    private TextView sheet_subtract;
    private TextView sheet_plus;
    private TextView sheet_confirm;

    /**
     * The quantity on screen and the one reported on confirm.
     */
    private int count;
    private int minNumber;
    /**
     * Amount added or removed per tap; never below 1.
     */
    private int step;
    /**
     * Upper bound for count, taken from the stock figure.
     */
    private int kcSl;

    public ActionSheetDialog_shop_drugList(Context context) {
        this.mContext = context;
    }

    public ActionSheetDialog_shop_drugList builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.actionsheet_shop_druglist, null);
        txt_title = (TextView) view.findViewById(R.id.textview_sheet_title);
        textview_sheet_name = (TextView) view.findViewById(R.id.textview_sheet_name);
        textview_sheet_company = (TextView) view.findViewById(R.id.textview_sheet_company);
        textview_sheet_gg = (TextView) view.findViewById(R.id.textview_sheet_gg);
        textview_sheet_price = (TextView) view.findViewById(R.id.textview_sheet_price);
        textview_sheet_dj = (TextView) view.findViewById(R.id.textview_sheet_dj);
        textview_sheet_yxq = (TextView) view.findViewById(R.id.textview_sheet_yxq);
        textview_sheet_stock = (TextView) view.findViewById(R.id.textview_sheet_stock);
        textview_sheet_count = (TextView) view.findViewById(R.id.textview_sheet_count);
        textview_sheet_unit = (TextView) view.findViewById(R.id.textview_sheet_unit);
        sheet_subtract = (TextView) view.findViewById(R.id.sheet_subtract);
        sheet_plus = (TextView) view.findViewById(R.id.sheet_plus);
        sheet_confirm = (TextView) view.findViewById(R.id.sheet_confirm);

        dialog = new Dialog(mContext, R.style.ViewActionSheetDialogStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog_shop_drugList setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public ActionSheetDialog_shop_drugList setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog_shop_drugList setTitleSize(int size) {
        txt_title.setTextSize(size);
        return this;
    }

    public ActionSheetDialog_shop_drugList setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void addSheetItem(int minNumber, int num, boolean isNearly, String ypmc, String company, String gg, String dj,
                             String discountPrice, int kcSl, String dw, String yxq, SheetItemColor color,
                             final OnSheetItemClickListener listener) {
        this.minNumber = minNumber;
        // A pack size of 0 or less becomes 1, so the buttons always move the count.
        this.step = num > 0 ? num : 1;
        this.kcSl = kcSl;
        // The count starts at minNumber without checking kcSl. With minNumber 10, num 10 and kcSl
        // 35, plus gives 20 and then 30 and is then disabled (40 > 35), while minus is disabled at
        // 10.
        this.count = minNumber;

        textview_sheet_name.setText(ypmc);
        textview_sheet_company.setText(company);
        textview_sheet_gg.setText("规格：" + gg);
        // A positive discount price is the price to pay; the normal price is then struck through.
        textview_sheet_price.setTextColor(Color.parseColor(color.getName()));
        // discountPrice must be numeric text: "0" or a negative value falls to the else branch and
        // shows dj alone.
        if (Double.parseDouble(discountPrice) > 0) {
            textview_sheet_price.setText("￥" + discountPrice);
            textview_sheet_dj.setText("￥" + dj);
            textview_sheet_dj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck-through price view is made visible only here; in the else branch it keeps
            // whatever visibility the layout gives it.
            textview_sheet_dj.setVisibility(View.VISIBLE);
        } else {
            textview_sheet_price.setText("￥" + dj);
        }
        // A near-expiry drug gets the "（近效期）" suffix and the same highlight colour as the price.
        if (isNearly) {
            textview_sheet_yxq.setText("有效期：" + yxq + "（近效期）");
            textview_sheet_yxq.setTextColor(Color.parseColor(color.getName()));
        } else {
            textview_sheet_yxq.setText("有效期：" + yxq);
        }
        textview_sheet_stock.setText("库存：" + kcSl + dw);
        textview_sheet_unit.setText(dw);
        showCount();

        sheet_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the bound even though showCount disables the button at the limit.
                if (count - step >= ActionSheetDialog_shop_drugList.this.minNumber) {
                    count = count - step;
                    showCount();
                }
            }
        });
        sheet_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stock bound: count may reach kcSl exactly but never pass it.
                if (count + step <= ActionSheetDialog_shop_drugList.this.kcSl) {
                    count = count + step;
                    showCount();
                }
            }
        });
        sheet_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the count as it stands, after closing the sheet.
                dialog.dismiss();
                listener.onClick(count);
            }
        });
    }

    private void showCount() {
        textview_sheet_count.setText(String.valueOf(count));
        // The buttons are enabled by the same conditions the click handlers test, so a disabled
        // button matches a rejected step.
        sheet_subtract.setEnabled(count - step >= minNumber);
        sheet_plus.setEnabled(count + step <= kcSl);
    }

    public void show() {
        dialog.show();
    }

    public enum SheetItemColor {
        /**
         * The only colour option; its string goes through Color.parseColor for the price and
         * near-expiry texts.
         */
        Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int buyNum);
    }
}
