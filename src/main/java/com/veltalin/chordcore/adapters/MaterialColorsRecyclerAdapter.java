/*
 * Supplies a RecyclerView with a fixed, in-memory list of named colors, each row showing a family
 * name, shade label and hex code over a background of that color. The constructor fills the
 * swatches list once through addSwatches. getItemCount reports the size of that list, and
 * onCreateViewHolder inflates one shared cell layout for every row. onBindViewHolder styles each
 * recycled cell from the swatch at its position. Rows flagged as headers get a taller cell, a
 * visible family label and bottom-aligned text, while ordinary rows hide the family and center
 * their text. getSwatch lets callers read the swatch behind a position.
 */
package com.veltalin.chordcore.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class MaterialColorsRecyclerAdapter extends RecyclerView.Adapter<MaterialColorsRecyclerAdapter.NamedColorViewHolder> {

    /**
     * One list entry: its display strings plus the parsed color. Because it is a non-static inner
     * class, every instance keeps a reference to its adapter, so it can only be created through an
     * adapter instance, as addSwatches does.
     */
    public class ColorSwatch {
        public String family;
        public String shade;
        public String hex;
        /**
         * Parsed from hex once, at construction, so binding never reparses it. A six-digit code
         * gets full opacity, so "#f44336" becomes 0xFFF44336.
         */
        public int argb;
        /**
         * Chooses the header styling branch in onBindViewHolder instead of the ordinary row
         * styling.
         */
        public boolean header;

        /**
         * Builds an ordinary, non-header entry. Color.parseColor throws IllegalArgumentException
         * for a string it cannot parse, so a bad hex value fails while the list is being built
         * rather than at bind time.
         */
        public ColorSwatch(String family, String shade, String hex) {
            argb = Color.parseColor(hex);
            this.shade = shade;
            this.family = family;
            this.hex = hex;
            this.header = false;
        }

        /**
         * Same as the three-argument form, but lets the caller flag the entry as a header.
         * addSwatches passes true only for the first entry of each family.
         */
        public ColorSwatch(String family, String shade, String hex, boolean header) {
            argb = Color.parseColor(hex);
            this.shade = shade;
            this.family = family;
            this.hex = hex;
            this.header = header;
        }
    }

    /**
     * Backing list for the rows: row position n maps directly to swatches.get(n), with no separate
     * index for headers.
     */
    ArrayList<ColorSwatch> swatches;

    public MaterialColorsRecyclerAdapter() {
        swatches = new ArrayList<>();
        // Filled here so the list is complete before the RecyclerView first asks for getItemCount.
        addSwatches(swatches);
    }

    /**
     * viewType is ignored: header and ordinary rows share one layout and differ only in what
     * onBindViewHolder sets on them. Inflating with attachToRoot false gives the view layout
     * params generated from parent while leaving it to the RecyclerView to add the view.
     */
    @Override
    public NamedColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_named_color, parent, false);

        return new NamedColorViewHolder(itemView);
    }

    /**
     * Returns the swatch behind a row. Positions outside 0 to getItemCount()-1 throw
     * IndexOutOfBoundsException from the list.
     */
    public ColorSwatch getSwatch(int position) {
        return swatches.get(position);
    }

    /**
     * Holders are reused across header and ordinary rows, so each branch below resets every
     * property the other one changes: family visibility, text gravity, cell height and the margins
     * of both labels. If one of these were left out, a recycled header cell could keep its tall
     * height or margins on an ordinary row, or the reverse.
     */
    @Override
    public void onBindViewHolder(NamedColorViewHolder holder, int position) {
        holder.cellLayout.setBackgroundColor(swatches.get(position).argb);
        // Family and hex are shown upper-cased, so "Deep Purple" becomes "DEEP PURPLE" and
        // "#f44336" becomes "#F44336". The shade label is shown as stored.
        holder.familyTextView.setText(swatches.get(position).family.toUpperCase());
        holder.nameTextView.setText(swatches.get(position).shade);
        holder.codeTextView.setText(swatches.get(position).hex.toUpperCase());

        // getDimension returns pixels as a float, and the cast truncates this to whole pixels. The
        // same margin value serves both branches.
        int margin = (int) holder.codeTextView.getContext().getResources().getDimension(R.dimen.activity_horizontal_margin);

        // Header rows get a tall cell from header_row_height and labels aligned to the bottom.
        if (swatches.get(position).header) {

            holder.familyTextView.setVisibility(View.VISIBLE);
            holder.codeTextView.setGravity(Gravity.BOTTOM);
            holder.nameTextView.setGravity(Gravity.BOTTOM);

            // The height is changed on the existing params object and then set back, because
            // setLayoutParams is what makes the view lay itself out again.
            ViewGroup.LayoutParams cellParams = holder.cellLayout.getLayoutParams();
            cellParams.height = (int) holder.cellLayout.getContext().getResources().getDimension(R.dimen.header_row_height);
            holder.cellLayout.setLayoutParams(cellParams);

            // These casts assume the text views sit directly in a RelativeLayout in
            // cell_named_color. Any other parent type would raise ClassCastException here.
            RelativeLayout.LayoutParams codeParams = (RelativeLayout.LayoutParams) holder.codeTextView.getLayoutParams();
            // Header labels get the margin on all four sides.
            codeParams.setMargins(margin, margin, margin, margin);
            holder.codeTextView.setLayoutParams(codeParams);

            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) holder.nameTextView.getLayoutParams();
            labelParams.setMargins(margin, margin, margin, margin);
            holder.nameTextView.setLayoutParams(labelParams);

        } else {

            // GONE rather than INVISIBLE, so the hidden family label takes no space in the shorter
            // row.
            holder.familyTextView.setVisibility(View.GONE);

            ViewGroup.LayoutParams cellParams = holder.cellLayout.getLayoutParams();
            // Restores the ordinary height even when this holder last showed a header.
            cellParams.height = (int) holder.cellLayout.getContext().getResources().getDimension(R.dimen.default_row_height);
            holder.cellLayout.setLayoutParams(cellParams);

            // Undoes the bottom gravity a header binding may have left on these labels.
            holder.codeTextView.setGravity(Gravity.CENTER_VERTICAL);
            holder.nameTextView.setGravity(Gravity.CENTER_VERTICAL);

            RelativeLayout.LayoutParams codeParams = (RelativeLayout.LayoutParams) holder.codeTextView.getLayoutParams();
            // Only the outer side keeps a margin: right for the code and left for the name. Top
            // and bottom are zeroed to remove any header margins left from an earlier binding.
            codeParams.setMargins(0, 0, margin, 0);
            holder.codeTextView.setLayoutParams(codeParams);

            RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) holder.nameTextView.getLayoutParams();
            labelParams.setMargins(margin, 0, 0, 0);
            holder.nameTextView.setLayoutParams(labelParams);
        }
    }



    /**
     * Equals the number of swatches. With the list built in addSwatches, that is 209 rows: 19
     * families of 11 entries each.
     */
    @Override
    public int getItemCount() {
        return swatches.size();
    }

    /**
     * View holder for a named color cell: family, shade name, hex code and background.
     */
    public class NamedColorViewHolder extends RecyclerView.ViewHolder {
        /**
         * ButterKnife.bind fills these fields from the ids shown. They must not be private,
         * because the binder assigns them directly as target fields.
         */
        @Bind(R.id.nameTextView)
        TextView nameTextView;
        @Bind(R.id.familyTextView)
        TextView familyTextView;
        @Bind(R.id.codeTextView)
        TextView codeTextView;
        @Bind(R.id.cellLayout)
        View cellLayout;

        public NamedColorViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor sets all four fields before onBindViewHolder can use
            // them. An id missing from the inflated layout fails here, when the holder is created.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Appends 19 color families of 11 entries each, in display order. Each family starts with a
     * header entry that repeats its shade 500 hex, followed by shades 50 through 900 in ascending
     * order. Headers therefore fall at every multiple of 11: positions 0, 11, 22 and so on. The
     * shade strings are only labels and are never parsed as numbers. A new family should keep the
     * header-then-shades order, since onBindViewHolder styles only flagged entries as headers.
     */
    void addSwatches(ArrayList<ColorSwatch> swatches) {
        // Header entry for Red. Its hex matches the plain 500 entry below it, so that color
        // appears twice in the list.
        swatches.add(new ColorSwatch("Red", "500", "#f44336", true));
        swatches.add(new ColorSwatch("Red", "50", "#ffebee"));
        swatches.add(new ColorSwatch("Red", "100", "#ffcdd2"));
        swatches.add(new ColorSwatch("Red", "200", "#ef9a9a"));
        swatches.add(new ColorSwatch("Red", "300", "#e57373"));
        swatches.add(new ColorSwatch("Red", "400", "#ef5350"));
        swatches.add(new ColorSwatch("Red", "500", "#f44336"));
        swatches.add(new ColorSwatch("Red", "600", "#e53935"));
        swatches.add(new ColorSwatch("Red", "700", "#d32f2f"));
        swatches.add(new ColorSwatch("Red", "800", "#c62828"));
        swatches.add(new ColorSwatch("Red", "900", "#b71c1c"));

        // Pink starts at position 11, the second header.
        swatches.add(new ColorSwatch("Pink", "500", "#e91e63", true));
        swatches.add(new ColorSwatch("Pink", "50", "#fce4ec"));
        swatches.add(new ColorSwatch("Pink", "100", "#f8bbd0"));
        swatches.add(new ColorSwatch("Pink", "200", "#f48fb1"));
        swatches.add(new ColorSwatch("Pink", "300", "#f06292"));
        swatches.add(new ColorSwatch("Pink", "400", "#ec407a"));
        swatches.add(new ColorSwatch("Pink", "500", "#e91e63"));
        swatches.add(new ColorSwatch("Pink", "600", "#d81b60"));
        swatches.add(new ColorSwatch("Pink", "700", "#c2185b"));
        swatches.add(new ColorSwatch("Pink", "800", "#ad1457"));
        swatches.add(new ColorSwatch("Pink", "900", "#880e4f"));

        swatches.add(new ColorSwatch("Purple", "500", "#9c27b0", true));
        swatches.add(new ColorSwatch("Purple", "50", "#f3e5f5"));
        swatches.add(new ColorSwatch("Purple", "100", "#e1bee7"));
        swatches.add(new ColorSwatch("Purple", "200", "#ce93d8"));
        swatches.add(new ColorSwatch("Purple", "300", "#ba68c8"));
        swatches.add(new ColorSwatch("Purple", "400", "#ab47bc"));
        swatches.add(new ColorSwatch("Purple", "500", "#9c27b0"));
        swatches.add(new ColorSwatch("Purple", "600", "#8e24aa"));
        swatches.add(new ColorSwatch("Purple", "700", "#7b1fa2"));
        swatches.add(new ColorSwatch("Purple", "800", "#6a1b9a"));
        swatches.add(new ColorSwatch("Purple", "900", "#4a148c"));

        swatches.add(new ColorSwatch("Deep Purple", "500", "#673ab7", true));
        swatches.add(new ColorSwatch("Deep Purple", "50", "#ede7f6"));
        swatches.add(new ColorSwatch("Deep Purple", "100", "#d1c4e9"));
        swatches.add(new ColorSwatch("Deep Purple", "200", "#b39ddb"));
        swatches.add(new ColorSwatch("Deep Purple", "300", "#9575cd"));
        swatches.add(new ColorSwatch("Deep Purple", "400", "#7e57c2"));
        swatches.add(new ColorSwatch("Deep Purple", "500", "#673ab7"));
        swatches.add(new ColorSwatch("Deep Purple", "600", "#5e35b1"));
        swatches.add(new ColorSwatch("Deep Purple", "700", "#512da8"));
        swatches.add(new ColorSwatch("Deep Purple", "800", "#4527a0"));
        swatches.add(new ColorSwatch("Deep Purple", "900", "#311b92"));

        swatches.add(new ColorSwatch("Indigo", "500", "#3f51b5", true));
        swatches.add(new ColorSwatch("Indigo", "50", "#e8eaf6"));
        swatches.add(new ColorSwatch("Indigo", "100", "#c5cae9"));
        swatches.add(new ColorSwatch("Indigo", "200", "#9fa8da"));
        swatches.add(new ColorSwatch("Indigo", "300", "#7986cb"));
        swatches.add(new ColorSwatch("Indigo", "400", "#5c6bc0"));
        swatches.add(new ColorSwatch("Indigo", "500", "#3f51b5"));
        swatches.add(new ColorSwatch("Indigo", "600", "#3949ab"));
        swatches.add(new ColorSwatch("Indigo", "700", "#303f9f"));
        swatches.add(new ColorSwatch("Indigo", "800", "#283593"));
        swatches.add(new ColorSwatch("Indigo", "900", "#1a237e"));

        swatches.add(new ColorSwatch("Blue", "500", "#2196f3", true));
        swatches.add(new ColorSwatch("Blue", "50", "#e3f2fd"));
        swatches.add(new ColorSwatch("Blue", "100", "#bbdefb"));
        swatches.add(new ColorSwatch("Blue", "200", "#90caf9"));
        swatches.add(new ColorSwatch("Blue", "300", "#64b5f6"));
        swatches.add(new ColorSwatch("Blue", "400", "#42a5f5"));
        swatches.add(new ColorSwatch("Blue", "500", "#2196f3"));
        swatches.add(new ColorSwatch("Blue", "600", "#1e88e5"));
        swatches.add(new ColorSwatch("Blue", "700", "#1976d2"));
        swatches.add(new ColorSwatch("Blue", "800", "#1565c0"));
        swatches.add(new ColorSwatch("Blue", "900", "#0d47a1"));

        swatches.add(new ColorSwatch("Light Blue", "500", "#03a9f4", true));
        swatches.add(new ColorSwatch("Light Blue", "50", "#e1f5fe"));
        swatches.add(new ColorSwatch("Light Blue", "100", "#b3e5fc"));
        swatches.add(new ColorSwatch("Light Blue", "200", "#81d4fa"));
        swatches.add(new ColorSwatch("Light Blue", "300", "#4fc3f7"));
        swatches.add(new ColorSwatch("Light Blue", "400", "#29b6f6"));
        swatches.add(new ColorSwatch("Light Blue", "500", "#03a9f4"));
        swatches.add(new ColorSwatch("Light Blue", "600", "#039be5"));
        swatches.add(new ColorSwatch("Light Blue", "700", "#0288d1"));
        swatches.add(new ColorSwatch("Light Blue", "800", "#0277bd"));
        swatches.add(new ColorSwatch("Light Blue", "900", "#01579b"));

        swatches.add(new ColorSwatch("Cyan", "500", "#00bcd4", true));
        swatches.add(new ColorSwatch("Cyan", "50", "#e0f7fa"));
        swatches.add(new ColorSwatch("Cyan", "100", "#b2ebf2"));
        swatches.add(new ColorSwatch("Cyan", "200", "#80deea"));
        swatches.add(new ColorSwatch("Cyan", "300", "#4dd0e1"));
        swatches.add(new ColorSwatch("Cyan", "400", "#26c6da"));
        swatches.add(new ColorSwatch("Cyan", "500", "#00bcd4"));
        swatches.add(new ColorSwatch("Cyan", "600", "#00acc1"));
        swatches.add(new ColorSwatch("Cyan", "700", "#0097a7"));
        swatches.add(new ColorSwatch("Cyan", "800", "#00838f"));
        swatches.add(new ColorSwatch("Cyan", "900", "#006064"));

        swatches.add(new ColorSwatch("Teal", "500", "#009688", true));
        swatches.add(new ColorSwatch("Teal", "50", "#e0f2f1"));
        swatches.add(new ColorSwatch("Teal", "100", "#b2dfdb"));
        swatches.add(new ColorSwatch("Teal", "200", "#80cbc4"));
        swatches.add(new ColorSwatch("Teal", "300", "#4db6ac"));
        swatches.add(new ColorSwatch("Teal", "400", "#26a69a"));
        swatches.add(new ColorSwatch("Teal", "500", "#009688"));
        swatches.add(new ColorSwatch("Teal", "600", "#00897b"));
        swatches.add(new ColorSwatch("Teal", "700", "#00796b"));
        swatches.add(new ColorSwatch("Teal", "800", "#00695c"));
        swatches.add(new ColorSwatch("Teal", "900", "#004d40"));

        swatches.add(new ColorSwatch("Green", "500", "#4caf50", true));
        swatches.add(new ColorSwatch("Green", "50", "#e8f5e9"));
        swatches.add(new ColorSwatch("Green", "100", "#c8e6c9"));
        swatches.add(new ColorSwatch("Green", "200", "#a5d6a7"));
        swatches.add(new ColorSwatch("Green", "300", "#81c784"));
        swatches.add(new ColorSwatch("Green", "400", "#66bb6a"));
        swatches.add(new ColorSwatch("Green", "500", "#4caf50"));
        swatches.add(new ColorSwatch("Green", "600", "#43a047"));
        swatches.add(new ColorSwatch("Green", "700", "#388e3c"));
        swatches.add(new ColorSwatch("Green", "800", "#2e7d32"));
        swatches.add(new ColorSwatch("Green", "900", "#1b5e20"));

        swatches.add(new ColorSwatch("Light Green", "500", "#8bc34a", true));
        swatches.add(new ColorSwatch("Light Green", "50", "#f1f8e9"));
        swatches.add(new ColorSwatch("Light Green", "100", "#dcedc8"));
        swatches.add(new ColorSwatch("Light Green", "200", "#c5e1a5"));
        swatches.add(new ColorSwatch("Light Green", "300", "#aed581"));
        swatches.add(new ColorSwatch("Light Green", "400", "#9ccc65"));
        swatches.add(new ColorSwatch("Light Green", "500", "#8bc34a"));
        swatches.add(new ColorSwatch("Light Green", "600", "#7cb342"));
        swatches.add(new ColorSwatch("Light Green", "700", "#689f38"));
        swatches.add(new ColorSwatch("Light Green", "800", "#558b2f"));
        swatches.add(new ColorSwatch("Light Green", "900", "#33691e"));

        swatches.add(new ColorSwatch("Lime", "500", "#cddc39", true));
        swatches.add(new ColorSwatch("Lime", "50", "#f9fbe7"));
        swatches.add(new ColorSwatch("Lime", "100", "#f0f4c3"));
        swatches.add(new ColorSwatch("Lime", "200", "#e6ee9c"));
        swatches.add(new ColorSwatch("Lime", "300", "#dce775"));
        swatches.add(new ColorSwatch("Lime", "400", "#d4e157"));
        swatches.add(new ColorSwatch("Lime", "500", "#cddc39"));
        swatches.add(new ColorSwatch("Lime", "600", "#c0ca33"));
        swatches.add(new ColorSwatch("Lime", "700", "#afb42b"));
        swatches.add(new ColorSwatch("Lime", "800", "#9e9d24"));
        swatches.add(new ColorSwatch("Lime", "900", "#827717"));

        swatches.add(new ColorSwatch("Yellow", "500", "#ffeb3b", true));
        swatches.add(new ColorSwatch("Yellow", "50", "#fffde7"));
        swatches.add(new ColorSwatch("Yellow", "100", "#fff9c4"));
        swatches.add(new ColorSwatch("Yellow", "200", "#fff59d"));
        swatches.add(new ColorSwatch("Yellow", "300", "#fff176"));
        swatches.add(new ColorSwatch("Yellow", "400", "#ffee58"));
        swatches.add(new ColorSwatch("Yellow", "500", "#ffeb3b"));
        swatches.add(new ColorSwatch("Yellow", "600", "#fdd835"));
        swatches.add(new ColorSwatch("Yellow", "700", "#fbc02d"));
        swatches.add(new ColorSwatch("Yellow", "800", "#f9a825"));
        swatches.add(new ColorSwatch("Yellow", "900", "#f57f17"));

        swatches.add(new ColorSwatch("Amber", "500", "#ffc107", true));
        swatches.add(new ColorSwatch("Amber", "50", "#fff8e1"));
        swatches.add(new ColorSwatch("Amber", "100", "#ffecb3"));
        swatches.add(new ColorSwatch("Amber", "200", "#ffe082"));
        swatches.add(new ColorSwatch("Amber", "300", "#ffd54f"));
        swatches.add(new ColorSwatch("Amber", "400", "#ffca28"));
        swatches.add(new ColorSwatch("Amber", "500", "#ffc107"));
        swatches.add(new ColorSwatch("Amber", "600", "#ffb300"));
        swatches.add(new ColorSwatch("Amber", "700", "#ffa000"));
        swatches.add(new ColorSwatch("Amber", "800", "#ff8f00"));
        swatches.add(new ColorSwatch("Amber", "900", "#ff6f00"));

        swatches.add(new ColorSwatch("Orange", "500", "#ff9800", true));
        swatches.add(new ColorSwatch("Orange", "50", "#fff3e0"));
        swatches.add(new ColorSwatch("Orange", "100", "#ffe0b2"));
        swatches.add(new ColorSwatch("Orange", "200", "#ffcc80"));
        swatches.add(new ColorSwatch("Orange", "300", "#ffb74d"));
        swatches.add(new ColorSwatch("Orange", "400", "#ffa726"));
        swatches.add(new ColorSwatch("Orange", "500", "#ff9800"));
        swatches.add(new ColorSwatch("Orange", "600", "#fb8c00"));
        swatches.add(new ColorSwatch("Orange", "700", "#f57c00"));
        swatches.add(new ColorSwatch("Orange", "800", "#ef6c00"));
        swatches.add(new ColorSwatch("Orange", "900", "#e65100"));

        swatches.add(new ColorSwatch("Deep Orange", "500", "#ff5722", true));
        swatches.add(new ColorSwatch("Deep Orange", "50", "#fbe9e7"));
        swatches.add(new ColorSwatch("Deep Orange", "100", "#ffccbc"));
        swatches.add(new ColorSwatch("Deep Orange", "200", "#ffab91"));
        swatches.add(new ColorSwatch("Deep Orange", "300", "#ff8a65"));
        swatches.add(new ColorSwatch("Deep Orange", "400", "#ff7043"));
        swatches.add(new ColorSwatch("Deep Orange", "500", "#ff5722"));
        swatches.add(new ColorSwatch("Deep Orange", "600", "#f4511e"));
        swatches.add(new ColorSwatch("Deep Orange", "700", "#e64a19"));
        swatches.add(new ColorSwatch("Deep Orange", "800", "#d84315"));
        swatches.add(new ColorSwatch("Deep Orange", "900", "#bf360c"));

        swatches.add(new ColorSwatch("Brown", "500", "#795548", true));
        swatches.add(new ColorSwatch("Brown", "50", "#efebe9"));
        swatches.add(new ColorSwatch("Brown", "100", "#d7ccc8"));
        swatches.add(new ColorSwatch("Brown", "200", "#bcaaa4"));
        swatches.add(new ColorSwatch("Brown", "300", "#a1887f"));
        swatches.add(new ColorSwatch("Brown", "400", "#8d6e63"));
        swatches.add(new ColorSwatch("Brown", "500", "#795548"));
        swatches.add(new ColorSwatch("Brown", "600", "#6d4c41"));
        swatches.add(new ColorSwatch("Brown", "700", "#5d4037"));
        swatches.add(new ColorSwatch("Brown", "800", "#4e342e"));
        swatches.add(new ColorSwatch("Brown", "900", "#3e2723"));

        swatches.add(new ColorSwatch("Blue Grey", "500", "#607d8b", true));
        swatches.add(new ColorSwatch("Blue Grey", "50", "#eceff1"));
        swatches.add(new ColorSwatch("Blue Grey", "100", "#cfd8dc"));
        swatches.add(new ColorSwatch("Blue Grey", "200", "#b0bec5"));
        swatches.add(new ColorSwatch("Blue Grey", "300", "#90a4ae"));
        swatches.add(new ColorSwatch("Blue Grey", "400", "#78909c"));
        swatches.add(new ColorSwatch("Blue Grey", "500", "#607d8b"));
        swatches.add(new ColorSwatch("Blue Grey", "600", "#546e7a"));
        swatches.add(new ColorSwatch("Blue Grey", "700", "#455a64"));
        swatches.add(new ColorSwatch("Blue Grey", "800", "#37474f"));
        swatches.add(new ColorSwatch("Blue Grey", "900", "#263238"));

        // Grey is the last family. Its header sits at position 198 and the list ends at position
        // 208.
        swatches.add(new ColorSwatch("Grey", "500", "#9e9e9e", true));
        swatches.add(new ColorSwatch("Grey", "50", "#fafafa"));
        swatches.add(new ColorSwatch("Grey", "100", "#f5f5f5"));
        swatches.add(new ColorSwatch("Grey", "200", "#eeeeee"));
        swatches.add(new ColorSwatch("Grey", "300", "#e0e0e0"));
        swatches.add(new ColorSwatch("Grey", "400", "#bdbdbd"));
        swatches.add(new ColorSwatch("Grey", "500", "#9e9e9e"));
        swatches.add(new ColorSwatch("Grey", "600", "#757575"));
        swatches.add(new ColorSwatch("Grey", "700", "#616161"));
        swatches.add(new ColorSwatch("Grey", "800", "#424242"));
        // The final shade entry; the caller's list now holds 209 entries.
        swatches.add(new ColorSwatch("Grey", "900", "#212121"));
    }

}
