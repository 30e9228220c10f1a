/*
 * Declares one conversion from a row position to an index.
 */
package com.veltalin.chordcore.adapters;

public interface RowToIndexMapper {
  int mapPosition(int i);
}
