/*
 * A radio button that takes its font, text size, text colour and button tint from the LoneWolf
 * appearance settings. Each constructor records the scaledDensity and the starting text size in sp
 * before calling style. This lets restyle rebuild the size from that fixed starting point instead
 * of from the already scaled one. style picks a typeface file and a scale factor by text style,
 * then text colour and tint by colour scheme. In the layout editor the button shows red monospace
 * text instead.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class LWRadioButton extends AppCompatRadioButton
{
    /**
     * scaledDensity; set in the constructors and again on each style call, and used to convert
     * pixel sizes to sp.
     */
    float densityScaleF;

    public LWRadioButton(Context context)
    {

        super(context);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        // Must be read before style changes the size, because it is the base for every later
        // resize.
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

    public LWRadioButton(Context context, AttributeSet attrs) {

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
     * Text size in sp as set by the layout or theme before any styling; declared final, so every
     * constructor must assign it before style reads it.
     */
    private final float originalTextSize;

    /**
     * Reapplies font, size, colour and tint after the appearance settings change; the size does
     * not compound because style starts from originalTextSize.
     */
    public void restyle(Context context)
    {
        style(context);
    }

    private void style(Context context)
    {
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;

        // Only reported in the log, to compare the size before and after.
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

        // Scale factor per text style; any unknown style keeps 1 and also keeps the current
        // typeface.
        float correction = 1;
        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            correction = 1f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            correction = 1.05f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts"))
        {
            correction = 0.75f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic"))
        {
            correction = 0.65f;
        }

        Logger.ui("LwRadioButton text:" + this.getText());
        Logger.ui("LwRadioButton densityScalef: " + densityScaleF + " textsize: " + this.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: "+correction);

        // reset to the size read at construction so repeated restyles don't accumulate
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, originalTextSize);
        // Example: a starting size of 14sp and a size reference of 2 with Saga 2 give (14 + 2) *
        // 1.05 + 2 = 18.8sp; System Fonts give 16 * 0.75 + 2 = 14sp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, (this.getTextSize()/densityScaleF + LoneWolf.getAppearanceTextSizeRef())*correction+2);

        Logger.ui(" SPs calculation - PRIMA: "+ previousTextSize + " DOPO: "+(this.getTextSize()/densityScaleF));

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

        // The round button's tint follows the same scheme, but the default scheme uses a tint
        // colour separate from its black text. Unknown schemes leave both the tint and the text
        // colour as they were.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
        {
            CompoundButtonCompat.setButtonTintList(this, ColorStateList
                    .valueOf(Color.parseColor("#705914")));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
        {
            CompoundButtonCompat.setButtonTintList(this, ColorStateList
                    .valueOf(Color.parseColor("#101010")));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
        {
            CompoundButtonCompat.setButtonTintList(this, ColorStateList
                    .valueOf(Color.parseColor("#4169E1")));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
        {
            CompoundButtonCompat.setButtonTintList(this, ColorStateList
                    .valueOf(Color.WHITE));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
        {
            CompoundButtonCompat.setButtonTintList(this, ColorStateList
                    .valueOf(Color.parseColor("#50C878")));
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
