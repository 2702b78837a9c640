/*
 * A clickable text view for stats that sets its font, text size and colour from the LoneWolf
 * appearance settings. Each constructor stores the scaledDensity and the starting size in sp, then
 * calls style. restyle, which overrides the ClickableTextView method, reruns style. style resets
 * the size to that stored value before scaling it, so repeated calls give the same size. In the
 * layout editor the view shows red monospace text instead.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class LWStatsTextView extends ClickableTextView
{

    /**
     * scaledDensity, refreshed on each style call; turns the pixel size from getTextSize into sp.
     */
    protected float densityScaleF;

    public LWStatsTextView(Context context)
    {
        super(context,false);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        // Taken before style runs, so it holds the layout or theme size, not a scaled one.
        originalTextSize = this.getTextSize()/densityScaleF;

        if (!isInEditMode())
        {
            style(context);
        }
        else
        {
            customStyle(context);
        }
    }

    public LWStatsTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        originalTextSize = this.getTextSize()/densityScaleF;

        if (!isInEditMode())
        {
            style(context);
        }
        else
        {
            customStyle(context);
        }
    }

    /**
     * Final and assigned in both constructors; the base for every resize in style.
     */
    private final float originalTextSize;

    @Override
    public void restyle(Context context)
    {
        style(context);
    }

    private void style(Context context)
    {
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;

        // Only used in the log line comparing sizes.
        float previousTextSize = this.getTextSize()/densityScaleF;

        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            Typeface tf  = Typeface.createFromAsset(context.getAssets(),"fonts/testi.ttf");
            this.setTypeface(tf);
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            Typeface tf  = Typeface.createFromAsset(context.getAssets(),"fonts/testi_alt.ttf");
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

        // Scale factor per text style; unknown styles keep 1 and the current typeface.
        float correction = 1;
        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            correction = 1.35f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            correction = 1.45f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts"))
        {
            correction = 1f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic"))
        {
            correction = 0.85f;
        }

        Logger.ui("LwTxtTextView text:" + this.getText());
        Logger.ui("LwTxtTextView densityScalef: " + densityScaleF + " textsize: " + this.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: "+correction);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, originalTextSize);
        // Example: a starting size of 14sp, a size reference of 0 and Saga 1 give 14 * 1.35 + 2 =
        // 20.9sp; Open Dyslexic gives 14 * 0.85 + 2 = 13.9sp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, (this.getTextSize()/densityScaleF + LoneWolf.getAppearanceTextSizeRef())*correction+2);

        Logger.ui("LwTxtTextView SPs calculation - PRIMA: "+ previousTextSize + " DOPO: "+(this.getTextSize()/densityScaleF));

        // Every listed scheme sets white text; only a scheme outside these five leaves the colour
        // unchanged.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
        {
            this.setTextColor(Color.WHITE);
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
        {
            this.setTextColor(Color.WHITE);
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
        {
            this.setTextColor(Color.WHITE);
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
        {
            this.setTextColor(Color.WHITE);
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
        {
            this.setTextColor(Color.WHITE);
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
