/*
 * Shows a panel of LED buttons that edit a chord, and keeps the buttons, a 24-bit chord signature
 * and the host activity in step. applyChordSignature decodes the signature's bits into one LED
 * phase per button. A click cycles a button; onButtonStateChanged then applies cross-button rules
 * to the phase copies, updateButtonViews pushes them to the buttons, and updateChordFromFlags
 * re-encodes the button phases into flags, builds a new chord and hands it to the TonicChordHolder
 * delegate. The root and bass buttons instead open a note dialog that changes baseNote or
 * splitNote. The host activity must implement TonicChordHolder, and the methods that touch views
 * need onCreateView to have bound the buttons first.
 */
package com.veltalin.chordcore.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.callbacks.TonicChordHolder;
import com.veltalin.chordcore.model.generic.ChordUtils;
import com.veltalin.chordcore.model.musical.chords.CMChord;
import com.veltalin.chordcore.model.musical.chords.CMChordList;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.Note;
import com.veltalin.chordcore.views.ChordDiatonicStructureView;
import com.veltalin.chordcore.views.NoteSelector;
import com.veltalin.chordcore.views.buttonwithled.ButtonWithLed;
import com.veltalin.chordcore.views.buttonwithled.LedPattern;
import com.veltalin.chordcore.views.buttonwithled.LedPhase;
import com.veltalin.chordfree.R;

import static com.veltalin.chordcore.views.buttonwithled.LedPhase.All_Off;
import static com.veltalin.chordcore.views.buttonwithled.LedPhase.On_1;
import static com.veltalin.chordcore.views.buttonwithled.LedPhase.On_2;
import static com.veltalin.chordcore.views.buttonwithled.LedPhase.On_3;

/**
 * Chord selector fragment. Intended to be activity specific
 */
public class ChordSelectNormalFragment extends Fragment {
    /**
     * ButterKnife.bind fills these in onCreateView and the binder's unbind nulls them. Every
     * method below that touches a button needs them bound.
     */
    @Bind(R.id.rootButton) ButtonWithLed rootButton;
    @Bind(R.id.bassButton) ButtonWithLed bassButton;
    @Bind(R.id.b_maj) ButtonWithLed button_Maj;
    @Bind(R.id.b_sus) ButtonWithLed button_Sus;
    @Bind(R.id.b_aug) ButtonWithLed button_Dim;
    @Bind(R.id.b_5th) ButtonWithLed button_5th;
    @Bind(R.id.b_7th) ButtonWithLed button_7th;
    @Bind(R.id.b_9th) ButtonWithLed button_9th;
    @Bind(R.id.b_11th) ButtonWithLed button_11th;
    @Bind(R.id.b_13th) ButtonWithLed button_13th;
    @Bind(R.id.b_add2) ButtonWithLed button_Add2;
    @Bind(R.id.b_add4) ButtonWithLed button_Add4;
    @Bind(R.id.b_add6) ButtonWithLed button_Add6;
    @Bind(R.id.chordSelectDiatonicStructure) ChordDiatonicStructureView diatonicStructure;

    /**
     * Current chord. updateChordFromFlags replaces it with one built from flags, and the
     * tonic-chord setters replace it from the chord they are given.
     */
    public CMChord chord = CMChordList.A01.getChord();
    public Note baseNote = Note.C;
    /**
     * NoNote means there is no separate bass note. updateRootAndBassButtons then shows the bass
     * caption with its LED off.
     */
    public Note splitNote = Note.NoNote;
    /**
     * Host activity, set in onAttach and cleared in onDetach. updateChordFromFlags notifies it
     * only while it is non-null.
     */
    public TonicChordHolder delegate;
    /**
     * Last tonic chord handed in. getTonicChord does not read it; it builds a fresh one from
     * chord, baseNote and splitNote.
     */
    public CMTonicChord tonicChord;

    /**
     * Scratch copies of each button's LED phase. They start from the buttons, the decoding or
     * click rules rewrite them, and they reach the buttons only through updateButtonViews.
     */
    LedPhase majButtonState;
    LedPhase susButtonState;
    LedPhase dimButtonState;
    LedPhase fifthButtonState;
    LedPhase seventhButtonState;
    LedPhase ninthButtonState;
    LedPhase eleventhButtonState;
    LedPhase thirteenthButtonState;
    LedPhase add2ButtonState;
    LedPhase add4ButtonState;
    LedPhase add6ButtonState;

    /**
     * Chord signature as a bit set, read and written through ChordUtils by the flag helpers. Bit
     * numbers are positions in signature24.
     */
    int flags = 0;

    /**
     * Chord select fragments need no arguments.
     */
    public static ChordSelectNormalFragment newInstance() {
        ChordSelectNormalFragment fragment = new ChordSelectNormalFragment();
        return fragment;
    }

    public ChordSelectNormalFragment() {
        // Required empty public constructor
    }

