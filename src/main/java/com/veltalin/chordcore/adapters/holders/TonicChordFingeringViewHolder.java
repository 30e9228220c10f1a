/*
 * Holds one chord fingering diagram row and configures its FastDiagramView once, when the holder
 * is built, from the shared Settings. The diagram becomes a small, non-interactive preview with
 * filled markers and tuning labels. Its dot coloring follows the root-only preference, and its
 * fill color follows the dark theme preference.
 */
package com.veltalin.chordcore.adapters.holders;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltalin.chordcore.model.Settings;
import com.veltalin.chordcore.views.FastDiagramView;
import com.veltalin.chordfree.R;

public class TonicChordFingeringViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.diagram)
    public FastDiagramView diagram;

    public TonicChordFingeringViewHolder(View itemView) {
        super(itemView);
        // Binding must come first, because every setup line below dereferences diagram.
        ButterKnife.bind(this, itemView);

        // If only root dots are to be colored, the mode is ROOT; otherwise every dot is colored.
        diagram.dotColorMode = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayChordColorOnlyRoot) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
        diagram.touchEnabled = false;
        diagram.setDotContentMode(FastDiagramView.DotContentMode.NONE);
        diagram.smallDots =true;
        diagram.filledMarkers = true;
        diagram.showTuningLabels = true;

        // This runs only in the constructor, so a preference change reaches holders built
        // afterwards and not ones already created and recycled.
        if (Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)){
            diagram.dotFillColor =  ContextCompat.getColor(itemView.getContext(), R.color.dirtyWhite);
            diagram.overrideColor = ContextCompat.getColor(itemView.getContext(), R.color.dirtyWhite);
        } else {
            diagram.dotFillColor = ContextCompat.getColor(itemView.getContext(), R.color.dirtyBlack);
            diagram.overrideColor = ContextCompat.getColor(itemView.getContext(), R.color.dirtyWhite);
        }
    }
}
