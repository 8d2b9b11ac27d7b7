package cn.solrelin.entertainment.beauty;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
