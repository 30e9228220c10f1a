/*
 * Lets the user edit a tag's name and pick its colour from a list of swatches, with a live
 * preview. The editing state is three fields: the name, the hex string and the ARGB value.
 * updateTagView copies all three into the bound views. A swatch tap updates both colour fields and
 * redraws the preview, while typing only updates the name field.
 */
package com.veltalin.chordcore.fragments;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.adapters.MaterialColorsRecyclerAdapter;
import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.util.RecyclerItemClicks;
import com.veltalin.chordfree.R;

public class TagEditFragment extends Fragment {

    //region Properties

    @Bind(R.id.colorListRecyclerView) RecyclerView recyclerView;
    @Bind(R.id.tagColor) View tagColor;
    @Bind(R.id.colorStringTextView) TextView tagColorString;
    @Bind(R.id.tagEditTextView) EditText tagNameView;

    String tagName = "";
    String tagColorHex = "#E53935"; // Red 600
    /**
     * Field initializers run in declaration order, so the hex string is set before it is parsed
     * here. The two colour fields must be changed together or the label and swatch disagree.
     */
    int tagColorValue = Color.parseColor(tagColorHex);

    //endregion

    //region Shape Drawables

    private ShapeDrawable createSwatchDrawable(int argb) {
        // A 2 dp radius converted to pixels for the activity's density; this needs the fragment
        // attached, because getActivity supplies the context.
        float radius = MenuIconTinter.dpToPx(2, getActivity());
        // RoundRectShape takes eight values, an x and y radius for each of the four corners, so
        // every corner is rounded equally. The null inset arguments give a filled shape with no
        // inner hole.
        float[] radiusArray = new float[] { radius, radius, radius, radius, radius, radius, radius, radius, };
        RoundRectShape rr = new RoundRectShape(radiusArray, null, null);

        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(argb);
        return drawable;
    }

    //endregion

    //region Methods

    void updateTagView() {
        // Setting the text fires the text watcher, which reads the same text back into tagName, so
        // the name is unchanged.
        tagNameView.setText(tagName);
        // The default hex is already upper case and swatch taps store upper case, so the label
        // always shows upper case.
        tagColorString.setText(tagColorHex.toUpperCase());
        tagColor.setBackground(createSwatchDrawable(tagColorValue));
    }

    //endregion

    //region Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Inflate
        View rootView = inflater.inflate(R.layout.fragment_tag_edit, container, false);
        ButterKnife.bind(this, rootView);

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        final MaterialColorsRecyclerAdapter adapter = new MaterialColorsRecyclerAdapter();
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);

        // Listener for swatch click
        RecyclerItemClicks.of(recyclerView).setOnItemClickListener(new RecyclerItemClicks.ItemClickListener() {
            @Override
            public void onItemClick(final RecyclerView recyclerView, final int position,
                                    final View v) {
                MaterialColorsRecyclerAdapter.ColorSwatch swatch = adapter.getSwatch(position);
                // The swatch's hex and ARGB value are both taken, keeping the label and the drawn
                // colour in step.
                tagColorHex = swatch.hex.toUpperCase();
                tagColorValue = swatch.argb;
                updateTagView();
            }
        });

        // Keep the tag name in sync with the text field
        tagNameView.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
            @Override public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The name is read back from the view rather than from charSequence; both hold the
                // new text.
                tagName = tagNameView.getText().toString();
            }
            @Override public void afterTextChanged(Editable editable) {
            }
        });
        tagNameView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Returning true consumes the action; false leaves it to the default editor
                // handling.
                boolean retBool = false;
                // Hide the keyboard and leave the field when there is no key event or on the "next" action
                if (event == null) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tagNameView.getWindowToken(), 0);
                    tagNameView.clearFocus();
                    retBool = true;
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(tagNameView.getWindowToken(), 0);
                    tagNameView.clearFocus();
                    retBool = true;
                }
                return retBool;
            }
        });

        // Update
        updateTagView();

        return rootView;
    }

    //endregion

}