    /**
     * Makes flags equal to sig and derives each button's phase from it. A two-phase button lights
     * only when exactly one of its two bits is set, and a three-phase button only when exactly one
     * of its three bits is set; any other mix leaves it All_Off. The add, aug/dim and sus rules
     * then reassign phases for bits that two buttons share. The result is drawn by
     * updateButtonViews, animated when animate is true. Flags are not re-encoded and the delegate
     * is not called.
     */
    void applyChordSignature(int sig, boolean animate, boolean initStates) {
        flags = sig;
        majButtonState = button_Maj.ledPhase;
        susButtonState = button_Sus.ledPhase;
        dimButtonState = button_Dim.ledPhase;
        fifthButtonState = button_5th.ledPhase;
        seventhButtonState = button_7th.ledPhase;
        ninthButtonState = button_9th.ledPhase;
        eleventhButtonState = button_11th.ledPhase;
        thirteenthButtonState = button_13th.ledPhase;
        add2ButtonState = button_Add2.ledPhase;
        add4ButtonState = button_Add4.ledPhase;
        add6ButtonState = button_Add6.ledPhase;


        //Setting primary states
        //        majButtonState
        if (!isFlagSet(3) && isFlagSet(4)) {
            majButtonState = On_1;
        } else if(isFlagSet(3) && !isFlagSet(4)) {
            majButtonState = On_2;
        } else {
            majButtonState = All_Off;
        }
//        susButtonState
        if (isFlagSet(2) && !isFlagSet(5)) {
            susButtonState = On_1;
        } else if(!isFlagSet(2) && isFlagSet(5)) {
            susButtonState = On_2;
        } else {
            susButtonState = All_Off;
        }
//        fifthButtonState
        if (!isFlagSet(6) && !isFlagSet(7) && isFlagSet(8)) {
            fifthButtonState = On_1;
        } else if(!isFlagSet(6) && isFlagSet(7) && !isFlagSet(8)) {
            fifthButtonState = On_2;
        } else if(isFlagSet(6) && !isFlagSet(7) && !isFlagSet(8)) {
            fifthButtonState = On_3;
        } else {
            fifthButtonState = All_Off;
        }
//        seventhButtonState
        if (!isFlagSet(9) && !isFlagSet(10) && isFlagSet(11)) {
            seventhButtonState = On_1;
        } else if(!isFlagSet(9) && isFlagSet(10) && !isFlagSet(11)) {
            seventhButtonState = On_2;
        } else if(isFlagSet(9) && !isFlagSet(10) && !isFlagSet(11)) {
            seventhButtonState = On_3;
        } else {
            seventhButtonState = All_Off;
        }
//        ninthButtonState
        if (!isFlagSet(13) && !isFlagSet(14) && isFlagSet(15)) {
            ninthButtonState = On_1;
        } else if(!isFlagSet(13) && isFlagSet(14) && !isFlagSet(15)) {
            ninthButtonState = On_2;
        } else if(isFlagSet(13) && !isFlagSet(14) && !isFlagSet(15)) {
            ninthButtonState = On_3;
        } else {
            ninthButtonState = All_Off;
        }
//        eleventhButtonState
        if (!isFlagSet(16) && !isFlagSet(17) && isFlagSet(18)) {
            eleventhButtonState = On_1;
        } else if(!isFlagSet(16) && isFlagSet(17) && !isFlagSet(18)) {
            eleventhButtonState = On_2;
        } else if(isFlagSet(16) && !isFlagSet(17) && !isFlagSet(18)) {
            eleventhButtonState = On_3;
        } else {
            eleventhButtonState = All_Off;
        }
//        thirteenthButtonState
        if (!isFlagSet(20) && !isFlagSet(21) && isFlagSet(22)) {
            thirteenthButtonState = On_1;
        } else if(!isFlagSet(20) && isFlagSet(21) && !isFlagSet(22)) {
            thirteenthButtonState = On_2;
        } else if(isFlagSet(20) && !isFlagSet(21) && !isFlagSet(22)) {
            thirteenthButtonState = On_3;
        } else {
            thirteenthButtonState = All_Off;
        }

        //Add buttons
//        add2ButtonState
        if (isFlagSet(2) && (isFlagSet(3) || isFlagSet(4) || isFlagSet(5))) {
            add2ButtonState = On_1;
        } else if(isFlagSet(14) && !isFlagSet(10) && !isFlagSet(11)) {
            add2ButtonState = On_2;
            if (!isFlagSet(13) && !isFlagSet(15)) {
                ninthButtonState = All_Off;
            }
        } else {
            add2ButtonState = All_Off;
        }
//        add4ButtonState
        if (isFlagSet(5) && (isFlagSet(3) || isFlagSet(4) || isFlagSet(2))) {
            add4ButtonState = On_1;
        } else if(isFlagSet(17) && !isFlagSet(10) && !isFlagSet(11) && !isFlagSet(13) && !isFlagSet(14) && !isFlagSet(15)) {
            add4ButtonState = On_2;
            if (!isFlagSet(16) && !isFlagSet(18)) {
                eleventhButtonState = All_Off;
            }
        } else {
            add4ButtonState = All_Off;
        }
//        add6ButtonState
        if (isFlagSet(9) && (isFlagSet(10) || isFlagSet(11))) {
            add6ButtonState = On_1;
            if (!isFlagSet(10) && isFlagSet(11)) {
                seventhButtonState = On_1;
            } else if (isFlagSet(10) && !isFlagSet(11)) {
                seventhButtonState = On_2;
            }
        } else if(isFlagSet(21) && !isFlagSet(10) && !isFlagSet(11) && !isFlagSet(13) && !isFlagSet(14) && !isFlagSet(15) && !isFlagSet(16) && !isFlagSet(17) && !isFlagSet(18)) {
            add6ButtonState = On_2;
            if (!isFlagSet(20) && !isFlagSet(22)) {
                thirteenthButtonState = All_Off;
            }
        } else {
            add6ButtonState = All_Off;
        }

        //Aug/dim button
        if (isFlagSet(4) && isFlagSet(8)) {
            dimButtonState = On_1;
        } else if(isFlagSet(3) && isFlagSet(6)) {
            dimButtonState = On_2;
        } else {
            dimButtonState = All_Off;
        }
        //Both sus flags, no third
        if (isFlagSet(2) && isFlagSet(5) && !isFlagSet(3) && !isFlagSet(4)) {
            //Special case for sus chords.
            if (add2ButtonState != On_2) {
                add2ButtonState = On_1;
                susButtonState = On_2;
                if (add4ButtonState != On_2) {
                    add4ButtonState = All_Off;
                }
            } else if(add4ButtonState != On_2) {
                add4ButtonState = On_1;
                susButtonState = On_1;
                if (add2ButtonState != On_2) {
                    add2ButtonState = All_Off;
                }
            } else {
                //Need not to clean
                susButtonState = All_Off;
            }
        }

        // Only the LEDs change here; flags already equal sig, so nothing is re-encoded.
        updateButtonViews(animate);
    }

