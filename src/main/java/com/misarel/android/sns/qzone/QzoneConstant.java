/*
 * Parameter names that QzoneSdk reads from the caller's parameter map or uses as Bundle keys when
 * it calls the Tencent SDK.
 */
package com.misarel.android.sns.qzone;

/**
 * <p/>
 * 描述:Qzone接口相关常量
 */
public class QzoneConstant {

    /**
     * sendStory reads this key from the caller's map but sends its value under "pics", while
     * invite sends it under this same name.
     */
    public static final String REQUEST_KEY_PICURL = "picurl";

    public static final String REQUEST_KEY_TITLE = "title";

    /**
     * Only read from the caller's map; sendStory passes its value on as "description".
     */
    public static final String REQUEST_KEY_COMMENT = "comment";

    public static final String REQUEST_KEY_SUMMARY = "summary";

    public static final String REQUEST_KEY_SOURCE = "source";

    public static final String REQUEST_KEY_ACT = "act";

    public static final String REQUEST_KEY_RECEIVER = "receiver";

    public static final String REQUEST_KEY_MESSAGE = "msg";

    public static final String REQUEST_KEY_IMAGE_URL = "img";

    public static final String REQUEST_KEY_SPECIFIED = "specified";

    public static final String REQUEST_KEY_EXCLUDE = "exclude";

    public static final String REQUEST_KEY_ONLY = "only";

    /**
     * addTopic always sets this to "json" itself and never reads it from the caller.
     */
    public static final String REQUEST_KEY_FORMAT = "format";

    public static final String REQUEST_KEY_CON = "con";

    public static final String REQUEST_KEY_RICH_TYPE = "richtype";

    public static final String REQUEST_KEY_RICH_VAL = "richval";

    public static final String REQUEST_KEY_DESC = "desc";

    public static final String REQUEST_KEY_PLAY_URL = "playurl";

    public static final String REQUEST_KEY_QQ_IMAGE_URL = "imageUrl";
    public static final String REQUEST_KEY_QQ_TARGET_URL = "targetUrl";
    public static final String REQUEST_KEY_QQ_SITE = "site";
}
