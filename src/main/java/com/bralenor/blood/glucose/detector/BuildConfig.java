package com.bralenor.blood.glucose.detector;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
