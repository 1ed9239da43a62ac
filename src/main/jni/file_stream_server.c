/*
 * libfile_stream_server: the data side of the "filestream" target (FileStreamCmdManager).
 *
 * StartServerFromJNI(port) listens on the port (all interfaces, as DataPort does). Each transfer
 * call queues one job and returns at once; the job accepts the next connection on that port
 * (10 s accept timeout, as DataPort) and moves raw bytes, no header or length prefix:
 *   DownloadFileFromJNI       the file's bytes to the PC, then close.
 *   UploadFileFromJNI         bytes from the PC into the file (create: from empty, else appended)
 *                             until the file holds fileSize bytes or the PC closes.
 *   DownloadThumbnailFromJNI  the given bytes to the PC, then close.
 *   UploadThumbnailFileFromJNI  up to fileSize bytes from the PC kept in memory; the next
 *                             UploadFileDataFromJNI waits for them and returns them.
 * The calls return 0 when the job is queued, otherwise an error code.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netinet/in.h>
#include <poll.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

#define MAX_SERVERS 32
#define ACCEPT_TIMEOUT_MS 10000
#define DATA_WAIT_S 30
#define CHUNK 10240

enum { ERR_NO_SERVER = 1, ERR_IO = 2, ERR_SPACE = 21 };
enum job_kind { JOB_SEND_FILE, JOB_RECV_FILE, JOB_SEND_BYTES, JOB_RECV_BYTES };

struct job {
    enum job_kind kind;
    int listen_fd;
    int fd;            /* the file, for file jobs */
    long long remaining;
    char *bytes;
    long long length;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t data_ready = PTHREAD_COND_INITIALIZER;
static int server_port[MAX_SERVERS];
static int server_fd[MAX_SERVERS];
static int server_count;

/* the bytes of the last UploadThumbnailFileFromJNI */
static char *data_buf;
static long long data_len;
static int data_done = 1;

static int find_server(int port) {
    for (int i = 0; i < server_count; i++)
        if (server_port[i] == port) return i;
    return -1;
}

static int listen_fd_of(int port) {
    pthread_mutex_lock(&lock);
    int i = find_server(port);
    int fd = i < 0 ? -1 : server_fd[i];
    pthread_mutex_unlock(&lock);
    return fd;
}

static int accept_one(int listen_fd) {
    struct pollfd p = { listen_fd, POLLIN, 0 };
    if (poll(&p, 1, ACCEPT_TIMEOUT_MS) <= 0 || !(p.revents & POLLIN)) return -1;
    return accept(listen_fd, NULL, NULL);
}

static int send_all(int sock, const char *buf, long long len) {
    while (len > 0) {
        ssize_t n = send(sock, buf, len > CHUNK ? CHUNK : (size_t) len, MSG_NOSIGNAL);
        if (n <= 0) {
            if (n < 0 && errno == EINTR) continue;
            return -1;
        }
        buf += n;
        len -= n;
    }
    return 0;
}

static void *run_job(void *arg) {
    struct job *job = arg;
    char buf[CHUNK];
    int sock = accept_one(job->listen_fd);
    long long got = 0;

    if (sock >= 0) {
        switch (job->kind) {
        case JOB_SEND_FILE:
            for (ssize_t n; (n = read(job->fd, buf, sizeof buf)) > 0;)
                if (send_all(sock, buf, n) < 0) break;
            break;
        case JOB_SEND_BYTES:
            send_all(sock, job->bytes, job->length);
            break;
        case JOB_RECV_FILE:
            while (job->remaining > 0) {
                ssize_t n = recv(sock, buf, job->remaining > CHUNK ? CHUNK : (size_t) job->remaining, 0);
                if (n < 0 && errno == EINTR) continue;
                if (n <= 0 || write(job->fd, buf, n) != n) break;
                job->remaining -= n;
            }
            break;
        case JOB_RECV_BYTES:
            while (got < job->length) {
                ssize_t n = recv(sock, job->bytes + got, job->length - got, 0);
                if (n < 0 && errno == EINTR) continue;
                if (n <= 0) break;
                got += n;
            }
            break;
        }
        shutdown(sock, SHUT_RDWR);
        close(sock);
    }
    if (job->fd >= 0) close(job->fd);
    if (job->kind == JOB_RECV_BYTES) {
        pthread_mutex_lock(&lock);
        data_buf = job->bytes;
        data_len = got;
        data_done = 1;
        pthread_cond_broadcast(&data_ready);
        pthread_mutex_unlock(&lock);
    } else {
        free(job->bytes);
    }
    free(job);
    return NULL;
}

