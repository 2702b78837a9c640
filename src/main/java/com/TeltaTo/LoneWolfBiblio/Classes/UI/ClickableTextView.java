/*
 * A text view that sizes itself from the app's appearance settings and runs an action after a
 * short highlight. Each constructor first applies the optional loot size. Then, outside the layout
 * editor, it computes the final sp size from the chosen font set and the reference size. Clicks go
 * through setOnClickListener(Runnable), which uses the enabled flag to ignore repeated taps until
 * the posted action has run.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class ClickableTextView extends LWTxtTextView {

    /**
     * Debounce flag for the click handler, separate from View.isEnabled; it is false from a tap
     * until 350 ms later.
     */
    boolean enabled = true;

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setIsLoot(false);
        enabled = true;
        if(!this.isInEditMode())
            style(context);
        else
            customStyle();
    }

    public ClickableTextView(Context context, boolean isLoot) {
        super(context);

        setIsLoot(isLoot);
        enabled = true;
        if(!this.isInEditMode())
            style(context);
        else
            customStyle();

    }


    /**
     * Prepare text to be clickable
     * @param ctx Calling context
     */
    private void style(Context ctx){


        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // getTextSize() returns pixels; dividing by scaledDensity converts back to sp, so
        // textSizeBefore is 20 at this point.
        float densityScalef = ctx.getResources().getDisplayMetrics().scaledDensity;
        float textSizeBefore = this.getTextSize()/densityScalef;

	    /*
	     * adjust relative sizes of different font sets
	     */
        float adjustmentFactor = 1f;
        // The comparison ignores case. A style not listed here keeps factor 1 and the 20 sp base.
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")){

            adjustmentFactor = 1f;
        }else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")){
            adjustmentFactor = 0.95f;
        }else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")){
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            adjustmentFactor = 0.75f;
        }else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")){
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            adjustmentFactor = 0.65f;
        }

        Logger.ui("ClickableTextView text:" + this.getText());

        Logger.ui("ClickableTextView densityScalef: " + densityScalef + " textsize: " + getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef() + " corrrettivo: " + adjustmentFactor);
        //divide by density scales because we must work into sp ?!?
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, (getTextSize()/densityScalef) + LoneWolf.getAppearanceTextSizeRef() * adjustmentFactor);
        Logger.ui("ClickableTextView SPs calculation - PRIMA: " + (textSizeBefore) + " DOPO: " + getTextSize()/densityScalef);


    }


    /**
     * Adjust size if its part of the loot paragraph
     * @param isLootParagraph is Loot Paragraph?
     */
    private void setIsLoot(boolean isLootParagraph){
        // With isLootParagraph false nothing changes. The else belongs to the inner style check,
        // so loot text gets reference + 18 sp for System Fonts and reference + 20 sp otherwise.
        if(isLootParagraph)
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoneWolf.getAppearanceTextSizeRef()+18);

        }else{
            this.setTextSize(TypedValue.COMPLEX_UNIT_SP, LoneWolf.getAppearanceTextSizeRef()+20);

        }
    }


    /**
     * Overloads View.setOnClickListener with a Runnable. The action runs 350 ms after the tap
     * rather than at once.
     */
    public void setOnClickListener(final Runnable toRun){
        super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final TextView theV = (TextView)view;
                // The current background is captured before the highlight so it can be put back at
                // 300 ms.
                final Drawable oldColor = theV.getBackground();
                if(enabled) {
                    enabled = false;


                    theV.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            theV.setBackgroundColor(Color.parseColor("#88CCCCCC"));
                        }
                    }, 100);
                    theV.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            theV.setBackgroundDrawable(oldColor);
                        }
                    }, 300);
                    // Both 350 ms runnables are posted in this order to the same view queue, so
                    // toRun runs before taps are accepted again.
                    theV.postDelayed(toRun, 350);
                    theV.postDelayed(new Runnable() {public void run() {enabled = true;}},350);
                }
            }
        });
    }



}
