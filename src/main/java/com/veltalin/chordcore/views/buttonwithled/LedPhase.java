package com.veltalin.chordcore.views.buttonwithled;

/**
 * Which row's LED is lit: On_n lights row n from the top.
 */
public enum LedPhase {
    All_Off,
    On_1,
    On_2,
    On_3
}
