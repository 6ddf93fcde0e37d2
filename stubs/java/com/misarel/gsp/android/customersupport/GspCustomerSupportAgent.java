/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android.customersupport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.atlassian.jconnect.droid.HEJiraParams;

public class GspCustomerSupportAgent {
    private static final GspCustomerSupportAgent instance = new GspCustomerSupportAgent();

    public static GspCustomerSupportAgent getInstance() {
        return instance;
    }

    /** A plain feedback dialog; the text sent is logged with the platform name. */
    public void showJiraFeedbackMainActivity(Activity activity) {
        final EditText text = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("Feedback").setView(text)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("GspCustomerSupport", "feedback [" + HEJiraParams.getInstace().getPlatform() + "] "
                                + text.getText());
                    }
                }).setNegativeButton("Cancel", null).show();
    }
}
