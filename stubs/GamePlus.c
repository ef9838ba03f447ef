/*
 * Stand-in for the native library GamePlus, the game-side engine that applies a mod inside a
 * running game. It applies nothing: each call writes one line to stderr saying what was asked.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_mitanor_mod_GameMod_a(JNIEnv *env, jobject self, jint id, jboolean enable)
{
    fprintf(stderr, "GamePlus: mod %d %s\n", (int) id, enable ? "on" : "off");
}

JNIEXPORT void JNICALL Java_com_mitanor_mod_GameMod_runMod(JNIEnv *env, jobject self, jstring key)
{
    const char *name = (*env)->GetStringUTFChars(env, key, NULL);
    fprintf(stderr, "GamePlus: run %s\n", name);
    (*env)->ReleaseStringUTFChars(env, key, name);
}