    /*
    * Specific setters for tonic_chord selector.
     */
    public void setTonicChord(CMTonicChord ch) {
        // Non-animated shortcut that onResume uses to redraw from the current chord.
        setTonicChordAndRefresh(ch, false);
    }

    /**
     * A null ch is ignored. Unlike applyTonicChord, this has no getView check, so the views must
     * be bound. It decodes the chord's signature into the LEDs and refreshes the root, bass and
     * diatonic views, but does not notify the delegate.
     */
    public void setTonicChordAndRefresh(CMTonicChord ch, boolean animate) {
        if (ch != null) {
            tonicChord = ch;
            chord = ch.getChord();
            baseNote = ch.getBaseNote();
            splitNote = ch.getSplitNote();
            applyChordSignature(ch.getChord().signature24, animate, true);
            updateRootAndBassButtons();
            diatonicStructure.setTonicChord(getTonicChord());
        }
    }

    /**
     * Opens a note dialog for the root (splitMode false) or the bass note (splitMode true). The
     * chosen note is written to baseNote or splitNote and then goes through both the decode and
     * encode paths.
     */
    public void showNoteSelector(final Note noteForSelector, final boolean splitMode, String caption, View senderView) {

        // getActivity() must be non-null here, so the fragment has to be attached when the dialog
        // opens.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        // Any fragment tagged reverseTonicChords is removed in the same transaction that shows the
        // dialog.
        Fragment prevTonicFragment = this.getActivity().getSupportFragmentManager().findFragmentByTag("reverseTonicChords");
        if (prevTonicFragment != null) {
            ft.remove(prevTonicFragment);
        }

        // Because the transaction is on the back stack, popping it reverses both the dialog and
        // the removal.
        ft.addToBackStack(null);

        final NoteSelectorDialogFragment dialogFragment = NoteSelectorDialogFragment.newInstance(noteForSelector, splitMode, caption);
        dialogFragment.listener = new NoteSelectorDialogFragment.NoteSelectedListener() {
            @Override
            public void onNoteSelected(NoteSelector sender, Note note) {
                // A NoNote result is ignored and the dialog stays open.
                if (note != Note.NoNote) {
                    if (splitMode) {
                        // In bass mode, picking the current bass note again clears it. Example:
                        // with splitNote E, choosing E makes it NoNote, while choosing G makes it
                        // G.
                        if (note == splitNote) {
                            splitNote = Note.NoNote;
                        } else {
                            splitNote = note;
                        }
                    } else {
                        baseNote = note;
                    }
                    dialogFragment.getDialog().dismiss();
                    // The rebuilt tonic chord is decoded into the LEDs with animation. It is then
                    // re-encoded so the delegate receives the chord with its new notes.
                    setTonicChordAndRefresh(getTonicChord(), true);
                    updateChordFromFlags(true);
                }
            }
        };

        // show adds the dialog to ft and commits the transaction.
        dialogFragment.show(ft, "NoteSelector");
    }

