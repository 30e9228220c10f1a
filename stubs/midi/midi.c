/*
 * Stand-in for the native MIDI synthesizer ("midi") that MidiDriver loads. It plays no sound:
 * init() and shutdown() open and close a session, write() prints each event it is handed as one
 * line of hex bytes on stderr (and appends it to the file named by MIDI_STUB_LOG, when set), and
 * config() reports the synthesizer's fixed settings.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static int running = 0;

static void print_event(FILE *out, const jbyte *bytes, jsize n)
{
    for (jsize i = 0; i < n; i++)
        fprintf(out, i ? " %02x" : "%02x", (unsigned char) bytes[i]);
    fputc('\n', out);
    fflush(out);
}

JNIEXPORT jboolean JNICALL Java_com_veltalin_chordcore_mididriver_MidiDriver_init(JNIEnv *env, jobject self)
{
    running = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_veltalin_chordcore_mididriver_MidiDriver_shutdown(JNIEnv *env, jobject self)
{
    int was = running;
    running = 0;
    return was ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_veltalin_chordcore_mididriver_MidiDriver_write(JNIEnv *env, jobject self, jbyteArray event)
{
    if (!running || event == NULL)
        return JNI_FALSE;
    jsize n = (*env)->GetArrayLength(env, event);
    jbyte *bytes = (*env)->GetByteArrayElements(env, event, NULL);
    print_event(stderr, bytes, n);
    const char *log = getenv("MIDI_STUB_LOG");
    FILE *out = log ? fopen(log, "a") : NULL;
    if (out) {
        print_event(out, bytes, n);
        fclose(out);
    }
    (*env)->ReleaseByteArrayElements(env, event, bytes, JNI_ABORT);
    return JNI_TRUE;
}

/* maxVoices, numChannels, sampleRate, mixBufferSize */
JNIEXPORT jintArray JNICALL Java_com_veltalin_chordcore_mididriver_MidiDriver_config(JNIEnv *env, jobject self)
{
    jint values[4] = {64, 2, 22050, 256};
    jintArray result = (*env)->NewIntArray(env, 4);
    (*env)->SetIntArrayRegion(env, result, 0, 4, values);
    return result;
}
