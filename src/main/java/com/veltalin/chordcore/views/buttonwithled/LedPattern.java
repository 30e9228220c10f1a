package com.veltalin.chordcore.views.buttonwithled;

/**
 * Digit before the underscore gives the row count; the digits after it give the phase cycle.
 */
public enum LedPattern {
    NoLed,
    Led1_01,
    Led2_012,
    Led3_0123,
    Led3_0213,
    Led3_0231
}