    /**
     * Handles a click or long click after the button's phase has already changed. Each phase copy
     * starts from its button, the rules below adjust other buttons' copies from newPhase and their
     * current phases, then the views are updated and the chord is rebuilt. Many rules switch off
     * one of two buttons that would both set the same flag bit.
     */
    void onButtonStateChanged(ButtonWithLed button, LedPhase newPhase) {
        majButtonState = button_Maj.ledPhase;
        susButtonState = button_Sus.ledPhase;
        dimButtonState = button_Dim.ledPhase;
        fifthButtonState = button_5th.ledPhase;
        seventhButtonState = button_7th.ledPhase;
        ninthButtonState = button_9th.ledPhase;
        eleventhButtonState = button_11th.ledPhase;
        thirteenthButtonState = button_13th.ledPhase;
        add2ButtonState = button_Add2.ledPhase;
        add4ButtonState = button_Add4.ledPhase;
        add6ButtonState = button_Add6.ledPhase;


        //Preprocessing exceptions
        if (button == button_Maj) {
            if (newPhase == All_Off && button_Dim.ledPhase != All_Off) {
                dimButtonState = All_Off;
            }
            if (newPhase != All_Off && button_Sus.ledPhase != All_Off) {
                susButtonState = All_Off;
            }
            if (newPhase == On_1 && button_5th.ledPhase == On_1 && button_7th.ledPhase != On_3) {
                dimButtonState = On_1;
            }
            if (newPhase == On_2 && button_5th.ledPhase == On_3 && button_7th.ledPhase != On_1) {
                dimButtonState = On_2;
            }
        }
        // A lit Sus clears Maj and aug/dim. Sus On_1 and add2 On_1 both set bit 2, and Sus On_2
        // and add4 On_1 both set bit 5, so the add button is cleared in each case.
        if (button == button_Sus) {
            //main chord types are mutually exclusive
            if (newPhase != All_Off && button_Maj.ledPhase != All_Off) {
                majButtonState = All_Off;
            }
            if (newPhase != All_Off && button_Dim.ledPhase != All_Off) {
                dimButtonState = All_Off;
            }
            if (newPhase == On_1 && button_Add2.ledPhase == On_1) {
                add2ButtonState = All_Off;
            }
            if (newPhase == On_2 && button_Add4.ledPhase == On_1) {
                add4ButtonState = All_Off;
            }
        }
        if (button == button_Dim) {
            // Aug/dim On_1 forces Maj On_1 and 5th On_1, which are bits 4 and 8, and moves a 7th
            // at On_2 or On_3 to On_1.
            if (newPhase == On_1) {
                majButtonState = On_1;
                fifthButtonState = On_1;
                if (button_7th.ledPhase == On_3 || button_7th.ledPhase == On_2) {
                    seventhButtonState = On_1;
                }
                //main chord types are mutually exclusive
                if (button_Sus.ledPhase != All_Off) {
                    susButtonState = All_Off;
                }
            }
            // Aug/dim On_2 forces Maj On_2 and 5th On_3, which are bits 3 and 6, and moves a 7th
            // at On_1 or On_2 to On_3.
            if (newPhase == On_2) {
                majButtonState = On_2;
                fifthButtonState = On_3;
                if (button_7th.ledPhase == On_1 || button_7th.ledPhase == On_2) {
                    seventhButtonState = On_3;
                }
                //main chord types are mutually exclusive
                if (button_Sus.ledPhase != All_Off) {
                    susButtonState = All_Off;
                }
            }
            // Switching aug/dim off resets the 5th to On_2, and resets Maj to On_1 unless sus is
            // lit.
            if (newPhase == All_Off) {
                if (button_Sus.ledPhase == All_Off) {
                    majButtonState = On_1;
                }
                fifthButtonState = On_2;
            }
        }
        // Changing the 5th lights or clears aug/dim, so aug/dim stays on only while Maj and the
        // 5th form one of its two pairs. Example: with Maj On_1 and 7th All_Off, moving the 5th to
        // On_1 lights aug/dim On_1, and moving it on to On_2 clears aug/dim again.
        if (button == button_5th) {
            if (newPhase == On_1 && button_Maj.ledPhase == On_1 && button_7th.ledPhase != On_3) {
                dimButtonState = On_1;
            }
            if (newPhase == On_3 && button_Maj.ledPhase == On_2 && button_7th.ledPhase != On_1) {
                dimButtonState = On_2;
            }
            if ((newPhase == All_Off || newPhase == On_2) && button_Dim.ledPhase != All_Off) {
                dimButtonState = All_Off;
            }
            if (newPhase != On_3 && button_Dim.ledPhase == On_2) {
                dimButtonState = All_Off;
            }
            if (newPhase != On_1 && button_Dim.ledPhase == On_1) {
                dimButtonState = All_Off;
            }
        }
        // 7th On_1 completes the aug/dim On_1 pair and 7th On_3 the On_2 pair, and each clears the
        // opposite aug/dim phase if it is lit. 7th On_3 and add6 On_1 both set bit 9, so add6 is
        // cleared.
        if (button == button_7th) {
            if (newPhase == On_1 && button_Maj.ledPhase == On_1 && button_5th.ledPhase == On_1) {
                dimButtonState = On_1;
            }
            if (newPhase == On_3 && button_Maj.ledPhase == On_2 && button_5th.ledPhase == On_3) {
                dimButtonState = On_2;
            }
            if (newPhase == On_1 && button_Dim.ledPhase == On_2) {
                dimButtonState = All_Off;
            }
            if (newPhase == On_3 && button_Dim.ledPhase == On_1) {
                dimButtonState = All_Off;
            }
            if (newPhase == On_3 && button_Add6.ledPhase == On_1) {
                add6ButtonState = All_Off;
            }
        }
        // 9th On_2 fills an empty 7th with On_2 while aug/dim is off. It also clears add2 On_2,
        // which shares bit 14.
        if (button == button_9th) {
            if (newPhase == On_2 && button_7th.ledPhase == All_Off && button_Dim.ledPhase == All_Off) {
                seventhButtonState = On_2;
            }
            if (newPhase == On_2 && button_Add2.ledPhase == On_2) {
                add2ButtonState = All_Off;
            }
        }
        // 11th On_2 fills an empty 9th with On_2, clearing add2 On_2. It also fills an empty 7th
        // while aug/dim is off, and clears add4 On_2, which shares bit 17.
        if (button == button_11th) {
            if (newPhase == On_2 && button_9th.ledPhase == All_Off) {
                ninthButtonState = On_2;
                if (newPhase == On_2 && button_Add2.ledPhase == On_2) {
                    add2ButtonState = All_Off;
                }
            }
            if (newPhase == On_2 && button_7th.ledPhase == All_Off && button_Dim.ledPhase == All_Off) {
                seventhButtonState = On_2;
            }
            if (newPhase == On_2 && button_Add4.ledPhase == On_2) {
                add4ButtonState = All_Off;
            }
        }
        // 13th On_2 fills whichever of the 11th, 9th and 7th are empty with On_2, the 7th only
        // while aug/dim is off, and it clears add6 On_2, which shares bit 21. Example: with all
        // three off it lights 11th, 9th and 7th On_2, and updateChordFromFlags then sets bits 10,
        // 14, 17 and 21.
        if (button == button_13th) {
            if (newPhase == On_2 && button_11th.ledPhase == All_Off) {
                eleventhButtonState = On_2;
                if (newPhase == On_2 && button_Add4.ledPhase == On_2) {
                    add4ButtonState = All_Off;
                }
            }
            if (newPhase == On_2 && button_9th.ledPhase == All_Off) {
                ninthButtonState = On_2;
                if (newPhase == On_2 && button_Add2.ledPhase == On_2) {
                    add2ButtonState = All_Off;
                }
            }
            if (newPhase == On_2 && button_7th.ledPhase == All_Off && button_Dim.ledPhase == All_Off) {
                seventhButtonState = On_2;
            }
            if (newPhase == On_2 && button_Add6.ledPhase == On_2) {
                add6ButtonState = All_Off;
            }
        }
        // The add buttons give up a shared bit the other way round. Add2 On_1 clears Sus On_1 (bit
        // 2) and add2 On_2 clears 9th On_2 (bit 14); add4 and add6 do the same for bits 5, 17, 9
        // and 21.
        if (button == button_Add2) {
            if (newPhase == On_1 && button_Sus.ledPhase == On_1) {
                susButtonState = All_Off;
            }
            if (newPhase == On_2 && button_9th.ledPhase == On_2) {
                ninthButtonState = All_Off;
            }
        }
        if (button == button_Add4) {
            if (newPhase == On_1 && button_Sus.ledPhase == On_2) {
                susButtonState = All_Off;
            }
            if (newPhase == On_2 && button_11th.ledPhase == On_2) {
                eleventhButtonState = All_Off;
            }
        }
        if (button == button_Add6) {
            if (newPhase == On_1 && button_7th.ledPhase == On_3) {
                seventhButtonState = All_Off;
            }
            if (newPhase == On_2 && button_13th.ledPhase == On_2) {
                thirteenthButtonState = All_Off;
            }
        }

        // updateChordFromFlags reads each button's ledPhase, not the copies, so the copies have to
        // be pushed to the buttons first.
        updateButtonViews(true);
        updateChordFromFlags(true);
    }

