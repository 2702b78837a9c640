/*
 * Opens the section as a fight section, then disables its first fight choice when the saved flag
 * "VisitedBaylonTomb" is set. If that flag was never stored, the choice stays enabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection;

public class Section298 extends MkFightNumberedSection {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean b = LoneWolfMK.getFlag("VisitedBaylonTomb", false);
        fightChoices.get(0).setEnabled(!b);
    }
}
