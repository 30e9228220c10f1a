/*
 * Holds one scale fingering row and configures its FastDiagramView once, at construction. The
 * diagram is rotated and non-interactive, with small dots and constrained resizing. Its dot colors
 * are chosen from the shared Settings.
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

public class TonicScaleFingeringViewHolder extends RecyclerView.ViewHolder {
    @Bind(R.id.diagram)
    public FastDiagramView diagram;

    public TonicScaleFingeringViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // If only the tonic is to be colored, the ROOT color mode is used; otherwise every dot is
        // colored.
        diagram.dotColorMode = Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DisplayScaleColorOnlyTonic) ? FastDiagramView.DotColorMode.ROOT : FastDiagramView.DotColorMode.ALL;
        diagram.touchEnabled = false;
        diagram.rotated = true;
        diagram.resizeMode = FastDiagramView.ResizeMode.CONSTRAINED;
        diagram.smallDots =true;

        diagram.dotFillColor = ContextCompat.getColor(itemView.getContext(), R.color.dirtyBlack);

        // With the dark theme the fill uses the dirtyWhite color resource, and otherwise
        // dirtyBlack; this replaces the value assigned just above.
        if(Settings.SharedInstance.booleanValueForPreference(Settings.Preference.DarkTheme)){
            diagram.dotFillColor = ContextCompat.getColor(itemView.getContext(), R.color.dirtyWhite);
        } else {
            diagram.dotFillColor = ContextCompat.getColor(itemView.getContext(), R.color.dirtyBlack);
        }
    }
}