    /**
     * Re-encodes the buttons' LED phases into flags, starting from the current flags rather than
     * zero, so bits not handled here keep their value. Each switch sets the bit for its button's
     * phase and clears the group's other bits. A bit shared with another button is cleared only
     * when that button does not claim it. It then builds the chord, notifies the delegate and
     * refreshes the diatonic, root and bass views.
     */
    void updateChordFromFlags(boolean withLed) {

        //Root
        enableFlag(0);
        //Maj
        switch (button_Maj.ledPhase) {
            case On_1:
                disableFlag(3);
                enableFlag(4);
                break;
            case On_2:
                enableFlag(3);
                disableFlag(4);
                break;
            default:
                disableFlag(3);
                disableFlag(4);
                break;
        }

        //Sus
        switch (button_Sus.ledPhase) {
            // Bit 2 is shared with add2 On_1 and bit 5 with add4 On_1. Example: with Sus All_Off
            // and add2 On_1, bit 2 is not cleared here, and the add2 switch below sets it.
            case On_1:
                enableFlag(2);
                if (button_Add4.ledPhase != On_1) {
                    disableFlag(5);
                }
                break;
            case On_2:
                if (button_Add2.ledPhase != On_1) {
                    disableFlag(2);
                }
                enableFlag(5);
                break;
            default:
                if (button_Add2.ledPhase != On_1) {
                    disableFlag(2);
                }
                if (button_Add4.ledPhase != On_1) {
                    disableFlag(5);
                }
                break;
        }

        //5th
        switch (button_5th.ledPhase) {
            // Only the 5th group owns bits 6, 7 and 8, so they are set and cleared outright: On_1
            // sets bit 8, On_2 sets bit 7 and On_3 sets bit 6.
            case On_1:
                disableFlag(6);
                disableFlag(7);
                enableFlag(8);
                break;
            case On_2:
                disableFlag(6);
                enableFlag(7);
                disableFlag(8);
                break;
            case On_3:
                enableFlag(6);
                disableFlag(7);
                disableFlag(8);
                break;
            default:
                disableFlag(6);
                disableFlag(7);
                disableFlag(8);
                break;
        }

        //7th
        switch (button_7th.ledPhase) {
            // Bit 9 is also add6 On_1's bit, so the 7th clears it only when add6 is not On_1.
            case On_1:
                if (button_Add6.ledPhase != On_1) {
                    disableFlag(9);
                }
                disableFlag(10);
                enableFlag(11);
                break;
            case On_2:
                if (button_Add6.ledPhase != On_1) {
                    disableFlag(9);
                }
                enableFlag(10);
                disableFlag(11);
                break;
            case On_3:
                enableFlag(9);
                disableFlag(10);
                disableFlag(11);
                break;
            default:
                if (button_Add6.ledPhase != On_1) {
                    disableFlag(9);
                }
                disableFlag(10);
                disableFlag(11);
                break;
        }

        //9th
        switch (button_9th.ledPhase) {
            // The 9th, 11th and 13th share their middle bits 14, 17 and 21 with the On_2 phase of
            // add2, add4 and add6. Each middle bit is guarded the same way before it is cleared.
            case On_1:
                disableFlag(13);
                if (button_Add2.ledPhase != On_2) {
                    disableFlag(14);
                }
                enableFlag(15);
                break;
            case On_2:
                disableFlag(13);
                enableFlag(14);
                disableFlag(15);
                break;
            case On_3:
                enableFlag(13);
                if (button_Add2.ledPhase != On_2) {
                    disableFlag(14);
                }
                disableFlag(15);
                break;
            default:
                disableFlag(13);
                if (button_Add2.ledPhase != On_2) {
                    disableFlag(14);
                }
                disableFlag(15);
                break;
        }

        //11th
        switch (button_11th.ledPhase) {
            case On_1:
                disableFlag(16);
                if (button_Add4.ledPhase != On_2) {
                    disableFlag(17);
                }
                enableFlag(18);
                break;
            case On_2:
                disableFlag(16);
                enableFlag(17);
                disableFlag(18);
                break;
            case On_3:
                enableFlag(16);
                if (button_Add4.ledPhase != On_2) {
                    disableFlag(17);
                }
                disableFlag(18);
                break;
            default:
                disableFlag(16);
                if (button_Add4.ledPhase != On_2) {
                    disableFlag(17);
                }
                disableFlag(18);
                break;
        }

        //13th
        switch (button_13th.ledPhase) {
            case On_1:
                disableFlag(20);
                if (button_Add6.ledPhase != On_2) {
                    disableFlag(21);
                }
                enableFlag(22);
                break;
            case On_2:
                disableFlag(20);
                enableFlag(21);
                disableFlag(22);
                break;
            case On_3:
                enableFlag(20);
                if (button_Add6.ledPhase != On_2) {
                    disableFlag(21);
                }
                disableFlag(22);
                break;
            default:
                disableFlag(20);
                if (button_Add6.ledPhase != On_2) {
                    disableFlag(21);
                }
                disableFlag(22);
                break;
        }

        //Add2
        switch (button_Add2.ledPhase) {
            // Add2 On_1 sets bit 2 and add2 On_2 sets bit 14. Each phase clears the other bit only
            // when Sus On_1 or 9th On_2 does not hold it.
            case On_1:
                enableFlag(2);
                if (button_9th.ledPhase != On_2) {
                    disableFlag(14);
                }
                break;
            case On_2:
                if (button_Sus.ledPhase != On_1) {
                    disableFlag(2);
                }
                enableFlag(14);
                break;
            default:
                if (button_Sus.ledPhase != On_1) {
                    disableFlag(2);
                }
                if (button_9th.ledPhase != On_2) {
                    disableFlag(14);
                }
                break;
        }

        //Add4
        switch (button_Add4.ledPhase) {
            case On_1:
                enableFlag(5);
                if (button_11th.ledPhase != On_2) {
                    disableFlag(17);
                }
                break;
            case On_2:
                if (button_Sus.ledPhase != On_2) {
                    disableFlag(5);
                }
                enableFlag(17);
                break;
            default:
                if (button_Sus.ledPhase != On_2) {
                    disableFlag(5);
                }
                if (button_11th.ledPhase != On_2) {
                    disableFlag(17);
                }
                break;
        }

        //Add6
        switch (button_Add6.ledPhase) {
            case On_1:
                enableFlag(9);
                if (button_13th.ledPhase != On_2) {
                    disableFlag(21);
                }
                break;
            case On_2:
                if (button_7th.ledPhase != On_3) {
                    disableFlag(9);
                }
                enableFlag(21);
                break;
            default:
                if (button_7th.ledPhase != On_3) {
                    disableFlag(9);
                }
                if (button_13th.ledPhase != On_2) {
                    disableFlag(21);
                }
                break;
        }

        // The chord is rebuilt from flags, so every phase change must already be encoded above.
        chord = CMChord.makeChordWithSignature24(flags,null);

        // withLed false skips only the delegate; the diatonic view and the root and bass buttons
        // are refreshed either way.
        if (delegate != null && withLed) {
            delegate.setTonicChord(getTonicChord());
        }
        diatonicStructure.setTonicChord(getTonicChord());
        updateRootAndBassButtons();
    }

