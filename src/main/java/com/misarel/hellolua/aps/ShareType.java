/*
 * Maps integer share ids to the class names of their ShareDelegate implementations, and lazily
 * creates one cached ShareDelegate per constant by reflection. SINA_WEIBO has no class, so its
 * getDelegate always returns null.
 */
package com.misarel.hellolua.aps;

import com.misarel.android.platform.ShareDelegate;
import com.misarel.android.utils.LogUtils;

public enum ShareType {
	WEIXIN(1, "com.misarel.android.platform.tencent.WeChatShareDelegate"),
	MITALK(2, "com.misarel.android.platform.xiaomi.MiGameShareDelegate"),
	SINA_WEIBO(3, null),
	QIHOO(4, "com.misarel.android.platform.qihoo.QihooShareDelegate");

	private int type;
	private String delegateClazz;
	private String helperClazz;
	/**
	 * Volatile so that a thread which sees the field as non-null outside the lock also sees a
	 * fully built delegate.
	 */
	private volatile ShareDelegate delegate;
	private ShareType(int type, String delegateClazz, String helperClazz) {
		this.type = type;
		this.delegateClazz = delegateClazz;
		this.helperClazz = helperClazz;
	}
	private ShareType(int type, String delegateClazz) {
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
	public ShareDelegate getDelegate() {
		// A null class name skips loading entirely. A failed load leaves the field null, so it is
		// retried later.
		if (delegate == null && delegateClazz != null) {
			synchronized (this) {
				if (delegate == null) {
					try {
						delegate = (ShareDelegate) Class.forName(delegateClazz).newInstance();
					} catch (Exception e) {
						LogUtils.e(this.getClass().getSimpleName(), "getDelegate exception:%s", e.toString());
					}
				}
			}
		}
		return delegate;
	}
	
	/**
	 * Returns the first constant with a matching id, or null if none matches.
	 */
	public static ShareType typeOf(int type) {
		for (ShareType t : values()) {
			if (type == t.getType()) {
				return t;
			}
		}
		return null;
	}
}
