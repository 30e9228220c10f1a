/*
 * Shows a dialog for building a list of string sets, each stored as an int code in which bit i
 * marks string index i as included. A tap on a string in the diagram arrives through press, which
 * toggles that string in the diagram's dim mask. setStringsMask then turns the mask into the
 * current code and its label, and the add button appends that code to stringsSets. Two preset
 * buttons replace the whole list, and reset empties it. Every list change goes through updateUi,
 * which refreshes the list, resizes it to fit its rows and saves it through the host's
 * OnFilteringStringsSetAction; onResume loads the host's list without saving it back.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordcore.views.NoteTouchListener;
import com.veltalin.chordfree.R;

import java.util.ArrayList;

public class ChordFilteringStringsSetFragment extends DialogFragment implements NoteTouchListener{
    StringsSetAdapter adapter;
    @Bind(R.id.stringsSetsListView) ListViewCompat listView;

    @Bind(R.id.addButton) ImageButton addButton;
    @Bind(R.id.fourGroupedButton) Button fourGroupedButton;
    @Bind(R.id.bassOnTopButton) Button bassOnTopButton;

    @Bind(R.id.dialogTitleTextView) TextView dialogTitleTextView;

    @Bind(R.id.resetButton) ImageButton resetButton;

    @Bind(R.id.diagramView) FastDiagramView diagramView;

    @Bind(R.id.currentStringsSetTextView)TextView currentStringSetTextView;
    private int currentStringsSetCode;
    @Bind(R.id.anyPlaceholderTextView) View placeHolderView;
    OnFilteringStringsSetAction listener;
    ArrayList<Integer> stringsSets = new ArrayList<>();

    /**
     * Gives the list view a height that fits all its rows, so it does not scroll. Each row is
     * built through the adapter, measured and summed, and then the divider heights between rows
     * are added. For three rows of 48 pixels and a 1-pixel divider the height is 48 × 3 + 1 × 2 =
     * 146. Returns without change when no adapter is set.
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter == null)
            return;

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(
                listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so the adapter can reuse one
            // view for every measurement; layout params are set on the first one only.
            view = adapter.getView(i, view, listView);
            // Set width
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += view.getMeasuredHeight();
        }

        // Include the dividers of the ListView in the height
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * canCallListener is false when the list was just loaded from the host, so it is not written
     * straight back. It uses the adapter, so it can only run after onCreateView.
     */
    private void updateUi (boolean canCallListener) {
        if (stringsSets.contains(currentStringsSetCode)) {
            // The add button stays off while the current code is already in the list, which keeps
            // the button from adding duplicates.
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
        if (stringsSets.size() == 0) {
            listView.setVisibility(View.INVISIBLE);
            placeHolderView.setVisibility(View.VISIBLE);
        } else {
            placeHolderView.setVisibility(View.INVISIBLE);
            listView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
        fitListViewHeight(listView);
        if (canCallListener && listener != null) {
            listener.saveStringsSets(stringsSets);
        }
    }
    /**
     * Each nonzero mask entry sets the bit at its own index, so a mask of [1, 0, 1, 1] sets bits
     * 0, 2 and 3.
     */
    private int maskToCode(int[] argMask) {
        int result = 0;
        for (int i = 0; i < argMask.length; i++) {
            if (argMask[i] != 0) {
                result = ChordUtils.setBit(i, result, true);
            }
        }
        return result;
    }
    /**
     * Index i is shown as numberOfStrings − i, so index 0 gets the highest string number. With
     * four strings and bits 0, 2 and 3 set, the text is [4—21]. Left-handed mode reverses the
     * characters.
     */
    String formatStringsSetCode(int code, int numberOfStrings) {
        String result = "";
        for (int i=0; i<numberOfStrings; i++) {
            if (ChordUtils.isBitSet(i, code)) {
                result += (numberOfStrings-i);
            } else {
                result += "—";
            }
        }
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.LeftHanded)) {
            result = new StringBuilder(result).reverse().toString();
        }
        return "[" + result + "]";
    }


    @Override
    public void press(int string, final int fret, final boolean playingSound, final int finger) {
        // When the diagram has no dim mask, every string starts as included; the tapped string's
        // entry is then flipped between 0 and 1.
        int[] localDimMask = diagramView.getStringDimMask();
        if (localDimMask == null) {localDimMask = ChordUtils.repeatArray(diagramView.getTuning().getNumberOfStrings(), 1);}
        if (localDimMask[string] != 0) {
            localDimMask[string] = 0;
        } else {
            localDimMask[string] = 1;
        }
        setStringsMask(localDimMask);
    }

    @Override
    public void release(int string, int fret, boolean playingSound, int finger) {
    }

    /**
     * Keeps the diagram, currentStringsSetCode, its label and the add button in step. It does not
     * touch the list, so it can run before the adapter exists.
     */
    void setStringsMask(int[] localDimMask) {
        diagramView.setStringDimMask(localDimMask);

        currentStringsSetCode = maskToCode(localDimMask);
        currentStringSetTextView.setText(formatStringsMask(localDimMask));
        if (stringsSets.contains(currentStringsSetCode)) {
            addButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
        }
    }
    /**
     * Same layout as formatStringsSetCode, but read from a mask array whose length gives the
     * string count.
     */
    String formatStringsMask(int[] argMask) {
        String result = "";
        for (int i=0; i<argMask.length; i++) {
            if (argMask[i] != 0) {
                result += argMask.length-i;
            } else {
                result += "—";
            }
        }
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.LeftHanded)) {
            result = new StringBuilder(result).reverse().toString();
        }
        return "[" + result + "]";
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof OnFilteringStringsSetAction) {
            listener = (OnFilteringStringsSetAction) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFilteringStringsSetAction");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)) {
            setStyle(STYLE_NORMAL, R.style.Theme_Chord_DialogDark);
        } else {
            setStyle(STYLE_NORMAL, R.style.Theme_Chord_Dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chord_filtering_strings_set, container, false);
        ButterKnife.bind(this, v);

        dialogTitleTextView.setText(R.string.string_sets);
        resetButton.setVisibility(View.VISIBLE);

        // Routes taps on the diagram to press.
        diagramView.listener = this;

        int[] stringsMask = ChordUtils.repeatArray(diagramView.getTuning().getNumberOfStrings(),1);  // List of ones.
        setStringsMask(stringsMask);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stringsSets.add(currentStringsSetCode);
                updateUi(true);
            }
        });
        fourGroupedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code 15 has the four lowest bits set. Shifting it by 0 up to the string
                // count − 4 gives every run of four adjacent strings: six strings give 15, 30 and
                // 60, and fewer than four strings give an empty list.
                final int fourOnes = 15;
                ArrayList<Integer> newStringsSet = new ArrayList<Integer>();
                for (int i=0; i<= (diagramView.getTuning().getNumberOfStrings())-4; i++) {
                    newStringsSet.add(fourOnes << i);
                }
                stringsSets = newStringsSet;
                updateUi(true);
            }
        });
        bassOnTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This code includes every string, 63 for six strings. The first preset drops
                // index 1 (61 for six strings); with at least three strings, a second preset drops
                // indexes 0 and 2 (58).
                final int tuningOnes = ((1 << (diagramView.getTuning().getNumberOfStrings()) )-1);
                ArrayList<Integer> newStringsSet = new ArrayList<Integer>();
                newStringsSet.add(ChordUtils.setBit(1, tuningOnes, false));
                if (diagramView.getTuning().getNumberOfStrings() >= 3) {
                    newStringsSet.add(ChordUtils.setBit(0, ChordUtils.setBit(2, tuningOnes, false),false));
                }
                stringsSets = newStringsSet;
                updateUi(true);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset empties the list, includes every string again and saves the empty list.
                stringsSets.clear();
                final int[] onesList = ChordUtils.repeatArray(diagramView.getTuning().getNumberOfStrings(),1);
                setStringsMask(onesList);
                updateUi(true);
            }
        });

        // The adapter reads stringsSets directly, so a replaced or changed list shows up after
        // notifyDataSetChanged in updateUi.
        adapter = new StringsSetAdapter();
        listView.setAdapter(adapter);
        fitListViewHeight(listView);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            // A null result from the host keeps the current list.
            ArrayList<Integer> tempStringsSets = listener.getStringsSets();
            if (tempStringsSets != null) {
                stringsSets = tempStringsSets;
            }
        }
        updateUi(false);
    }

    public interface OnFilteringStringsSetAction {
        void saveStringsSets(ArrayList<Integer> newStringsSets);
        ArrayList<Integer> getStringsSets();
    }

    /**
     * Shows each code in stringsSets as a row with its label and a remove button; row ids are the
     * positions.
     */
    class StringsSetAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return stringsSets.size();
        }

        @Override
        public Object getItem(int position) {
            return stringsSets.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                result = inflater.inflate(R.layout.cell_1_text_accessory, parent, false);
            } else {
                result = convertView;
            }

            TextView leftTextView = (TextView) result.findViewById(R.id.cellTextView);
            ImageButton accessoryView = (ImageButton) result.findViewById(R.id.cellAccessoryImageButton);
            accessoryView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_remove_circle_outline_black_24dp));


            Integer code  = stringsSets.get(position);
            String valueString = formatStringsSetCode(code, diagramView.getTuning().getNumberOfStrings());
            leftTextView.setText(valueString);
            // Monospace keeps each character position aligned from row to row.
            leftTextView.setTypeface(Typeface.MONOSPACE);

            // The row's position is stored on the button, so a reused row removes the index it
            // currently shows.
            accessoryView.setTag(position);
            accessoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer)v.getTag();
                    // pos is a primitive int, so this removes by index rather than the first
                    // element equal to pos.
                    stringsSets.remove(pos);
                    updateUi(true);
                }
            });


            return result;
        }
    }
}
