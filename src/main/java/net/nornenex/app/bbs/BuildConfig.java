package net.nornenex.app.bbs;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
