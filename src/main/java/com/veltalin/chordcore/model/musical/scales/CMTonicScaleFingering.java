/*
 * Ties a tonic scale to a neck, a tuning and fingering parameters, plus an optional run of notes.
 * With no run it is a simple fingering; with a run, the run's tuning replaces the stored one and
 * its string signature extends the identifier. Equality looks only at the tonic scale and the run.
 */
package com.veltalin.chordcore.model.musical.scales;

import com.google.gson.annotations.SerializedName;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.veltalin.chordcore.model.database.Collectable;
import com.veltalin.chordcore.model.musical.chords.CMTonicChord;
import com.veltalin.chordcore.model.musical.generic.CMNeck;
import com.veltalin.chordcore.model.musical.tunings.CMTuning;

import java.io.Serializable;

public class CMTonicScaleFingering implements Collectable, Serializable {
    //Collectable implementation
    public static final String ObjectClassName = "CMTonicScaleFingering";

    //Properties
    @SerializedName("tonicScale")
    CMTonicScale tonicScale;

    @SerializedName("neck")
    CMNeck neck;

    /**
     * Null marks a simple fingering; it changes getTuning, getIdentifier and equals.
     */
    @SerializedName("run")
    @Nullable
    CMTonicScaleRun run;

    @SerializedName("tuning")
    CMTuning tuning;

    @SerializedName("parameters")
    CMTonicScaleFingererParameters parameters;

    //Special properties
    boolean custom;

    CMTonicScaleFingering() {
    }

    /**
     * Shares neck, run, tonic scale and tuning references; parameters stay null and custom stays
     * false.
     */
    CMTonicScaleFingering(CMTonicScaleFingering other) {
        this.neck = other.neck;
        this.run = other.run;
        this.tonicScale = other.tonicScale;
        this.tuning = other.tuning;
    }

    @Override
    public boolean equals(Object o) {
        // Neck, tuning, parameters and custom are not compared; runs match when both are null or
        // equal.
        CMTonicScaleFingering other = (CMTonicScaleFingering) o;
        return other.getTonicScale().equals(this.getTonicScale()) &&
                (this.getRun() == null ? other.getRun() == null : this.getRun().equals(other.getRun()));
    }

    @Override
    @NonNull
    public String getIdentifier() {
        // Built from the stored tuning field even when a run supplies another tuning; a run adds
        // "r:" and its string signature.
        String ID = "tsf" + tonicScale.getIdentifier() + tuning.getIdentifier();
        if (this.run != null) {
            return ID + "r:" + this.run.getStringSignature();
        }
        return ID;
    }

    public CMNeck getNeck() {
        return neck;
    }

    public int getNumberOfFrets() {
        return neck.getNumberOfFrets();
    }

    @NonNull
    @Override
    public String getObjectClassName() {
        return ObjectClassName;
    }

    @Nullable
    public CMTonicScaleRun getRun() {
        return run;
    }

    @Nullable
    public CMTonicChord getSourceTonicChord() {
        return this.tonicScale.tonicChord;
    }

    public CMTonicScale getTonicScale() {
        return tonicScale;
    }

    public CMTuning getTuning() {
        // The run's tuning takes precedence over the stored one.
        if (run != null) return run.getTuning();
        return tuning;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isSimpleFingering() {
        return run == null;
    }

    public void setRun(@Nullable CMTonicScaleRun run) {
        this.run = run;
    }
}
