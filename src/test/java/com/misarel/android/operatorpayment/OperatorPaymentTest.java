/*
 * Covers operator billing: MDO payment by SMS through payment type 8, China Mobile billing through
 * GamePayment and CMGamePayment, order id formats, and lookups of payment, authorize, share and
 * platform types. An MDO purchase shows a confirm dialog and sends an SMS on the positive button.
 * It settles only when that SMS's sent intent reports back, so the tests click dialog buttons and
 * fire the sent intent themselves. Billing answers come from GameInterface.setBillingResult, and
 * CMGamePayment keeps a start timestamp that blocks further buys, so both are restored after every
 * test.
 */
package com.misarel.android.operatorpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

import cn.cmgame.billing.api.GameInterface;

import com.misarel.android.MainActivityHolder;
import com.misarel.android.UserIdHolder;
import com.misarel.android.operatorpayment.chinamobile.MdoPaymentDelegate;
import com.misarel.android.operatorpayment.sms.CMGamePayment;
import com.misarel.android.operatorpayment.sms.GamePayment;
import com.misarel.android.platform.PaymentDelegate;
import com.misarel.android.platform.PlatformHelper;
import com.misarel.android.platform.PlatformType;
import com.misarel.hellolua.MainActivity;
import com.misarel.hellolua.aps.AuthorizeType;
import com.misarel.hellolua.aps.PaymentType;
import com.misarel.hellolua.aps.ShareType;
import com.misarel.testing.AppTestBase;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** MDO SMS payment, China Mobile game billing, order ids and the type lookups. */
public class OperatorPaymentTest extends AppTestBase {
    /**
     * Set by mdoBuy and used as the context when the sent intents are fired.
     */
    private MainActivity activity;

    @After
    public void resetBilling() {
        // With result 2 an unpaid buy answers with code 2, which the billing test relies on;
        // clearing the timestamp keeps a later test's first buy from being locked.
        GameInterface.setBillingResult(2);
        CMGamePayment.getInstance().resetStartTimestamp();
    }

    /**
     * Builds the buy parameters the MDO delegate reads: a meta map holding the pay code and the
     * confirm text shown in the dialog.
     */
    private Map<String, Object> mdoParams(String payCode) {
        Map<String, Object> meta = new HashMap<String, Object>();
        meta.put("MDOPayCode", payCode);
        meta.put("MDOText", "Buy 10 gems?");
        return Collections.<String, Object>singletonMap("meta", meta);
    }

    /**
     * Each call starts a fresh MainActivity and sets the platform, and the platform decides the
     * MDO channel id; the delegate is looked up by type code 8 every time.
     */
    private Recorder mdoBuy(PlatformType platform, String payCode) {
        activity = startMainActivity();
        MainActivityHolder.setPlatformType(platform);
        PaymentDelegate mdo = PaymentType.typeOf(8).getDelegate();
        assertTrue(mdo instanceof MdoPaymentDelegate);
        Recorder rec = new Recorder();
        mdo.buy("T1", mdoParams(payCode), rec);
        return rec;
    }

    /**
     * Clicks a button on the newest dialog, then idles so the click's effects have happened before
     * the asserts.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The SMS app's report of the message mdoBuy sent. */
    private ShadowSmsManager.TextSmsParams smsSent(int resultCode) throws Exception {
        // The last sent SMS carries the sent PendingIntent, and firing it with resultCode plays
        // back the report the purchase is waiting for.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        sms.getSentIntent().send(activity, resultCode, new Intent());
        idle();
        return sms;
    }

