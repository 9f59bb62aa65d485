/*
 * Adds no members to AbsWXCallbackActivity, so this activity's behavior is entirely inherited.
 */
package uni.UNID80735F.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
