/*
 * Holds one shared, eagerly built map from the permission-type codes used by PermissionHelper and
 * PermissionFragment to the arrays of Android permission names each code stands for. Callers look
 * up a group with getInstance().get(code). A code with no entry gives null, which both callers
 * treat as an invalid request. The map is filled once by the private constructor when the class
 * loads, and which entries exist depends on the device's SDK level at that moment.
 */
package com.meldatra.android.sdk.common.permission;

import android.Manifest;
import android.os.Build;
import android.util.SparseArray;

/**
 * ClassName:PermissionSparseArray
 */
public class PermissionSparseArray extends SparseArray<String[]> {

    /**
     * Built when the class is first loaded, so getInstance never returns null and needs no
     * locking.
     */
    private static PermissionSparseArray sPermissionArray = new PermissionSparseArray();

    /**
     * 存储SD卡的读写权限(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE),常量值为1
     */
    public static final int STORAGE = 1;
    /**
     * CAMERA(Manifest.permission.CAMERA),常量值为2
     */
    public static final int CAMERA = 2; // camera
    /**
     * 读取通讯录和写入通讯录(Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS,
     * Manifest.permission.GET_ACCOUNTS),常量值为3
     */
    public static final int CONTACTS = 3;
    /**
     * 读取日历和写入日历(Manifest.permission.READ_CALENDAR,Manifest.permission.WRITE_CALENDAR),
     * 常量值为4
     */
    public static final int CALENDAR = 4;
    /**
     * 获取位置(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission
     * .ACCESS_COARSE_LOCATION),常量值为5
     */
    public static final int LOCATION = 5;
    /**
     * 录音(Manifest.permission.RECORD_AUDIO),常量值为6
     */
    public static final int MICROPHONE = 6; // 录音
    /**
     * 拨号(Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,
     * Manifest.permission.READ_CALL_LOG,Manifest.permission.WRITE_CALL_LOG,
     * "com.android.voicemail.permission.ADD_VOICEMAIL",
     * Manifest.permission.USE_SIP,Manifest.permission.PROCESS_OUTGOING_CALLS),
     * 常量值为7
     */
    public static final int PHONE = 7; // 电话
    /**
     * 获取身体传感器的权限(Manifest.permission.BODY_SENSORS),常量值为8
     */
    public static final int SENSORS = 8;
    /**
     * 发送短信,接收短信,读取短信,接收彩信(Manifest.permission.SEND_SMS,Manifest.permission
     * .RECEIVE_SMS, Manifest.permission.READ_SMS,Manifest.permission
     * .RECEIVE_WAP_PUSH,Manifest.permission.RECEIVE_MMS),常量值为9
     */
    public static final int SMS = 9;

    /**
     * 构造
     */
    private PermissionSparseArray() {
        // Each group below is stored under its code with put. The codes double as request codes
        // for the system permission dialog and as keys of the listener map in PermissionFragment.
        String[] storage = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        put(STORAGE, storage);
        String[] camera = new String[]{
                Manifest.permission.CAMERA
        };
        put(CAMERA, camera);
        String[] contacts = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS,
        };
        // GET_ACCOUNTS is requested together with the two contacts permissions, so denying it
        // makes the whole contacts group count as denied.
        put(CONTACTS, contacts);
        String[] calendar = new String[]{
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        };
        put(CALENDAR, calendar);
        String[] location = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        put(LOCATION, location);
        String[] microphone = new String[]{Manifest.permission.RECORD_AUDIO};
        put(MICROPHONE, microphone);
        // The phone group mixes Manifest constants with one literal permission string. All seven
        // names are requested together, so the group counts as granted only when every one of them
        // is.
        String[] phone = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG,
                "com.android.voicemail.permission.ADD_VOICEMAIL",
                Manifest.permission.USE_SIP,
                Manifest.permission.PROCESS_OUTGOING_CALLS
        };
        put(PHONE, phone);
        // BODY_SENSORS is added only at API level 20 and above. On older devices SENSORS has no
        // entry, so a request for it is rejected as a permission list error.
        if (Build.VERSION.SDK_INT >= 20) {
            String[] sensors = new String[]{Manifest.permission.BODY_SENSORS};
            put(SENSORS, sensors);
        }
        String[] sms = new String[]{
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_WAP_PUSH,
                Manifest.permission.RECEIVE_MMS
        };
        put(SMS, sms);
    }

    /**
     * @return single instance of PermissionSparseArray
     */
    public static PermissionSparseArray getInstance() {
        // Returns the same instance on every call, so any put made through it changes the groups
        // seen by all callers.
        return sPermissionArray;
    }
}
