/*
 * STAND-IN for the missing native key library of com.quarirex.monitor.AesEncryptor: its
 * `static native SecretKeySpec a()` has no library here. This one calls back into Java and
 * returns new SecretKeySpec(GlobalConfig.getKeyBytes(), "AES"), the key that GlobalConfig
 * holds. The Maven build compiles it with gcc into target/native/libaeskey.so.
 */
#include <jni.h>

JNIEXPORT jobject JNICALL Java_com_quarirex_monitor_AesEncryptor_a(JNIEnv *env, jclass clazz) {
    jclass config = (*env)->FindClass(env, "com/quarirex/monitor/GlobalConfig");
    if (config == NULL) {
        return NULL;
    }
    jmethodID getKeyBytes = (*env)->GetStaticMethodID(env, config, "getKeyBytes", "()[B");
    if (getKeyBytes == NULL) {
        return NULL;
    }
    jobject key = (*env)->CallStaticObjectMethod(env, config, getKeyBytes);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jclass specClass = (*env)->FindClass(env, "javax/crypto/spec/SecretKeySpec");
    if (specClass == NULL) {
        return NULL;
    }
    jmethodID init = (*env)->GetMethodID(env, specClass, "<init>", "([BLjava/lang/String;)V");
    if (init == NULL) {
        return NULL;
    }
    return (*env)->NewObject(env, specClass, init, key, (*env)->NewStringUTF(env, "AES"));
}
