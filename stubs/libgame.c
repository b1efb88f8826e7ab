/*
 * Stand-in for the game's native library (libgame): not the game, only the native methods that
 * the Java code declares. Each prints its call with its arguments on System.out and returns a
 * plain value.
 */
#include <jni.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jfieldID outId = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
	jobject out = (*env)->GetStaticObjectField(env, system, outId);
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_m_1seven_GameUtil_updateTokenState(JNIEnv *env, jclass cls, jstring name, jdouble id)
{
	char line[512];
	const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(line, sizeof line, "libgame: updateTokenState(%s, %.0f)", chars, id);
	(*env)->ReleaseStringUTFChars(env, name, chars);
	say(env, line);
}

JNIEXPORT void JNICALL Java_m_1seven_GameUtil_bindSinaWeiboResult(JNIEnv *env, jclass cls, jboolean isSuccess)
{
	say(env, isSuccess ? "libgame: bindSinaWeiboResult(true)" : "libgame: bindSinaWeiboResult(false)");
}

JNIEXPORT void JNICALL Java_m_1seven_GameUtil_showSocialShare(JNIEnv *env, jclass cls)
{
	say(env, "libgame: showSocialShare()");
}

JNIEXPORT jint JNICALL Java_m_1seven_GameUtil_getServerId(JNIEnv *env, jclass cls)
{
	say(env, "libgame: getServerId()");
	return 1;
}

JNIEXPORT void JNICALL Java_m_1seven_GameUtil_gameLogout(JNIEnv *env, jclass cls)
{
	say(env, "libgame: gameLogout()");
}

JNIEXPORT void JNICALL Java_m_1seven_GameUtil_endDirector(JNIEnv *env, jclass cls)
{
	say(env, "libgame: endDirector()");
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_JNIProxy2_getServerName(JNIEnv *env, jclass cls)
{
	say(env, "libgame: getServerName()");
	return (*env)->NewStringUTF(env, "server1");
}

JNIEXPORT jstring JNICALL Java_org_cocos2dx_lib_JNIProxy2_getUserName(JNIEnv *env, jclass cls)
{
	say(env, "libgame: getUserName()");
	return (*env)->NewStringUTF(env, "role1");
}
