package net.xy360;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
