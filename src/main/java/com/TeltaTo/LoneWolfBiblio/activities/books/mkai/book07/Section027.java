package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection;

public class Section027 extends MkFightNumberedSection
{

    /*
         * (non-Javadoc)
         *
         * @see com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection#onCreate(android.os.Bundle)
         */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must run first: it fills fightChoices and btnFights, which are both changed below.
        super.onCreate(savedInstanceState);
        //moves the first fight choice button into the custom container.
        ((LinearLayout)this.fightChoices.get(0).getParent()).removeView(this.fightChoices.get(0));
        ((LinearLayout)findViewById(R.id.customContainer)).addView(this.fightChoices.get(0));

        //set the right button enabled according to the presence of the correct discipline.
        if(LoneWolfMK.hasDiscipline(107)){
            // Exactly one way is open: with discipline 107 the moved choice, otherwise the first
            // fight.
            fightChoices.get(0).setEnabled(true);
            btnFights.get(0).setEnabled(false);
        }else{
            fightChoices.get(0).setEnabled(false);
            btnFights.get(0).setEnabled(true);
        }

    }


}
