package com.misarel.android.operatorpayment;

import com.misarel.android.platform.PaymentDelegate;

/**
 * A payment through the phone operator.
 */
public interface OPPayment extends PaymentDelegate {
}
