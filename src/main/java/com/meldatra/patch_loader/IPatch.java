package com.meldatra.patch_loader;

/**
 * Host callback stored by InjectTool.init; neither method is invoked before init.
 */
public interface IPatch {
  void queryPatch(AppInfo appInfo);

  /**
   * 一定要在执行完后，调用InjectTool.onFinishDownloadPatch方法
   *
   * @param patch patch for download
   * @param dirPath save dir for patch file
   */
  void downloadPatch(Patch patch, String dirPath);
}
