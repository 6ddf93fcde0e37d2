/*
 * Stand-in for the game engine's native library libhegame.so (Cocos2d-x and Lua, not rebuilt).
 * It holds only the JNI entry points that the Java side calls.
 */
#include <jni.h>

/* The engine would read its resources through this AssetManager; nothing reads them here. */
JNIEXPORT void JNICALL Java_com_misarel_android_ApplicationHelper_registerAssetsManager(
        JNIEnv *env, jclass clazz, jobject assetManager) {
}

/* Called on the GL thread: runs the Runnable the Java side handed over. */
JNIEXPORT void JNICALL Java_com_misarel_android_BaseActivity_onGLThreadSchedule(
        JNIEnv *env, jclass clazz, jobject runnable) {
    jclass cls = (*env)->GetObjectClass(env, runnable);
    jmethodID run = (*env)->GetMethodID(env, cls, "run", "()V");
    (*env)->CallVoidMethod(env, runnable, run);
}
