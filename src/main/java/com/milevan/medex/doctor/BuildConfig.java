package com.milevan.medex.doctor;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  /** The server's base address; the system property medex.server points it elsewhere. */
  public static final String SERVER_URL = System.getProperty("medex.server", "http://203.0.113.10/amedex/");
}
