/*
 * Stand-in for the QR scanner screen of the ZXing Barcode Scanner (com.google.zxing.client.android),
 * which is not served as a library: there is no camera here, so the scan ends at once, cancelled.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
