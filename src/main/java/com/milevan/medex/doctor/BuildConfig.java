package com.milevan.medex.doctor;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
