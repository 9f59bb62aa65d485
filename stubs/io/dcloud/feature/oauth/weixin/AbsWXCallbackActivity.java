// Stand-in for the uni-app runtime's WeChat sign-in callback, which can't be had here: sign-in is not
// rebuilt, so the activity WeChat starts finishes at once.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
