/*
 * Holds the app's version name, version code, label and distribution channel; InjectTool builds
 * one during init and filters patches by its version name and channel.
 */
package com.meldatra.patch_loader;

public class AppInfo {
  public String versionName;
  public int versionCode;
  public String appName;
  public String channel;

  AppInfo(String versionName, int versionCode, String appName, String channel) {
    this.versionName = versionName;
    this.versionCode = versionCode;
    this.appName = appName;
    this.channel = channel;
  }

  @Override
  public String toString() {
    return "AppInfo{" +
        "versionName='" + versionName + '\'' +
        ", versionCode=" + versionCode +
        ", appName='" + appName + '\'' +
        ", channel='" + channel + '\'' +
        '}';
  }
}
