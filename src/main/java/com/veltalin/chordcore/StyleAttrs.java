/*
 * Re-exports the attribute arrays of R.styleable under one nested class, so views read their
 * styled attributes through DiagramStyleable rather than through R directly.
 */
package com.veltalin.chordcore;

import com.veltalin.chordfree.R;

/**
 * The styleable arrays the views read by numeric index (declared in res/values/attrs.xml, in the
 * order the readers index them).
 */
public class StyleAttrs {

    /**
     * Each field holds the same array reference as R.styleable, so the index order follows the
     * attribute declarations, and reordering them shifts every reader's indices.
     */
    public static class DiagramStyleable {
        public static final int[] AppTheme = R.styleable.AppTheme;
        public static final int[] NoteSelectorView = R.styleable.NoteSelectorView;
        public static final int[] TitledTextView = R.styleable.TitledTextView;
        public static final int[] HorizontalSeparator = R.styleable.HorizontalSeparator;
        public static final int[] GenericPreference = R.styleable.GenericPreference;
        public static final int[] CheckBoxPreference = R.styleable.CheckBoxPreference;
        public static final int[] BezelView = R.styleable.BezelView;
    }
}
