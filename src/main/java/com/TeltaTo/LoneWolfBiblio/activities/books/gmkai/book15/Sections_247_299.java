/*
 * Offers a button that adds special object 459 to the player's special objects. The button is
 * disabled after a successful pickup, so the object cannot be taken twice. When there is no room,
 * a notice is queued and the button stays enabled, so the player can free a slot and try again.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Sections_247_299 extends GmNormalNumberedSection{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final LWButton pickupSilverRod = new LWButton(this);
        pickupSilverRod.setText(R.string.BGM15_SS_247_299_SILVER_ROD_PICK_UP);
        pickupSilverRod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int result = LoneWolfGM.addSpecialObject(459);
                // Only the success and no-space results are handled. Any other return value
                // changes nothing and queues no notice.
                if(result == LoneWolfKai.ADD_OBJECT_RETURN_OK) {
                    pickupSilverRod.setEnabled(false);
                    addPendingNotification(R.string.BGM15_SS_247_299_SILVER_ROD_PICKEDUP);
                } else if(result == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE) {
                    addPendingNotification(R.string.BGM15_SS_247_299_SILVER_ROD_LEFT_DOWN);
                } 
            }
        });
        ((LinearLayout)findViewById(R.id.customContainer)).addView(pickupSilverRod, -2, -2);
    }

}
