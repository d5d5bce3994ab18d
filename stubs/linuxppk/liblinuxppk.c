/*
 * Stand-in for linuxppk/liblinuxppk.so, the native library of the Linux services (outside
 * binary, no registry serves it): the umask of LinuxFileServiceImpl and the process environment
 * of LinuxEnvironment.
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *            -o liblinuxppk.so liblinuxppk.c
 */
#include <jni.h>
#include <stdlib.h>
#include <sys/stat.h>
#include <sys/types.h>

JNIEXPORT jint JNICALL
Java_com_ibm_wizard_platform_linux_LinuxFileServiceImpl_getSystemUMask(JNIEnv *env, jobject self)
{
    mode_t mask = umask(0);
    umask(mask);
    return (jint) mask;
}

JNIEXPORT void JNICALL
Java_com_ibm_wizard_platform_linux_LinuxFileServiceImpl_setSystemUMask(JNIEnv *env, jobject self, jint mask)
{
    umask((mode_t) (mask & 0777));
}

JNIEXPORT void JNICALL
Java_com_ibm_wizard_platform_linux_utils_LinuxEnvironment_setenv(JNIEnv *env, jclass cls, jstring name, jstring value)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    if (n == NULL)
        return;
    if (value == NULL) {
        unsetenv(n);
    } else {
        const char *v = (*env)->GetStringUTFChars(env, value, NULL);
        if (v != NULL) {
            setenv(n, v, 1);
            (*env)->ReleaseStringUTFChars(env, value, v);
        }
    }
    (*env)->ReleaseStringUTFChars(env, name, n);
}
