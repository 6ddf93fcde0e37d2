/*
 * Keeps one process-wide map from ChannelId to Channel and tries to load every payment channel
 * class when this class is first initialized. The static block walks the ChannelId enum in
 * declaration order. It hands each fully qualified class name to Class.forName, which initializes
 * that class, so a channel whose static code calls registerChannel lands in the shared map.
 * Callers then read the map through findChannel or the live map returned by getNewChannels.
 */
package com.misarel.gsp.android.payment.channel;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付渠道管理类
 * 
 */
public class ChannelHive {
	/**
	 * Static initializers run in textual order, so this is set before the static block below,
	 * where loadChannelObject logs with it.
	 */
	private static String TAG_LOG = ChannelHive.class.getName();

	// 包含所有添加的新渠道的Map
	protected Map<ChannelId, Channel> newChannels;

	/**
	 * Declared before the static block, so it is already assigned when that block runs; a channel
	 * class loaded there that calls registerChannel would otherwise dereference a null singleton.
	 */
	private static final ChannelHive singleton = new ChannelHive();

	// 类加载时依次加载所有渠道类
	static {
		// One load attempt per enum constant; a failure for one class is logged inside
		// loadChannelObject and the loop goes on with the next constant.
		ChannelId[] channels = ChannelId.values();
		for (int i = 0; i < channels.length; i++) {
			ChannelId channelId = channels[i];
			loadChannelObject(channelId);
		}
	}

	protected ChannelHive() {
		// Filled only through registerChannel; a second registration under the same id replaces
		// the first channel.
		this.newChannels = new HashMap<ChannelId, Channel>();
	}

	// 根据新渠道Id找到对应的新渠道类
	public static Channel findChannel(final ChannelId channelId) {
		// Returns null when nothing has registered under this id, for example when that channel's
		// class failed to load.
		return singleton.newChannels.get(channelId);
	}

	// 添加新渠道类
	public static void registerChannel(final ChannelId channelId, final Channel channel) {
		// These checks only print a line and do not stop the put below, so a null id or null
		// channel is still stored; HashMap accepts both.
		if (singleton == null)
			System.out.println("====== singleton is null");

		if (singleton.newChannels == null)
			System.out.println("====== singleton.newchannels is null");

		if (channelId == null)
			System.out.println("====== channelId is null");

		if (channel == null)
			System.out.println("====== channel is null");

		singleton.newChannels.put(channelId, channel);
	}

	public static Map<ChannelId, Channel> getNewChannels() {
		// Returns the live map itself, so any change a caller makes to it also shows up in
		// findChannel.
		return singleton.newChannels;
	}

	/**
	 * Each constant pairs a string key with the fully qualified class name that loadChannelObject
	 * passes to Class.forName. A misspelled name only shows up as a logged load error at startup.
	 */
	public enum ChannelId {

		// 以下是所有渠道的枚举项，id为字符串，className为相应的完整包名+类名
		TENCENT("CHANNEL_KEY_TENCENT", "com.misarel.gsp.android.payment.channel.tencent.ChannelTencent"), 
		GOOGLEIAB("CHANNEL_KEY_GOOGLEIAB", "com.misarel.gsp.android.payment.channel.googleiab.ChannelGoogleIabNew"),

		WEBVIEW("CHANNEL_KEY_WEBVIEW", "com.misarel.gsp.android.payment.channel.webview.ChannelWebview"), 
		PAYCENTER("CHANNEL_KEY_PAYCENTER", "com.misarel.gsp.android.payment.channel.webview.ChannelPaymentWeb"), 
		GASH("CHANNEL_KEY_GASH", "com.misarel.gsp.android.payment.channel.webview.ChannelGash"), 
		MYCARD("CHANNEL_KEY_MYCARD", "com.misarel.gsp.android.payment.channel.webview.ChannelMycard"),

		MO9("CHANNEL_KEY_MO9", "com.misarel.gsp.android.payment.channel.mo9.ChannelMo9"), 
		MI("CHANNEL_KEY_MI", "com.misarel.gsp.android.payment.channel.mi.ChannelMi"), 
		UC("CHANNEL_KEY_UC", "com.misarel.gsp.android.payment.channel.uc.ChannelUc"), 
		ND("CHANNEL_KEY_ND", "com.misarel.gsp.android.payment.channel.nd.ChannelNd"), 

		ALIPAY("CHANNEL_KEY_ALIPAY", "com.misarel.gsp.android.payment.channel.alipay.ChannelAlipay"), 
		QIHOO360("CHANNEL_KEY_QIHOO360", "com.misarel.gsp.android.payment.channel.qihoo360.Channel360"), 
		DOWNJOY("CHANNEL_KEY_DOWNJOY", "com.misarel.gsp.android.payment.channel.downjoy.ChannelDownjoy"), 
		DUOKU("CHANNEL_KEY_DUOKU", "com.misarel.gsp.android.payment.channel.duoku.ChannelDuoku"),

