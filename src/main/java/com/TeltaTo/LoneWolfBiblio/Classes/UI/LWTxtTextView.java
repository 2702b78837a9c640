/*
 * Applies the appearance settings read from LoneWolf (a text style name, a color scheme name and a
 * text size offset) to text views. LWTxtTextView styles itself when built and again on restyle.
 * Each time, it rebuilds its size from the sp size captured at construction, so repeated styling
 * does not stack. Static helpers apply similar typeface, size and color tables to plain TextViews
 * in particular roles. Other static helpers return a color, typeface or sp size for short messages
 * without touching any view. Names are compared with equalsIgnoreCase, and where no branch
 * matches, the size factor correttivo stays 1 and a view's typeface or color is left as it was.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

/**
 * A TextView that styles itself from the LoneWolf settings. When isInEditMode() is true, as in the
 * layout editor preview, it gets the fixed look of customStyle instead and never reads LoneWolf.
 */
public class LWTxtTextView extends AppCompatTextView
{
    /**
     * Scaled density (density times the user's font scale), used to turn the pixel value of
     * getTextSize() into sp. style() refreshes it on every call.
     */
    protected float densityScaleF;
    /**
     * Text size in sp as the super constructor left it (XML textSize or the default), captured
     * once. style() and assignStyleToDropdownItem reset to it before adding the offset, so the
     * result never depends on earlier styling.
     */
    private final float originalTextSize;

