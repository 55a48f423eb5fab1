/*
 * Process-wide settings held by one enum instance: an application Context, a Base64-encoded key, a
 * debug flag and a log level. When no Context was set, getContext finds one by reflection, and
 * getDeviceId builds on that Context through StatFacade. The fields are plain, unsynchronized
 * statics reached through INSTANCE.
 */
package com.quarirex.monitor;

import android.content.Context;
import android.util.Base64;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public enum GlobalConfig {
    INSTANCE;

   private  Context appContext;

    /**
     * Set this before getKeyBytes, which decodes the string.
     */
    public static void setEncodedKey(String encodedKey) {
        GlobalConfig.INSTANCE.encodedKey = encodedKey;
    }

    private String encodedKey;

    /**
     * Decodes with Base64.DEFAULT on each call, so the bytes are never cached.
     */
    public static byte[] getKeyBytes() {
        return Base64.decode(INSTANCE.encodedKey, Base64.DEFAULT);
    }


    public static Context getContext() {
        // Runs only when no Context was set: it reads the application object from the current
        // ActivityThread by reflection. On any failure the Context stays null, so the lookup is
        // tried again on the next call.
        if (INSTANCE.appContext == null) {
            try {
                final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                final Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
                method.setAccessible(true);
                final Object activityThread = method.invoke(null);
                final Field field = activityThreadClass.getDeclaredField("mInitialApplication");
                field.setAccessible(true);
                INSTANCE.appContext = (Context) field.get(activityThread);
            } catch (Exception ignored) {
                INSTANCE.appContext = null;
            }

        }
        return INSTANCE.appContext;
    }

    private int logLevel;
    private boolean debugEnabled = false;
    private int mode;

    public static String getDeviceId(){
        String rlt = "";
        Context context = getContext();
        if(context != null){
            try{
                // Uses the cached appContext that getContext has just filled. Each '+' in the key
                // becomes '.', and any throwable leaves the empty string.
                rlt = StatFacade.getDeviceKey(INSTANCE.appContext).replace("+" , ".");
            }catch (Throwable e){

            }
        }
        return rlt;
    }

    public static void setContext(Context context){
        INSTANCE.appContext = context;
    }

    public static boolean isDebug(){
        return INSTANCE.debugEnabled;
    }

    public static void setDebug(boolean debug){
        INSTANCE.debugEnabled = debug;
    }

    public static int getLogLevel() {
        return INSTANCE.logLevel;
    }

    public static void setLogLevel(int level){
        INSTANCE.logLevel = level;
    }
}
