package com.evnoVio.paintmelight;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
