package com.dratelix.gscqsr.juhe;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
