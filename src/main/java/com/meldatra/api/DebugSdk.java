/*
 * Static debug entry points whose bodies do nothing. Every flag query returns false, and both
 * lookups return null, whatever init received.
 */
package com.meldatra.api;

import android.app.Application;
import android.content.Context;

import com.meldatra.api.entity.NoteUrlEntity;

public class DebugSdk {

    /**
     * Nothing in this class assigns this field.
     */
    private static DebugSdkListener debugSdkListener;

    public static void  init(Application application, DebugSdkListener listener){

    }

    public static void registerShake(){

    }

    public static void unRegisterShake(){
    }

    public static boolean isDebugImage(){
        return false;
    }


    public static boolean isDowntime(){
        return false;
    }

    public static boolean isFakeServer(){
        return false;
    }


    public static boolean isDebugWebview(){
        return false;
    }

    public static void addDebugShortCut(Context context){

    }

    /**
     * Always returns null, so callers must handle a missing entity for any url.
     */
    public static NoteUrlEntity getNoteUrlEntityByUrl(String url){
        return null;
    }

    /**
     * Returns null even after init, so callers must null-check before use.
     */
    public static DebugSdkListener getDebugSdkListener() {
        return null;
    }

}
