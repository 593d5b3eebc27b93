/*
 * Loads code patches for the running app version and channel. init records app info and the retry
 * count, and copies the hack dex from assets when PatchVerifier.PREVENT_VERIFY is set. It then
 * reads patches.xml, keeps files whose MD5 matches, verifies each, and passes them, hack dex
 * first, to MultiDexPatch.install. Fetching runs separately and needs init first: queryPatch asks
 * the IPatch, whose reply returns via onFinishQuery, which filters and sorts, deletes unlisted
 * files, requests downloads and rewrites patches.xml. All state sits in static fields, and a
 * preferences counter of failed injections stops attempts past a limit.
 */
package com.meldatra.patch_loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * entry for inject dex file into classloader
 */
public final class InjectTool {

  /**
   * Preference key for the count of failed injections; it is set to 0 on success, raised by one on
   * failure and capped to 3 when the app version changes.
   */
  private static final String SP_COLUMN_RETRY_PATCH_TIMES = "retry_patch_times";
  private static final String SP_COLUMN_LAST_VERSION = "last_version";
  protected static final String PATCH_CACHE_NAME = "patch_cache";
  private static final String ELEMENT_ROOT = "patches";
  /**
   * Injection runs while the stored count is at most this value, so counts 0 through 5 allow an
   * attempt and 6 blocks it.
   */
  private static final int DEFAULT_MAX_TRY_PATCH_TIMES = 5;

  /**
   * Absolute path of the copied hack dex; prepareHackFile sets it only when PREVENT_VERIFY is
   * true, which is also the only case in which injectAboveEqualApiLevel14 reads it.
   */
  private static String sHackLocalFilePath;
  /**
   * Directory holding downloaded patch files, taken from MultiDexPatch.getDexDir during init;
   * patch names from the config are resolved against it.
   */
  public static File sPatchDirFile;
  private static File sPatchConfigFile;
  /**
   * Failure count read from preferences in resetRetryTimes, after any version-change cap has been
   * applied.
   */
  private static int sTryPatchTimes;
  private static AppInfo sAppInfo;
  private static IPatch sIPatch;

  /**
   * do not allow to instantiate this class
   */
  private InjectTool() {
  }

  /**
   * if needed, copy hack.dex from assets to data dir
   *
   * @param hackAssetsPath assets path of hack.dex
   * @return if prepare success
   */
  private static boolean prepareHackFile(Context context, String hackAssetsPath) {
    PatchLog.d("api level: " + Build.VERSION.SDK_INT);
    boolean result = true;

    // The purpose of hack file is to prevent classes of patch.dex from being skipped while verifying
    if (!PatchVerifier.PREVENT_VERIFY) {
      PatchLog.d("no need to load hack.dex");
    } else {
      // The hack file sits in the private hack_dex directory under the same relative path it has
      // in assets, and an existing copy is reused without checking its contents.
      File hack = new File(getHackFileDir(context), hackAssetsPath);
      sHackLocalFilePath = hack.getAbsolutePath();
      PatchLog.d("hack local file path: " + sHackLocalFilePath);

      if (!hack.exists()) {
        try {
          copyAssetFile(hack, context, hackAssetsPath);
        } catch (IOException e) {
          PatchLog.d(PatchLog.mLogTag, "copyAssetFile IOException", e);
          //noinspection ResultOfMethodCallIgnored
          hack.delete();
          result = false;
        }
      }
    }

    // False only when the copy failed; init then skips injection entirely.
    return result;
  }

  /**
   * the dir for hack.dex
   *
   * @param context context
   * @return hack dir
   */
  private static File getHackFileDir(Context context) {
    return context.getDir("hack_dex", 0);
  }

  private static void copyAssetFile(File destination, Context context, String asset) throws IOException {
    PatchLog.d("copyAssetFile: " + asset);
    File file = destination;
    // The asset path may include folders, so the parent chain is created before writing.
    file.getParentFile().mkdirs();

    InputStream source;
    OutputStream tmp;

    AssetManager am = context.getAssets();
    source = am.open(new File(asset).getPath());
    try {
      tmp = new FileOutputStream(file);
      try {
        byte[] buffer = new byte[1024];
        int size;
        while (true) {
          size = source.read(buffer);
          if (size == -1) {
            break;
          }
          // A read of zero bytes is not end of stream; a single-byte read then either yields one
          // byte to write or a negative value that ends the loop.
          if (size != 0) {
            tmp.write(buffer, 0, size);
          } else {
            size = source.read();
            if (size < 0) {
              break;
            }
            tmp.write(size);
          }
        }
      } finally {
        // The output closes in the inner finally and the asset stream in the outer one, so both
        // close even when a write throws.
        tmp.close();
      }
    } finally {
      source.close();
    }
  }


