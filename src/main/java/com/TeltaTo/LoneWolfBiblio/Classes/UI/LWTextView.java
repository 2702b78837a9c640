/*
 * Shows text styled from the user's appearance preferences: typeface, size offset, centred layout
 * and colour scheme. The constructor records the view's starting size in sp, then either applies
 * the preference style or, in a layout editor preview, a fixed debug style. style can be called
 * again through restyle and always recomputes the size from that recorded base. Every setText
 * outside edit mode parses the text as HTML.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class LWTextView extends AppCompatTextView {

    /**
     * Refreshed on every style call so sp conversions use the current scaled density.
     */
    float densityScaleF;
    /**
     * Base size in sp, captured once before any styling, so repeated restyles do not stack
     * offsets.
     */
    private final float originalTextSize;

    public LWTextView(Context context) {
        super(context);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        // getTextSize returns pixels; dividing by scaledDensity converts back to sp.
        originalTextSize = getTextSize() / densityScaleF;
        // In a layout editor preview the preference-driven style is replaced by red monospace
        // text.
        if (!this.isInEditMode()) {
            style(context);
        } else {
            customStyle(context);
        }
    }

    public LWTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        originalTextSize = getTextSize() / densityScaleF;
        if (!this.isInEditMode()) {
            style(context);
        } else {
            customStyle(context);
        }
    }

    public void restyle(Context context) {
        style(context);
    }

    public void style(Context context) {
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        // Only used for the before/after log line below.
        float oldTextSize = getTextSize() / densityScaleF;

        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // Per-font size correction in SP, added on top of the user's size preference
        int correttivoFontPerDPI = 0;

        // Each font gets its own sp correction; an unmatched style name keeps the typeface and a
        // correction of 0.
        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {
            correttivoFontPerDPI = 6;
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi.ttf"));
        } else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {
            correttivoFontPerDPI = 10;
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi_alt.ttf"));
        } else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {
            correttivoFontPerDPI = 2;
            this.setTypeface(Typeface.DEFAULT);
        } else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {
            correttivoFontPerDPI = -2;
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf"));
        }

        Logger.ui("LwTextView densityScalef: " + densityScaleF + " textsize: " + this.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + correttivoFontPerDPI);
        // Resetting to the recorded base first makes the next line independent of any earlier
        // style call.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, originalTextSize);
        // Final size = base + user offset + font correction, e.g. base 14sp, offset 2, "Lone Wolf
        // Saga 1" (6) gives 22sp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.getTextSize() / densityScaleF + LoneWolf.getAppearanceTextSizeRef() + correttivoFontPerDPI);
        Logger.ui("LwTextView SPs calculation - PRIMA: " + oldTextSize + " DOPO: " + this.getTextSize() / densityScaleF);

        // An unrecognised scheme name leaves the current text colour unchanged.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
            this.setTextColor(Color.BLACK);
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
            this.setTextColor(Color.parseColor("#101010"));
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
            this.setTextColor(Color.parseColor("#4169E1"));
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
            this.setTextColor(Color.WHITE);
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
            this.setTextColor(Color.parseColor("#50C878"));
        }

    }

    private void customStyle(Context context) {
        this.setTextColor(Color.RED);
        this.setTypeface(Typeface.MONOSPACE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!this.isInEditMode()) {
            // The text is parsed as HTML with a trailing line break appended, so plain text with
            // markup characters is interpreted as markup.
            super.setText(Html.fromHtml(text.toString().concat("<br/>")), type);
        } else {
            super.setText(text, type);
        }
    }

}
