package net.quatenor.magnetic;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
