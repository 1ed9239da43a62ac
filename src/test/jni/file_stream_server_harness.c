/*
 * Test driver for libfile_stream_server: calls its JNI functions the way FileStreamCmdManager does,
 * with a JNIEnv that only knows strings (the Java class itself only compiles with the whole
 * command core). Commands on stdin, one result code per line on stdout:
 *   start PORT | download PORT PATH | upload PORT PATH SIZE | stop PORT
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define FSS(name) Java_com_cydalin_mobilego_daemon_cmd_target_FileStreamCmdManager_##name
jint FSS(StartServerFromJNI)(JNIEnv *, jobject, jint);
jint FSS(StopServerFromJNI)(JNIEnv *, jobject, jint);
jint FSS(DownloadFileFromJNI)(JNIEnv *, jobject, jint, jstring);
jint FSS(UploadFileFromJNI)(JNIEnv *, jobject, jint, jstring, jlong, jlong, jboolean);

static const char *chars(JNIEnv *env, jstring s, jboolean *copy) {
    return (const char *) s;
}

static void release(JNIEnv *env, jstring s, const char *c) {
}

int main(void) {
    struct JNINativeInterface_ table;
    memset(&table, 0, sizeof table);
    table.GetStringUTFChars = chars;
    table.ReleaseStringUTFChars = release;
    JNIEnv env = &table;
    char cmd[16], path[4096];
    int port;
    long long size;
    setvbuf(stdout, NULL, _IOLBF, 0);
    while (scanf("%15s %d", cmd, &port) == 2) {
        if (strcmp(cmd, "start") == 0) {
            printf("%d\n", FSS(StartServerFromJNI)(&env, NULL, port));
        } else if (strcmp(cmd, "stop") == 0) {
            printf("%d\n", FSS(StopServerFromJNI)(&env, NULL, port));
        } else if (strcmp(cmd, "download") == 0 && scanf("%4095s", path) == 1) {
            printf("%d\n", FSS(DownloadFileFromJNI)(&env, NULL, port, (jstring) path));
        } else if (strcmp(cmd, "upload") == 0 && scanf("%4095s %lld", path, &size) == 2) {
            printf("%d\n", FSS(UploadFileFromJNI)(&env, NULL, port, (jstring) path, size, -1, JNI_TRUE));
        }
    }
    return 0;
}
