package com.zhy.view.flowlayout;

import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the flowlayout library's TagAdapter: holds the tag items and makes a view for each
 * one (getView) when a TagFlowLayout is given this adapter.
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;

    public TagAdapter(T[] datas) {
        mTagDatas = Arrays.asList(datas);
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
