package com.altavio.zhiyou;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
