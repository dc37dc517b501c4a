/*
 * Serves a fixed list of prebuilt ImageViews as pages. Each view is added to the container when
 * its page is created and removed when the page is destroyed, and the view itself is the page's
 * key. An image is loaded only when its page is created. setPrimaryItem remembers the shown page
 * so that OnCallPoint fires once for each change, not on every layout pass.
 */
package com.example.medicineclient.model.classify.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pages of ImageViews, each carrying its image address as its tag ("" leaves the page empty).
 * The page the pager shows is reported through OnCallPoint, 0-based. The context is not needed.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<ImageView> imageList;
    private OnCallPoint onCallPoint;
    /**
     * The value -1 matches no page, so the first setPrimaryItem call always reports.
     */
    private int currentPosition = -1;

    public ViewPagerAdapter(Context context, List<ImageView> imageList) {
        this.imageList = imageList;
    }

    public void requstPoint(OnCallPoint onCallPoint) {
        this.onCallPoint = onCallPoint;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageList.get(position);
        String url = (String) imageView.getTag();
        // A null or empty tag skips loading. The page is still added but shows nothing.
        if (url != null && url.length() > 0) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        // The same ImageView comes back each time its page is rebuilt. It can be added again only
        // because destroyItem removed it from its parent.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The pager calls this with the page it shows, on the first layout and after every change.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager repeats this call with the same position on many layouts. For example, showing
        // 2, 2 and then 3 reports 2 and then 3.
        if (position != currentPosition) {
            currentPosition = position;
            if (onCallPoint != null) {
                // A callback set after the first report does not receive it. It hears only the
                // next change of page.
                onCallPoint.callBack(position);
            }
        }
    }

    public interface OnCallPoint {
        void callBack(int position);
    }
}
