/*
 * Stand-in for the native game engine (libgame), which is not part of this repository.
 * It implements every native method of the game's JNI bridge and does nothing but print one
 * line per call to stderr: the call's name, then its arguments.
 */
#include <jni.h>
#include <stdio.h>

static void put_str(JNIEnv *env, char *buf, size_t size, jstring s)
{
	const char *c;
	if (s == NULL) {
		snprintf(buf, size, "null");
		return;
	}
	c = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", c);
	(*env)->ReleaseStringUTFChars(env, s, c);
}

#define CALL0(cls, name) \
	JNIEXPORT void JNICALL Java_com_briverio_game_natives_##cls##_##name(JNIEnv *env, jclass c) \
	{ fprintf(stderr, #cls "." #name "\n"); }

#define CALL_STR(cls, name) \
	JNIEXPORT void JNICALL Java_com_briverio_game_natives_##cls##_##name(JNIEnv *env, jclass c, jstring s) \
	{ char b[1024]; put_str(env, b, sizeof b, s); fprintf(stderr, #cls "." #name " %s\n", b); }

CALL0(Game, Init)
CALL0(Game, Update)
CALL0(Game, Render)
CALL0(Game, ReloadTextures)
CALL0(Utils, Register)
CALL0(Utils, InitAll)
CALL_STR(FileMgr, SetAppDir)
CALL_STR(FileMgr, SetDocDir)
CALL_STR(FileMgr, SetApkPath)

JNIEXPORT void JNICALL Java_com_briverio_game_natives_Utils_SetResolution(JNIEnv *env, jclass c, jint w, jint h)
{
	fprintf(stderr, "Utils.SetResolution %d %d\n", w, h);
}

JNIEXPORT void JNICALL Java_com_briverio_game_natives_Utils_SetFreemium(JNIEnv *env, jclass c, jint freemium)
{
	fprintf(stderr, "Utils.SetFreemium %d\n", freemium);
}

JNIEXPORT void JNICALL Java_com_briverio_game_natives_Utils_PurchaseResponse(JNIEnv *env, jclass c,
		jint marketPtr, jstring productId, jint result, jint param)
{
	char b[1024];
	put_str(env, b, sizeof b, productId);
	fprintf(stderr, "Utils.PurchaseResponse %d %s %d %d\n", marketPtr, b, result, param);
}

JNIEXPORT void JNICALL Java_com_briverio_game_natives_InputMgr_AddTouchEvent(JNIEnv *env, jclass c,
		jint x, jint y, jint type, jint id)
{
	fprintf(stderr, "InputMgr.AddTouchEvent %d %d %d %d\n", x, y, type, id);
}

JNIEXPORT void JNICALL Java_com_briverio_game_natives_InputMgr_AddKeyEvent(JNIEnv *env, jclass c, jint keyCode, jint type)
{
	fprintf(stderr, "InputMgr.AddKeyEvent %d %d\n", keyCode, type);
}

JNIEXPORT void JNICALL Java_com_briverio_game_natives_InputMgr_AddJoystickEvent(JNIEnv *env, jclass c,
		jint stick, jfloat x, jfloat y)
{
	fprintf(stderr, "InputMgr.AddJoystickEvent %d %g %g\n", stick, x, y);
}

JNIEXPORT void JNICALL Java_com_briverio_game_IAPManagerGame_setIAPList(JNIEnv *env, jclass c, jobjectArray ids,
		jint len, jint tmobileGameId, jint tmobileMRCIndex, jint tmobileFullGameIndex)
{
	char line[8192], b[1024];
	int n = 0, i, count = ids == NULL ? 0 : (*env)->GetArrayLength(env, ids);
	for (i = 0; i < count && n < (int) sizeof line - 1; i++) {
		jstring s = (jstring) (*env)->GetObjectArrayElement(env, ids, i);
		put_str(env, b, sizeof b, s);
		n += snprintf(line + n, sizeof line - n, "%s%s", i ? "," : "", b);
		(*env)->DeleteLocalRef(env, s);
	}
	line[n < (int) sizeof line ? n : (int) sizeof line - 1] = '\0';
	fprintf(stderr, "IAPManagerGame.setIAPList [%s] %d %d %d %d\n", line, len, tmobileGameId,
			tmobileMRCIndex, tmobileFullGameIndex);
}
