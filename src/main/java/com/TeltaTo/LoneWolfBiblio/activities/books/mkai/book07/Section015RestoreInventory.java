/*
 * Adds a button that opens Section015RestoreInventoryWindow, where items are taken back. The
 * button disables itself after one click. Its enabled state is written to the instance state and
 * read back on recreation, so after a recreate it stays off once used.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section015RestoreInventory extends MkNormalNumberedSection
{
    private final static String BTN_R_PREFIX="BTN_R_PREFIX";

    /*
     * (non-Javadoc)
     *
     * @see com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Receives the saved state so the button's earlier enabled state can be restored.
        loadCustomButtons(savedInstanceState);
    }

    protected void loadCustomButtons(Bundle savedInstanceState){
        LinearLayout workLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.bmk_b07_subsection_find_equip, null, false);
        ((LinearLayout) findViewById(R.id.customContainer)).addView(workLayout);
        startRestoreInventory = ((Button) workLayout
                .findViewById(R.id.startCustLooting));
        startRestoreInventory.setText(R.string.RACCOGLI);
        startRestoreInventory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent settingLootWnd = new Intent(
                        Section015RestoreInventory.this,
                        Section015RestoreInventoryWindow.class);
                startActivity(settingLootWnd);
                // Disabled right after the window starts, so it can be opened only once on this
                // screen.
                v.setEnabled(false);
            }
        });

        //setting enabled status for the button.
        if(savedInstanceState!=null){
            // When the key is absent the button stays enabled, since true is the default.
            startRestoreInventory.setEnabled(savedInstanceState.getBoolean(BTN_R_PREFIX, true));
        }
    }




    /**
     * Set in loadCustomButtons, which onCreate calls; onSaveInstanceState reads it, so it must
     * already be set by then.
     */
    Button startRestoreInventory;
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under BTN_R_PREFIX, the same key that loadCustomButtons reads back.
        outState.putBoolean(BTN_R_PREFIX,startRestoreInventory.isEnabled());

    }
}
