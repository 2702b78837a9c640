/*
 * A thin view whose background colour comes from the LoneWolf colour scheme outside the layout
 * editor, and is painted red in the editor preview.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;

public class LWHorizontalSeparator extends View
{
     
    public LWHorizontalSeparator(Context context) {
        super(context);

        if (!isInEditMode())
        {
            style();
        }
        else
        {
            customStyle();
        }

    }

    public LWHorizontalSeparator(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if (!isInEditMode())
        {
            style();
        }
        else
        {
            customStyle();
        }
    }

    /**
     * Only three schemes set a colour; any other scheme keeps the background from the layout or
     * theme. The names are distinct, so at most one branch runs.
     */
    private void style()
    {
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
        {
            this.setBackgroundColor(Color.WHITE);
        }

        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
        {
            this.setBackgroundColor(Color.parseColor("#307848"));
        }

        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
        {
            this.setBackgroundColor(Color.parseColor("#203470"));
        }
    }

    public void customStyle()
    {
        this.setBackgroundColor(Color.RED);
    }

}
