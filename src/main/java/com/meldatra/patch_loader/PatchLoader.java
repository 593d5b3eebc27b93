package com.meldatra.patch_loader;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * Entry of the patch loader for the host app: init in Application.attachBaseContext (after
 * MultiDex.install) injects the patches already downloaded for this version; queryPatch asks the
 * host's IPatch for the current list, which it hands back through onFinishQuery and
 * onFinishDownloadPatch.
 */
public final class PatchLoader {

  private PatchLoader() {
  }

  public static void setLogTag(String logTag) {
    PatchLog.mLogTag = logTag;
  }

  /**
   * @param debug writes the loader's debug log
   * @param channel channel of this build; patches for another channel are skipped
   * @param hackAssetsPath assets path of hack.dex
   * @param iPatch the host's query and download of patches
   */
  public static void init(Context context, boolean debug, String channel, String hackAssetsPath, IPatch iPatch) {
    PatchLog.sDebug = debug;
    InjectTool.init(context, channel, hackAssetsPath, iPatch);
  }

  public static void queryPatch() {
    InjectTool.queryPatch();
  }

  public static void onFinishQuery(List<Patch> patches) {
    InjectTool.onFinishQuery(patches);
  }

  public static void onFinishDownloadPatch(Patch patch, File file) {
    InjectTool.onFinishDownloadPatch(patch, file);
  }
}
