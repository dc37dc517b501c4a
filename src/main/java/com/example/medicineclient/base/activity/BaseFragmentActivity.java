/*
 * Gives activities built on the support-library FragmentActivity the same fixed start-up sequence
 * and ActivityUtil registration as BaseActivity, so they can host support fragments. Subclasses
 * supply the layout and the view lookup, and may override bindData and setOnClickListener.
 */
package com.example.medicineclient.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.medicineclient.utils.ActivityUtil;

/**
 * Base of the activities that hold fragments: onCreate runs the hooks in the order
 * setContentView(), initView(), bindData(), setOnClickListener().
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.getInstance().addActivity(this);
        // The layout is set before initView, so view lookups, and any fragment placed into a
        // container of that layout, find their views.
        setContentView();
        initView();
        bindData();
        setOnClickListener();
    }

    /**
     * Sets the layout (with setContentView(int)).
     */
    public abstract void setContentView();

    /**
     * Looks up the views.
     */
    public abstract void initView();

    /**
     * Fills the views; nothing to do by default.
     */
    public void bindData() {
    }

    /**
     * Sets the listeners, after initView; nothing to do by default.
     */
    public void setOnClickListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.getInstance().removeActivity(this);
    }
}
