/*
 * A Cloesian section that swaps in its own illustration, but only when the playing level is 252;
 * otherwise the image view is left as super.onCreate set it.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19;

import android.os.Bundle;
import android.widget.ImageView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;

public class Section252 extends GmCloesianSection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the customized image for this section
        if (LoneWolfGM.getPlayingLevel() == 252) {
            ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.b19s252);
        }
    }
}
