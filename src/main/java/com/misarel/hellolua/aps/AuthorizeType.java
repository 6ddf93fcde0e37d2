/*
 * Maps integer authorization ids to the class names of their AuthorizeDelegate implementations.
 * Callers find a constant with typeOf and then call getDelegate, which creates that class by
 * reflection on first use and caches the instance in the constant. A failed load is logged and
 * returns null, and the next call tries again.
 */
package com.misarel.hellolua.aps;

import com.misarel.android.platform.AuthorizeDelegate;
import com.misarel.android.utils.LogUtils;

public enum AuthorizeType {
	SINA(1, "com.misarel.android.platform.weibo.WeiboAuthorizeDelegate"),
	QQ(2, "com.misarel.android.platform.tencent.TencentAuthorizeDelegate"),
	WDJ(3, "com.misarel.android.platform.wandoujia.WandoujiaAuthorizeDelegate"),
	MI(4, "com.misarel.android.platform.xiaomi.MiGameAuthorizeDelegate"),
	QIHOO(5, "com.misarel.android.platform.qihoo.QihooAuthorizeDelegate");

	private int type;
	private String delegateClazz;
	private String helperClazz;
	private AuthorizeDelegate delegate;
	private AuthorizeType(int type, String delegateClazz, String helperClazz) {
		this.type = type;
		this.delegateClazz = delegateClazz;
		this.helperClazz = helperClazz;
	}
	private AuthorizeType(int type, String delegateClazz) {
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
	public AuthorizeDelegate getDelegate() {
		// The unlocked check skips the lock once a delegate is cached. The check inside the lock
		// stops two threads from both creating an instance.
		if (delegate == null && delegateClazz != null) {
			synchronized (this) {
				if (delegate == null) {
					try {
						delegate = (AuthorizeDelegate) Class.forName(delegateClazz).newInstance();
					} catch (Exception e) {
						LogUtils.e(this.getClass().getSimpleName(), "getDelegate exception:%s", e.toString());
					}
				}
			}
		}
		return delegate;
	}
	
	/**
	 * Scans every constant in turn and returns null for an id that is not listed, such as 6.
	 */
	public static AuthorizeType typeOf(int type) {
		for (AuthorizeType t : values()) {
			if (type == t.getType()) {
				return t;
			}
		}
		return null;
	}
}