static int start_job(int port, enum job_kind kind, int fd, char *bytes, long long length, long long remaining) {
    int listen_fd = listen_fd_of(port);
    if (listen_fd < 0) {
        if (fd >= 0) close(fd);
        free(bytes);
        return ERR_NO_SERVER;
    }
    struct job *job = calloc(1, sizeof *job);
    job->kind = kind;
    job->listen_fd = listen_fd;
    job->fd = fd;
    job->bytes = bytes;
    job->length = length;
    job->remaining = remaining;
    pthread_t t;
    if (pthread_create(&t, NULL, run_job, job) != 0) {
        if (fd >= 0) close(fd);
        free(bytes);
        free(job);
        return ERR_IO;
    }
    pthread_detach(t);
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_cydalin_mobilego_daemon_cmd_target_FileStreamCmdManager_StartServerFromJNI(JNIEnv *env, jobject self, jint port) {
    pthread_mutex_lock(&lock);
    int result = 0;
    if (find_server(port) < 0) {
        int fd = socket(AF_INET, SOCK_STREAM, 0);
        int one = 1;
        struct sockaddr_in addr;
        memset(&addr, 0, sizeof addr);
        addr.sin_family = AF_INET;
        addr.sin_port = htons((unsigned short) port);
        addr.sin_addr.s_addr = htonl(INADDR_ANY);
        setsockopt(fd, SOL_SOCKET, SO_REUSEADDR, &one, sizeof one);
        if (fd < 0 || server_count == MAX_SERVERS || bind(fd, (struct sockaddr *) &addr, sizeof addr) < 0
                || listen(fd, 8) < 0) {
            result = errno ? errno : ERR_IO;
            if (fd >= 0) close(fd);
        } else {
            server_port[server_count] = port;
            server_fd[server_count++] = fd;
        }
    }
    pthread_mutex_unlock(&lock);
    return result;
}

JNIEXPORT jint JNICALL
Java_com_cydalin_mobilego_daemon_cmd_target_FileStreamCmdManager_StopServerFromJNI(JNIEnv *env, jobject self, jint port) {
    pthread_mutex_lock(&lock);
    int i = find_server(port);
    if (i >= 0) {
        shutdown(server_fd[i], SHUT_RDWR);
        close(server_fd[i]);
        server_count--;
        server_port[i] = server_port[server_count];
        server_fd[i] = server_fd[server_count];
    }
    pthread_mutex_unlock(&lock);
    return i < 0 ? ERR_NO_SERVER : 0;
}

JNIEXPORT jint JNICALL
Java_com_cydalin_mobilego_daemon_cmd_target_FileStreamCmdManager_DownloadFileFromJNI(JNIEnv *env, jobject self, jint port, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(p, O_RDONLY);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (fd < 0) return ERR_IO;
    return start_job(port, JOB_SEND_FILE, fd, NULL, 0, 0);
}

JNIEXPORT jint JNICALL
Java_com_cydalin_mobilego_daemon_cmd_target_FileStreamCmdManager_UploadFileFromJNI(JNIEnv *env, jobject self, jint port, jstring path,
        jlong fileSize, jlong freeSize, jboolean create) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int fd = open(p, O_WRONLY | O_CREAT | (create ? O_TRUNC : O_APPEND), 0666);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (fd < 0) return ERR_IO;
    struct stat st;
    long long have = fstat(fd, &st) == 0 ? st.st_size : 0;
    long long remaining = fileSize - have;
    if (freeSize >= 0 && remaining > freeSize) {
        close(fd);
        return ERR_SPACE;
    }
    return start_job(port, JOB_RECV_FILE, fd, NULL, 0, remaining);
}

JNIEXPORT jint JNICALL
Java_com_cydalin_mobilego_daemon_cmd_target_FileStreamCmdManager_DownloadThumbnailFromJNI(JNIEnv *env, jobject self, jint port,
        jbyteArray file, jlong fileSize) {
    jsize n = (*env)->GetArrayLength(env, file);
    if (fileSize < n) n = (jsize) fileSize;
    char *bytes = malloc(n > 0 ? n : 1);
    (*env)->GetByteArrayRegion(env, file, 0, n, (jbyte *) bytes);
    return start_job(port, JOB_SEND_BYTES, -1, bytes, n, 0);
}

JNIEXPORT jint JNICALL
Java_com_cydalin_mobilego_daemon_cmd_target_FileStreamCmdManager_UploadThumbnailFileFromJNI(JNIEnv *env, jobject self, jint port,
        jlong fileSize) {
    if (fileSize < 0) return ERR_IO;
    char *bytes = malloc(fileSize > 0 ? fileSize : 1);
    if (bytes == NULL) return ERR_SPACE;
    pthread_mutex_lock(&lock);
    free(data_buf);
    data_buf = NULL;
    data_len = 0;
    data_done = 0;
    pthread_mutex_unlock(&lock);
    int result = start_job(port, JOB_RECV_BYTES, -1, bytes, fileSize, 0);
    if (result != 0) {
        pthread_mutex_lock(&lock);
        data_done = 1;
        pthread_mutex_unlock(&lock);
    }
    return result;
}

JNIEXPORT jbyteArray JNICALL
Java_com_cydalin_mobilego_daemon_cmd_target_FileStreamCmdManager_UploadFileDataFromJNI(JNIEnv *env, jobject self, jlong fileSize) {
    struct timespec until;
    clock_gettime(CLOCK_REALTIME, &until);
    until.tv_sec += DATA_WAIT_S;
    pthread_mutex_lock(&lock);
    while (!data_done && pthread_cond_timedwait(&data_ready, &lock, &until) == 0)
        ;
    long long n = data_done ? data_len : 0;
    if (n > fileSize) n = fileSize;
    jbyteArray result = (*env)->NewByteArray(env, (jsize) n);
    if (n > 0) (*env)->SetByteArrayRegion(env, result, 0, (jsize) n, (const jbyte *) data_buf);
    if (data_done) {
        free(data_buf);
        data_buf = NULL;
        data_len = 0;
    }
    pthread_mutex_unlock(&lock);
    return result;
}
