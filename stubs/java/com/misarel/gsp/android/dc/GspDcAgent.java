/*
 * Stand-in for the maker's GSP SDK (analytics, payment and support services, not rebuilt).
 */
package com.misarel.gsp.android.dc;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * Each DC event is logged with its number and fields instead of being sent.
 */
public class GspDcAgent {
    static final String TAG = "GspDcAgent";

    public enum GameUpdateCategory {
        START, END
    }

    private static void dc(int event, Map<String, String> extra, Object... fields) {
        Log.i(TAG, "dc " + event + " " + Arrays.toString(fields) + (extra == null ? "" : " " + extra));
    }

    public static void dcNewUser_1(Context context, String source, Map<String, String> extra) {
        dc(1, extra, source);
    }

    public static void dcActiveUser_2(Context context, String source, int age, int gender, int level,
            Map<String, String> extra) {
        dc(2, extra, source, age, gender, level);
    }

    public static void dcTutorialStr_3(Context context, Map<String, String> extra) {
        dc(3, extra);
    }

    public static void dcLevelUp_4(Context context, String levelUp, Map<String, String> extra) {
        dc(4, extra, levelUp);
    }

    public static void dcGameLoading_5(Context context, String viralId, int step, boolean isNew, int interval,
            Map<String, String> extra) {
        dc(5, extra, viralId, step, isNew, interval);
    }

    public static void dcUserStatus_9(Context context, String userStatus, String bagStatus,
            Map<String, String> extra) {
        dc(9, extra, userStatus, bagStatus);
    }

    public static void dcUserActivate_11(Context context, int type, String source, Map<String, String> extra) {
        dc(11, extra, type, source);
    }

    public static void dcGameUpdate_12(Context context, GameUpdateCategory category, String oldVersion,
            String newVersion, int updateTime, Map<String, String> extra) {
        dc(12, extra, category, oldVersion, newVersion, updateTime);
    }

    public static void dcStepOfTutorial_15(Context context, int step, Map<String, String> extra) {
        dc(15, extra, step);
    }

    public static void dcCoinConsume_71(Context context, String coinConsume, Map<String, String> extra) {
        dc(71, extra, coinConsume);
    }

    public static void dcCoinGain_72(Context context, String coinGain, Map<String, String> extra) {
        dc(72, extra, coinGain);
    }

    public static void dcUserLogout_81(Context context, long startTime, long endTime, int interval,
            Map<String, String> params, Map<String, String> extra) {
        dc(81, extra, startTime, endTime, interval, params);
    }

    public static void dcStageFirst_98(Context context, String stageInfo, Map<String, String> extra) {
        dc(98, extra, stageInfo);
    }

    public static void dcStageFirstSucc_99(Context context, String stageInfo, Map<String, String> extra) {
        dc(99, extra, stageInfo);
    }

    public static void dcUserTrack_101(Context context, String category, String subCategory,
            Map<String, String> attachStatus, Map<String, String> extra) {
        dc(101, extra, category, subCategory, attachStatus);
    }

    public static void dcItemGain_102(Context context, String itemGain, Map<String, String> extra) {
        dc(102, extra, itemGain);
    }

    public static void dcItemUse_103(Context context, String itemUse, Map<String, String> extra) {
        dc(103, extra, itemUse);
    }

    public static void dcUserOnline_104(Context context, Map<String, String> extra) {
        dc(104, extra);
    }
}
