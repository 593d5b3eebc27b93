package com.meldatra.patch_loader;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts patch dex files in front of the app class loader's dex elements, so that their classes
 * win over the installed ones. Works on the Dalvik/ART class loader only; elsewhere install
 * reports failure.
 */
final class MultiDexPatch {

  private static final String CODE_CACHE_NAME = "code_cache";
  private static final String PATCH_DEX_DIR_NAME = "patch-dexes";

  private MultiDexPatch() {
  }

  /**
   * dir holding the patch files; they are also optimized into it.
   */
  static File getDexDir(Context context) throws IOException {
    File cache = new File(context.getApplicationInfo().dataDir, CODE_CACHE_NAME);
    File dexDir = new File(cache, PATCH_DEX_DIR_NAME);
    dexDir.mkdirs();
    if (!dexDir.isDirectory()) {
      throw new IOException("Failed to create patch dex directory " + dexDir.getPath());
    }
    return dexDir;
  }

  /**
   * @param files dex or jar files, in the order their classes are looked up
   * @return if all files were put into the class loader
   */
  static boolean install(Context context, ArrayList<File> files) {
    ClassLoader loader = context.getClassLoader();
    try {
      File optimizedDir = getDexDir(context);
      Object dexPathList = findField(loader, "pathList").get(loader);
      ArrayList<IOException> suppressed = new ArrayList<>();
      Object[] elements;
      if (Build.VERSION.SDK_INT >= 23) {
        Method make = findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
        elements = (Object[]) make.invoke(null, files, optimizedDir, suppressed);
      } else if (Build.VERSION.SDK_INT >= 19) {
        Method make = findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class, ArrayList.class);
        elements = (Object[]) make.invoke(null, files, optimizedDir, suppressed);
      } else {
        Method make = findMethod(dexPathList, "makeDexElements", ArrayList.class, File.class);
        elements = (Object[]) make.invoke(null, files, optimizedDir);
      }
      if (!suppressed.isEmpty()) {
        for (IOException e : suppressed) {
          PatchLog.e(PatchLog.mLogTag, "failed to make dex element", e);
        }
        return false;
      }
      prependToArrayField(dexPathList, "dexElements", elements);
      PatchLog.d("installed " + files);
      return true;
    } catch (Exception e) {
      PatchLog.e(PatchLog.mLogTag, "install patches failed", e);
      return false;
    }
  }

  private static Field findField(Object instance, String name) throws NoSuchFieldException {
    for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
      try {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException("Field " + name + " not found in " + instance.getClass());
  }

  private static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
      throws NoSuchMethodException {
    for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
      try {
        Method method = clazz.getDeclaredMethod(name, parameterTypes);
        method.setAccessible(true);
        return method;
      } catch (NoSuchMethodException e) {
        // look in the superclass
      }
    }
    throw new NoSuchMethodException("Method " + name + " not found in " + instance.getClass());
  }

  /**
   * Replaces the array field's value by extraElements followed by its old elements.
   */
  private static void prependToArrayField(Object instance, String fieldName, Object[] extraElements)
      throws NoSuchFieldException, IllegalAccessException {
    Field field = findField(instance, fieldName);
    Object[] original = (Object[]) field.get(instance);
    Object[] combined = (Object[]) Array.newInstance(
        original.getClass().getComponentType(), extraElements.length + original.length);
    System.arraycopy(extraElements, 0, combined, 0, extraElements.length);
    System.arraycopy(original, 0, combined, extraElements.length, original.length);
    field.set(instance, combined);
  }
}
