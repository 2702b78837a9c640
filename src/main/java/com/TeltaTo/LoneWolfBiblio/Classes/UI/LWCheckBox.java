/*
 * Check box that styles itself from the LoneWolf appearance settings in the same way as the other
 * widgets: a typeface by text style, a text size rebuilt from the size recorded in the
 * constructor, and a text colour by colour scheme. It also tints the box graphic with a
 * ColorStateList built from the shared states table and one of five colour arrays, chosen by the
 * same scheme. The static styleCheckboxColor applies only that tint to any plain CheckBox, so
 * check boxes of other types can match. Unmatched styles or schemes leave the matching property
 * unchanged.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class LWCheckBox extends AppCompatCheckBox {

    /**
     * Pixels per sp, refreshed on each style call.
     */
    float densityScaleF;
    /**
     * Size in sp before styling; style resets to it so repeated calls do not compound.
     */
    private final float originalTextSize;

    /**
     * State specs for every tint below. ColorStateList returns the colour of the first spec the
     * view's state matches, so the order sets priority, and a leading minus means the state must
     * be absent. Each colour array is read index by index against these rows, so the arrays and
     * this table must keep the same length and order.
     */
    private static int[][] states = new int[][]{
            new int[]{android.R.attr.state_enabled}, // enabled
            new int[]{-android.R.attr.state_enabled}, // disabled
            new int[]{-android.R.attr.state_checked}, // unchecked
            new int[]{ android.R.attr.state_pressed}  // pressed

    };

    /**
     * Colour rows line up with states as enabled, disabled, unchecked, pressed; in every scheme
     * the disabled slot is gray.
     */
    private static int[] colorsDefault = new int[]{
            Color.parseColor("#705914"), // enabled - dark yellow/brown
            Color.GRAY, // disabled - gray
            Color.parseColor("#705914"), // unchecked - dark yellow/brown
            Color.parseColor("#705914")  // pressed - dark yellow/brown
    };

    private static int[] colorsWhite = new int[]{
            Color.WHITE, // enabled - white
            Color.GRAY, // disabled - gray
            Color.WHITE, // unchecked - white
            Color.WHITE  // pressed - white
    };

    private static int[] colorsBlack = new int[]{
            Color.BLACK, // enabled - black
            Color.GRAY, // disabled - gray
            Color.BLACK, // unchecked - black
            Color.BLACK  // pressed - black
    };

    private static int[] colorsGreen = new int[]{
            Color.parseColor("#50C878"), // enabled - green
            Color.GRAY, // disabled - gray
            Color.parseColor("#50C878"), // unchecked - green
            Color.parseColor("#50C878")  // pressed - green
    };

    private static int[] colorsBlue = new int[]{
            Color.parseColor("#4169E1"), // enabled - blue
            Color.GRAY, // disabled - gray
            Color.parseColor("#4169E1"), // unchecked - blue
            Color.parseColor("#4169E1")  // pressed - blue
    };

    public LWCheckBox(Context context) {
        super(context);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        originalTextSize = this.getTextSize() / this.densityScaleF;
        // The layout editor gets a red bold placeholder instead of the settings-driven style.
        if (!isInEditMode()){
            style(context);
        }
        else {
            customStyle(context);
        }
    }

    public LWCheckBox(Context context, AttributeSet attrs) {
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

    /**
     * Reapplies the style after the settings change; the size is rebuilt from originalTextSize.
     */
    public void restyle(Context context) {
        style(context);
    }

    private void style(Context context) {

        float textSA;

        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        // Kept only for the log line below.
        textSA = this.getTextSize() / this.densityScaleF;

        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi_alt.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {
            this.setTypeface(Typeface.DEFAULT);
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf"));
        }

        // per-font correction factor applied to the text size
        float correction = 1.0f;

        // Same factors as the button; an unmatched style keeps 1.0.
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {
            correction = 1.00f;
        }
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {
            correction = 1.05f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {
            correction = 0.75f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {
            correction = 0.65f;
        }

        Logger.ui("LwCheckBox text:" + this.getText());
        Logger.ui("LwCheckBox densityScalef: " + densityScaleF + " textsize: " + this.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + correction);
        // Reset first; otherwise each restyle would scale the already scaled size.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, originalTextSize);
        // Example: original 14 sp, ref 2, Open Dyslexic gives (14 + 2) × 0.65 + 2 = 12.4 sp, and
        // Saga 1 gives 16 × 1.0 + 2 = 18 sp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((this.getTextSize() / densityScaleF) + LoneWolf.getAppearanceTextSizeRef()) * correction + 2.0f);
        Logger.ui("LwCheckBox SPs calculation - PRIMA: " + textSA + " DOPO: " + this.getTextSize() / densityScaleF);

        // Text colour by scheme; an unmatched scheme keeps the current colour.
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

        // Each call builds a new ColorStateList from the shared static arrays; this
        // scheme-to-array mapping must stay the same as in styleCheckboxColor.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
            // CompoundButtonCompat applies the button tint on older API levels as well as on newer
            // ones.
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(this, new ColorStateList(states, colorsDefault));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(this, new ColorStateList(states, colorsBlack));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(this, new ColorStateList(states, colorsBlue));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(this, new ColorStateList(states, colorsWhite));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(this, new ColorStateList(states, colorsGreen));
        }
    }

    /**
     * Editor placeholder; the size and tint are left as inflated.
     */
    public void customStyle(Context context) {
        this.setTextColor(Color.RED);
        this.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Tints only checkBox's box graphic and leaves its font, size and text colour alone, using the
     * same mapping as the tint step in style. An unmatched scheme leaves its tint unchanged.
     */
    public static void styleCheckboxColor(CheckBox checkBox) {

        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colorsDefault));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colorsBlack));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colorsBlue));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colorsWhite));
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
            androidx.core.widget.CompoundButtonCompat.setButtonTintList(checkBox, new ColorStateList(states, colorsGreen));
        }
    }
}
