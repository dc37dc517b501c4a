/*
 * Fills three views from the extras firstname, StockName and StockCode. There is no other logic
 * and no network call.
 */
package com.example.medicineclient.model.merchants;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * The merchant of a drug: its first-name badge, name and code.
 */
public class MerchantsThreeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing string extra leaves its view empty, because setText(null) shows nothing. A
        // missing StockCode is formatted as 0.
        setContentView(R.layout.activity_merchants_three);
        ((TextView) findViewById(R.id.textview_firstname)).setText(getIntent().getStringExtra("firstname"));
        ((TextView) findViewById(R.id.textview_stock_name)).setText(getIntent().getStringExtra("StockName"));
        ((TextView) findViewById(R.id.textview_stock_code)).setText(getString(R.string.merchants_stock_code, getIntent().getIntExtra("StockCode", 0)));
    }
}
