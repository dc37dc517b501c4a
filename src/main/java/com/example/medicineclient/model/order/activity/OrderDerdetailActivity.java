/*
 * Shows the plain layout with an order-details title and a line formatted from the int extra _id.
 */
package com.example.medicineclient.model.order.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * Order details: shows the number of the order "_id".
 */
public class OrderDerdetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing _id is formatted as 0, so the line appears even when no order is given.
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.textview_plain_title)).setText(R.string.plain_title_order_details);
        ((TextView) findViewById(R.id.textview_plain_content)).setText(getString(R.string.plain_order_number, getIntent().getIntExtra("_id", 0)));
    }
}
