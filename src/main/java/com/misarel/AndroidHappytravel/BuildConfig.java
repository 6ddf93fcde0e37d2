package com.misarel.AndroidHappytravel;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
