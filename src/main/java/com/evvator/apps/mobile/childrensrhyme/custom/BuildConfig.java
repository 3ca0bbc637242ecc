package com.evvator.apps.mobile.childrensrhyme.custom;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
