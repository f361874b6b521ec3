package com.norvolio.games.texas;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
