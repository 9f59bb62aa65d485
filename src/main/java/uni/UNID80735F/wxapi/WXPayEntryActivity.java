/*
 * Adds no members to AbsWXPayCallbackActivity, so this activity's behavior is entirely inherited.
 */
package uni.UNID80735F.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
