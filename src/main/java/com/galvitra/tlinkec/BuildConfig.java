package com.galvitra.tlinkec;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
