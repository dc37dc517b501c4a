package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the flowlayout library's TagFlowLayout: a FlowLayout whose children are the views
 * a TagAdapter makes, one for each of its items.
 */
public class TagFlowLayout extends FlowLayout {

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each view is added as it is, not wrapped in the library's checkable TagView, so tags
            // cannot be selected here.
            addView(adapter.getView(this, i, adapter.getItem(i)));
        }
    }
}
