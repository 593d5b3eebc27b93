/*
 * Static helpers for file, external-storage, asset and object-stream I/O on Android. Most methods
 * catch their exceptions and report failure as a false or null return, logging through FoxTrace or
 * printStackTrace. writeStreamToString is the exception and lets IOException propagate. The
 * external-storage writers first check isSDCardMounted, then build their target under
 * getSDCardRootDir plus a subdirectory, creating it with mkdirs. writeObject and readObject work
 * as a pair on the same app-private file name, and stream cleanup goes through closeQuietly.
 */
package com.meldatra.android.sdk.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meldatra.android.sdk.common.toast.FoxToast;
import com.meldatra.android.sdk.common.toast.ToastMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class FoxIOUtils {

    private static final String TAG = FoxIOUtils.class.getSimpleName();

    /**
     * The private constructor keeps the class static-only, so no instance is ever created.
     */
    private FoxIOUtils() {
        // INSTANCE
    }

    /**
     * 创建文件夹,如果同名文件已存在则先删除该文件
     *
     * @param rootDir 文件夹路径
     * @return 文件夹是否存在或创建成功
     */
    public static boolean makeDirIfNotExist(String rootDir) {

        File rootDirFile = new File(rootDir);

        if (!rootDirFile.exists()) {
            // mkdir is used rather than mkdirs, so the parent directory must already exist; if it
            // does not, creation fails and false is returned.
            return rootDirFile.mkdir();
        } else if (!rootDirFile.isDirectory()) {// rootDir不是一个目录而是一个文件
            // A regular file sitting on the path is deleted first; if that deletion fails, no
            // directory is attempted and false is returned.
            return rootDirFile.delete() ? rootDirFile.mkdir() : false;
        }
        return true;
    }

    /**
     * 创建文件(如果不存在)
     *
     * @param filepath 文件路径
     * @return 文件对象, 创建失败返回null
     */
    public static File createFileIfNotExist(String filepath) {
        File file = new File(filepath);
        try {
            if (!file.exists()) {
                // The result of createNewFile is not checked, so a non-null return only means no
                // IOException was thrown; an existing file or directory at the path is returned as
                // it is.
                file.createNewFile();
            }
        } catch (IOException e) {
            FoxTrace.e(TAG, "filepath: " + filepath, e);
            file = null;
        }
        return file;
    }

    /**
     * 判断sd卡是否已挂载
     *
     * @return
     */
    public static boolean isSDCardMounted() {
        // Only MEDIA_MOUNTED counts, so a read-only mount is treated as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根目录的路径
     */
    public static String getSDCardRootDir() {
        // Returns null when storage is not mounted; the writers below check the mount first, so
        // the path they concatenate is never built from null.
        return isSDCardMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    /**
     * 从文件中读取数据
     *
     * @return 文件数据
     */
    public static byte[] readFileFromFile(String fileDir) {

        BufferedInputStream fis = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Any exception, including a missing file, is caught below and yields null rather than
            // an empty array.
            fis = new BufferedInputStream(new FileInputStream(new File(fileDir)));

            // The file is copied in 8 KB chunks, and the whole content ends up in memory.
            byte[] buffer = new byte[8192];
            int c;
            while ((c = fis.read(buffer)) != -1) {
                baos.write(buffer, 0, c);
                baos.flush();
            }
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                baos.close();
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Process an InputStream as a string, using the default charset
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    @NonNull
    public static String writeStreamToString(@NonNull final InputStream inputStream) throws IOException {

        // Reads line by line through an 8 KB buffer and rejoins the lines with \n, so line endings
        // are normalised and a trailing newline is dropped; for example, "a\r\nb\n" becomes
        // "a\nb".
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream), 8 * 1024);
        try {
            final List<String> buffer = new LinkedList<>();
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.add(line);
            }
            return TextUtils.join("\n", buffer);
        } finally {
            // Closing the reader also closes the caller's inputStream underneath it.
            closeQuietly(reader);
        }
    }

    /**
     * 将文件写到文件
     *
     * @param data     文件数据
     * @param subDir   文件的存储目录之后子级目录路径
     * @param fileName filename of file
     * @return
     */
    public static boolean writeFileToFile(byte[] data, String subDir, String fileName, boolean isAppend) {
        boolean bRet = false;
        BufferedOutputStream bos = null;
        // When storage is not mounted, nothing is written and false is returned.
        if (isSDCardMounted()) {
            File file = new File(getSDCardRootDir() + File.separator + subDir);
            if (!file.exists()) {
                // The result of mkdirs is not checked; if the directory cannot be made, opening
                // the stream throws and the method returns false.
                file.mkdirs();
            }
            try {
                // With isAppend true the data goes after any existing content; with false the file
                // is truncated first.
                bos = new BufferedOutputStream(new FileOutputStream(new File(file, fileName), isAppend));
                bos.write(data);
                bos.flush();
                bRet = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(bos);
            }
        }
        return bRet;
    }

    /**
     * 将Bitmap写到文件
     *
     * @param bitmap         图片对象
     * @param fileName       写出文件的文件名，eg:abc.png
     * @param isAddToGallery 是否添加到相册
     * @return 是否写成功
     */
    public static boolean writeBitmapToFile(Context context, String subDir, String fileName, Bitmap bitmap, boolean isAddToGallery) {
        boolean bRet = false;
        if (isSDCardMounted()) {
            BufferedOutputStream bos = null;
            File file = new File(getSDCardRootDir() + File.separator + subDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                File mFile = new File(file, fileName);
                bos = new BufferedOutputStream(new FileOutputStream(mFile));
                // The format is chosen by substring match, so "a.png.bak" is also written as PNG,
                // and every other name, such as "a.webp", becomes JPEG at quality 100.
                if (null != fileName && (fileName.contains(".png") || fileName.contains(".PNG"))) {
                    // 指定png格式
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                } else {
                    // 默认采用jpg格式
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                }
                bos.flush();
                if (isAddToGallery) {
                    // 刷新相册
                    Uri uri = Uri.fromFile(mFile);
                    // The scanner broadcast is sent only after flush, so the gallery indexes the
                    // complete image.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
                bRet = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(bos);
            }
        }
        return bRet;
    }

    /**
     * 从Assets中读取文件
     *
     * @param fileName 文件名
     * @return 文件内容
     */
    public static String readAssetsFile(Context context, String fileName) {
        // Starts as "" so that a null context or a missing asset returns an empty string instead
        // of null.
        String res = "";
        StringBuilder buf = new StringBuilder();
        InputStream is = readAssetsInputStream(context, fileName);
        if (is != null) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                // Lines are appended without separators, so an asset holding "a\nb" comes back as
                // "ab".
                while ((res = reader.readLine()) != null) {
                    buf.append(res);
                }
                res = buf.toString();
            } catch (IOException e) {
                // On a read failure, a toast naming the asset path is queued as well as the log
                // entry.
                FoxToast.putMessage(new ToastMessage("请检查文件" + "assets/" + fileName));
                FoxTrace.e(TAG, "exception", e);
            } finally {
                closeQuietly(reader);
            }
        }
        return res;
    }

    /**
     * 从Assets中读取图片
     *
     * @param fileName 文件名
     * @return 图片
     */
    public static Bitmap readAssetsBitmap(Context context, String fileName) {
        Bitmap bp = null;
        InputStream is = readAssetsInputStream(context, fileName);
        if (is != null) {
            try {
                // decodeStream returns null for data it cannot decode, and that null is passed on
                // to the caller.
                bp = BitmapFactory.decodeStream(is);
            } finally {
                closeQuietly(is);
            }
        }
        return bp;
    }

    /**
     * 从Assets中读取文件输入流
     *
     * @param fileName 文件名（不能作为目录）
     * @return 输入流
     */
    public static InputStream readAssetsInputStream(Context context, String fileName) {
        InputStream is = null;
        // A null context or an empty name skips the AssetManager and returns null, as does an
        // asset that fails to open; the caller owns any non-null stream and must close it.
        if (context != null && !TextUtils.isEmpty(fileName)) {
            AssetManager assetManager = context.getAssets();
            try {
                is = assetManager.open(fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * 缓存数据到文件
     *
     * @param ser      数据载体
     * @param filename 缓存的文件名
     */
    public static boolean writeObject(Context context, Serializable ser, String filename) {
        boolean bRet = false;
        if (context != null && !TextUtils.isEmpty(filename)) {
            FileOutputStream fos = null;
            ObjectOutputStream oos = null;
            try {
                // MODE_PRIVATE writes into the app's internal files directory and replaces any
                // earlier file of the same name, which is where readObject looks.
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(ser);
                oos.flush();
                bRet = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The object stream is closed before the file stream; closing fos afterwards also
                // covers the case where the ObjectOutputStream constructor threw and oos is still
                // null.
                closeQuietly(oos);
                closeQuietly(fos);
            }
        }
        return bRet;
    }

    /**
     * 从缓存数据文件中读取数据
     *
     * @return 缓存的数据
     */
    public static Serializable readObject(Context context, String filename) {
        if (null == context) {
            return null;
        }
        if (TextUtils.isEmpty(filename)) {
            return null;
        }
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Serializable ret = null;
        try {
            // A missing cache file is the ordinary first-run case; it is caught silently and null
            // is returned.
            fis = context.openFileInput(filename);
            ois = new ObjectInputStream(fis);
            ret = (Serializable) ois.readObject();
        } catch (FileNotFoundException e) {
            // Do nothing
        } catch (Exception e) {
            e.printStackTrace();
            // An InvalidClassException means the stored object no longer matches its class, so the
            // file is deleted and the next read finds no file and returns null.
            if (e instanceof InvalidClassException) {
                File file = context.getFileStreamPath(filename);
                file.delete();
            }
        } finally {
            closeQuietly(ois);
            closeQuietly(fis);
        }
        return ret;
    }

    /**
     * 获取SD卡剩余空间(MB),未挂载时返回-1
     *
     * @return
     */
    private long getAvailableSize() {
        // -1 signals that the card is not mounted.
        long size = -1;
        if (isSDCardMounted()) {
            String path = FoxIOUtils.getSDCardRootDir();
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockavailable = statFs.getAvailableBlocks();
            // Block size times available blocks gives bytes, and the two divisions by 1024 round
            // down to whole MB; for example, 4096 × 262144 bytes gives 1024.
            size = blockSize * blockavailable / 1024 / 1024;
        }
        return size;
    }

    /**
     * 删除文件
     *
     * @param fullPath 文件或文件夹的全路径
     * @return 删除成功返回true，否则返回false
     */
    public static boolean delete(String fullPath) {
        boolean flag;
        File file = new File(fullPath);
        // A missing path is logged and returns false; a regular file goes to deleteFile and
        // anything else goes to the recursive deleteDirectory.
        if (!file.exists()) {
            FoxTrace.e(TAG, "删除文件失败:" + fullPath + "不存在！");
            flag = false;
        } else {
            if (file.isFile())
            //文件删除
            {
                flag = deleteFile(fullPath);
            } else
            //目录删除
            {
                flag = deleteDirectory(fullPath);
            }
        }
        return flag;
    }

    /**
     * 删除单个文件
     *
     * @param fullPath 要删除的文件的全路径
     * @return 单个文件删除成功返回true，否则返回false
     */
    public static boolean deleteFile(String fullPath) {
        boolean flag = false;
        File file = new File(fullPath);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                FoxTrace.e(TAG, "删除单个文件" + fullPath + "成功！");
                flag = true;
            } else {
                FoxTrace.e(TAG, "删除单个文件" + fullPath + "失败！");
            }
        } else {
            FoxTrace.e(TAG, "删除单个文件失败：" + fullPath + "不存在！");
        }
        return flag;
    }

    /**
     * 删除目录及目录下的文件
     *
     * @param dirPath 要删除的目录的全路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String dirPath) {
        boolean flag = false;
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            FoxTrace.e(TAG, "删除目录失败：" + dirPath + "不存在！");
        } else {
            // flag starts as true, so an empty directory skips the loop and goes straight to
            // deleting itself.
            flag = true;
            // 删除文件夹下的所有文件(包括子目录)
            File[] files = dirFile.listFiles();
            // Deletion is depth-first: subdirectories recurse, and the first child that fails
            // stops the loop, leaving the remaining entries in place.
            for (int i = 0; i < files.length; i++) {
                //删除子文件
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                } //删除子目录
                else if (files[i].isDirectory()) {
                    flag = deleteDirectory(files[i]
                            .getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                }
            }
            if (!flag) {
                FoxTrace.e(TAG, "删除目录失败！");
                return false;
            }
            // 删除当前目录
            if (dirFile.delete()) {
                FoxTrace.e(TAG, "删除目录" + dirPath + "成功！");
                return true;
            } else {
                return false;
            }
        }
        return flag;
    }

    /**
     * Ignores null and only logs close failures, so cleanup in finally blocks never throws an
     * IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            FoxTrace.e(TAG, "close exception", e);
        }
    }
}