    //Costruttori
    public LWTxtTextView(Context context)
    {
        // Order matters: super() sets the initial size, originalTextSize then records it in sp,
        // and only after that does style() scale from it.
        super(context);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        originalTextSize = getTextSize()/ densityScaleF;
        if (!isInEditMode()) {style(context);}
        else {customStyle();}
    }
    /**
     * Same steps as the one-argument constructor, except that originalTextSize here reflects any
     * textSize given in the XML attributes.
     */
    public LWTxtTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        originalTextSize = getTextSize()/ densityScaleF;
        if (!isInEditMode()) {style(context);}
        else {customStyle();}
    }
    /**
     * Reapplies the current LoneWolf settings. Because style() resets to originalTextSize first,
     * any number of calls with unchanged settings gives the same size.
     */
    public void restyle(Context context)
    {
        style(context);
    }

    //Style
    private void style(Context context)
    {
        // Recomputed on each call, so a font scale present in this context's metrics at restyle
        // time is used rather than the one from construction.
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        // Size in sp before restyling, used only in the log line below.
        float textDimensionSP = getTextSize()/ densityScaleF;

        // Typeface by style name. A name matching none of the four leaves the current typeface in
        // place.
        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi_alt.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts"))
        {
            setTypeface(Typeface.DEFAULT);
        }
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic"))
        {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf"));
        }

        // Lone Wolf Saga 1 and any unknown style keep correttivo at 1. Saga 2 uses 1.05, System
        // Fonts 0.75 and Open Dyslexic 0.65.
        float correttivo=1;
        if(!LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {correttivo=1.05F;}
            else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {correttivo=0.75F;}
            else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {correttivo=0.65F;}
        }

        // Logs the text and each input of the size formula.
        Logger.ui("LwTxtTextView text:" + this.getText());
        Logger.ui("LwTxtTextView densityScalef: " + densityScaleF + " textsize: " + this.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + correttivo);
        // Resets to the construction size so the next line starts from a fixed base. Without it,
        // each restyle would add the offset and the extra 2 sp on top of the previous result.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, originalTextSize);
        // New size in sp = (original sp + offset) × correttivo + 2. Example with original 14 sp
        // and offset 4: System Fonts gives (14 + 4) × 0.75 + 2 = 15.5 sp, and Lone Wolf Saga 2
        // gives 18 × 1.05 + 2 = 20.9 sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP,  ((getTextSize()/densityScaleF + LoneWolf.getAppearanceTextSizeRef()) * correttivo) + 2);
        // Logs the sp size before and after.
        Logger.ui("LwTxtTextView SPs calculation - PRIMA: " + textDimensionSP + " DOPO: " + getTextSize()/densityScaleF);

        // Text color by scheme. An unrecognised scheme name keeps whatever color was already set.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {setTextColor(Color.BLACK);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {setTextColor(Color.parseColor("#101010"));}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {setTextColor(Color.parseColor("#4169E1"));}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {setTextColor(Color.WHITE);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {setTextColor(Color.parseColor("#50C878"));}

    }
    /**
     * Fixed red monospace look used only in edit mode. Being protected, a subclass can override
     * it.
     */
    protected void customStyle()
    {
        setTextColor(Color.RED);
        setTypeface(Typeface.MONOSPACE);
    }

    //Metodi static diversi e vari per TextView simili ma non uguali
    public static void assignStyleToClickableLoot(Context context, TextView clickableLoot, Boolean isFromProfile)
    {
        // Only the text color changes here; typeface and size are untouched. With isFromProfile
        // true the scheme's normal text color is used, otherwise gray in all five schemes.
        // isFromProfile is unboxed once a scheme matches, so null then throws
        // NullPointerException. An unknown scheme changes nothing.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
        {
            if(isFromProfile) {clickableLoot.setTextColor(Color.BLACK);}
            else {clickableLoot.setTextColor(Color.GRAY);}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
        {
            if(isFromProfile) {clickableLoot.setTextColor(Color.parseColor("#101010"));}
            else {clickableLoot.setTextColor(Color.GRAY);}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
        {
            if(isFromProfile) {clickableLoot.setTextColor(Color.parseColor("#4169E1"));}
            else {clickableLoot.setTextColor(Color.GRAY);}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
        {
            if(isFromProfile) {clickableLoot.setTextColor(Color.WHITE);}
            else {clickableLoot.setTextColor(Color.GRAY);}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
        {
            if(isFromProfile) {clickableLoot.setTextColor(Color.parseColor("#50C878"));}
            else {clickableLoot.setTextColor(Color.GRAY);}
        }
    }
    /**
     * Tab strip text uses its own fonts (numeri.ttf for Saga 1, tasti.ttf for Saga 2) and its own
     * correttivo table, which is doubled when applied.
     */
    public static void assignStyleToTabStrip(Context context, TextView tl_view)
    {
        // Context's scaled density converts the view's pixel size to sp; the view's own metrics
        // are not consulted.
        float densityScalef = context.getResources().getDisplayMetrics().scaledDensity;
        float textDimensionSP = tl_view.getTextSize()/densityScalef;

        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            tl_view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/numeri.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            tl_view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/tasti.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts"))
        {
            tl_view.setTypeface(Typeface.DEFAULT);
        }
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic"))
        {
            tl_view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf"));
        }

        float correttivo=1;
        // Saga 1 uses 0.65 and Saga 2 uses 1.25; System Fonts, Open Dyslexic and unknown styles
        // use 1. The next formula doubles these, giving multipliers of 1.3, 2.5 and 2.
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {correttivo=0.65f;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {correttivo=1.25F;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {correttivo=1;}
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {correttivo=1;}

        Logger.ui("GsTxtTextView TabStrip text:" + tl_view.getText());
        Logger.ui("GsTxtTextView TabStrip densityScalef: " + densityScalef + " textsize: " + tl_view.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + correttivo);
        // Size = (current sp + offset) × 2 × correttivo, with no +2 and no reset, so each further
        // call on the same view enlarges it again. Example with 14 sp, offset 4 and Saga 1: (14 +
        // 4) × 1.3 = 23.4 sp.
        tl_view.setTextSize(TypedValue.COMPLEX_UNIT_SP,  (tl_view.getTextSize()/densityScalef + LoneWolf.getAppearanceTextSizeRef()) * (2*correttivo)  );
        Logger.ui("GsTxtTextView TabStrip SPs calculation - PRIMA: " + textDimensionSP + " DOPO: " + tl_view.getTextSize()/densityScalef);

        // Same color table as style().
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {tl_view.setTextColor(Color.BLACK);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {tl_view.setTextColor(Color.parseColor("#101010"));}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {tl_view.setTextColor(Color.parseColor("#4169E1"));}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {tl_view.setTextColor(Color.WHITE);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {tl_view.setTextColor(Color.parseColor("#50C878"));}
    }
    /**
     * Sets size and color but leaves the typeface alone. The correttivo table and +2 match
     * style(), but the base is the view's current size, so a repeat call grows it again.
     */
    public static void assignStyleToProfileName(Context context, TextView profileName, Boolean isActive)
    {
        float densityScalef = context.getResources().getDisplayMetrics().scaledDensity;
        float textDimensionSP = profileName.getTextSize()/densityScalef;

        float correttivo=1;
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {correttivo=1;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {correttivo=1.05F;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {correttivo=0.75F;}
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {correttivo=0.65F;}

        Logger.ui("GsTxtTextView ProfileName text:" + profileName.getText());
        Logger.ui("GsTxtTextView ProfileName densityScalef: " + densityScalef + " textsize: " + profileName.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + correttivo);
        // Example with current 16 sp, offset 2 and Open Dyslexic: (16 + 2) × 0.65 + 2 = 13.7 sp.
        profileName.setTextSize(TypedValue.COMPLEX_UNIT_SP,  ((profileName.getTextSize()/densityScalef + LoneWolf.getAppearanceTextSizeRef()) * correttivo) +2 );
        Logger.ui("GsTxtTextView ProfileName SPs calculation - PRIMA: " + textDimensionSP + " DOPO: " + profileName.getTextSize()/densityScalef);


        // An active name is red in all five schemes, and an inactive one takes the scheme's text
        // color. isActive is unboxed once a scheme matches, so null then throws
        // NullPointerException.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
        {
            if(isActive) {profileName.setTextColor(Color.RED);}
            else {profileName.setTextColor(Color.BLACK);}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
        {
            if (isActive) {profileName.setTextColor(Color.RED);}
            else {profileName.setTextColor(Color.parseColor("#101010"));}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
        {
            if (isActive){profileName.setTextColor(Color.RED);}
            else {profileName.setTextColor(Color.parseColor("#4169E1"));}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
        {
            if (isActive) {profileName.setTextColor(Color.RED);}
            else {profileName.setTextColor(Color.WHITE);}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
        {
            if (isActive) {profileName.setTextColor(Color.RED);}
            else {profileName.setTextColor(Color.parseColor("#50C878"));}
        }
    }
    /**
     * Same size rule as assignStyleToProfileName, with no active state and no typeface change.
     */
    public static void assignStyleToProfileUttl(Context context, TextView profileUttl)
    {
        float densityScalef = context.getResources().getDisplayMetrics().scaledDensity;
        float textDimensionSP = profileUttl.getTextSize()/densityScalef;

        float correttivo=1;
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {correttivo=1;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {correttivo=1.05F;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {correttivo=0.75F;}
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {correttivo=0.65F;}

        Logger.ui("GsTxtTextView ProfileUttl text:" + profileUttl.getText());
        Logger.ui("GsTxtTextView ProfileUttl densityScalef: " + densityScalef + " textsize: " + profileUttl.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + correttivo);
        profileUttl.setTextSize(TypedValue.COMPLEX_UNIT_SP,  ((profileUttl.getTextSize()/densityScalef + LoneWolf.getAppearanceTextSizeRef()) * correttivo) +2 );
        Logger.ui("GsTxtTextView ProfileUttl SPs calculation - PRIMA: " + textDimensionSP + " DOPO: " + profileUttl.getTextSize()/densityScalef);

        // Lone Wolf Saga Default and Black on White both give dark gray here instead of their
        // usual text color; the other three schemes match style().
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
        {profileUttl.setTextColor(Color.DKGRAY);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
        {profileUttl.setTextColor(Color.DKGRAY);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
        {profileUttl.setTextColor(Color.parseColor("#4169E1"));}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
        {profileUttl.setTextColor(Color.WHITE);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
        {profileUttl.setTextColor(Color.parseColor("#50C878"));}
    }
    /**
     * The compiler picks this overload only when the argument's static type is LWTxtTextView. An
     * LWTxtTextView held in a TextView variable goes to the overload below and gets no size reset.
     */
    public static void assignStyleToDropdownItem(Context context, LWTxtTextView drop_item)
    {
        float densityScalef = context.getResources().getDisplayMetrics().scaledDensity;
        // Size in sp before restyling, used only in the log.
        float textDimensionSP = drop_item.getTextSize()/densityScalef;

        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            drop_item.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            drop_item.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi_alt.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts"))
        {
            drop_item.setTypeface(Typeface.DEFAULT);
        }
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic"))
        {
            drop_item.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf"));
        }

        float correttivo=1;
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {correttivo=1;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {correttivo=1.05F;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {correttivo=0.75F;}
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {correttivo=0.65F;}


        Logger.ui("GsTxtTextView DropDownItem text:" + drop_item.getText());
        Logger.ui("GsTxtTextView DropDownItem densityScalef: " + densityScalef + " textsize: " + drop_item.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + correttivo);
        // setTextSize(float) takes sp, so this restores the item's construction size. Reading the
        // private field of another instance is allowed within the same class. Because of this
        // reset, repeat calls give a stable size.
        drop_item.setTextSize(drop_item.originalTextSize);
        // Uses this context's density, not the item's stored densityScaleF. Example with original
        // 14 sp, offset 4 and Saga 1: 14 + 4 + 2 = 20 sp on every call.
        drop_item.setTextSize(TypedValue.COMPLEX_UNIT_SP,  ((drop_item.getTextSize()/densityScalef + LoneWolf.getAppearanceTextSizeRef()) * correttivo) + 2);
        Logger.ui("GsTxtTextView DropDownItem SPs calculation - PRIMA: " + textDimensionSP + " DOPO: " + drop_item.getTextSize()/densityScalef);

        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {drop_item.setTextColor(Color.BLACK);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {drop_item.setTextColor(Color.parseColor("#101010"));}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {drop_item.setTextColor(Color.parseColor("#4169E1"));}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {drop_item.setTextColor(Color.WHITE);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {drop_item.setTextColor(Color.parseColor("#50C878"));}
    }
    /**
     * Same typeface, size and color rules as the overload above, but a plain TextView has no
     * construction size to return to. Each call adds the offset and 2 sp again: 14 sp with offset
     * 4 and Saga 1 becomes 20 sp, then 26 sp on a second call.
     */
    public static void assignStyleToDropdownItem(Context context, TextView dropdownView)
    {
        float densityScalef = context.getResources().getDisplayMetrics().scaledDensity;
        float textDimensionSP = dropdownView.getTextSize()/densityScalef;

        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            dropdownView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            dropdownView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi_alt.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts"))
        {
            dropdownView.setTypeface(Typeface.DEFAULT);
        }
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic"))
        {
            dropdownView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf"));
        }
        float correttivo=1;
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {correttivo=1;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {correttivo=1.05F;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {correttivo=0.75F;}
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {correttivo=0.65F;}

        Logger.ui("GsTxtTextView DropDownItem text:" + dropdownView.getText());
        Logger.ui("GsTxtTextView DropDownItem densityScalef: " + densityScalef + " textsize: " + dropdownView.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + correttivo);
        // Base is the current size, so the result depends on how many times this view was styled
        // before.
        dropdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  ((dropdownView.getTextSize()/densityScalef + LoneWolf.getAppearanceTextSizeRef()) * correttivo) + 2);
        Logger.ui("GsTxtTextView DropDownItem SPs calculation - PRIMA: " + textDimensionSP + " DOPO: " + dropdownView.getTextSize()/densityScalef);

        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {dropdownView.setTextColor(Color.BLACK);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {dropdownView.setTextColor(Color.parseColor("#101010"));}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {dropdownView.setTextColor(Color.parseColor("#4169E1"));}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {dropdownView.setTextColor(Color.WHITE);}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {dropdownView.setTextColor(Color.parseColor("#50C878"));}
    }

    /**
     * Same typeface and size rules as the TextView dropdown item overload, including growth on
     * repeat calls, plus background color.
     */
    public static void assignStyleToDropdownView(Context context, TextView dropdownView, Boolean isDropped)
    {
        float densityScalef = context.getResources().getDisplayMetrics().scaledDensity;
        float textDimensionSP = dropdownView.getTextSize()/densityScalef;

        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1"))
        {
            dropdownView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2"))
        {
            dropdownView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi_alt.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts"))
        {
            dropdownView.setTypeface(Typeface.DEFAULT);
        }
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic"))
        {
            dropdownView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf"));
        }
        float correttivo=1;
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {correttivo=1;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {correttivo=1.05F;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {correttivo=0.75F;}
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {correttivo=0.65F;}

        Logger.ui("GsTxtTextView DropDownView text:" + dropdownView.getText());
        Logger.ui("GsTxtTextView DropDownView densityScalef: " + densityScalef + " textsize: " + dropdownView.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + correttivo);
        // Example with current 12 sp, offset 4 and Lone Wolf Saga 2: (12 + 4) × 1.05 + 2 = 18.8
        // sp.
        dropdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP,  ((dropdownView.getTextSize()/densityScalef + LoneWolf.getAppearanceTextSizeRef()) * correttivo) + 2);
        Logger.ui("GsTxtTextView DropDownView SPs calculation - PRIMA: " + textDimensionSP + " DOPO: " + dropdownView.getTextSize()/densityScalef);

        // The background is set first and then overwritten when isDropped is true: light gray on
        // the three white-background schemes, dark gray on the two black ones. Text is only black
        // or white, so Blue on White and Green on Black do not use their accent colors here.
        // isDropped is unboxed once a scheme matches, so null then throws NullPointerException.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
        {
            dropdownView.setBackgroundColor(Color.WHITE);
            dropdownView.setTextColor(Color.BLACK);
            if(isDropped) {dropdownView.setBackgroundColor(Color.LTGRAY);}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
        {
            dropdownView.setBackgroundColor(Color.WHITE);
            dropdownView.setTextColor(Color.BLACK);
            if(isDropped) {dropdownView.setBackgroundColor(Color.LTGRAY);}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
        {
            dropdownView.setBackgroundColor(Color.WHITE);
            dropdownView.setTextColor(Color.BLACK);
            if(isDropped) {dropdownView.setBackgroundColor(Color.LTGRAY);}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
        {
            dropdownView.setBackgroundColor(Color.BLACK);
            dropdownView.setTextColor(Color.WHITE);
            if(isDropped) {dropdownView.setBackgroundColor(Color.DKGRAY);}
        }
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
        {
            dropdownView.setBackgroundColor(Color.BLACK);
            dropdownView.setTextColor(Color.WHITE);
            if(isDropped) {dropdownView.setBackgroundColor(Color.DKGRAY);}
        }
    }

    /**
     * Returns a color instead of applying one. Lone Wolf Saga Default matches no branch, so it
     * shares the final fallback with unknown scheme names.
     */
    public static int shortMessageTextColor()
    {
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {return Color.WHITE;}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {return Color.parseColor("#8DA5ED");}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {return Color.parseColor("#101010");}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {return Color.parseColor("#3D734F");}
        else {return Color.parseColor("#101010");}
    }
    /**
     * Lone Wolf Saga 1 and any unknown style both reach the last branch and get testi.ttf. Each
     * call goes through createFromAsset.
     */
    public static Typeface shortMessageTextTf(Context context)
    {
        Typeface shortMessageTf;

        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {shortMessageTf=Typeface.createFromAsset(context.getAssets(), "fonts/testi_alt.ttf");}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {shortMessageTf=Typeface.DEFAULT;}
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {shortMessageTf=Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf");}
        else {shortMessageTf=Typeface.createFromAsset(context.getAssets(), "fonts/testi.ttf");}

        return shortMessageTf;
    }
    /**
     * Computes a size without any view. The fixed 50 is divided by scaledDensity, then the offset,
     * correttivo and +2 are applied as in style(), so a higher scaled density gives a smaller
     * base.
     */
    public static float shortMessageTextDimensionSp(Context context)
    {
        float densityScalef = context.getResources().getDisplayMetrics().scaledDensity;
        float correttivo=1;
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {correttivo=1;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {correttivo=1.05F;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {correttivo=0.75F;}
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {correttivo=0.65F;}

        // Example with scaledDensity 2, offset 4 and System Fonts: (25 + 4) × 0.75 + 2 = 23.75.
        return ((50 / densityScalef + LoneWolf.getAppearanceTextSizeRef()) * correttivo) + 2;
    }

    /**
     * Compared with shortMessageTextColor, the values for Black on White and Blue on White are
     * swapped, as are those for White on Black and Green on Black. Lone Wolf Saga Default and
     * unknown schemes get white.
     */
    public static int shortMessageActionTextColor()
    {
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {return Color.parseColor("#8DA5ED");}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {return Color.WHITE;}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {return Color.parseColor("#3D734F");}
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {return Color.parseColor("#101010");}
        else {return Color.WHITE;}
    }
    /**
     * Saga 2 gets testi.ttf here, while Lone Wolf Saga 1 and unknown styles fall to the last
     * branch and get tasti.ttf.
     */
    public static Typeface shortMessageActionTextTf(Context context)
    {
        Typeface shortMessageActionTf;

        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {shortMessageActionTf=Typeface.createFromAsset(context.getAssets(), "fonts/testi.ttf");}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {shortMessageActionTf=Typeface.DEFAULT;}
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {shortMessageActionTf=Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf");}
        else {shortMessageActionTf=Typeface.createFromAsset(context.getAssets(), "fonts/tasti.ttf");}

        return shortMessageActionTf;
    }
    /**
     * Same formula as shortMessageTextDimensionSp with 40 in place of 50. With equal settings the
     * result is smaller by 10 / scaledDensity × correttivo; for scaledDensity 2 and System Fonts
     * that is 3.75 less.
     */
    public static float shortMessageActionTextDimenionSp(Context context)
    {
        float densityScalef = context.getResources().getDisplayMetrics().scaledDensity;
        float correttivo=1;
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {correttivo=1;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {correttivo=1.05F;}
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {correttivo=0.75F;}
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {correttivo=0.65F;}

        return ((40 / densityScalef + LoneWolf.getAppearanceTextSizeRef()) * correttivo) + 2;
    }
}
