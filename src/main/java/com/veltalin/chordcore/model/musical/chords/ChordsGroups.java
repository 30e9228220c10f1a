/*
 * Lists eleven chord groups, each pairing a display color with two Android string resource ids,
 * one for the name and one for the symbol. The "#AARRGGBB" colors are parsed once, when the enum
 * is initialized, and all of them have full alpha. A malformed color string makes Color.parseColor
 * throw and the enum fail to load.
 */
package com.veltalin.chordcore.model.musical.chords;

import android.graphics.Color;

import com.veltalin.chordfree.R;

public enum ChordsGroups {
    /**
     * Resource numbering starts at 1, so GRP0 uses chord_group_1 and GRP10 uses chord_group_11.
     */
    GRP0("#FF5F5F5F", R.string.chord_group_1, R.string.chord_group_1_symbol),
    GRP1("#FF5F0000", R.string.chord_group_2, R.string.chord_group_2_symbol),
    GRP2("#FF5F5F00", R.string.chord_group_3, R.string.chord_group_3_symbol),
    GRP3("#FF005F00", R.string.chord_group_4, R.string.chord_group_4_symbol),
    GRP4("#FF005F5F", R.string.chord_group_5, R.string.chord_group_5_symbol),
    GRP5("#FF00005F", R.string.chord_group_6, R.string.chord_group_6_symbol),
    GRP6("#FF5F005F", R.string.chord_group_7, R.string.chord_group_7_symbol),
    GRP7("#FF5F2828", R.string.chord_group_8, R.string.chord_group_8_symbol),
    GRP8("#FF285F28", R.string.chord_group_9, R.string.chord_group_9_symbol),
    GRP9("#FF28285F", R.string.chord_group_10, R.string.chord_group_10_symbol),
    GRP10("#FF282828", R.string.chord_group_11, R.string.chord_group_11_symbol);

    private int color;

    private int ressourceName;

    private int ressourceNameSymbol;

    ChordsGroups(String color, int ressourceName, int ressourceNameSymbol) {
        // Packed ARGB int, ready to pass directly to Android drawing calls.
        this.color = Color.parseColor(color);
        this.ressourceName = ressourceName;
        this.ressourceNameSymbol = ressourceNameSymbol;
    }

    public int getColor() {
        return color;
    }

    public int getRessourceName() {
        return ressourceName;
    }

    public int getRessourceNameSymbol() {
        return ressourceNameSymbol;
    }
}
