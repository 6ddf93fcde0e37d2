/*
 * Drives the shared GspProxy singleton against a started MainActivity: data-collection events, the
 * support dialog, the game user id, and payment requests addressed by channel name. DC events are
 * checked through the newest message logged under the GspDcAgent tag. Payment calls do not answer
 * at once. Each result is expected only after idle(), which the assert messages describe as
 * forwarding through the GL thread, and every failure arrives in a PayRecorder.
 */
package com.misarel.android.gsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;

import com.misarel.android.UserIdHolder;
import com.misarel.gsp.android.GspMetaHive;
import com.misarel.gsp.android.base.CallbackBase;
import com.misarel.gsp.android.base.GspErrorCode;
import com.misarel.gsp.android.payment.Sku;
import com.misarel.gsp.android.payment.TransactionCallback;
import com.misarel.testing.AppTestBase;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** GSP events, support screen, user id, and GSP payment. */
public class GspProxyTest extends AppTestBase {
    private final GspProxy gsp = GspProxy.getInstance();

    /**
     * Returns the newest GspDcAgent log message; if nothing was logged under that tag,
     * logs.get(-1) throws.
     */
    private static String lastDc() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GspDcAgent");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void dcEventsSupportScreenAndUserId() {
        // The id is cleared first, so the id checked later can only come from setGameUserId.
        UserIdHolder.setUserId(null);
        startMainActivity();
        gsp.dcLevelUp4("5");
        assertEquals("dc 4 [5]", lastDc());
        gsp.dcGameLoading5(2, true, "88", 3);
        // The level id 88 is reported as 12345_88, and the other arguments follow in order.
        assertEquals("dc 5 [12345_88, 2, true, 3]", lastDc());
        gsp.dcGameUpdate12(false, "1.0", "1.1", 9);
        // A false first argument is reported as END.
        assertEquals("dc 12 [END, 1.0, 1.1, 9]", lastDc());
        gsp.dcUserLogout81(1, 2);
        // Besides its two arguments, event 81 carries 1000 and a map with an empty game_exit
        // value.
        assertEquals("dc 81 [1, 2, 1000, {game_exit=}]", lastDc());

        gsp.showCustomerDiaLog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());

        gsp.setGameUserId("777");
        assertEquals("777", UserIdHolder.getUserId());
        // An empty id is refused, so the holder keeps 777.
        gsp.setGameUserId("");
        assertEquals("a rejected id keeps the old one", "777", UserIdHolder.getUserId());
        // A new MainActivity hands the SDK the id the game set, not the default.
        startMainActivity();
        assertEquals("777", GspMetaHive.getInstance().getGameUserId());
    }

    /** Records a payment result and whether it came through the GL thread's queue. */
    static class PayRecorder implements TransactionCallback, CallbackBase<List<Sku>> {
        /**
         * Set only by onFailed, either directly or through onError; null means no result has
         * arrived yet.
         */
        GspErrorCode code;
        String message;

        /**
         * Any success, abort or pending answer fails the test, because every payment in these
         * tests is expected to fail.
         */
        @Override
        public void onSuccess(String orderId) {
            fail("paid");
        }

        @Override
        public void onFailed(GspErrorCode errorCode, String message) {
            this.code = errorCode;
            this.message = message;
        }

        @Override
        public void onAbort(String orderId) {
            fail("abort");
        }

        @Override
        public void onPending(String orderId) {
            fail("pending");
        }

        @Override
        public void onSuccess(List<Sku> data) {
            fail("skus");
        }

        /**
         * SKU errors go to the same fields as transaction failures, so one recorder type serves
         * buy, recharge and getValidSkuList.
         */
        @Override
        public void onError(GspErrorCode resultCode, String message) {
            onFailed(resultCode, message);
        }
    }

    @Test
    public void paymentThroughTheWebviewChannelOfThisBuildAnswersUnpaidOnGlThread() {
        startMainActivity();
        PayRecorder buy = new PayRecorder();
        // Right after the call the code is still null; the answer only arrives when idle() runs
        // the queued work.
        gsp.getPaymentProxy().buy("WEBVIEW", null, "starter pack", 6.0, "CNY", "x", buy);
        assertNull("forwarded through the GL thread", buy.code);
        idle();
        assertEquals(GspErrorCode.TRANSACTION_UNPAID, buy.code);

        PayRecorder recharge = new PayRecorder();
        gsp.getPaymentProxy().recharge("WEBVIEW", null, 60, "", recharge);
        assertNull("forwarded through the GL thread", recharge.code);
        idle();
        assertEquals(GspErrorCode.TRANSACTION_UNPAID, recharge.code);

        PayRecorder skus = new PayRecorder();
        gsp.getPaymentProxy().getValidSkuList("WEBVIEW", null, Collections.singletonList("gem"), "zh_CN", skus);
        assertNull("forwarded through the GL thread", skus.code);
        idle();
        // WEBVIEW answers buy and recharge with TRANSACTION_UNPAID, but answers a SKU query with
        // SERVICE_UNAVAILABLE.
        assertEquals(GspErrorCode.SERVICE_UNAVAILABLE, skus.code);
    }

    @Test
    public void channelNotInBuildAndUnknownChannel() {
        startMainActivity();
        PayRecorder buy = new PayRecorder();
        gsp.getPaymentProxy().buy("GOOGLEIAB", null, "gem", 6.0, "CNY", "", buy);
        assertNull("forwarded through the GL thread", buy.code);
        idle();
        // GOOGLEIAB fails as TRANSACTION_UNKNOWN, with a message that names the key
        // CHANNEL_KEY_GOOGLEIAB.
        assertEquals(GspErrorCode.TRANSACTION_UNKNOWN, buy.code);
        assertTrue(buy.message, buy.message.startsWith("buy exception: channel CHANNEL_KEY_GOOGLEIAB"));

        PayRecorder skus = new PayRecorder();
        gsp.getPaymentProxy().getValidSkuList("MYCARD", null, null, null, skus);
        assertNull("forwarded through the GL thread", skus.code);
        idle();
        assertEquals(GspErrorCode.TRANSACTION_UNKNOWN, skus.code);

        // Three calls are queued before a single idle(), and each recorder still gets its own
        // TRANSACTION_UNKNOWN, including the call with a null channel name.
        PayRecorder unknown = new PayRecorder();
        gsp.getPaymentProxy().recharge("NO_SUCH_CHANNEL", null, 1, "", unknown);
        PayRecorder none = new PayRecorder();
        gsp.getPaymentProxy().buy(null, null, "gem", 6.0, "CNY", "", none);
        PayRecorder unknownSkus = new PayRecorder();
        gsp.getPaymentProxy().getValidSkuList("NO_SUCH_CHANNEL", null, null, null, unknownSkus);
        idle();
        assertEquals(GspErrorCode.TRANSACTION_UNKNOWN, unknown.code);
        assertEquals(GspErrorCode.TRANSACTION_UNKNOWN, none.code);
        assertEquals(GspErrorCode.TRANSACTION_UNKNOWN, unknownSkus.code);
    }
}
