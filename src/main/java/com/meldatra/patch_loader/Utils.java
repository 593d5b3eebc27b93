package com.meldatra.patch_loader;

import android.text.TextUtils;

final class Utils {

  private Utils() {
  }

  /**
   * Compares dotted numeric versions segment by segment: true when newVersion is later than
   * oldVersion ("2.0" to "2.0.1" is true, "2.0" to "2.0.0" and "2.1" to "2.0" are false).
   */
  static boolean hasNewVersion(String oldVersion, String newVersion) {
    if (TextUtils.isEmpty(newVersion)) {
      newVersion = "1";
    }
    String[] olds = oldVersion.split("\\.");
    String[] news = newVersion.split("\\.");
    int minLength = Math.min(olds.length, news.length);
    for (int i = 0; i < minLength; i++) {
      int o = Integer.parseInt(olds[i]);
      int n = Integer.parseInt(news[i]);
      if (o != n) {
        return o < n;
      }
    }
    for (int i = minLength; i < news.length; i++) {
      if (Integer.parseInt(news[i]) > 0) {
        return true;
      }
    }
    return false;
  }
}
