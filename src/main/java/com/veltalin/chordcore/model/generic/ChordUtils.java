/*
 * Stateless helpers for the chord model: bit operations on pitch sets where bit k marks an
 * interval of k semitones, array building and search, accent-insensitive matching, conversion of
 * brace-marked notation to HTML spans, and an MD5 digest in hyphenated groups.
 */
package com.veltalin.chordcore.model.generic;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChordUtils {

    /*
     * Pitch helpers
     */

    // Position of the set bit at the given rank, the rank taken modulo the number of set bits.
    public static int bitPatternRank(int rn, int p) {
        int n;
        int result = 0;
        // Example: p = 0b1010 (bits 1 and 3) and rn = 3 give rn % 2 = 1. Bit 0 is clear, so rn
        // becomes 2 and the loop walks to the second set bit, returning 3. When bit 0 is set, rank
        // 0 returns 0 without looping; when p is 0 the result is 0.
        int total = bitCount(p);
        if (total != 0) {
            rn = rn % total;
            result = 0;
            n = 0;
            if (!isBitSet(0, p)) {
                rn++;
                n = 0;
                result = 0;
            }
            while (n != rn) {
                result++;
                if (((p >> result) & 1) != 0) {
                    n++;
                }
            }
        }

        return result;
    }

    public static int reverseBits12(int pitch) {
        int newPith = 0;
        // Mirrors the low twelve bits: bit 11-k of the input lands in bit k, and bits above 11 are
        // dropped.
        for (int k = 0; k < 12; k++) {
            newPith = setBit(k, newPith, isBitSet(11 - k, pitch));
        }
        return newPith;
    }

    public static int rotateLeftInWidth(int n, int r, int width) {
        // Assumes n fits in width bits. Example: n = 5 (bits 0 and 2), r = 11, width 12. The mask
        // drops bit 13 of 5 << 11, which is then ORed with 5 >> 1 = 2, giving 2048 | 2 = 2050. An
        // r equal to width leaves n unchanged.
        return (n << (r % width) | (n >> (width - (r % width)))) & ((1 << width) - 1);
    }

    public static int setBit(int n, int p, boolean v) {
        int result = v ? ((1 << n) | p) : (p & ~(1 << n));
        return result;
    }

    public static int indexOfValue(int value, int[] tab) {
        int result = -1;
        for (int i = 0; i < tab.length; i++) {
            if (tab[i] == value) {
                result = i;
                break;
            }
        }
        return result;
    }

    public static int toSignature24(int[] array) {
        int result = 0;
        for (int i = 0; i < array.length; i++) {
            int degree = array[i];
            // Adds 2^degree for each entry, so {0, 4, 7} gives 1 + 16 + 128 = 145. Degrees must be
            // distinct, because a repeated one is added twice and carries into the next bit.
            result = (int) (result + Math.pow(2, degree));
        }
        return result;
    }

    /*
     * Advances the combination in place to the next one in lexicographic order;
     * returns 1 if there was a next combination, 0 otherwise.
     */
    public static int nextCombination(int[] num, int n) {
        // num must hold k strictly increasing values below n. Example with n = 4: {0, 3} bumps to
        // {0, 4}, past its slot limit, so num[0] becomes 1 and the tail refills to {1, 2}. From
        // {2, 3}, num[0] reaches 3 > n - k, so 0 is returned and the array is left altered. An
        // empty array returns 0.
        int i = 0;
        int k = num.length;
        boolean result = false;
        if (k != 0) {
            i = k - 1;
            num[i] = num[i] + 1;
            while ((i > 0) && (num[i] >= n - k + 1 + i)) {
                num[--i]++;
            }
            if (num[0] <= n - k) {
                for (i++; i < k; i++) {
                    num[i] = num[i - 1] + 1;
                }
                result = true;
            }
        }
        return result ? 1 : 0;
    }

    public static boolean isBitSet(int position, int pitch) {
        return ((pitch & (1 << position)) >> position) != 0;
    }

    public static int bitCount(int i) {
        int count = 0;
        // Each pass clears the lowest set bit, so the loop runs once per set bit; a negative input
        // counts its sign bit too.
        while (i != 0) {
            count++;
            i &= i - 1;
        }
        return count;
    }

    public static int indexOfOctaveEquivalent(int value, int[] collection) {
        int result = -1;
        for (int i = 0; i < collection.length; i++) {
            // The value one octave up (value + 12) is searched first and the value itself only
            // after, so value 2 in {0, 2, 14} gives index 2.
            if (collection[i] == 12 + value) {
                return i;
            }
        }
        for (int i = 0; i < collection.length; i++) {
            if (collection[i] == value) {
                return i;
            }
        }
        return result;
    }

    public static boolean containsValue(int[] collection, int value) {
        int index = indexOfElement(collection, value);
        return (index != -1);
    }

    public static int packBits(Integer[] array) {
        int result = 0;
        for (int i = 0; i < array.length; i++) {
            // Only entries equal to 1 set their bit. A null element throws on unboxing.
            if (array[i] == 1) {
                result |= (1 << i);
            }
        }
        return result;
    }

    public static int indexOfElement(int[] another, int lookedFor) {
        for (int i = 0; i < another.length; i++) {
            if (another[i] == lookedFor) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isSilent(int[] steps) {
        boolean result = true;
        for (Integer i : steps) {
            if (i != 0) result = false;
        }
        return result;
    }
    /*
     * Array helpers
     */

    public static int[] repeatArray(int times, int value) {
        int[] result = new int[times];
        for (int i = 0; i < times; i++) {
            result[i] = value;
        }
        return result;
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = list.get(i);
        }
        return ret;
    }

    public static int[] identityArray(int maxRange) {
        int[] result = new int[maxRange];
        for (int i = 0; i < maxRange; i++) {
            result[i] = i;
        }
        return result;
    }

    public static <T> ArrayList<T> toArrayList(T[] collection) {
        return new ArrayList<T>(Arrays.asList(collection));
    }

    public static String formatArray(int[] array) {
        String result = "{";
        for (int i = 0; i < array.length; i++) {
            // Every element gets a trailing comma, so {1, 2} prints as {1,2,} and an empty array
            // as {}.
            result += array[i] + ",";
        }
        result += "}";
        return result;
    }
    /*
     * String helpers
     */

    public static String stripAccents(String input) {
        return Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static boolean containsIgnoreAccents(String source, String sequence) {
        // The source is lowercased before its accents are stripped and the sequence after, so both
        // sides end up unaccented and lowercase.
        return stripAccents(source.toLowerCase()).contains(stripAccents(sequence).toLowerCase());
    }

    public static Spanned toSpanned(String text) {
        return fromHtml(text, true);
    }

    public static Spanned fromHtml(String html, boolean render) {
        Spanned span = null;
        if (!render) {
            // When not rendering, superscript and small tags are removed and their text stays
            // inline; subscript tags are kept.
            html = html.replace("<sup>", "").replace("<small>", "").replace("</small>", "").replace("</sup>", "");
        }
        span = Html.fromHtml(html);
        return span;
    }

    @Nullable
    public static String toMarkupNotation(String toReplace) {
        if (toReplace != null) {
            // Each lazy group wraps the braced text after its marker in small superscript tags,
            // and the next line does the same with small subscript tags. The last two replacements
            // remove a closing tag directly followed by an opening one, so adjacent marked runs
            // merge. Null passes through unchanged.
            toReplace = toReplace.replaceAll("\\x5E\\x7B(.*?)\\x7D", "<sup><small>$1</small></sup>");
            toReplace = toReplace.replaceAll("\\x5F\\x7B(.*?)\\x7D", "<sub><small>$1</small></sub>");
            toReplace = toReplace.replaceAll("</small></sup><sup><small>", "");
            toReplace = toReplace.replaceAll("</small></sub><sub><small>", "");
        }
        return toReplace;
    }

    public static Spanned formatNotation(String toReplace) {
        toReplace = toMarkupNotation(toReplace);
        return ChordUtils.toSpanned(toReplace);
    }

    /*
     * MD5
     */
    public static final String md5Hex(String message) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());

            byte[] hash = md.digest();
            //converting byte array to Hexadecimal String
            StringBuilder sb = new StringBuilder();
            int pos = 0;
            for (byte b : hash) {
                // Hyphens go before bytes 4, 6, 8 and 10, so the 32 hex digits are grouped
                // 8-4-4-4-12. Input bytes use the platform default charset, and if MD5 is
                // unavailable the empty string is returned.
                if (pos == 4 || pos == 6 || pos == 8 || pos == 10) {
                    sb.append("-");
                }
                String s = Integer.toHexString(b & 0xff);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                sb.append(s);
                pos++;
            }

            digest = sb.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return digest;
    }
}
