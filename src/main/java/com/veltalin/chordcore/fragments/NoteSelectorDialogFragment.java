/*
 * Shows a frameless, circular dialog, anchored near the bottom of the screen, in which the user
 * picks a note. newInstance stores the starting note, the delete-note flag and the title text,
 * onCreateView lays out the window and fills the NoteSelector, and onStart fixes the dialog at 300
 * by 300 dp. Chosen notes go to the public listener, which the caller must set for a pick to have
 * any effect.
 */
package com.veltalin.chordcore.fragments;

import android.app.Dialog;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.util.MenuIconTinter;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.views.NoteSelector;
import com.veltalin.chordcore.views.NoteSelectorButton;
import com.veltalin.chordfree.R;

public class NoteSelectorDialogFragment extends DialogFragment {


    public NoteSelectedListener listener;
    @Bind(R.id.note_selector_layout)
    NoteSelector noteSelector;
    Note note = Note.NoNote;
    boolean showDeleteNote = false;
    String text = "";


    public NoteSelectorDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The values are put straight into fields rather than into the arguments bundle.
     */
    public static NoteSelectorDialogFragment newInstance(Note startingNote, boolean showDeleteNote, String text) {
        NoteSelectorDialogFragment fragment = new NoteSelectorDialogFragment();
        fragment.note = startingNote;
        fragment.showDeleteNote = showDeleteNote;
        fragment.text = text;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME together with the NoteSelector style leaves the window drawing to the
        // code in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_NoteSelector);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog superDialog = super.onCreateDialog(savedInstanceState);
        return superDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_note_selector_dialog_fragment, container, false);
        ButterKnife.bind(this, view);

        // Move the dialog to Bottom
        Window window = getDialog().getWindow();
        // The screen behind the dialog is not dimmed. Bottom gravity with a y of 66 dp lifts the
        // dialog 66 dp above the bottom edge, centred horizontally.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.y = (int) MenuIconTinter.dpToPx(66, getContext());
        window.setAttributes(windowParams);

        // Add a circular background
        ShapeDrawable sd = new ShapeDrawable();
        // The oval drawable makes the window background circular, matching the square 300 by 300
        // dp size set in onStart.
        sd.setShape(new OvalShape());
        window.setBackgroundDrawable(sd);

        // Set on click listener
        noteSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only views that carry a tag are handled, and NoNote is never passed on to the
                // listener.
                if (view.getTag() != null) {
                    Note note = noteSelector.getNoteOf(view);
                    if (note != Note.NoNote && listener != null) {
                        listener.onNoteSelected(noteSelector, note);
                    }
                }
            }
        });

        // DeleteButton
        noteSelector.titleTextView.setText(text);
        // The starting note is handed to the selector only when the delete option was requested.
        if (showDeleteNote) {
            noteSelector.setDeleteNote(this.note);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns early when no dialog exists, which happens when the fragment is shown as a plain
        // fragment.
        if (getDialog() == null) {
            return;
        }

        // Both sides are converted from 300 dp, so the circular background stays round.
        int dialogWidth = (int) MenuIconTinter.dpToPx(300, getContext());
        int dialogHeight = (int) MenuIconTinter.dpToPx(300, getContext());

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView has returned, so this listener is installed after
        // the tag-checking one. It reacts only to NoteSelectorButton views and passes on whatever
        // note getNoteOf returns.
        noteSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view instanceof NoteSelectorButton) {
                    Note note = noteSelector.getNoteOf(view);
                    if (listener != null) {
                        listener.onNoteSelected(noteSelector, note);
                    }
                }
            }
        });
    }

    public interface NoteSelectedListener {
        void onNoteSelected(NoteSelector noteSelector, Note note);
    }

}
