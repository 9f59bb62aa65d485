// Stand-in for the uni-app runtime's WeChat Pay callback, which can't be had here: billing is not
// rebuilt, so every payment is reported as not made (RESULT_CANCELED) and the activity finishes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
