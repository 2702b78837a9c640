/*
 * Center-aligned text view that styles itself from the LoneWolf appearance settings. It picks a
 * number typeface for the text style, scales the text size, and picks a text colour for the colour
 * scheme. The constructor records the starting size in sp, and style rebuilds the size from it, so
 * restyle can run again after the settings change without the size growing.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class LWChapNumTextView extends AppCompatTextView {

    /**
     * Pixels per sp, refreshed on each style call.
     */
    float densityScaleF;
    /**
     * Starting size in sp before styling; every style pass begins from it.
     */
    private final float originalTextSize;

    public LWChapNumTextView(Context context) {
        super(context);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        originalTextSize = this.getTextSize() / this.densityScaleF;
        // The layout editor gets a red monospace placeholder instead.
        if (!isInEditMode()){
            style(context);
        }
        else {
            customStyle(context);
        }
    }

    public LWChapNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        originalTextSize = this.getTextSize() / this.densityScaleF;
        if (!isInEditMode()){
            style(context);
        }
        else {
            customStyle(context);
        }
    }

    public void restyle(Context context) {
        style(context);
    }

    private void style(Context context) {

        float textSA;

        this.setGravity(Gravity.CENTER_HORIZONTAL);

        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/numeri.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/numeri_alt.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {
            this.setTypeface(Typeface.DEFAULT);
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf"));
        }

        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        textSA = this.getTextSize() / this.densityScaleF;

        // per-font correction factor applied to the text size
        float correction = 1.0f;

        // These factors are larger than the button's. Example: original 14 sp, ref 2, Saga 1 gives
        // (14 + 2) × 1.75 + 2 = 30 sp, and System Fonts gives 16 × 1.35 + 2 = 23.6 sp.
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {
            correction = 1.75f;
        }
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {
            correction = 1.75f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {
            correction = 1.35f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {
            correction = 1.35f;
        }

        Logger.ui("LwChapNumTexTView text:" + this.getText());
        Logger.ui("LwChapNumTexTView densityScalef: " + densityScaleF + " textsize: " + this.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + correction);
        // Reset first so repeated restyle calls do not compound the scaling.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, originalTextSize);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((this.getTextSize() / densityScaleF) + LoneWolf.getAppearanceTextSizeRef()) * correction + 2.0f);
        Logger.ui("LwChapNumTexTView SPs calculation - PRIMA: " + textSA + " DOPO: " + this.getTextSize() / densityScaleF);

        // An unmatched scheme keeps the current colour, just as an unmatched text style keeps the
        // current typeface.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
            this.setTextColor(Color.BLACK);
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
            this.setTextColor(android.graphics.Color.parseColor("#101010"));
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
            this.setTextColor(android.graphics.Color.parseColor("#4169E1"));
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
            this.setTextColor(android.graphics.Color.parseColor("#FFFFFF"));
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
            this.setTextColor(android.graphics.Color.parseColor("#50C878"));
        }
    }

    /**
     * Editor placeholder; the size is left as inflated.
     */
    private void customStyle(Context context) {
        this.setTextColor(Color.RED);
        this.setTypeface(Typeface.MONOSPACE);
    }

}
