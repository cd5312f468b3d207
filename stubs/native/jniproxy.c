/*
 * Stand-in for the native game engine and renderer libjniproxy, which is not rebuilt here; see
 * README. It holds MainActivity's native methods and draws nothing; init returns 0.
 */
#include <jni.h>

#define FN(name) Java_com_valvirio_android_1googleplay_FFIII_1GP_MainActivity_##name

JNIEXPORT void JNICALL FN(encode)(JNIEnv *env, jclass cls, jbyteArray data, jint length) {}
JNIEXPORT jint JNICALL FN(init)(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT void JNICALL FN(quit)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(pause)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(resume)(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL FN(touch)(JNIEnv *env, jobject self, jint count, jint prevCount,
                                 jfloat x0, jfloat y0, jfloat x1, jfloat y1) {}
JNIEXPORT void JNICALL FN(render)(JNIEnv *env, jobject self) {}
