package com.veltalin.chordcore.views.buttonwithled;

/**
 * Colour choice for one drawn LED: grey when off, otherwise blue or orange.
 */
enum LedState {
    Off,
    On1,
    On2

}
