/*
 * A LinkageError subtype, with an optional message, for failures when linking.
 */
package com.veltalin.chordcore.mididriver;

public class DynamicLinkException extends LinkageError {
    public DynamicLinkException() {super();}

    public DynamicLinkException(String s) {super(s);}
}
