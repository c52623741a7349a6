package com.zaltavik.tuatapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
