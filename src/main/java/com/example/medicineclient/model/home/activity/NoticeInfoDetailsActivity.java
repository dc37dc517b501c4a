/*
 * Shows the plain layout with a notice-details title and a line formatted from the int extra
 * NoticeId.
 */
package com.example.medicineclient.model.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * Notice details: shows the number of the notice "NoticeId".
 */
public class NoticeInfoDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing NoticeId is formatted as 0. That is also the value stored when a push message
        // lacks NoticeId.
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.textview_plain_title)).setText(R.string.plain_title_notice_details);
        ((TextView) findViewById(R.id.textview_plain_content)).setText(getString(R.string.plain_notice_number, getIntent().getIntExtra("NoticeId", 0)));
    }
}
