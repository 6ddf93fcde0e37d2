/*
 * Shared constants for the social and login integrations: channel ids, QQ app credentials and
 * platform name, the key names read from QQ login results, and per-channel app id and key pairs.
 * Fields of an interface are implicitly public static final, and these string and int constants
 * are inlined into the classes that use them at compile time, so changing a value means
 * recompiling every class that uses it.
 */
package com.misarel.android.sns;

/**
 * <p/>
 * 描述:Sns平台通用参数
 */
public interface SnsAppConstants {

	/**
	 * 91市场channelId
	 */
	public static final String CHANNEL_91 = "14076";

	
	/************************* qq平台参数 ************************/
	
	/**
	 * 腾讯应用宝平台Id
	 */
	public static final String QQ_APPID = "YOUR_QQ_APPID";

	/**
	 * 腾讯应用宝平台Key
	 */
	public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

	public static final String QQ_PLATFORM_NAME = "yingyongbao";
	
	// qq登录授权请求的scope
	public static final String QQ_SCOPE = "all";

	/**
	 * Same text as QQ_OPENID, so both names refer to one key.
	 */
	public static final String QQ_SESSION_ID = "openid";

	public static final String QQ_SESSION_TYPE = "kp_actoken";

	public static final String QQ_PF = "pf";

	/**
	 * QQ_PF names a key and QQ_PF_VALUE is its fixed value; QQ_PF_KEY and QQ_PF_KEY_VALUE pair up
	 * the same way.
	 */
	public static final String QQ_PF_VALUE = "openmobile_android-2001-android";

	public static final String QQ_PF_KEY = "pfkey";

	public static final String QQ_PF_KEY_VALUE = "pfkey";

	/************************* qq环境参数 ************************/
	public static final String QQ_EVN_TEST = "test";
	public static final String QQ_EVN_RELEASE = "release";

    /**
     * These are keys of the QQ result.
     */
    public static final String QQ_MSG = "msg";
    /**
     * QzoneRequestListener.onComplete reads this key with getInt and treats any value other than 0
     * as a failure code.
     */
    public static final String QQ_RET = "ret";
    public static final String QQ_OPENID = "openid";
    public static final String QQ_ACCESS_TOKEN = "access_token";
    public static final String QQ_EXPIRES_IN = "expires_in";
    public static final String QQ_PAY_TOKEN = "pay_token";
    public static final String QQ_LOGIN_OPENID = "login_openid";
	
	/**
	 * App id and key come in pairs per prefix; WX_APPID and QIHOO_WX_APPID have no key constant
	 * beside them.
	 */
	public static final String SJ_WX_APPID = "YOUR_SJ_WX_APPID";
    public static final String SJ_WX_APPKEY = "YOUR_SJ_WX_APPKEY";
    public static final String JINLI_PRE_WX_APPID = "YOUR_JINLI_PRE_WX_APPID";
    public static final String JINLI_PRE_WX_APPKEY = "YOUR_JINLI_PRE_WX_APPKEY";

    public static final String DEFAULT_WX_APPID = "YOUR_DEFAULT_WX_APPID";
    public static final String DEFAULT_WX_APPKEY = "YOUR_DEFAULT_WX_APPKEY";

    public static final String WX_APPID = "YOUR_WX_APPID";
    /*应用宝微信参数*/
    public static final String QQ_WX_APPID = "YOUR_QQ_WX_APPID";
    public static final String QQ_WX_APPKEY = "YOUR_QQ_WX_APPKEY";


    /**
     * DOOV微信appId和appKey
     */
    public static final String DOOV_PRE_WX_APPID= "YOUR_DOOV_PRE_WX_APPID";
    public static final String DOOV_PRE_WX_APPKEY= "YOUR_DOOV_PRE_WX_APPKEY";


    /**
     * 中兴微信appId和appKey
     */
    public static final String ZTE_PRE_WX_APPID= "YOUR_ZTE_PRE_WX_APPID";
    public static final String ZTE_PRE_WX_APPKEY= "YOUR_ZTE_PRE_WX_APPKEY";

    /**
     * 小米平板微信appId和appKey
     */
    public static final String MIPAD_WX_APPID = "YOUR_MIPAD_WX_APPID";
    public static final String MIPAD_WX_APPKEY = "YOUR_MIPAD_WX_APPKEY";

    /**
     * 酷派微信appId和appkey
     */
    public static final String COOLPAD_PRE_WX_APPID = "YOUR_COOLPAD_PRE_WX_APPID";
    public static final String COOLPAD_PRE_WX_APPKEY = "YOUR_COOLPAD_PRE_WX_APPKEY";

    /**
     * 华为微信
     */
    public static final String HUAWEI_PRE_WX_APPID = "YOUR_HUAWEI_PRE_WX_APPID";
    public static final String HUAWEI_PRE_WX_APPKEY = "YOUR_HUAWEI_PRE_WX_APPKEY";

    /**
     * 联想微信
     */
    public static final String LENOVO_PRE_WX_APPID = "YOUR_LENOVO_PRE_WX_APPID";
    public static final String LENOVO_PRE_WX_APPKEY = "YOUR_LENOVO_PRE_WX_APPKEY";


    public static final String WANDOUJIA_WX_APPID = "YOUR_WANDOUJIA_WX_APPID";
    public static final String WANDOUJIA_WX_APPKEY = "YOUR_WANDOUJIA_WX_APPKEY";

    public static final String QIHOO_WX_APPID = "YOUR_QIHOO_WX_APPID";



	public static final String MI_PLATFORM_NAME = "mi";
	/**
	 * Declared int while its key is a String, so code that needs text must convert it.
	 */
	public static final int MI_APP_ID = 0;
	public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

	// hao123渠道
	public static final String CHANNEL_HAO123 = "14446";

	public static final String CHANNEL_TIEBA = "14447"; // 贴吧

	// 多酷助手渠道
	public static final String CHANNEL_DUOKU = "12999";
	// 百度app应用市场
	public static final String CHANNEL_BAIDUAPP = "13744";
}
