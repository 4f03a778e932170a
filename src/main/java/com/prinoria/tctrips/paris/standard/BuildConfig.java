package com.prinoria.tctrips.paris.standard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
