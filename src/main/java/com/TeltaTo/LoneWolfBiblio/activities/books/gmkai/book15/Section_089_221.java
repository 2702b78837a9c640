/*
 * One activity serves both section 89 and section 221 and shows the matching picture for the
 * current playing level. Any other level leaves the image as the layout or base class set it.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15;

import android.os.Bundle;
import android.widget.ImageView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;

public class Section_089_221 extends GmCloesianSection {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(LoneWolfGM.getPlayingLevel() == 89)
            ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.b15s089);
        else if(LoneWolfGM.getPlayingLevel() == 221)
            ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.b15s221);
    }

}
