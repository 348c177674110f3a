/*
 * Stand-in for the NativeSz JNI library of 009_elratia (the native layer behind
 * com.elratia.common.core.util.NativeSz, not shipped with the part). Written from its callers:
 * getStreamVersion() reports the version of the stream layer, and getLongField/setLongField read
 * and write a long field of an object through a reflected java.lang.reflect.Field.
 */
#include <jni.h>

#define NATIVESZ_STREAM_VERSION 1

JNIEXPORT jint JNICALL Java_com_elratia_common_core_util_NativeSz_getStreamVersion(JNIEnv *env, jclass cls)
{
    return NATIVESZ_STREAM_VERSION;
}

JNIEXPORT jlong JNICALL Java_com_elratia_common_core_util_NativeSz_getLongField(JNIEnv *env, jclass cls, jobject field, jobject obj)
{
    jfieldID id = (*env)->FromReflectedField(env, field);
    return (*env)->GetLongField(env, obj, id);
}

JNIEXPORT void JNICALL Java_com_elratia_common_core_util_NativeSz_setLongField(JNIEnv *env, jclass cls, jobject field, jobject obj, jlong value)
{
    jfieldID id = (*env)->FromReflectedField(env, field);
    (*env)->SetLongField(env, obj, id, value);
}