    /**
     * Bit test on flags, using the same bit numbers as the switches above.
     */
    boolean hasFlag(int number){
        return ChordUtils.isBitSet(number,flags);
    }
    /**
     * Builds a new CMTonicChord on every call from chord, baseNote and splitNote, so changes to
     * those fields show up at once.
     */
    public CMTonicChord getTonicChord() {
        return new CMTonicChord(chord, baseNote, splitNote);
    }

    void addFlag(int number) {
        flags = ChordUtils.setBit(number, flags, true);
    }

    /**
     * Stores a tonic chord and uses a standard major triad when given null. The fields are always
     * set, but the LEDs and views are refreshed only while getView() is non-null. A chord stored
     * before onCreateView is drawn when onResume redraws from getTonicChord(). The delegate is not
     * notified.
     */
    public void applyTonicChord(CMTonicChord toApply, boolean withLed) {
        if (toApply == null) toApply = CMTonicChord.makeStandardMajorTriad();
        tonicChord = toApply;
        chord = toApply.getChord();
        baseNote = toApply.getBaseNote();
        splitNote = toApply.getSplitNote();
        if (getView() != null) {
            applyChordSignature(toApply.getChord().signature24, withLed, false);
            updateRootAndBassButtons();
            diatonicStructure.setTonicChord(getTonicChord());
        }


    }

