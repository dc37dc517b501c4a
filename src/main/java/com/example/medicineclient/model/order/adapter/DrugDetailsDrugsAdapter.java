/*
 * Binds each drug bean to a row showing icon, name, spec and price, and makes the whole row open a
 * details screen. The price falls back to the unit price Dj when the discount price is zero or
 * less. IsFromQx chooses the screen, and the drug id and minimum purchase count go along as
 * extras. The list is kept as given, and this adapter only reads it.
 */
package com.example.medicineclient.model.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.medicineclient.R;
import com.example.medicineclient.bean.DrugClassifgBean;
import com.example.medicineclient.model.classify.activity.DrugDetailsActivity;
import com.example.medicineclient.model.classify.activity.QXDrugDetailsActivity;
import com.example.medicineclient.utils.DisplayThreeDecimalPlaces;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Recommended drugs in a horizontal list; a click opens that drug's details page.
 */
public class DrugDetailsDrugsAdapter extends RecyclerView.Adapter<DrugDetailsDrugsAdapter.ViewHolder> {

    /**
     * Unlike ZjdImageAdapter, there is no null check here, so the list passed in must not be null.
     */
    private List<DrugClassifgBean.DataBean.ListBean> list;
    private Context mContext;

    public DrugDetailsDrugsAdapter(List<DrugClassifgBean.DataBean.ListBean> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with mContext rather than the parent's context, so the rows take that context's
        // theme.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recommended_drug, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DrugClassifgBean.DataBean.ListBean data = list.get(position);
        ImageLoader.getInstance().displayImage(data.getImage(), holder.imageview_icon);
        holder.textview_name.setText(data.getYpmc());
        holder.textview_standard.setText(data.getGg());
        // A positive discount price is the price to pay, as on the details page.
        double price = data.getDiscountPrice() > 0 ? data.getDiscountPrice() : data.getDj();
        holder.textview_price.setText("￥" + DisplayThreeDecimalPlaces.setDecimalFormat(price));
        holder.item_recommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsFromQx equal to 1 picks QXDrugDetailsActivity. Any other value, 0 included,
                // picks DrugDetailsActivity.
                Class<?> detailsClass = data.getIsFromQx() == 1 ? QXDrugDetailsActivity.class : DrugDetailsActivity.class;
                // No FLAG_ACTIVITY_NEW_TASK is added, unlike in ZjdImageAdapter, so mContext must
                // be a context that can start activities without it, such as an activity.
                mContext.startActivity(new Intent(mContext, detailsClass).putExtra("DrugId", data.getDrugId()).putExtra("minNumber", data.getMinBuyNum()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The row's view that receives the click, so a tap anywhere on the row opens the details
         * screen.
         */
        private View item_recommended;
        private ImageView imageview_icon;
        private TextView textview_name, textview_standard, textview_price;

        ViewHolder(View itemView) {
            super(itemView);
            item_recommended = itemView.findViewById(R.id.item_recommended);
            imageview_icon = (ImageView) itemView.findViewById(R.id.imageview_icon);
            textview_name = (TextView) itemView.findViewById(R.id.textview_name);
            textview_standard = (TextView) itemView.findViewById(R.id.textview_standard);
            textview_price = (TextView) itemView.findViewById(R.id.textview_price);
        }
    }
}
