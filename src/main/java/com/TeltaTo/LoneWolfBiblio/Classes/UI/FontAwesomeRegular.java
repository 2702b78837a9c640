/*
 * A text view that draws with the regular icon font bundled at fonts/far.otf and sets its text
 * colour from the app's colour scheme. Every constructor runs init, so views inflated from XML and
 * views created in code look the same.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class FontAwesomeRegular extends androidx.appcompat.widget.AppCompatTextView {


    // Constructors
    public FontAwesomeRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FontAwesomeRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontAwesomeRegular(Context context) {
        super(context);
        init();
    }

    // Init
    private void init() {
        // If the asset is missing, Typeface.createFromAsset throws and construction of the view
        // fails.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/far.otf"));


        // Scheme names are compared ignoring case. A scheme not listed here leaves the text colour
        // the view already had.
        if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")){
            this.setTextColor(Color.BLACK);
        }else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")){
            this.setTextColor(Color.parseColor("#101010"));
        }else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")){
            this.setTextColor(Color.parseColor("#4169E1"));
        }else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")){
            this.setTextColor(Color.WHITE);
        }else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")){
            this.setTextColor(Color.parseColor("#50C878"));
        }
    }
}
