/*
 * Checks that both callback activities finish themselves during create when started by a bare
 * intent, and that the pay activity also sets RESULT_CANCELED.
 */
package uni.UNID80735F.wxapi

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WXCallbackActivitiesTest {
    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application context
     * rather than from an activity.
     */
    private fun fromWeChat(activity: Class<out Activity>) =
        Intent(RuntimeEnvironment.getApplication(), activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    @Test
    fun signInFinishesAndPayAnswersUnpaid() {
        val signIn = Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(WXEntryActivity::class.java)).create().get()
        assertTrue(signIn.isFinishing)
        val pay = Robolectric.buildActivity(WXPayEntryActivity::class.java, fromWeChat(WXPayEntryActivity::class.java)).create().get()
        assertTrue(pay.isFinishing)
        // The pay activity reports RESULT_CANCELED when its intent carries no payment response.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).resultCode)
    }
}
