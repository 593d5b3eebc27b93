package com.meldatra.patch_loader;

import android.util.Log;

/**
 * Log of the patch loader. Debug lines are written only when PatchLoader.init was given debug =
 * true; warnings and errors always.
 */
public final class PatchLog {

  public static String mLogTag = "patch_loader";
  static boolean sDebug;

  private PatchLog() {
  }

  public static void d(String msg) {
    d(mLogTag, msg);
  }

  public static void d(String tag, String msg) {
    if (sDebug) {
      Log.d(tag, msg);
    }
  }

  public static void d(String tag, String msg, Throwable tr) {
    if (sDebug) {
      Log.d(tag, msg, tr);
    }
  }

  public static void w(String tag, String msg, Throwable tr) {
    Log.w(tag, msg, tr);
  }

  public static void e(String msg) {
    Log.e(mLogTag, msg);
  }

  public static void e(String tag, String msg, Throwable tr) {
    Log.e(tag, msg, tr);
  }
}