  /**
   * verify prepared patches and inject them into classloader
   *
   * @param c context
   * @param patchDir dir of patch files
   * @param preparedPatchList patches to inject
   * @return if inject success
   */
  private static synchronized boolean injectAboveEqualApiLevel14(Context c, File patchDir, List<Patch> preparedPatchList) {
    // The public key is loaded before any verifyJar call below.
    PatchVerifier.initPublicKey(c);

    ArrayList<File> files = new ArrayList<>();

    if (PatchVerifier.PREVENT_VERIFY) {
      // The hack dex is added ahead of all patches, so it comes first in the list handed to
      // install.
      files.add(new File(sHackLocalFilePath));
    }

    int size = preparedPatchList.size();
    //将已准备好的校验
    for (int i = 0; i < size; i++) {
      Patch patch = preparedPatchList.get(i);
      File file = new File(patchDir, patch.getName());
      // verify
      if (!PatchVerifier.verifyJar(file)) {
        PatchLog.e("file " + file.getAbsolutePath() + " is unsafe!!!");
        return false;
      }
      files.add(file);
    }

    // Files reach install in the sorted order of preparedPatchList.
    return MultiDexPatch.install(c, files);
  }

  //从xml配置文件获取指定版本已准备好的补丁文件名
  private static List<Patch> getPatchPathByVersionNameAndChannel(File configFile, String versionName, String apkChannel) {
    // Returns an empty list when the config is absent, is a directory (which is deleted), or fails
    // to parse; parse errors are only logged.
    List<Patch> patchList = new ArrayList<>();
    try {

      if (configFile.exists()) {
        if (!configFile.isFile()) {
          configFile.delete();
        } else {
          DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
          DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
          Document doc = docBuilder.parse(configFile);
          //获取所有子节点列表
          NodeList nodes = doc.getElementsByTagName("version");
          int length = nodes.getLength();
          for (int i = 0; i < length; i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE) {
              Element e = (Element) n;
              // Every version element with a matching appVersionName contributes, and all its
              // element children are read as patches whatever their tag name.
              if (versionName.equals(e.getAttribute("appVersionName"))) {
                //获取指定节点的所有patch子节点
                NodeList patchNodeList = e.getChildNodes();
                int patchSize = patchNodeList.getLength();
                for (int j = 0; j < patchSize; j++) {
                  Node patchNode = patchNodeList.item(j);
                  if (patchNode.getNodeType() == Node.ELEMENT_NODE) {
                    NamedNodeMap attributes = patchNode.getAttributes();
                    String channel = attributes.getNamedItem("channel").getNodeValue();
                    // An empty channel attribute makes a patch apply to every channel; otherwise
                    // it must equal the app's channel exactly.
                    if (TextUtils.isEmpty(channel) || apkChannel.equals(channel)) {
                      Patch p = new Patch();
                      p.setId(attributes.getNamedItem("id").getNodeValue());
                      p.setVersion(versionName);
                      p.setMd5(attributes.getNamedItem("md5").getNodeValue());
                      p.setLevel(Integer.parseInt(attributes.getNamedItem("apiLevel").getNodeValue()));
                      p.setChannel(channel);
                      p.setOrder(Integer.parseInt(attributes.getNamedItem("index").getNodeValue()));
                      // The element text is the patch file name, later resolved against the patch
                      // directory.
                      p.setName(patchNode.getTextContent());
                      patchList.add(p);
                    }
                  }
                }
              }
            }
          }
          // 排下序
          Collections.sort(patchList);
        }
      }

    } catch (ParserConfigurationException | SAXException | IOException e) {
      PatchLog.w(PatchLog.mLogTag, "versionName: " + versionName, e);
    }

