/*
 * Adds one button to the section's custom container that, when tapped, opens
 * BMK09S177RestoreInventoryWindow, a separate activity for retrieving the objects.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section177 extends MkNormalNumberedSection
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LWButton bRecuperaOgg = new LWButton(this);
        bRecuperaOgg.setText(R.string.BMK09_S177_LBL_RETRIEVE_YOUR_OBJECTS);
        bRecuperaOgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Primo avvio il recupero della finestra...
                v.setEnabled(false);
                // The button is disabled before the window starts and nothing here re-enables it,
                // so the restore window opens only once per creation of this activity.
                Intent newAct = new Intent(Section177.this, BMK09S177RestoreInventoryWindow.class);
                startActivity(newAct);
            }
        });

        LinearLayout cctr = (LinearLayout) findViewById(R.id.customContainer);
        cctr.addView(bRecuperaOgg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
