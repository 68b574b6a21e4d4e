/*
 * libMarsStatistics: the encoding behind com.torsavio.utils.StatisticsJNI, used for the marsdata
 * file and the upload body. Each UTF-16 unit of the text is mixed with a rolling key and written
 * as four hex digits, so any text (Chinese included) comes back whole through decode.
 */
#include <jni.h>
#include <stdlib.h>

static const char KEY[] = "MarsStatistics";
static const char HEX[] = "0123456789abcdef";

static jchar mask(jsize i) {
    return (jchar) (KEY[i % (sizeof(KEY) - 1)] * 257 + i);
}

static int digit(jchar h) {
    return h <= '9' ? h - '0' : (h | 32) - 'a' + 10;
}

JNIEXPORT jstring JNICALL Java_com_torsavio_utils_StatisticsJNI_encrypt(JNIEnv *env, jobject self, jstring source) {
    jsize n = (*env)->GetStringLength(env, source);
    const jchar *in = (*env)->GetStringChars(env, source, NULL);
    char *out = malloc(n * 4 + 1);
    for (jsize i = 0; i < n; i++) {
        jchar c = in[i] ^ mask(i);
        for (int k = 0; k < 4; k++)
            out[i * 4 + k] = HEX[(c >> (12 - 4 * k)) & 15];
    }
    out[n * 4] = 0;
    (*env)->ReleaseStringChars(env, source, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_torsavio_utils_StatisticsJNI_decode(JNIEnv *env, jobject self, jstring source) {
    jsize n = (*env)->GetStringLength(env, source) / 4;
    const jchar *in = (*env)->GetStringChars(env, source, NULL);
    jchar *out = malloc((n + 1) * sizeof(jchar));
    for (jsize i = 0; i < n; i++) {
        jchar c = 0;
        for (int k = 0; k < 4; k++)
            c = (jchar) (c << 4 | digit(in[i * 4 + k]));
        out[i] = c ^ mask(i);
    }
    (*env)->ReleaseStringChars(env, source, in);
    jstring result = (*env)->NewString(env, out, n);
    free(out);
    return result;
}