    return patchList;
  }


  //过滤掉没有下载好的补丁
  private static List<Patch> getPreparedPatches(File dir, List<Patch> patchList) {
    // Keeps only patches whose file exists as a regular file with an MD5 equal to the recorded
    // one, so missing, partial or replaced downloads are dropped while list order is kept.
    List<Patch> list = new ArrayList<>();
    int size = patchList.size();
    for (int i = 0; i < size; i++) {
      Patch patch = patchList.get(i);
      File file = new File(dir, patch.getName());
      if (file.exists() && file.isFile()) {
        String md5 = PatchVerifier.getMd5ByFile(file);
        if (TextUtils.equals(md5, patch.getMd5())) {
          list.add(patch);
        }
      }
    }
    return list;
  }


  //写入补丁文件信息到 patchConfigFile
  private static boolean writePatchInfo(File configFile, String versionName, Patch... patches) {
    // Returns false if a new file cannot be created or any parse, I/O or transform step throws.
    boolean result = true;

    try {
      //创建document工厂
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
      Document doc;

      Node root;

      // An existing file is parsed and its patches root reused; otherwise an empty file is created
      // and a fresh document with a patches root is built.
      if (configFile.exists() && configFile.isFile()) {
        //解析文档
        doc = docBuilder.parse(configFile);
        //获取指定根节点
        root = getOrCreateElement(doc, ELEMENT_ROOT);
      } else {
        //创建新文件
        if (!configFile.createNewFile())
          return false;

        //创建一个文档
        doc = docBuilder.newDocument();
        //创建一个根节点
        root = doc.createElement(ELEMENT_ROOT);
        doc.appendChild(root);
      }

      // 创建或获取当前版本记录
      Element versionNode = getOrCreateChildElement(doc, root, "version");
      // Only the first version child of the root is reused and relabelled with the current version
      // name, so each write replaces the previous record instead of adding one per version.
      versionNode.setAttribute("appVersionName", versionName);

      //移除所有子节点
      removeAllChildrenNode(versionNode);

      // Patches are written in the given order, each with the attributes
      // getPatchPathByVersionNameAndChannel reads back and its file name as text.
      int length = patches.length;
      for (int i = 0; i < length; i++) {
        Patch p = patches[i];
        // 创建补丁节点
        Element patch = createChildElement(doc, versionNode, "patch");
        patch.setAttribute("id", p.getId());
        patch.setAttribute("md5", p.getMd5());
        patch.setAttribute("index", String.valueOf(p.getOrder()));
        patch.setAttribute("apiLevel", String.valueOf(p.getLevel()));
        patch.setAttribute("channel", p.getChannel());
        patch.setTextContent(p.getName());
      }

      //转换为xml文件
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      transformer.setOutputProperty("indent", "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
      transformer.setOutputProperty("method", "xml");
      transformer.setOutputProperty("encoding", "UTF-8");

      // The whole document is serialised over the config file, replacing its contents.
      StreamResult out = new StreamResult(configFile);
      DOMSource domSource = new DOMSource(doc);
      transformer.transform(domSource, out);
    } catch (ParserConfigurationException | SAXException | IOException | TransformerException e) {
      PatchLog.d(PatchLog.mLogTag, "write patchConfigFile exception", e);
      result = false;
    }
    return result;
  }

  /**
   * 通过tag获取下面的节点
   *
   * @param doc Document对象
   * @param tagName 节点名字
   * @return 指定tagName的element
   */
  private static Element getOrCreateElement(Document doc, String tagName) {
    Element e;
    // getElementsByTagName searches the whole document, so the first match at any depth is
    // returned.
    NodeList nodes = doc.getElementsByTagName(tagName);
    int length = nodes.getLength();
    if (length == 0) {
      e = doc.createElement(tagName);
      doc.appendChild(e);
    } else {
      e = (Element) nodes.item(0);
    }

    return e;
  }

  private static Element getOrCreateChildElement(Document doc, Node node, String tagName) {
    Element e;
    // Only direct children are checked and a match must be an element node; the index survives the
    // break so the same child is returned below.
    NodeList nodes = node.getChildNodes();
    int length = nodes.getLength();
    boolean hasVersion = false;
    int i = 0;
    for (; i < length; i++) {
      Node nodeItem = nodes.item(i);
      if (nodeItem.getNodeName().equals(tagName) && nodeItem.getNodeType() == Node.ELEMENT_NODE) {
        hasVersion = true;
        break;
      }
    }

    if (hasVersion) {
      e = (Element) nodes.item(i);
    } else {
      e = doc.createElement(tagName);
      node.appendChild(e);
    }

    return e;
  }

  private static Element createChildElement(Document doc, Node node, String tagName) {
    Element e;
    e = doc.createElement(tagName);
    node.appendChild(e);
    return e;
  }

  private static void removeAllChildrenNode(Node node) {
    // Removal runs from the end because the child list is live; removing from the front would
    // shift later children to lower indexes and skip some.
    NodeList list = node.getChildNodes();
    for (int i = list.getLength() - 1; i >= 0; i--)
      node.removeChild(list.item(i));
  }

  /**
   * you should call this method to start query patch.
   */
  protected static void queryPatch() {
    // init must have set the IPatch and AppInfo; the IPatch's answer is expected to come back
    // through onFinishQuery.
    if (sIPatch == null) {
      throw new RuntimeException("you must call init first and IPatch class not be null!");
    }
    sIPatch.queryPatch(sAppInfo);
  }

  /**
   * if your remote patches list is ready , you should call this method to check if any patch need to downloadPatch
   */
  protected static void onFinishQuery(List<Patch> patches) {
    // Depends on sAppInfo from init, and a null list counts as empty. Cleanup runs before the
    // config is rewritten, so files are judged against the previous record. The new config then
    // lists every matching patch whether or not its download has finished; getPreparedPatches
    // later keeps only files with the right MD5.
    String versionName = sAppInfo.versionName;
    PatchLog.d("onFinishQuery patches: " + patches);

    List<Patch> patchList = new ArrayList<>();
    if (patches != null) {
      int size = patches.size();
      for (int i = 0; i < size; i++) {
        Patch p = patches.get(i);
        if (sAppInfo.versionName.equals(p.getVersion())) {
          // 符合版本要求，及渠道要求
          if (TextUtils.isEmpty(p.getChannel()) || sAppInfo.channel.equals(p.getChannel())) {
            patchList.add(p);
          }
        }
      }
    }

    // 先排下序，按补丁使用顺序索引排序
    Collections.sort(patchList);

    //清理无用的补丁文件
    clearRedundantPatches();
    //从远程下载补丁文件
    downloadPatches(sPatchDirFile, patchList);

    // 下载完之后，更新补丁文件信息
    writePatchInfo(sPatchConfigFile, versionName, patchList.toArray(new Patch[patchList.size()]));
  }

  /**
   * 下载本次补丁
   */
  private static void downloadPatches(File dir, List<Patch> patchList) {
    // A patch is downloaded only when its file is missing or its MD5 differs from the patch's.
    for (Patch patch : patchList) {
      File file = new File(dir, patch.getName());
      if (file.exists() && file.isFile() && TextUtils.equals(PatchVerifier.getMd5ByFile(file), patch.getMd5())) {
        PatchLog.d(file + " is exist，dont need to download");
      } else {
        // 同名的非文件则删除
        if (file.exists() && !file.isFile()) {
          //noinspection ResultOfMethodCallIgnored
          file.delete();
        }
        PatchLog.d("downloading " + file);
        if (sIPatch == null) {
          throw new RuntimeException("you must call init first and IPatch class not be null!");
        }
        // The download is delegated to IPatch with the patch directory; this loop inspects no
        // result.
        sIPatch.downloadPatch(patch, dir.getAbsolutePath());
      }
    }
  }

  /**
   * when download patch over.you must call this method.
   *
   * @param file 补丁文件
   */
  protected static void onFinishDownloadPatch(Patch patch, File file) {
    // Only logs and changes no state; a finished file is picked up by getPreparedPatches on a
    // later init.
    PatchLog.d(" onFinishDownloadPatch " + file.getAbsolutePath());
  }

  //清理无用的补丁文件
  private static void clearRedundantPatches() {
    // Reads the config written by the previous onFinishQuery, so files listed there survive.
    List<Patch> patchList = getPatchPathByVersionNameAndChannel(sPatchConfigFile, sAppInfo.versionName, sAppInfo.channel);
    File[] files = sPatchDirFile.listFiles();

    // listFiles returns null when the directory is missing or unreadable; nothing is deleted then.
    if (files == null)
      return;

    for (File file : files) {
      if (file.isFile()) {

        boolean find = false;
        // Files are matched by content MD5, not by name; any regular file matching no listed patch
        // is deleted, while subdirectories are left alone.
        String patchMd5 = PatchVerifier.getMd5ByFile(file);
        for (Patch patch : patchList) {
          if (TextUtils.equals(patchMd5, patch.getMd5())) {
            find = true;
            break;
          }
        }

        if (!find) {
          // 无用的文件一律删掉
          //noinspection ResultOfMethodCallIgnored
          file.delete();
        }
      }
    }
  }

  private static boolean isSupport(int lower, int upper) {
    // Both bounds are inclusive: isSupport(15, 27) accepts API levels 15 to 27.
    return Build.VERSION.SDK_INT >= lower && Build.VERSION.SDK_INT <= upper;
  }

  /**
   * reset retry times according to the change of version name
   */
  private static void resetRetryTimes(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    // An empty stored version means no version was recorded yet, and is handled like a version
    // change.
    String oldVersion = sp.getString(SP_COLUMN_LAST_VERSION, "");
    if (TextUtils.isEmpty(oldVersion) || Utils.hasNewVersion(oldVersion, sAppInfo.versionName)) {
      int tryPatchTimes = sp.getInt(SP_COLUMN_RETRY_PATCH_TIMES, 0);
      // Clamping to DEFAULT_MAX_TRY_PATCH_TIMES - 2 = 3 gives a new version fresh retries: a
      // stored 6 becomes 3, allowing attempts at counts 3, 4 and 5, while a stored 2 is kept.
      if (tryPatchTimes > DEFAULT_MAX_TRY_PATCH_TIMES - 2) {
        tryPatchTimes = DEFAULT_MAX_TRY_PATCH_TIMES - 2;
        sp.edit().putInt(SP_COLUMN_RETRY_PATCH_TIMES, tryPatchTimes).apply();
      }
      sp.edit().putString(SP_COLUMN_LAST_VERSION, sAppInfo.versionName).apply();
    }

    // Read back after the clamp; apply updates the in-memory preferences at once, so the clamped
    // value is seen here.
    sTryPatchTimes = sp.getInt(SP_COLUMN_RETRY_PATCH_TIMES, 0);
    PatchLog.d("sTryPatchTimes: " + sTryPatchTimes);
  }

  private static void initPatchConfig(Context context) {
    // The config path is only located here, inside the app's files directory; writePatchInfo
    // creates the file.
    sPatchConfigFile = new File(context.getFilesDir(), "patches.xml");
  }

  /**
   * init patch lib.should be called  before inject patch
   *
   * @param context context
   * @param hackAssetsPath path of hack.dex
   */
  protected static void init(Context context, String channel, String hackAssetsPath, IPatch iPatch) {
    // When iPatch is null, the method throws before any state is set.
    if (iPatch == null) {
      throw new RuntimeException("IPatch class not be null!");
    }
    InjectTool.sIPatch = iPatch;
    // App info must exist before resetRetryTimes, which reads its version name.
    initAppInfo(context, channel);

    // reset retry time
    resetRetryTimes(context);

    initPatchConfig(context);

    try {
      sPatchDirFile = MultiDexPatch.getDexDir(context);
      PatchLog.d("patchDir: " + sPatchDirFile.getAbsolutePath());
    } catch (IOException e) {
      // Without a patch directory init stops: no hack copy and no injection.
      return;
    }

    // 准备hack文件
    boolean prepareHackFile = prepareHackFile(context, hackAssetsPath);
    if (prepareHackFile) {
      // 执行补丁注入流程
      injectPatch(context);
    }
  }

  //获取应用程序信息
  private static void initAppInfo(Context context, String channel) {
    try {
      PackageManager pm = context.getPackageManager();
      PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
      // The channel comes from the caller, not from the package.
      sAppInfo = new AppInfo(pi.versionName, pi.versionCode, pi.applicationInfo.loadLabel(pm).toString(), channel);
    } catch (PackageManager.NameNotFoundException e) {
      // Fallback values keep sAppInfo non-null when the package lookup fails.
      sAppInfo = new AppInfo("1", 0, "PC", "");
      PatchLog.e(PatchLog.mLogTag, "PackageManager.NameNotFoundException", e);
    }
  }

  //从准备好的 Patch 列表开始注入补丁
  private static void injectPatch(Context context) {
    // Patches recorded for this version and channel are narrowed to those whose file is present
    // with a matching MD5.
    List<Patch> patchList = getPatchPathByVersionNameAndChannel(sPatchConfigFile, sAppInfo.versionName, sAppInfo.channel);
    List<Patch> preparedPatchList = getPreparedPatches(sPatchDirFile, patchList);
    PatchLog.d("patchList: " + patchList);
    PatchLog.d("preparedPatchList: " + preparedPatchList);
    // Injection needs API level 15 to 27 and at most DEFAULT_MAX_TRY_PATCH_TIMES prior failures;
    // an empty prepared list leaves the counter untouched.
    if (isSupport(15, 27) && sTryPatchTimes <= DEFAULT_MAX_TRY_PATCH_TIMES) {
      if (preparedPatchList.size() == 0) {
        PatchLog.d("no patches to load, return");
      } else {
        boolean injected = injectAboveEqualApiLevel14(context, sPatchDirFile, preparedPatchList);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (injected) {
          // reset retry_patch_times when load success
          sp.edit().putInt(SP_COLUMN_RETRY_PATCH_TIMES, 0).apply();
        } else {
          // A failure adds one to the count read at init, so 3 becomes 4; once 6 is stored, later
          // inits skip injection until a version change clamps it back to 3.
          sp.edit().putInt(SP_COLUMN_RETRY_PATCH_TIMES, sTryPatchTimes + 1).apply();
        }
      }
    } else {
      PatchLog.d("unsupport sdk version");
    }
  }
}
