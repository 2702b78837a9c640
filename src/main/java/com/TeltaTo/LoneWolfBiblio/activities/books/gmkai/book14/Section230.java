/*
 * Adds a button to customContainer that tries to put backpack item 603 into the inventory and
 * reports the outcome as a pending notification.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section230 extends GmNormalNumberedSection {
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        final LWButton pickUpKey = new LWButton(this);
        pickUpKey.setText(R.string.BGM14_S230_BRASS_KEY_PICK_UP);
        pickUpKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// addBpItem reports its outcome as a code. Only OK disables the button, so the key
            	// can't be taken twice. NO_SPACE queues a notice and leaves the button enabled for
            	// a later try, and any other code does nothing.
            	int result = LoneWolfGM.addBpItem(603);
            	
            	if (result == LoneWolfKai.ADD_OBJECT_RETURN_OK) {
            		pickUpKey.setEnabled(false);
            		addPendingNotification(R.string.BGM14_S230_BRASS_KEY_PICKEDUP);
            	}
            	else if (result == LoneWolfKai.ADD_OBJECT_RETURN_NO_SPACE) {
            		addPendingNotification(R.string.BGM14_S230_BRASS_KEY_LEFT_DOWN);
            	}
            }
        });

        LinearLayout customContainer = (LinearLayout) findViewById(R.id.customContainer);
        // The button is appended to the container and sized to wrap its content.
        customContainer.addView(pickUpKey, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
}
