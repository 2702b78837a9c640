/*
 * When the saved playing level equals 69 at creation, the picture in the image view is replaced
 * with this section's own drawable. On any other level, the image set by the parent layout stays
 * as it is.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.os.Bundle;
import android.widget.ImageView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;

public class Section069 extends GmCloesianSection
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (LoneWolfGM.getPlayingLevel() == 69)
        {
            ImageView iv1 = (ImageView) findViewById(R.id.image);

            iv1.setImageResource(R.drawable.b17s069);
        }
    }

}
