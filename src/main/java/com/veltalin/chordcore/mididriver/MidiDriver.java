/*
 * Wraps a native MIDI library loaded from "midi" when the class is initialized. start calls native
 * init and, on success, sets started and notifies the registered listener; stop calls native
 * shutdown and clears started, and the flag makes repeated start or stop calls no-ops. queueEvent
 * hands raw event bytes straight to native write without queuing them.
 */
package com.veltalin.chordcore.mididriver;

import timber.log.Timber;

public class MidiDriver {
    private OnMidiStartListener listener;

    public boolean started = false;

    public void queueEvent(byte[] event) {
        write(event);
    }

    public void setOnMidiStartListener(OnMidiStartListener listener) {
        this.listener = listener;
    }

    static {
        System.loadLibrary("midi");
    }

    private native boolean init();

    private native boolean shutdown();

    public native boolean write(byte[] event);

    public native int[] config();

    public void start() {
        if (started) return;

        if (!init()) {
            Timber.e("Failed to initialize Midi Driver");
        } else {
            started = true;
            Timber.i("Started Midi Driver");
            if (listener != null) listener.onMidiStart();
        }
    }

    public void stop() {
        if (!started) return;

        shutdown();
        Timber.i("Stopped Midi Driver");
        started = false;
    }

    /**
     * Standard MIDI status bytes for note on, note off and program change messages.
     */
    public static final int
            NoteOn = 0x90,
            NoteOff = 0x80,
            ProgramChange = 0xC0;

    public interface OnMidiStartListener {
        void onMidiStart();
    }
}
