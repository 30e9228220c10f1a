package com.veltalin.chordcore.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class TextHighlighter {
    /**
     * Finds non-overlapping matches of str in text, ignoring case, and highlights them.
     *
     * @param text  the string whose substring needs to be highlighted
     * @param str   the string which should be highlighted
     * @param color eg- Color.YELLOW
     */
    public static Spannable highlight(String text, String str, int color) {
        // Built from the text before it is lowercased, so the original casing is what gets
        // displayed.
        Spannable spannable = new SpannableString(text);
        str = str.toLowerCase();
        text = text.toLowerCase();
        int i = text.indexOf(str, 0);
        int length = str.length();
        // an empty search string would match at the same index forever
        while (length > 0 && i != -1) {
            spannable.setSpan(new ForegroundColorSpan(color), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so matches never overlap. For example, "aa" in
            // "aaaa" marks 0–2 and 2–4.
            i = text.indexOf(str, i + length);
        }
        return spannable;
    }
}
