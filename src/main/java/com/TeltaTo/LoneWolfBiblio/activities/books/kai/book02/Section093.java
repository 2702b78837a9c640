/*
 * Builds a section where the player picks how many gold crowns to hand over before leaving. Exit
 * buttons come from the database, and clicking any of them reads the amount shown in begValue,
 * queues a notification, subtracts that gold and then navigates. totToGive is shared by the
 * initial calculation and the raise and lower listeners. Those listeners step it between 1 and the
 * current gold and switch the arrow buttons off at each bound.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.List;

public class Section093 extends NumberedSection {
    /**
     * Amount currently offered. Every change is written back into begValue, so the text there and
     * this field stay equal.
     */
    int totToGive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the layout id is already set when the superclass runs.
        selectResLayout = R.layout.b_b02_section_093;
        super.onCreate(savedInstanceState);

        if(mainDB !=null){
            List<DB_K_NextSection> nextSections = mainDB.extractNextSections(level);
            for(final DB_K_NextSection nextSection : nextSections){

                LWButton newBtn = new LWButton(this);
                newBtn.setText(nextSection);

                newBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Reads the amount from the displayed text rather than the field. This
                        // holds the same value because every path that changes totToGive also sets
                        // this text.
                        int ret = Integer.parseInt(((TextView) findViewById(R.id.begValue)).getText().toString());

                        // The message template has $GOLD$ replaced by the amount, for example
                        // "$GOLD$" becomes "3".
                        addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(ret)));

                        // The gold is removed before handleTheClicks runs, so the next section
                        // already sees the reduced total.
                        LoneWolfKai.addGold(-ret);

                        handleTheClicks(nextSection);
                    }
                });

                ((LinearLayout) this.findViewById(R.id.btnContainer)).addView(newBtn);
                choices.add(newBtn);
                newBtn.setEnabled(nextSection);
            }
        }
        // Defaults to a third of the gold, rounded down by integer division. With 10 crowns this
        // gives 3, and with 2 crowns it gives 0.
        totToGive = LoneWolfKai.getGold() / 3;

        // Any positive purse has to offer at least 1, so 2 crowns becomes 1. With 0 gold the
        // amount stays 0.
        if(LoneWolfKai.getGold() > 0)
            if(totToGive == 0)
                totToGive += 1;
        ((TextView) findViewById(R.id.begValue)).setText(totToGive+"");

        // Disabling happens only at the bounds. With exactly 1 crown the offer is 1 and equals the
        // gold, so both arrows end up disabled.
        if(totToGive == 1)
            findViewById(R.id.lowerBegValue).setEnabled(false);
        if(totToGive == LoneWolfKai.getGold())
            findViewById(R.id.raiseBegValue).setEnabled(false);

        findViewById(R.id.raiseBegValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Never goes above the gold held at the moment of the click.
                if(totToGive < LoneWolfKai.getGold())
                    totToGive++;

                // Both arrows are re-enabled first, then the bound checks below disable whichever
                // one is at its limit.
                findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);

                if(totToGive == 1)
                    findViewById(R.id.lowerBegValue).setEnabled(false);
                if(totToGive == LoneWolfKai.getGold())
                    findViewById(R.id.raiseBegValue).setEnabled(false);

                ((TextView) findViewById(R.id.begValue)).setText(totToGive+"");
            }
        });

        findViewById(R.id.lowerBegValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Never goes below 1.
                if(totToGive > 1)
                    totToGive--;

                findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);

                if(totToGive == 1)
                    findViewById(R.id.lowerBegValue).setEnabled(false);
                if(totToGive == LoneWolfKai.getGold())
                    findViewById(R.id.raiseBegValue).setEnabled(false);

                ((TextView) findViewById(R.id.begValue)).setText(totToGive+"");
            }
        });
    }
}