    @Test
    public void mdoPurchaseConfirmsAndSendsTheSms() throws Exception {
        Recorder rec = mdoBuy(PlatformType.DUOKU, "P1");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Buy 10 gems?", shadowOf(dialog).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowSmsManager.TextSmsParams sms = smsSent(Activity.RESULT_OK);
        assertEquals("10658077016622", sms.getDestinationAddress());
        // The text is the pay code P1 followed by 622009, the same channel id the result map
        // reports for DUOKU.
        assertEquals("P1622009", sms.getText());
        assertEquals("success", rec.kind);
        assertEquals("622009", ((Map<?, ?>) rec.result).get("channelId"));
        assertEquals("T1", ((Map<?, ?>) rec.result).get("tradeId"));
        assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mdoSmsFailureCancelAndMissingCode() throws Exception {
        Recorder failed = mdoBuy(PlatformType.BAIDU_91, "P2");
        click(DialogInterface.BUTTON_POSITIVE);
        // BAIDU_91 gives channel 622006, so the text is P2622006, and the SMS failure code is
        // passed on as the error code.
        assertEquals("P2622006", smsSent(SmsManager.RESULT_ERROR_GENERIC_FAILURE).getText());
        assertEquals(SmsManager.RESULT_ERROR_GENERIC_FAILURE, failed.code);
        assertEquals("购买失败！", failed.message);

        Recorder cancelled = mdoBuy(PlatformType.DUOKU, "P1");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cancel", cancelled.kind);

        // HE yields no channel id and a blank pay code counts as missing, so both fail with the
        // same message with no dialog click.
        Recorder unsupported = mdoBuy(PlatformType.HE, "P1");
        Recorder blank = mdoBuy(PlatformType.DUOKU, " ");
        idle();
        assertEquals("channelId or payCode is null", unsupported.message);
        assertEquals("channelId or payCode is null", blank.message);
    }

    @Test
    public void eachSmsReportSettlesItsOwnPurchase() throws Exception {
        // Two purchases are open at once, and their reports are fired in reverse order to show
        // that each report settles only the purchase that sent that SMS.
        Recorder first = mdoBuy(PlatformType.DUOKU, "P1");
        click(DialogInterface.BUTTON_POSITIVE);
        // Kept now, because the second buy replaces the last sent message.
        ShadowSmsManager.TextSmsParams firstSms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        Recorder second = mdoBuy(PlatformType.DUOKU, "P3");
        click(DialogInterface.BUTTON_POSITIVE);
        smsSent(Activity.RESULT_OK);
        assertEquals("success", second.kind);
        assertNull("the other purchase still waits for its own report", first.kind);
        firstSms.getSentIntent().send(activity, SmsManager.RESULT_ERROR_GENERIC_FAILURE, new Intent());
        idle();
        assertEquals(SmsManager.RESULT_ERROR_GENERIC_FAILURE, first.code);
    }

    @Test
    public void chinaMobileBillingAnswersAndPayLock() {
        startMainActivity();
        Recorder unpaid = new Recorder();
        // With the default billing result 2, GamePayment.buy answers at once with code 2.
        GamePayment.getInstance().buy(Collections.singletonMap("productId", "001"), unpaid);
        assertEquals(2, unpaid.code);

        Recorder locked = new Recorder();
        // A buy right after the previous one hits the pay lock: it gets no callback, only the
        // toast.
        CMGamePayment.getInstance().buy("002", null, locked);
        assertNull(locked.kind);
        assertEquals("正在支付中...", ShadowToast.getTextOfLatestToast());

        CMGamePayment.getInstance().resetStartTimestamp();
        // Result 1 answers success and result 3 answers cancel; the timestamp is reset before each
        // buy so the lock does not swallow it.
        GameInterface.setBillingResult(1);
        Recorder paid = new Recorder();
        CMGamePayment.getInstance().buy("002", null, paid);
        assertEquals("success", paid.kind);

        CMGamePayment.getInstance().resetStartTimestamp();
        GameInterface.setBillingResult(3);
        Recorder cancelled = new Recorder();
        GamePayment.getInstance().buy(Collections.singletonMap("productId", "003"), cancelled);
        assertEquals("cancel", cancelled.kind);
    }

    @Test
    public void chinaMobileExitDialogAndMusicFlag() {
        startMainActivity();
        // The negative button leaves the process alive, while the positive button kills it, as
        // seen through ShadowProcess.
        CMGamePayment.getInstance().exit(new Recorder());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        CMGamePayment.getInstance().exit(new Recorder());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // Music is on by default, and the system property cmgame.musicEnabled=false turns it off;
        // clearing it in finally keeps other tests on the default.
        assertTrue(CMGamePayment.getInstance().isMusicEnabled());
        System.setProperty("cmgame.musicEnabled", "false");
        try {
            assertFalse(CMGamePayment.getInstance().isMusicEnabled());
        } finally {
            System.clearProperty("cmgame.musicEnabled");
        }
    }

    @Test
    public void orderIdFormats() {
        // genOrderId gives 12 hex characters followed by 12 decimal digits.
        assertTrue(OrderIdGenerator.genOrderId().matches("[0-9a-fA-F]{12}\\d{12}"));
        UserIdHolder.setUserId("12345");
        // A numeric user id is written as eight uppercase hex digits after A: 12345 is 0x3039,
        // which gives A00003039, followed by seven more hex digits.
        assertTrue(OrderIdGenerator.genCMGameOrderIdNew().matches("A00003039[0-9A-F]{7}"));
        UserIdHolder.setUserId("-1");
        // -1 becomes FFFFFFFF, its 32-bit two's complement.
        assertTrue(OrderIdGenerator.genCMGameOrderIdNew().matches("AFFFFFFFF[0-9A-F]{7}"));
        UserIdHolder.setUserId("not a number");
        // A user id that is not a number switches the result to a 16-digit decimal form.
        assertTrue(OrderIdGenerator.genCMGameOrderIdNew().matches("\\d{16}"));
    }

    @Test
    public void typeLookups() {
        assertEquals(PaymentType.MDO, PaymentType.typeOf(8));
        assertNull(PaymentType.typeOf(99));
        // A type whose delegate class is absent returns null instead of throwing.
        assertNull("delegate class not in this build", PaymentType.WDJ.getDelegate());
        assertNull(AuthorizeType.typeOf(2).getDelegate());
        assertNull(ShareType.SINA_WEIBO.getDelegate());
        assertNull(ShareType.typeOf(0));

        // The name YingYongBao maps to QQ, and unknown names and null both fall back to HE.
        assertEquals(PlatformType.QQ, PlatformType.platformTypeOf("YingYongBao"));
        assertEquals(PlatformType.HE, PlatformType.platformTypeOf("foo"));
        assertEquals(PlatformType.HE, PlatformType.platformTypeOf(null));
        // YYB_ZONE counts as a QQ platform and gets the QQ WX app id, while HAO_123 counts as
        // Baidu and gets the default id.
        MainActivityHolder.setPlatformType(PlatformType.YYB_ZONE);
        assertTrue(PlatformType.isQQPlatform());
        assertEquals("YOUR_WX_APP_ID_QQ", PlatformHelper.getWXAppId());
        MainActivityHolder.setPlatformType(PlatformType.HAO_123);
        assertTrue(PlatformType.isBaiduPlatform() && !PlatformType.isQQPlatform());
        assertEquals("YOUR_WX_APP_ID_DEFAULT", PlatformHelper.getWXAppId());
    }
}
