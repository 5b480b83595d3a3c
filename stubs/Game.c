/*
 * Stand-in for the game engine, libGame.so: only the native methods that the Java code calls.
 * Each call is logged through android.util.Log with tag "Engine", as the method's name followed by
 * its arguments. The text that nativeInsertText and nativeDeleteBackward edit is kept here.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

static char text[4096];

static void logf_engine(JNIEnv *env, const char *format, ...)
{
    char message[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(message, sizeof message, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Engine"),
                                (*env)->NewStringUTF(env, message));
}

/* Logs name followed by " id x y" for each pointer. */
static void log_touches(JNIEnv *env, const char *name, jintArray ids, jfloatArray xs, jfloatArray ys)
{
    char line[1024];
    int used = snprintf(line, sizeof line, "%s", name);
    jsize count = (*env)->GetArrayLength(env, ids);
    jint *id = (*env)->GetIntArrayElements(env, ids, NULL);
    jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
    jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
    for (jsize i = 0; i < count && used < (int) sizeof line; i++)
        used += snprintf(line + used, sizeof line - used, " %d %.1f %.1f", id[i], x[i], y[i]);
    (*env)->ReleaseIntArrayElements(env, ids, id, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
    logf_engine(env, "%s", line);
}

/* A method with no arguments, logged by its name alone. */
#define LOGGED(class_, name) \
    JNIEXPORT void JNICALL Java_com_miterix_##class_##_##name(JNIEnv *env, jclass c) { logf_engine(env, #name); }

LOGGED(platformsdk_PlatformSDK, onSdkInit)
LOGGED(platformsdk_PlatformSDK, onLoginSuccess)
LOGGED(android_PhoenixRenderer, nativeRender)
LOGGED(android_PhoenixRenderer, nativeOnPause)
LOGGED(android_PhoenixRenderer, nativeOnResume)
LOGGED(android_PhoenixRenderer, nativeStopInput)

JNIEXPORT void JNICALL Java_com_miterix_android_PhoenixActivity_nativeSetPackageName(JNIEnv *env, jclass c, jstring name)
{
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    logf_engine(env, "nativeSetPackageName %s", chars);
    (*env)->ReleaseStringUTFChars(env, name, chars);
}

JNIEXPORT void JNICALL Java_com_miterix_android_PhoenixRenderer_nativeInit(JNIEnv *env, jclass c, jint w, jint h)
{
    logf_engine(env, "nativeInit %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_miterix_android_PhoenixRenderer_nativeSurfaceChange(JNIEnv *env, jclass c, jint w, jint h)
{
    logf_engine(env, "nativeSurfaceChange %d %d", w, h);
}

JNIEXPORT void JNICALL Java_com_miterix_android_PhoenixRenderer_nativeTouchesBegan(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
    logf_engine(env, "nativeTouchesBegan %d %.1f %.1f", id, x, y);
}

JNIEXPORT void JNICALL Java_com_miterix_android_PhoenixRenderer_nativeTouchesEnded(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
    logf_engine(env, "nativeTouchesEnded %d %.1f %.1f", id, x, y);
}

JNIEXPORT void JNICALL Java_com_miterix_android_PhoenixRenderer_nativeTouchesCancelled(JNIEnv *env, jclass c, jintArray ids, jfloatArray xs, jfloatArray ys)
{
    log_touches(env, "nativeTouchesCancelled", ids, xs, ys);
}

JNIEXPORT void JNICALL Java_com_miterix_android_PhoenixRenderer_nativeTouchesMoved(JNIEnv *env, jclass c, jintArray ids, jfloatArray xs, jfloatArray ys)
{
    log_touches(env, "nativeTouchesMoved", ids, xs, ys);
}

JNIEXPORT jboolean JNICALL Java_com_miterix_android_PhoenixRenderer_nativeKeyDown(JNIEnv *env, jclass c, jint keyCode)
{
    logf_engine(env, "nativeKeyDown %d", keyCode);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_miterix_android_PhoenixRenderer_nativeInsertText(JNIEnv *env, jclass c, jstring inserted)
{
    const char *chars = (*env)->GetStringUTFChars(env, inserted, NULL);
    strncat(text, chars, sizeof text - strlen(text) - 1);
    logf_engine(env, "nativeInsertText %s", chars);
    (*env)->ReleaseStringUTFChars(env, inserted, chars);
}

JNIEXPORT void JNICALL Java_com_miterix_android_PhoenixRenderer_nativeDeleteBackward(JNIEnv *env, jclass c)
{
    size_t length = strlen(text);
    /* Drops the last character, with all the bytes of its UTF-8 sequence. */
    while (length > 0 && (text[--length] & 0xC0) == 0x80)
        ;
    text[length] = '\0';
    logf_engine(env, "nativeDeleteBackward");
}

JNIEXPORT jstring JNICALL Java_com_miterix_android_PhoenixRenderer_nativeGetContentText(JNIEnv *env, jclass c)
{
    logf_engine(env, "nativeGetContentText");
    return (*env)->NewStringUTF(env, text);
}
