/*
 * Stand-in for the game's C++ engine (a host program, not rebuilt here). It is built into
 * libgame.so and implements the native methods that the Java side calls: each logs its name and
 * arguments through android.util.Log under the tag "Engine", so a run or a test sees what the
 * engine received. getDebugFlag answers from the JVM system property engine.debug (false when
 * unset).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define LINE_MAX_BYTES 8192

typedef struct {
    char text[LINE_MAX_BYTES];
    size_t len;
    int args;
} Line;

static void begin(Line *line, const char *name) {
    line->len = (size_t) snprintf(line->text, sizeof line->text, "%s(", name);
    line->args = 0;
}

static void add_text(Line *line, const char *text) {
    snprintf(line->text + line->len, sizeof line->text - line->len, "%s%s", line->args++ ? ", " : "", text);
    line->len = strlen(line->text);
}

static void add_string(JNIEnv *env, Line *line, jstring value) {
    const char *chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
    add_text(line, chars ? chars : "null");
    if (chars) {
        (*env)->ReleaseStringUTFChars(env, value, chars);
    }
}

static void add_int(Line *line, jint value) {
    char number[16];
    snprintf(number, sizeof number, "%d", (int) value);
    add_text(line, number);
}

static void finish(JNIEnv *env, Line *line) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    snprintf(line->text + line->len, sizeof line->text - line->len, ")");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, line->text));
}

JNIEXPORT jboolean JNICALL Java_jp_co_soltavex_kamuraitribe_JniHelper_getDebugFlag(JNIEnv *env, jclass clazz) {
    jclass booleanClass = (*env)->FindClass(env, "java/lang/Boolean");
    jmethodID getBoolean = (*env)->GetStaticMethodID(env, booleanClass, "getBoolean", "(Ljava/lang/String;)Z");
    jboolean flag = (*env)->CallStaticBooleanMethod(env, booleanClass, getBoolean, (*env)->NewStringUTF(env, "engine.debug"));
    Line line;
    begin(&line, "getDebugFlag");
    finish(env, &line);
    return flag;
}

JNIEXPORT void JNICALL Java_jp_co_soltavex_kamuraitribe_JniHelper_nativeAppInit(JNIEnv *env, jclass clazz, jstring className) {
    Line line;
    begin(&line, "nativeAppInit");
    add_string(env, &line, className);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_jp_co_soltavex_kamuraitribe_JniHelper_nativeOnGotToken(JNIEnv *env, jclass clazz, jint type, jobjectArray tokens) {
    Line line;
    jsize i, count = tokens ? (*env)->GetArrayLength(env, tokens) : 0;
    begin(&line, "nativeOnGotToken");
    add_int(&line, type);
    for (i = 0; i < count; i++) {
        add_string(env, &line, (jstring) (*env)->GetObjectArrayElement(env, tokens, i));
    }
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_jp_co_soltavex_kamuraitribe_JniHelper_nativeOnDialogButtonTouched(JNIEnv *env, jclass clazz, jint buttonIndex) {
    Line line;
    begin(&line, "nativeOnDialogButtonTouched");
    add_int(&line, buttonIndex);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_jp_co_soltavex_kamuraitribe_Keyboard_nativeDoneCallback(JNIEnv *env, jclass clazz, jstring text) {
    Line line;
    begin(&line, "nativeDoneCallback");
    add_string(env, &line, text);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_jp_co_soltavex_kamuraitribe_Keyboard_nativeCancelCallback(JNIEnv *env, jclass clazz) {
    Line line;
    begin(&line, "nativeCancelCallback");
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_jp_co_soltavex_kamuraitribe_Store_finishedPurchase(JNIEnv *env, jclass clazz, jstring purchaseData, jstring dataSignature, jstring orderId) {
    Line line;
    begin(&line, "finishedPurchase");
    add_string(env, &line, purchaseData);
    add_string(env, &line, dataSignature);
    add_string(env, &line, orderId);
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_jp_co_soltavex_kamuraitribe_Store_finishedQueryInventory(JNIEnv *env, jclass clazz) {
    Line line;
    begin(&line, "finishedQueryInventory");
    finish(env, &line);
}

JNIEXPORT void JNICALL Java_jp_co_soltavex_kamuraitribe_Store_errorCallback(JNIEnv *env, jclass clazz, jstring errorMessage, jint errorCode) {
    Line line;
    begin(&line, "errorCallback");
    add_string(env, &line, errorMessage);
    add_int(&line, errorCode);
    finish(env, &line);
}
