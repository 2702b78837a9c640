/*
 * Lets the player choose how many gold crowns to give before taking choice 0. A counter starts at
 * one third of the player's gold. Raise and lower buttons keep it between its bounds and the
 * current gold, and each click rewrites the begValue text. When choice 0 is clicked, its pre-click
 * runnable reads that text back, deducts that amount and queues a notification, so the displayed
 * number is the single value that gets charged.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section154 extends GmNormalNumberedSection {
    /**
     * Counter shared by both button listeners, always mirrored into the begValue text.
     */
    int totToGive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout subSectLay = (LinearLayout) getLayoutInflater().inflate(R.layout.bgm_b18_subsection154, null, false);
        ((LinearLayout) findViewById(R.id.customContainer)).addView(subSectLay, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Example: 7 gold gives 2, while 2 gold gives 0, which the next check raises to 1.
        totToGive = LoneWolfKai.getGold() / 3;   //tot to give is one third of gold rounded down
        if (LoneWolfKai.getGold() > 0 && totToGive == 0)
            //if user is owning some gold but resulting tot is zero, force to one
            ++totToGive;

        ((TextView) findViewById(R.id.begValue)).setText(totToGive + "");
        // With no gold, both buttons end up disabled, because 0 equals the gold total as well.
        if (totToGive == 0)
            findViewById(R.id.lowerBegValue).setEnabled(false);
        if (totToGive == LoneWolfKai.getGold())
            findViewById(R.id.raiseBegValue).setEnabled(false);

        subSectLay.findViewById(R.id.raiseBegValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (totToGive < LoneWolfKai.getGold())
                    ++totToGive;
                findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);
                // After a raise the lower button is disabled at 1, while the lower listener below
                // allows reaching 0.
                if (totToGive == 1)
                    findViewById(R.id.lowerBegValue).setEnabled(false);
                // Re-enabling both buttons first and then disabling them at the bounds keeps their
                // state correct after each step.
                if (totToGive == LoneWolfKai.getGold())
                    findViewById(R.id.raiseBegValue).setEnabled(false);
                ((TextView) findViewById(R.id.begValue)).setText(totToGive + "");
            }
        });

        subSectLay.findViewById(R.id.lowerBegValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (totToGive > 0)
                    --totToGive;
                findViewById(R.id.lowerBegValue).setEnabled(true);
                findViewById(R.id.raiseBegValue).setEnabled(true);
                if (totToGive == 0)
                    findViewById(R.id.lowerBegValue).setEnabled(false);
                if (totToGive == LoneWolfKai.getGold())
                    findViewById(R.id.raiseBegValue).setEnabled(false);
                ((TextView) findViewById(R.id.begValue)).setText(totToGive + "");
            }
        });

        choices.get(0).setOnPreClickRunnable(new Runnable() {
            @Override
            public void run() {
                // Parsed from the label rather than read from totToGive, so the label must always
                // hold a plain integer.
                int totToLose = Integer.parseInt(((TextView) findViewById(R.id.begValue)).getText().toString());
                addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(totToLose)));
                LoneWolfKai.addGold(-totToLose);
            }
        });

    }
}
