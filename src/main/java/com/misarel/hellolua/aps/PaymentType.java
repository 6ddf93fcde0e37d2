/*
 * Maps integer payment ids to the class names of their PaymentDelegate implementations. Callers
 * find a constant with typeOf, then call getDelegate, which creates and caches the delegate by
 * reflection. While APSManager reports ART in use, the CHINA_MOBILE_GAME and CHINA_UNICOM
 * constants refuse to load and return null. A class that fails to load or instantiate is logged
 * and gives null, so the load is tried again on the next call.
 */
package com.misarel.hellolua.aps;

import com.misarel.android.platform.PaymentDelegate;
import com.misarel.android.utils.LogUtils;

public enum PaymentType {
	CHINA_MOBILE(1, "com.misarel.android.operatorpayment.iap.IAPPayment"),
	CHINA_UNICOM(2, "com.misarel.android.operatorpayment.uni.UniPayment"),
	CHINA_TELECOM(3, "com.misarel.android.operatorpayment.telecom.TelecomPayment"),
	WDJ(4, "com.misarel.android.platform.wandoujia.WandoujiaPaymentDelegate"),
	QQ(5, "com.misarel.android.platform.tencent.TencentPaymentDelegate"),
	MI(6, "com.misarel.android.platform.xiaomi.MiGamePaymentDelegate"),
	QIHOO(7, "com.misarel.android.platform.qihoo.QihooPaymentDelegate"),
	MDO(8, "com.misarel.android.operatorpayment.chinamobile.MdoPaymentDelegate"),
	CHINA_MOBILE_GAME(9, "com.misarel.android.operatorpayment.cmgame.CMGamePayment"),
	DUOKU(10, "com.misarel.hellolua.duoku.DuokuPaymentDelegate"),
	WECHAT(11, "com.misarel.android.wechat.WechatPaymentDelegate"),
	ALIPAY(12, "com.misarel.android.alipay.AliPaymentDelegate"),
	WO3PAY(13, "com.misarel.android.operatorpayment.uni.UniMultiPayment");

    /**
     * Log tag used for the ART refusal. The reflection failure logs under the simple class name
     * instead.
     */
    private static String TAG = PaymentType.class.getSimpleName();
	private int type;
	private String delegateClazz;
	private String helperClazz;
	private PaymentDelegate delegate;
	private PaymentType(int type, String delegateClazz, String helperClazz) {
		this.type = type;
		this.delegateClazz = delegateClazz;
		this.helperClazz = helperClazz;
	}
	private PaymentType(int type, String delegateClazz) {
		this(type, delegateClazz, null);
	}
	public int getType() {
		return type;
	}

	public String getDelegateClazz() {
		return delegateClazz;
	}
	public String getHelperClazz() {
		return helperClazz;
	}
	/**
	 * Returns the cached delegate, or null when the class cannot be loaded or the ART rule
	 * applies.
	 */
	public PaymentDelegate getDelegate() {
		if (delegate == null && delegateClazz != null) {
            // CMGame and Unicom payments are not available under ART
            if (APSManager.isArtInUse() && (CHINA_MOBILE_GAME == this || CHINA_UNICOM == this)) {
                LogUtils.e(TAG, "art mode, payment delegate get delegate failed! type=" + type);
                return null;
            }
            // Double-checked: only the first thread to enter creates the instance, and later
            // callers read the cached one.
            synchronized (this) {
                if (delegate == null) {
                    try {
                        delegate = (PaymentDelegate) Class.forName(delegateClazz).newInstance();
                    } catch (Exception e) {
                        LogUtils.e(this.getClass().getSimpleName(),
                                "getDelegate exception: " + e.toString());
                    }
                }
            }
		}
		return delegate;
	}
	
	/**
	 * Linear scan. An unknown id, such as 14, returns null, so callers must check for null.
	 */
	public static PaymentType typeOf(int type) {
		for (PaymentType t : values()) {
			if (type == t.getType()) {
				return t;
			}
		}
		return null;
	}
}