    /**
     * Pushes the eleven phase copies to their buttons. The 7th's bottom label reads 7bb when
     * aug/dim is On_2, or when Maj is On_2 and the 5th is On_3 with the 7th neither On_1 nor On_2;
     * otherwise it reads 6. invalidate requests a redraw because only the label field changed.
     */
    void updateButtonViews(boolean animated) {
        //Manual redrawing edgecases
        if (dimButtonState == LedPhase.On_2 || (majButtonState == LedPhase.On_2 && fifthButtonState == On_3 && (seventhButtonState != On_1 && seventhButtonState != On_2))) {
            button_7th.bottomLabel = "7bb";
            button_7th.invalidate();
        } else {
            button_7th.bottomLabel = "6";
            button_7th.invalidate();
        }
        button_Maj.setLedPhase(majButtonState, animated);
        button_Sus.setLedPhase(susButtonState, animated);
        button_Dim.setLedPhase(dimButtonState, animated);
        button_5th.setLedPhase(fifthButtonState, animated);
        button_7th.setLedPhase(seventhButtonState, animated);
        button_9th.setLedPhase(ninthButtonState, animated);
        button_11th.setLedPhase(eleventhButtonState, animated);
        button_13th.setLedPhase(thirteenthButtonState, animated);
        button_Add2.setLedPhase(add2ButtonState, animated);
        button_Add4.setLedPhase(add4ButtonState, animated);
        button_Add6.setLedPhase(add6ButtonState, animated);
    }
    /**
     * The root shows baseNote's name. The bass shows the localized bass caption with its LED off
     * when splitNote is NoNote. Otherwise it shows the note's name with its LED On_1, and uses the
     * alternate LED when isSplitIsInChord reports the bass note outside the chord.
     */
    void updateRootAndBassButtons() {
        rootButton.setText(baseNote.getName());
        //Bass button
        if (splitNote == Note.NoNote) {
            bassButton.setText(getString(R.string.bass).toUpperCase());
            bassButton.setLedPhase(LedPhase.All_Off, false);
        } else {
            bassButton.setText(splitNote.getName());
            bassButton.alternateLed = !getTonicChord().isSplitIsInChord();
            bassButton.setLedPhase(LedPhase.On_1, false);
        }
    }

    /**
     * Clears one bit of flags through ChordUtils.setBit. enableFlag, disableFlag and isFlagSet
     * below are aliases of addFlag, removeFlag and hasFlag.
     */
    void removeFlag(int number) {
        flags = ChordUtils.setBit(number, flags, false);
    }
    void enableFlag(int number){ addFlag(number); }
    void disableFlag(int number) { removeFlag(number); }
    boolean isFlagSet(int number){ return hasFlag(number); }

