/*
 * Shows the shared plain layout with the licence-upload title string. It reads no extras and has
 * no actions.
 */
package com.example.medicineclient.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.medicineclient.R;

/**
 * Upload the pharmacy's licences (资质上传): a plain page.
 */
public class LicensesToUploadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.textview_plain_title)).setText(R.string.plain_title_licenses_upload);
    }
}
