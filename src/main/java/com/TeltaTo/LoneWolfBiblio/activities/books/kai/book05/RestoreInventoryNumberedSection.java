/*
 * Shows a numbered section whose description is split around an inventory marker into two text
 * views, with a button between them that opens RestoreInventoryWindow. The collect button is wired
 * once in onCreate and disables itself after use. The exit buttons are rebuilt from the database
 * in onStart, which runs again each time the activity returns to the foreground, for example after
 * the window closes. If Lone Wolf is dead, onStart also disables the collect button.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

public class RestoreInventoryNumberedSection extends NumberedSection {

    /**
     * Button that opens the inventory window; onStart reads it, so it must be set in onCreate
     * first.
     */
    LWButton startRestoreInventory;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        selectResLayout= R.layout.b_b05_section_find_equip;

        super.onCreate(savedInstanceState);

        if (mainDB != null) {

            DB_K_NumberedSection section = mainDB.extractNumberedSection(level);

            if (section!=null) {

                LWTextView tv = findViewById(R.id.sectionContainer);

                LWTextView tvAlLoot = findViewById(R.id.sectionContainerAfterLoot);

                if(!section.getDescription().equalsIgnoreCase("")){

                    // Newlines become <BR/> tags, so the stored text is treated as HTML markup.
                    String description = section.getDescription().replace("\n", "<BR/>");

                    // The text before and after the inventory marker goes into two separate views
                    String[] desSplit = description.split("\\Q<%INVENTARIO%>\\E");

                    tv.setText(desSplit[0]);

                    // If the marker is missing, split returns one element and the after-loot view
                    // keeps its layout text. For example, "A<%INVENTARIO%>B" gives ["A","B"], but
                    // "A<%INVENTARIO%>" gives only ["A"] because split drops trailing empty
                    // strings.
                    if (desSplit.length > 1) {

                        tvAlLoot.setText(desSplit[1]);
                    }

                }else{
                    // An empty description still gets a blank spacer line so the first view is not
                    // left empty.
                    tv.setText("<br/>&nbsp;<br/>");

                }
            }
        }

        startRestoreInventory = findViewById(R.id.startLooting);

        startRestoreInventory.setText(R.string.RACCOGLI);

        startRestoreInventory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(RestoreInventoryNumberedSection.this, RestoreInventoryWindow.class);

                startActivity(i);

                // The button disables itself after launching the window, so the window opens only
                // once per activity instance.
                v.setEnabled(false);

            }
        });

    }

    @Override
    protected void onStart() {

        super.onStart();

        // onStart runs on every return to this activity, so the previously built buttons are
        // cleared to avoid adding duplicates.
        if(((LinearLayout)findViewById(R.id.btnContainer)).getChildCount()>0){

            ((LinearLayout)findViewById(R.id.btnContainer)).removeAllViews();

        }

        if (mainDB != null) {

            for (DB_K_NextSection nextSection : mainDB.extractNextSections(level)) {

                LWButton btn = new LWButton(this);

                btn.setText(nextSection);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        handleTheClicks(nextSection);

                    }
                });


                ((LinearLayout)findViewById(R.id.btnContainer)).addView(btn);

                choices.add(btn);

                // Each button's enabled state comes from its next-section record rather than a
                // fixed value.
                btn.setEnabled(nextSection);

            }
        }

        if(LoneWolfKai.isDead()){// Se LW è morto impossibilita l'accesso

            // The null check covers onStart running without the button having been found.
            if (startRestoreInventory != null) {

                startRestoreInventory.setEnabled(false);
            }

        }

    }
}
