/*
 * Shows the shared activity_plain layout with its title set to the feedback string; the screen
 * does nothing else.
 */
package com.example.medicineclient.model.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * Feedback (意见反馈): a plain page.
 */
public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.textview_plain_title)).setText(R.string.plain_title_feedback);
    }
}
