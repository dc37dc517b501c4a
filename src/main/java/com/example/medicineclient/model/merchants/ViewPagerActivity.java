/*
 * Builds one ImageView per address, with the address as its tag, and hands them to
 * ViewPagerAdapter, which loads each image when its page is created. ZjdImageAdapter opens this
 * screen with the full address list and the tapped index. A counter label follows the shown page.
 */
package com.example.medicineclient.model.merchants;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.medicineclient.R;
import com.example.medicineclient.model.classify.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Image viewer: the addresses of "InstructionsList", opened at "position" (a String).
 */
public class ViewPagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        final TextView textview_point = (TextView) findViewById(R.id.textview_point);

        ArrayList<String> urls = getIntent().getStringArrayListExtra("InstructionsList");
        final List<ImageView> imageList = new ArrayList<>();
        for (String url : urls) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setTag(url);
            imageList.add(imageView);
        }
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this, imageList);
        viewPagerAdapter.requstPoint(new ViewPagerAdapter.OnCallPoint() {
            @Override
            public void callBack(int position) {
                // Positions are 0-based, so the label adds 1. For example, index 2 of five images
                // reads "3/5".
                textview_point.setText((position + 1) + "/" + imageList.size());
            }
        });
        viewPager.setAdapter(viewPagerAdapter);
        // The adapter is set first so that the index falls within its count. The index arrives as
        // a string, so "2" opens the third image.
        viewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("position")));
    }
}