		WANDOUJIA("CHANNEL_KEY_WANDOUJIA", "com.misarel.gsp.android.payment.channel.wandoujia.ChannelWdj"), 
		NEARME("CHANNEL_KEY_NEARME", "com.misarel.gsp.android.payment.channel.nearme.ChannelNearme"),
		APPCHINA("CHANNEL_KEY_APPCHINA", "com.misarel.gsp.android.payment.channel.appchina.ChannelAppchina"),
		IAPPPAY("CHANNEL_KEY_IAPPPAY", "com.misarel.gsp.android.payment.channel.iapppay.ChannelIapppay"),

		ANZHI("CHANNEL_KEY_ANZHI", "com.misarel.gsp.android.payment.channel.anzhi.ChannelAnzhi"),
		VIVO("CHANNEL_KEY_VIVO", "com.misarel.gsp.android.payment.channel.vivo.ChannelVivo"), 
		JINLI("CHANNEL_KEY_JINLI", "com.misarel.gsp.android.payment.channel.jinli.ChannelJinli"), 
		HUAWEI("CHANNEL_KEY_HUAWEI", "com.misarel.gsp.android.payment.channel.huawei.ChannelHuawei"),

		JINSHAN("CHANNEL_KEY_JINSHAN", "com.misarel.gsp.android.payment.channel.jinshan.ChannelJinshan"), 
		COOLPAD("CHANNEL_KEY_COOLPAD", "com.misarel.gsp.android.payment.channel.coolpad.ChannelCoolpad"), 
		LENOVO("CHANNEL_KEY_LENOVO", "com.misarel.gsp.android.payment.channel.lenovo.ChannelLenovo"), 
		RENREN("CHANNEL_KEY_RENREN", "com.misarel.gsp.android.payment.channel.renren.ChannelRenren"),

		HTC("CHANNEL_KEY_HTC", "com.misarel.gsp.android.payment.channel.htc.ChannelHtc"),
		MUZHIWAN("CHANNEL_KEY_MUZHIWAN", "com.misarel.gsp.android.payment.channel.mzw.ChannelMuzhiwan"),
		FGWAN("CHANNEL_KEY_FGWAN", "com.misarel.gsp.android.payment.channel.fgwan.ChannelFgwan"),
		IBUKA("CHANNEL_KEY_IBUKA", "com.misarel.gsp.android.payment.channel.ibuka.ChannelIbuka"),

		ILOVEGAME("CHANNEL_KEY_ILOVEGAME", "com.misarel.gsp.android.payment.channel.ilovegame.ChannelILoveGame"),
		XMWAN("CHANNEL_KEY_XMWAN", "com.misarel.gsp.android.payment.channel.xmwan.ChannelXmwan"),

		FUNFUN2("CHANNEL_KEY_FUNFUN2", "com.misarel.gsp.android.payment.channel.funfun2.ChannelFunfun2"),
		PUBGAME("CHANNEL_KEY_PUBGAME", "com.misarel.gsp.android.payment.channel.pubgame.ChannelPubgame"),
		UJOY("CHANNEL_KEY_UJOY","com.misarel.gsp.android.payment.channel.ujoy.ChannelUjoy"),
		NETEASE("CHANNEL_KEY_NETEASE","com.misarel.gsp.android.payment.channel.netease.ChannelNetease"),
		SQ("CHANNEL_KEY_SQ","com.misarel.gsp.android.payment.channel.sq.ChannelSq"),
		IAPPPAY_NEW("CHANNEL_KEY_IAPPPAY_NEW","com.misarel.gsp.android.payment.channel.iapppay_new.ChannelIapppay_New"),
		SINA("CHANNEL_KEY_SINA","com.misarel.gsp.android.payment.channel.sina.ChannelSina"),
		BAIDU("CHANNEL_KEY_BAIDU", "com.misarel.gsp.android.payment.channel.baidu.ChannelBaidu");

		private final String id;// 渠道id
		private final String className;// 渠道完整类名

		/**
		 * 私有构造函数，负责给枚举类赋id和类名值
		 * 
		 * @param id
		 * @param className
		 */
		private ChannelId(String id, String className) {
			this.id = id;
			this.className = className;
		}

		public String getId() {
			return id;
		}

		public String getClassName() {
			return className;
		}
	}

	/**
	 * 加载支付渠道
	 * 
	 * @param channelId
	 */
	private static void loadChannelObject(ChannelId channelId) {
		// The returned Class is not kept; any effect comes from the static initialization that
		// Class.forName runs. Unchecked exceptions, and checked ones such as
		// ClassNotFoundException for a missing channel class, are logged and swallowed, so startup
		// goes on without that channel.
		try {
			String className = channelId.getClassName();
			Class.forName(className);
		} catch (RuntimeException e) {
			Log.e(TAG_LOG, "加载支付渠道时出现RuntimeException异常:" + e.getMessage());
		} catch (Exception e) {
			Log.e(TAG_LOG, "加载支付渠道时出现Exception异常:" + e.getMessage());
		}
	}

}
