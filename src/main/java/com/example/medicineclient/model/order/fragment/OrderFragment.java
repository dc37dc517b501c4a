/*
 * Builds the orders tab as a single TextView inflated from fragment_order, showing the refreshed
 * text when the arguments hold "Refresh" under the key "Refresh", and the normal title otherwise.
 */
package com.example.medicineclient.model.order.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.medicineclient.R;
import com.example.medicineclient.utils.LogCatUtils;

/**
 * Orders tab. The argument "Refresh" = "Refresh" (set by HomeActivity) marks a reload.
 */
public class OrderFragment extends Fragment {

    private static final String TAG = "OrderFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds only while fragment_order's root view is a TextView, since that view is
        // returned as the whole tab.
        TextView textview_order = (TextView) inflater.inflate(R.layout.fragment_order, container, false);
        Bundle arguments = getArguments();
        // Null arguments, a missing key or any other value all fall to the title branch.
        if (arguments != null && "Refresh".equals(arguments.getString("Refresh"))) {
            LogCatUtils.e(TAG, "onCreateView: Refresh");
            textview_order.setText(R.string.order_fragment_refreshed);
        } else {
            textview_order.setText(R.string.order_fragment_title);
        }
        return textview_order;
    }
}
