/*
 * Stand-in for libdoge, the native game engine: each call the Java side makes into it is
 * appended as one line to the file named by DOGE_LOG (stderr where unset).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void record(JNIEnv *env, const char *call, jstring a, jstring b, const char *rest) {
	const char *path = getenv("DOGE_LOG");
	FILE *out = path ? fopen(path, "a") : stderr;
	if (!out) return;
	const char *first = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
	const char *second = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
	fprintf(out, "%s", call);
	if (first) fprintf(out, " %s", first);
	if (second) fprintf(out, " %s", second);
	fprintf(out, "%s\n", rest);
	if (first) (*env)->ReleaseStringUTFChars(env, a, first);
	if (second) (*env)->ReleaseStringUTFChars(env, b, second);
	if (out != stderr) fclose(out);
}

JNIEXPORT void JNICALL Java_com_brironex_NativeInterface_setKeepRunning(JNIEnv *env, jclass cls, jboolean keepRunning) {
	record(env, "setKeepRunning", NULL, NULL, keepRunning ? " true" : " false");
}

JNIEXPORT void JNICALL Java_com_brironex_NativeInterface_onVideoSuccess(JNIEnv *env, jclass cls, jstring id, jstring type, jint amount) {
	char rest[16];
	snprintf(rest, sizeof rest, " %d", amount);
	record(env, "onVideoSuccess", id, type, rest);
}

JNIEXPORT void JNICALL Java_com_brironex_NativeInterface_onVideoFail(JNIEnv *env, jclass cls, jstring id, jstring reason) {
	record(env, "onVideoFail", id, reason, "");
}

JNIEXPORT void JNICALL Java_com_brironex_NativeInterface_onVideoCancel(JNIEnv *env, jclass cls, jstring id) {
	record(env, "onVideoCancel", id, NULL, "");
}
