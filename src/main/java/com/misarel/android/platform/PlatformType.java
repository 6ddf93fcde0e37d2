/*
 * Lists the distribution channels, each pairing a lower-case channel name with a WX app id string.
 * platformTypeOf turns a channel name into a constant. The isQQPlatform and isBaiduPlatform checks
 * read the shared MainActivityHolder.PLATFORM, so their answer follows whatever constant that
 * field holds when they are called.
 */
package com.misarel.android.platform;

import com.misarel.android.MainActivityHolder;

public enum PlatformType {
    QQ("yingyongbao", "YOUR_WX_APP_ID_QQ"),// 应用宝
    YYB_CENTER("yybcenter", "YOUR_WX_APP_ID_QQ"),// 应用宝渠道工单
    YYB_MARKET("yybmarket", "YOUR_WX_APP_ID_QQ"),// 应用宝渠道工单
    YYB_JINSHAN("yybjinshan", "YOUR_WX_APP_ID_QQ"),// 应用宝渠道工单
    YYB_BROWSER("yybbrowser", "YOUR_WX_APP_ID_QQ"),// 应用宝渠道工单
    YYB_ZONE("yybzone", "YOUR_WX_APP_ID_QQ"),// 应用宝渠道工单
    MI("mi", "YOUR_WX_APP_ID_DEFAULT"),// 小米渠道号
    DUOKU("duoku", "YOUR_WX_APP_ID_DEFAULT"),// 多酷渠道号
    WANDOUJIA("wandoujia", "YOUR_WX_APP_ID_WANDOUJIA"),// 豌豆荚渠道号
    HE("he", "YOUR_WX_APP_ID_DEFAULT"),// 欢乐渠道号
    MOBILE_MM("mobilemm", "YOUR_WX_APP_ID_DEFAULT"),// 移动MM渠道
    QIHOO360("360", "YOUR_WX_APP_ID_QIHOO360"),// 360渠道
    CT_189STORE("189store", "YOUR_WX_APP_ID_DEFAULT"),// 电信MM渠道
    CMGAME("cmgame", "YOUR_WX_APP_ID_DEFAULT"),//移动games渠道
    BAIDUAPP("baiduapp", "YOUR_WX_APP_ID_DEFAULT"),// 百度首发
    MIPAD("mipad", "YOUR_WX_APP_ID_MIPAD"),// 小米pad
    BAIDU_91("91", "YOUR_WX_APP_ID_DEFAULT"),// 91助手
    HAO_123("hao123", "YOUR_WX_APP_ID_DEFAULT"),// hao123
    BAIDU_TIEBA("tieba", "YOUR_WX_APP_ID_DEFAULT"),// baidu tieba
    JINLI_PRE("jinli_pre", "YOUR_WX_APP_ID_JINLI_PRE"),// 金立预装
    HUAWEI_PRE("huawei_pre", "YOUR_WX_APP_ID_HUAWEI_PRE"),// 华为预装(HAE)
    ZX_PRE("zte_pre", "YOUR_WX_APP_ID_ZTE_PRE"),// 中兴预装
    COOLPAD_PRE("coolpad_pre", "YOUR_WX_APP_ID_COOLPAD_PRE"),// 酷派预装
    LENOVO_PRE("lenovo_pre", "YOUR_WX_APP_ID_LENOVO_PRE"),// 联想预装
    DOOV_PRE("doov_pre", "YOUR_WX_APP_ID_DOOV_PRE"),// 朵唯预装
    MITALK("mitalk", "YOUR_WX_APP_ID_DEFAULT"),// 米聊
    CUCCWO("cuccwo", "YOUR_WX_APP_ID_DEFAULT"),//联通沃商店渠道包
    SJ("sj", "YOUR_WX_APP_ID_SJ"),
    FACEBOOK("facebook", "YOUR_WX_APP_ID_QQ");


    /**
     * Channel name matched case-insensitively; it is not always the constant's name, e.g. QIHOO360
     * uses "360", ZX_PRE uses "zte_pre" and BAIDU_TIEBA uses "tieba".
     */
    private String pfName;
    private String wXAppId;

    private PlatformType(String pfName, String wXAppId) {
        this.pfName = pfName;
        this.wXAppId = wXAppId;
    }

    /**
     * equalsIgnoreCase returns false for a null argument, so a null pf matches no constant.
     */
    public boolean matchPfName(String pf) {
        return pfName.equalsIgnoreCase(pf);
    }

    public String getPfName() {
        return pfName;
    }

    public String getWXappId() {
        return wXAppId;
    }


    /**
     * Scans values() in declaration order and stops at the first match; every name is distinct, so
     * at most one constant can match. Unmatched or null input yields HE, e.g. "YYBZone" gives
     * YYB_ZONE and "unknown" gives HE.
     */
    public static PlatformType platformTypeOf(String pf) {
        PlatformType result = HE;// 默认HE
        for (PlatformType pt : PlatformType.values()) {
            if (pt.matchPfName(pf)) {
                result = pt;
                break;
            }
        }
        return result;
    }

    /**
     * 是否是应用宝（腾讯）渠道
     */
    public static boolean isQQPlatform() {
        // Identity comparisons with ==, so a null PLATFORM yields false rather than an exception;
        // FACEBOOK shares QQ's WX app id yet is not counted here.
        return MainActivityHolder.PLATFORM == PlatformType.YYB_CENTER
                || MainActivityHolder.PLATFORM == PlatformType.YYB_MARKET
                || MainActivityHolder.PLATFORM == PlatformType.YYB_JINSHAN
                || MainActivityHolder.PLATFORM == PlatformType.YYB_BROWSER
                || MainActivityHolder.PLATFORM == PlatformType.YYB_ZONE
                || MainActivityHolder.PLATFORM == PlatformType.QQ;
    }

    /**
     * Groups five channels; MI, MIPAD and MITALK are not part of it.
     */
    public static boolean isBaiduPlatform() {
        return MainActivityHolder.PLATFORM == PlatformType.DUOKU
                || MainActivityHolder.PLATFORM == PlatformType.BAIDUAPP
                || MainActivityHolder.PLATFORM == PlatformType.BAIDU_91
                || MainActivityHolder.PLATFORM == PlatformType.HAO_123
                || MainActivityHolder.PLATFORM == PlatformType.BAIDU_TIEBA;
    }

}
