/*
 * Binds image addresses to grid cells and loads each one with ImageLoader. Each cell opens the
 * full-screen viewer with a copy of the whole list and its own index. The row count is reported to
 * CollectListener both when the listener is set and after each getDatas call.
 */
package com.example.medicineclient.model.merchants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.medicineclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Qualification images in a grid of two columns; a click opens ViewPagerActivity at that image.
 * CollectListener is told the number of grid rows whenever the data is set.
 */
public class ZjdImageAdapter extends RecyclerView.Adapter<ZjdImageAdapter.ViewHolder> {

    private List<String> datas;
    private Context mContext;
    private CollectListener collectListener;

    public ZjdImageAdapter(List<String> datas, Context context) {
        this.datas = datas;
        this.mContext = context;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws and reports the new row
     * count. A null list gives 0 items and 0 rows.
     */
    public void getDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
        if (collectListener != null) {
            collectListener.onfinish(getRowCount());
        }
    }

    public void setCallback(CollectListener collectListener) {
        this.collectListener = collectListener;
        // Reports at once with the current data, so the listener does not wait for getDatas. The
        // listener must not be null.
        collectListener.onfinish(getRowCount());
    }

    private int getRowCount() {
        // Rounds up for two columns: 5 images give 3 rows, 4 give 2, and 0 give 0.
        return (getItemCount() + 1) / 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zjd_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(datas.get(position), holder.imageview_zjd);
        holder.imageview_zjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A copy is sent, so a later getDatas call does not change the pages of an open
                // viewer.
                bundle.putStringArrayList("InstructionsList", new ArrayList<>(datas));
                // The context is the application's, so the viewer needs a task of its own.
                mContext.startActivity(new Intent(mContext, ViewPagerActivity.class).putExtras(bundle)
                        .putExtra("position", "" + position).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps getRowCount and the grid at 0.
        return datas == null ? 0 : datas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageview_zjd;

        ViewHolder(View itemView) {
            super(itemView);
            imageview_zjd = (ImageView) itemView.findViewById(R.id.imageview_zjd);
        }
    }

    public interface CollectListener {
        void onfinish(int count);
    }
}
