/*
 * Enables the first choice only when the character has discipline 5 or carries backpack item 29,
 * 34 or 18, and disables it otherwise.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.os.Bundle;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;

public class Section095 extends NormalNumberedSection{
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Needs at least one choice, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        if(LoneWolfKai.hasDiscipline(5) || LoneWolfKai.hasBpItem(29) || LoneWolfKai.hasBpItem(34) || LoneWolfKai.hasBpItem(18))
            choices.get(0).setEnabled(true);
        else
            choices.get(0).setEnabled(false);
    }
}
