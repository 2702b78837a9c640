package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;

public class Sections_297_338 extends GmCloesianSection
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!LoneWolfGM.hasSpecialObject(1205) ||
            !LoneWolfGM.hasSpecialObject(1206) ||
            !LoneWolfGM.hasSpecialObject(1207))
        {
            // Lone Wolf has not gathered 3 combination number clues! His death is immediate!
            // Remove the lock container, disable the choice, and kill Lone Wolf immediately.
            findViewById(R.id.cloesianLockContainer).setVisibility(View.GONE);
            // Disabling choice 0 keeps the listener set below from firing once death has been
            // handled.
            choices.get(0).setEnabled(false);
            LoneWolfGM.setCurrentEndurance(-1); // NOTE: This kills LW immediately!
            handleDeathEvent();
        }

        // Declare an OnClickListener for the SectionChoice Button
        choices.get(0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Extract the values of the three TextViews (TV01: Hundreds; TV02: Tens; TV03: Units) and concatenate their String value into a single string (e.g.: "026")
                String combination = ((TextView)(findViewById(R.id.lbl01Cents))).getText().toString().concat(
                                     ((TextView)(findViewById(R.id.lbl02Decs))).getText().toString().concat(
                                     ((TextView)(findViewById(R.id.lbl03Units))).getText().toString() ));
                // The all-zero setting is ignored: no dialog is shown and no navigation happens.
                if (!combination.equalsIgnoreCase("000"))
                {
                    // Integer.parseInt drops leading zeros, so "026" is looked up in correctExites
                    // as 26.
                    if (!correctExites.contains(Integer.parseInt(combination)))
                    {
                        // Incorrect combination attempted! Notify the user about it.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Sections_297_338.this); // Have to use the Activity to get the Context!
                        alertDialog.setIcon(R.drawable.icon);
                        alertDialog.setTitle(R.string.BMK08_RIDDLES_WRONG_TTL);
                        alertDialog.setMessage(R.string.BGM20_S297S338_RIDDLES_WRONG_MSG);
                        alertDialog.setCancelable(false);
                        // A null listener only closes the dialog, leaving the dials free for
                        // another attempt.
                        alertDialog.setPositiveButton("OK", null);
                        alertDialog.show();
                    }
                    else
                    {
                        // Correct combination attempted! Notify the user about it, then lock the dials and go to the section.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Sections_297_338.this); // Have to use the Activity to get the Context!
                        alertDialog.setIcon(R.drawable.icon);
                        alertDialog.setTitle(R.string.BMK08_RIDDLES_CORRECT_TTL);
                        alertDialog.setMessage(R.string.BMK08_RIDDLES_CORRECT_MSG);
                        // The dialog cannot be cancelled, so navigation happens only through its
                        // OK button.
                        alertDialog.setCancelable(false);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                // The dials are locked before navigating so the accepted
                                // combination cannot be changed afterwards.
                                findViewById(R.id.btnUp01Cents).setEnabled(false);
                                findViewById(R.id.btnUp02Decs).setEnabled(false);
                                findViewById(R.id.btnUp03Units).setEnabled(false);
                                findViewById(R.id.btnDown01Cents).setEnabled(false);
                                findViewById(R.id.btnDown02Decs).setEnabled(false);
                                findViewById(R.id.btnDown03Units).setEnabled(false);
                                // The combination itself is the target section number, for example
                                // "026" leads to section 26.
                                DB_G_NumberedSection section = mainDB.extractNumberedSection(Integer.parseInt(combination));
                                handleTheClicks(section);
                            }
                        });
                        alertDialog.show();
                    }
                }
            }
        });
    }
}
