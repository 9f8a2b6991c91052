// Stand-in for the QR scanner module's CaptureActivity (no artifact; there is no camera here): it scans
// nothing. It returns RESULT_OK with the "qr_scan_result" its starting intent carries, else RESULT_CANCELED.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    public static final String RESULT = "qr_scan_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra(RESULT);
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra(RESULT, result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
