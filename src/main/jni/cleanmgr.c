/*
 * libcleanmgr: the file search behind SearchFileTask.
 *
 * nativeStartSearch walks the folder (symbolic links are not followed) and reports through the
 * static SearchFileTask.callback(type, path, size):
 *   1 cache  an entry whose hashed relative path (SearchFileTask.md5Path) is in the given list;
 *            its size is the whole entry's, and the walk does not go into it
 *   2 apk    a file ending in ".apk"
 *   3 large  a file of at least SearchFileTask.FILE_LARGE_SIZE bytes
 *   4 empty  a file of 0 bytes
 * It returns when the walk ends or nativeStopSearch is called from another thread.
 */
#include <jni.h>
#include <dirent.h>
#include <limits.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

#define MAX_INSTANCES 16

enum { TYPE_CACHE = 1, TYPE_APK = 2, TYPE_LARGE = 3, TYPE_EMPTY = 4 };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int used[MAX_INSTANCES];
static volatile int stopped[MAX_INSTANCES];

struct walk {
    JNIEnv *env;
    jclass cls;
    jmethodID callback;
    jmethodID md5_path;
    jobject list;
    jmethodID contains;
    long long large;
    volatile int *stop;
};

static void report(struct walk *w, int type, const char *path, long long size) {
    JNIEnv *env = w->env;
    jstring s = (*env)->NewStringUTF(env, path);
    (*env)->CallStaticVoidMethod(env, w->cls, w->callback, type, s, (jint) size);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, s);
}

static int is_listed(struct walk *w, const char *path) {
    JNIEnv *env = w->env;
    if (w->list == NULL) return 0;
    jstring s = (*env)->NewStringUTF(env, path);
    jobject md5 = (*env)->CallStaticObjectMethod(env, w->cls, w->md5_path, s);
    int found = 0;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    } else if (md5 != NULL) {
        found = (*env)->CallBooleanMethod(env, w->list, w->contains, md5);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            found = 0;
        }
    }
    (*env)->DeleteLocalRef(env, s);
    if (md5 != NULL) (*env)->DeleteLocalRef(env, md5);
    return found;
}

static long long total_size(const char *path) {
    struct stat st;
    if (lstat(path, &st) != 0) return 0;
    if (!S_ISDIR(st.st_mode)) return st.st_size;
    long long sum = 0;
    DIR *dir = opendir(path);
    if (dir == NULL) return 0;
    char child[PATH_MAX];
    for (struct dirent *e; (e = readdir(dir)) != NULL;) {
        if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0) continue;
        if (snprintf(child, sizeof child, "%s/%s", path, e->d_name) < (int) sizeof child) sum += total_size(child);
    }
    closedir(dir);
    return sum;
}

static void walk_dir(struct walk *w, const char *path) {
    DIR *dir = opendir(path);
    if (dir == NULL) return;
    char child[PATH_MAX];
    for (struct dirent *e; !*w->stop && (e = readdir(dir)) != NULL;) {
        if (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0) continue;
        if (snprintf(child, sizeof child, "%s/%s", path, e->d_name) >= (int) sizeof child) continue;
        struct stat st;
        if (lstat(child, &st) != 0) continue;
        if (is_listed(w, child)) {
            report(w, TYPE_CACHE, child, total_size(child));
        } else if (S_ISDIR(st.st_mode)) {
            walk_dir(w, child);
        } else if (S_ISREG(st.st_mode)) {
            size_t len = strlen(e->d_name);
            if (len >= 4 && strcasecmp(e->d_name + len - 4, ".apk") == 0)
                report(w, TYPE_APK, child, st.st_size);
            else if (st.st_size >= w->large)
                report(w, TYPE_LARGE, child, st.st_size);
            else if (st.st_size == 0)
                report(w, TYPE_EMPTY, child, 0);
        }
    }
    closedir(dir);
}

JNIEXPORT jint JNICALL
Java_com_cydalin_mobilego_process_logic_SearchFileTask_nativeCreate(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int handle = 0;
    for (int i = 0; i < MAX_INSTANCES && handle == 0; i++) {
        if (!used[i]) {
            used[i] = 1;
            stopped[i] = 0;
            handle = i + 1;
        }
    }
    pthread_mutex_unlock(&lock);
    return handle;
}

JNIEXPORT void JNICALL
Java_com_cydalin_mobilego_process_logic_SearchFileTask_nativeRelease(JNIEnv *env, jobject self, jint instance) {
    if (instance < 1 || instance > MAX_INSTANCES) return;
    pthread_mutex_lock(&lock);
    stopped[instance - 1] = 1;
    used[instance - 1] = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_cydalin_mobilego_process_logic_SearchFileTask_nativeStopSearch(JNIEnv *env, jobject self, jint instance) {
    if (instance >= 1 && instance <= MAX_INSTANCES) stopped[instance - 1] = 1;
}

JNIEXPORT void JNICALL
Java_com_cydalin_mobilego_process_logic_SearchFileTask_nativeStartSearch(JNIEnv *env, jobject self, jint instance, jstring path,
        jobject fileList) {
    if (instance < 1 || instance > MAX_INSTANCES || path == NULL) return;
    struct walk w;
    w.env = env;
    w.cls = (*env)->GetObjectClass(env, self);
    w.callback = (*env)->GetStaticMethodID(env, w.cls, "callback", "(ILjava/lang/String;I)V");
    w.md5_path = (*env)->GetStaticMethodID(env, w.cls, "md5Path", "(Ljava/lang/String;)Ljava/lang/String;");
    jfieldID large = (*env)->GetStaticFieldID(env, w.cls, "FILE_LARGE_SIZE", "J");
    if (w.callback == NULL || w.md5_path == NULL || large == NULL) return;
    w.large = (*env)->GetStaticLongField(env, w.cls, large);
    w.list = fileList;
    if (fileList != NULL) {
        jclass list_cls = (*env)->GetObjectClass(env, fileList);
        w.contains = (*env)->GetMethodID(env, list_cls, "contains", "(Ljava/lang/Object;)Z");
    }
    w.stop = &stopped[instance - 1];
    stopped[instance - 1] = 0;

    const char *root = (*env)->GetStringUTFChars(env, path, NULL);
    char dir[PATH_MAX];
    snprintf(dir, sizeof dir, "%s", root);
    (*env)->ReleaseStringUTFChars(env, path, root);
    size_t len = strlen(dir);
    while (len > 1 && dir[len - 1] == '/') dir[--len] = '\0';
    walk_dir(&w, dir);
}
