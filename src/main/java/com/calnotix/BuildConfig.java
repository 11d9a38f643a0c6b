package com.calnotix;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
