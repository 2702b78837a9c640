/*
 * A text view for notes that styles itself from the LoneWolf appearance settings: a font file from
 * assets per text style, a text size built from a fixed 22sp base, and a text colour per colour
 * scheme. Construction runs style once and adds extra top and bottom padding. restyle reruns only
 * style, so the padding is added once while font, size and colour are recomputed. In the layout
 * editor the view shows red monospace text instead.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class LWNoteTextView extends AppCompatTextView
{

    /**
     * scaledDensity, refreshed on each style call and used to convert the pixel size from
     * getTextSize back into sp.
     */
    float densityScaleF;

    public LWNoteTextView(Context context)
    {
        super(context);

        if (!isInEditMode())
        {
            style(context);

            // Adds 5 pixels above and 15 below the existing padding; kept out of style so that
            // restyle doesn't grow it.
            setPadding(this.getPaddingLeft(), this.getPaddingTop()+5, this.getPaddingRight(), this.getPaddingBottom()+15);

        }
        else
        {
            customStyle(context);
        }
    }

    public LWNoteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            style(context);

            setPadding(this.getPaddingLeft(), this.getPaddingTop()+5, this.getPaddingRight(), this.getPaddingBottom()+15);

        }
        else
        {
            customStyle(context);
        }
    }

    /**
     * Call after the appearance settings change to reapply font, size and colour.
     */
    public void restyle(Context context)
    {
        style(context);
    }

    private void style(Context context)
    {
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;

        // Only used in the log line below.
        float originalTextSize = this.getTextSize()/densityScaleF;

        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            Typeface tf  = Typeface.createFromAsset(context.getAssets(),"fonts/note.ttf");
            // Only the Saga 1 style also requests a bold face.
            this.setTypeface(tf, Typeface.BOLD);
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            Typeface tf  = Typeface.createFromAsset(context.getAssets(),"fonts/numeri_alt.ttf");
            this.setTypeface(tf);
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts"))
        {
            this.setTypeface(Typeface.DEFAULT);
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic"))
        {
            Typeface tf  = Typeface.createFromAsset(context.getAssets(),"fonts/OpenDyslexic-Regular.otf");
            this.setTypeface(tf);
        }

        // Scale factor per text style; any unknown style keeps 1 and leaves the typeface
        // unchanged.
        float correction = 1;
        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            correction = 1.02f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            correction = 1.02f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts"))
        {
            correction = 0.65f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic"))
        {
            correction = 0.50f;
        }

        // Fixing the size at 22sp first makes the result independent of any earlier size, so
        // repeated restyles give the same value.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        Logger.ui("LwNoteTextView text:" + this.getText());
        Logger.ui("LwNoteTextView densityScalef: " + densityScaleF + " textsize: " + this.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: "+correction);
        // Example: with a size reference of 0 and Saga 1, (22 + 0) * 1.02 + 2 = 24.44sp; with
        // System Fonts, 22 * 0.65 + 2 = 16.3sp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, (this.getTextSize()/densityScaleF + LoneWolf.getAppearanceTextSizeRef())*correction+2);

        Logger.ui("LwNoteTextView SPs calculation - PRIMA: "+ originalTextSize + " DOPO: "+(this.getTextSize()/densityScaleF));

        // An unknown scheme leaves the current text colour.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
        {
            this.setTextColor(Color.BLACK);
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
        {
            this.setTextColor(Color.parseColor("#101010"));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
        {
            this.setTextColor(Color.parseColor("#4169E1"));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
        {
            this.setTextColor(Color.WHITE);
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
        {
            this.setTextColor(Color.parseColor("#50C878"));
        }

    }

    /**
     * Editor preview only: red monospace text marks the view in the layout designer.
     */
    private void customStyle(Context context)
    {
        this.setTextColor(Color.RED);
        this.setTypeface(Typeface.MONOSPACE);
    }
}
