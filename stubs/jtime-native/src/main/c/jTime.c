/*
 * Stand-in for the native library "jTime" that 012_jet's com.sun.uk.jet.jTime loads
 * (System.loadLibrary("jTime")). It supplies the one native method the class declares,
 * static long getTime(): the time in nanoseconds from the monotonic clock.
 */
#include <jni.h>
#include <time.h>

JNIEXPORT jlong JNICALL Java_com_sun_uk_jet_jTime_getTime(JNIEnv *env, jclass cls)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}