    /**
     * The host must implement TonicChordHolder, or attaching fails with a RuntimeException. Its
     * current tonic chord seeds chord, baseNote and splitNote, which onResume later draws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TonicChordHolder) {
            this.delegate = (TonicChordHolder) context;
            this.tonicChord = delegate.getTonicChord();
            this.chord = this.tonicChord.getChord();
            this.splitNote = this.tonicChord.getSplitNote();
            this.baseNote = this.tonicChord.getBaseNote();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement TonicChordSelectorDelegate");
        }
    }


    /**
     * Only calls the superclass. The views are built in onCreateView and the chord is drawn in
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =inflater.inflate(R.layout.fragment_chord_select_normal, container, false);
        // Fills the @Bind fields through the generated binder; every button access below depends
        // on it.
        ButterKnife.bind(this, v);

        // Advances the clicked button to the next phase of its ledPattern, then runs the
        // cross-button rules with that new phase.
        View.OnClickListener standardOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View sender) {
                ButtonWithLed btnButton = ((ButtonWithLed)sender);
                btnButton.setLedPhase(btnButton.nextState(btnButton.ledPattern), true);
                onButtonStateChanged(btnButton, btnButton.ledPhase);
            }
        };
        // A long click jumps straight to All_Off. Returning true consumes the event, so no click
        // follows it.
        View.OnLongClickListener standardOnLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View sender) {
                ButtonWithLed btnBtn = ((ButtonWithLed)sender);
                btnBtn.setLedPhase(All_Off, true);
                onButtonStateChanged(btnBtn, btnBtn.ledPhase);
                return true;
            }
        };

        //#ConfigureAllChordButtons (Line marker)
        rootButton.ledPattern = LedPattern.Led1_01;
        // Root and bass get no cycling listeners. The root's LED is lit once here, and the bass
        // LED follows updateRootAndBassButtons.
        rootButton.setLedPhase(LedPhase.On_1, false);
        rootButton.topLabel = "";

        bassButton.ledPattern = LedPattern.Led1_01;
        bassButton.setLedPhase(All_Off, false);
        bassButton.topLabel = "";

        // Maj, Sus, aug/dim and the three add buttons use Led2_012 with two labels. The 5th
        // through 13th buttons use Led3_0231 with three.
        button_Maj.ledPattern = LedPattern.Led2_012;
        button_Maj.topLabel = "Major";
        button_Maj.middleLabel = "minor";
        button_Maj.setOnClickListener(standardOnClickListener);
        button_Maj.setOnLongClickListener(standardOnLongClickListener);

        button_Sus.ledPattern = LedPattern.Led2_012;
        button_Sus.topLabel = "sus2";
        button_Sus.middleLabel = "sus4";
        button_Sus.setOnClickListener(standardOnClickListener);
        button_Sus.setOnLongClickListener(standardOnLongClickListener);

        button_Dim.ledPattern = LedPattern.Led2_012;
        button_Dim.topLabel = "aug";
        button_Dim.middleLabel = "dim";
        button_Dim.setOnClickListener(standardOnClickListener);
        button_Dim.setOnLongClickListener(standardOnLongClickListener);

        button_5th.ledPattern = LedPattern.Led3_0231;
        button_5th.topLabel = "5#";
        button_5th.middleLabel = "5";
        button_5th.bottomLabel = "5b";
        button_5th.setOnClickListener(standardOnClickListener);
        button_5th.setOnLongClickListener(standardOnLongClickListener);

        button_7th.ledPattern = LedPattern.Led3_0231;
        button_7th.topLabel = "7M";
        button_7th.middleLabel = "7";
        // updateButtonViews swaps this bottom label between 6 and 7bb.
        button_7th.bottomLabel = "6";
        button_7th.setOnClickListener(standardOnClickListener);
        button_7th.setOnLongClickListener(standardOnLongClickListener);

        button_9th.ledPattern = LedPattern.Led3_0231;
        button_9th.topLabel = "9#";
        button_9th.middleLabel = "9";
        button_9th.bottomLabel = "9b";
        button_9th.setOnClickListener(standardOnClickListener);
        button_9th.setOnLongClickListener(standardOnLongClickListener);

        button_11th.ledPattern = LedPattern.Led3_0231;
        button_11th.topLabel = "11#";
        button_11th.middleLabel = "11";
        button_11th.bottomLabel = "11b";
        button_11th.setOnClickListener(standardOnClickListener);
        button_11th.setOnLongClickListener(standardOnLongClickListener);

        button_13th.ledPattern = LedPattern.Led3_0231;
        button_13th.topLabel = "13#";
        button_13th.middleLabel = "13";
        button_13th.bottomLabel = "13b";
        button_13th.setOnClickListener(standardOnClickListener);
        button_13th.setOnLongClickListener(standardOnLongClickListener);

        button_Add2.ledPattern = LedPattern.Led2_012;
        button_Add2.topLabel = "add2";
        button_Add2.middleLabel = "add9";
        button_Add2.setOnClickListener(standardOnClickListener);
        button_Add2.setOnLongClickListener(standardOnLongClickListener);

        button_Add4.ledPattern = LedPattern.Led2_012;
        button_Add4.topLabel = "add4";
        button_Add4.middleLabel = "add11";
        button_Add4.setOnClickListener(standardOnClickListener);
        button_Add4.setOnLongClickListener(standardOnLongClickListener);

        button_Add6.ledPattern = LedPattern.Led2_012;
        button_Add6.topLabel = "add6";
        button_Add6.middleLabel = "add13";
        button_Add6.setOnClickListener(standardOnClickListener);
        button_Add6.setOnLongClickListener(standardOnLongClickListener);

        rootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The root opens the selector preset to baseNote, and the bass opens it in split
                // mode preset to splitNote.
                showNoteSelector(baseNote, false, getString(R.string.root).toUpperCase(), null);
            }
        });
        bassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showNoteSelector(splitNote, true, getString(R.string.bass).toUpperCase(), null);
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        // Dropping delegate stops updateChordFromFlags from calling the detached activity.
        super.onDetach();
        this.delegate = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the LEDs without animation from the chord the fields hold, including one stored
        // by applyTonicChord before the view existed.
        setTonicChord(getTonicChord());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Nothing runs after view creation; the buttons are configured in onCreateView.
        super.onViewCreated(view, savedInstanceState);

    }

}
