/*
 * Static wrapper over SharedPreferences that stores simple typed values in a default preference
 * file or in a named one. init must run first to set the Application and the default name held in
 * static fields, because getSharedPreferences dereferences the Application. Every file opened
 * through getSharedPreferences is recorded in sSpNameList, and clear, clearAll and remove act only
 * on recorded files. saveSimple and getSimple choose the editor or getter from the runtime type of
 * the value or the default.
 */
package com.meldatra.android.sdk.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FoxSpUtils {

	public static final String TAG = FoxSpUtils.class.getSimpleName();
	private static final String DEFAULT_FILE_NAME = "fox_shared_preference";

	private static Application sApplication;
	private static String sSpName;

	/**
	 * Holds the names of files opened in this process; only these can be cleared or have keys
	 * removed.
	 */
	private static List<String> sSpNameList = new ArrayList<>();


	public static void init(Application application) {
		init(application, DEFAULT_FILE_NAME);
	}

	public static void init(Application application, String spName) {
		sApplication = application;
		sSpName = spName;
	}

	public static SharedPreferences.Editor getEditor() {
		return getEditor(sSpName);
	}

	public static SharedPreferences.Editor getEditor(String fileName) {
		return getSharedPreferences(fileName).edit();
	}

	public static SharedPreferences getSharedPreferences() {
		return getSharedPreferences(sSpName);
	}

	public static SharedPreferences getSharedPreferences(String fileName) {
		// The contains check keeps each name in the list only once.
		if (!sSpNameList.contains(fileName)) {sSpNameList.add(fileName);}
		return sApplication.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * 存储基本类型数据<br/>
	 *
	 * @param key   存储的key
	 * @param value 存储的value
	 */
	public static void saveSimple(String key, Object value, boolean isApply) {
		saveSimple(sSpName, key, value, isApply);
	}

	/**
	 * 存储基本类型数据<br/>
	 *
	 * @param name  Sp文件名
	 * @param key   存储的key
	 * @param value 存储的value
	 */
	public static void saveSimple(String name, String key, Object value, boolean isApply) {
		SharedPreferences.Editor editor = getEditor(name);
		// Only String, Integer, Boolean, Float and Long are stored; any other value, including
		// null or a Double, returns without writing anything.
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		}else {return;}
		// apply writes asynchronously, while commit blocks until the write to disk finishes.
		if (isApply) {editor.apply();} else {editor.commit();}
	}

	/**
	 * 读取基本类型数据<br/>
	 *
	 * @param key          存储的key
	 * @param defaultValue 默认值
	 * @return
	 */
	public static Object getSimple(String key, Object defaultValue) {
		return getSimple(sSpName, key, defaultValue);
	}

	/**
	 * 读取基本类型数据<br/>
	 *
	 * @param name         Sp文件名
	 * @param key          存储的key
	 * @param defaultValue 默认值
	 * @return
	 */
	public static Object getSimple(String name, String key, Object defaultValue) {
		SharedPreferences pref = getSharedPreferences(name);
		if (pref == null) {
			return null;
		}
		// The default's runtime type selects the getter, so a key stored as an int must be read
		// with an Integer default; a null default or an unlisted type is returned unchanged
		// without reading.
		if (defaultValue instanceof String) {
			defaultValue = pref.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			defaultValue = pref.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			defaultValue = pref.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			defaultValue = pref.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			defaultValue = pref.getLong(key, (Long) defaultValue);
		}
		return defaultValue;
	}

	/**
	 * 检查键值对是否存在<br/>
	 *
	 * @param name Sp文件名
	 * @param key  存储的key
	 * @return
	 */
	private static boolean isContain(String name, String key) {
		SharedPreferences pref = getSharedPreferences(name);
		if (pref == null) {
			return false;
		}
		return pref.contains(key);
	}


	/**
	 * 清除默认SharedPreferences <br/>
	 */
	public static void clear() {
		clear(sSpName);
	}

	/**
	 * 清除SharedPreferences <br/>
	 *
	 * @param name Sp文件名
	 */
	public static void clear(String name) {
		// A file not yet opened in this process is left untouched, even if it exists on disk.
		if (sSpNameList.contains(name)) {
			SharedPreferences.Editor editor = getEditor(name);
			editor.clear();
			editor.apply();
		}
	}

	public static void clearAll() {
		// Calling clear inside this loop does not add to the list, because each name is already
		// recorded, so the iteration is not disturbed.
		for (String spName : sSpNameList) {
			clear(spName);
		}
	}


	/**
	 * 移除一个默认sharepreferences中的一个键值对<br/>
	 *
	 * @param key 键名
	 */
	public static void remove(String key) {
		remove(sSpName, key);
	}

	/**
	 * 移除一个sharepreferences中的一个键值对<br/>
	 *
	 * @param name Sp文件名
	 * @param key  键名
	 */
	public static void remove(String name, String key) {
		// Both a missing key and an unrecorded file leave the preferences unchanged.
		if (sSpNameList.contains(name) && !TextUtils.isEmpty(name)) {
			SharedPreferences.Editor editor = getEditor(name);
			editor.remove(key);
			editor.apply();
		}
	}
}
