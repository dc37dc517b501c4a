/*
 * Wires the back/title bar found in the activity's inflated views: it sets the title, makes the
 * back button finish the activity, and keeps the right button for later visibility changes. It
 * must be built after setContentView, because findViewById returns null before that and setText
 * would then throw.
 */
package com.example.medicineclient.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * The title bar of layout_back_title_bar, included in the activity's layout: title, back button
 * that finishes the activity, and a right button.
 */
public class BackTitleBarUtil {
    private ImageButton imagebuttonRight;

    public BackTitleBarUtil(final Activity activity, String title) {
        ImageButton imagebuttonBack = (ImageButton) activity.findViewById(R.id.imagebutton_back);
        TextView textviewTitle = (TextView) activity.findViewById(R.id.textview_title);
        imagebuttonRight = (ImageButton) activity.findViewById(R.id.imagebutton_right);
        textviewTitle.setText(title);
        imagebuttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setImageButtonRightViVisibility(int visibility) {
        imagebuttonRight.setVisibility(visibility);
    }
}
