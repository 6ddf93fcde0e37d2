/*
 * Stand-in for China Mobile's game billing SDK (a billing service, not rebuilt). Billing answers
 * unpaid (result code 2); exit asks the user in a dialog.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
    private static final String TAG = "GameInterface";
    /** The result doBilling reports: 1 paid, 2 failed, other cancelled. */
    private static int billingResult = 2;

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity) {
        Log.i(TAG, "initializeApp " + activity.getPackageName());
    }

    /**
     * For tests only: the result that later billings report.
     */
    public static void setBillingResult(int resultCode) {
        billingResult = resultCode;
    }

    public static void doBilling(Activity activity, boolean isRepeated, boolean useSms, String billingIndex,
            String cpParam, IPayCallback callback) {
        Log.i(TAG, "doBilling " + billingIndex + " order " + cpParam);
        String message = billingResult == 1 ? "paid " + billingIndex : "billing " + billingIndex + " not paid";
        callback.onResult(billingResult, billingIndex, message);
    }

    public static void exit(Activity activity, final GameExitCallback callback) {
        new AlertDialog.Builder(activity).setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                }).show();
    }

    /**
     * Read from the system property cmgame.musicEnabled; on unless it says false.
     */
    public static boolean isMusicEnabled() {
        return !"false".equals(System.getProperty("cmgame.musicEnabled"));
    }
}
