/*
 * Serializable record of a collection's name, display name, id, source, item count and
 * description, exposed only through getters. The nested CollectionType enum pairs an index with a
 * key string. The static helpers hash the FAVORITES, HISTORY and CUSTOM keys with
 * ChordUtils.md5Hex.
 */
package com.veltalin.chordcore.model;

import com.veltalin.chordcore.model.generic.ChordUtils;

import java.io.Serializable;

public class CollectionRecord implements Serializable {

	private String name;
	private String displayName;
	private String uniqueId;
	private String source;
	private int count;

	private String description;

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public String getSource() {
		return source;
	}

	public int getCount() {
		return count;
	}

	public String getDescription() {
		return description;
	}

	public enum CollectionType {
		NONE(0), FAVORITES(1, "FavoritesId"), WORKING_PALETTE(2, "WorkingPaletteId"), SHARED(3, "SharedId"), HISTORY(4, "HistoryId"), CUSTOM(5, "CustomId"), SET(6, "SetId");
		int index;
		String key;

		private CollectionType(int i) {
			key = "";
			index = i;
		}

		private CollectionType(int i, String k) {
			key = k;
			index = i;
		}

	}

	/**
	 * Recomputed on every call from a constant key, so repeated calls return the same string.
	 */
	public static String favoritesKey() {
		return ChordUtils.md5Hex(CollectionType.FAVORITES.key);
	}

	public static String historyKey() {
		return ChordUtils.md5Hex(CollectionType.HISTORY.key);
	}

	public static String customKey() {
		return ChordUtils.md5Hex(CollectionType.CUSTOM.key);
	}
}
