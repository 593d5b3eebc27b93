package com.meldatra.android.sdk.update;

public interface IUpdateProxy {
    /**
     * 不需要检查的列表
     *
     * @return 列表
     */
    String[] getNotNeedCheckList();

    /**
     * 获取下载目录的位置
     *
     * @return 路径
     */
    String getDownloadDir();

    /**
     * 获取file provider 使用的包名
     *
     * @return 包名
     */
    String getFileProviderPackage();

    /**
     * 获取下载的 apk 名称的前缀
     *
     * @return 前缀
     */
    String getFileNamePrefix();

    /**
     * 查询版本信息
     */
    void checkVersion(final DownloadService.CheckVersionListener listener);

    /**
     * 获取授权文本信息
     */
    String getAuthorizationText();
}
