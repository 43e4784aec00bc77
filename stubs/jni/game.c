/*
 * Stand-in for the game's native side, which can't be had here: the three natives that
 * com.tallavia.ccgamelibs.PlatformHandler declares, each writing one line to the game's log.
 */
#include <jni.h>
#include <stdio.h>

static void log_flag(JNIEnv *env, const char *name, jboolean value) {
    char line[64];
    snprintf(line, sizeof line, "%s: %s", name, value ? "true" : "false");

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"),
                                (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL
Java_com_tallavia_ccgamelibs_PlatformHandler_rewardAdHandle(JNIEnv *env, jclass cls, jboolean isDone) {
    log_flag(env, "rewardAdHandle", isDone);
}

JNIEXPORT void JNICALL
Java_com_tallavia_ccgamelibs_PlatformHandler_interstitialAdReady(JNIEnv *env, jclass cls, jboolean isReady) {
    log_flag(env, "interstitialAdReady", isReady);
}

JNIEXPORT void JNICALL
Java_com_tallavia_ccgamelibs_PlatformHandler_rewardAdReady(JNIEnv *env, jclass cls, jboolean isReady) {
    log_flag(env, "rewardAdReady", isReady);
}
