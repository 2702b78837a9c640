/*
 * Makes the player discard two backpack items before the first choice is shown. One checkbox is
 * built for each backpack item except id 65, and the inventory positions of checked items are kept
 * in a two-slot array in the order they were checked. The first button compares the backpack count
 * with two: above two it reveals the selection layout, at one or two it removes positions 2 and 1,
 * and at zero it only notifies. The second button removes the two chosen positions, larger first,
 * and then reveals the choice. onCreate dereferences subSectLay, so setAppearance must have
 * inflated it by then.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section312 extends GmNormalNumberedSection {

    /**
     * Holds the selection screen and its proceed button. It is created in setAppearance, shown by
     * the first button and hidden after a valid discard.
     */
    RelativeLayout subSectLay;

    /**
     * Counts the filled slots at the front of the array, from 0 to 2.
     */
    int         numSelectedObjects                = 0;
    /**
     * Empty slots are -1. Filled slots are packed at the front, in check order.
     */
    int[]       choosenDiscardedObjectsPositions  = {-1, -1};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (final DB_Object bpObject : LoneWolfGM.getBackpack()) {

            // Id 65 gets no checkbox, so it can never be chosen for discard.
            if ( bpObject.getId() == 65 ){ continue; }

            LWCheckBox checkBox = new LWCheckBox(this);
            checkBox.setText(bpObject.getName());
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            checkBox.setGravity(Gravity.CENTER);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // On uncheck, the handler finds the item's position, shifts the later slots
                    // left and clears the last filled slot. Example: slots {4, 7} with count 2;
                    // unchecking 4 shifts to {7, 7}, the count drops to 1, and slot 1 is cleared,
                    // giving {7, -1}.
                    if ( !isChecked ){
                        // Remove this object's position from the selection, if it was selected
                        for (int idx = 0; idx < numSelectedObjects; idx++) {
                            if (choosenDiscardedObjectsPositions[idx] == bpObject.getInventoryPosition()) {
                                for (int next = idx; next < numSelectedObjects - 1; next++) {
                                    choosenDiscardedObjectsPositions[next] = choosenDiscardedObjectsPositions[next + 1];
                                }
                                numSelectedObjects--;
                                choosenDiscardedObjectsPositions[numSelectedObjects] = -1;
                                break;
                            }
                        }
                        return;
                    }

                    // A third check is undone at once. setChecked(false) runs this listener again
                    // with isChecked false, and since this position was never recorded, nothing
                    // else changes.
                    if (numSelectedObjects < choosenDiscardedObjectsPositions.length) {
                        choosenDiscardedObjectsPositions[numSelectedObjects] = bpObject.getInventoryPosition();
                        numSelectedObjects++;
                    }
                    else{
                        buttonView.setChecked(false);
                        addPendingNotification(R.string.BGM16_S092_DISCARD_OBJECTS_TO_PROCEED_TOAST);
                    }
                }
            });

            LinearLayout container = (LinearLayout) findViewById(R.id.discardItemsContainer);
            container.addView(checkBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // hide buttons
        choices.get(0).setVisibility(View.GONE);

        final LWButton firstProceed = new LWButton(this);
        firstProceed.setText(R.string.BGM16_S092_DISCARD_OBJECTS_TO_PROCEED_BTN);
        firstProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstProceed.setVisibility(View.GONE);

                // More items than slots means the player must pick. For example, with 3 items the
                // count exceeds 2 and the selection layout is shown.
                if( LoneWolfGM.getBpCount() > choosenDiscardedObjectsPositions.length ){
                    subSectLay.setVisibility(View.VISIBLE);
                }
                else if ( LoneWolfGM.getBpCount() > 0) {
                    addPendingNotification(R.string.BGM16_S092_DISCARD_ALL_OBJECTS_AVAILABLE);
                    LoneWolfGM.removeBpItemAt(2);
                    LoneWolfGM.removeBpItemAt(1);

                    choices.get(0).setVisibility(View.VISIBLE);
                }
                else {
                    addPendingNotification(R.string.BGM16_S092_DISCARD_NO_OBJECTS_AVAILABLE);
                    choices.get(0).setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayout btnContainer = (LinearLayout) findViewById(R.id.btnContainer);
        btnContainer.addView(firstProceed);

        // select 'choosenDiscardedObjectsPositions[]'
        LWButton secondProceed = (LWButton) subSectLay.findViewById(R.id.proceed);
        // The two slots are sorted so v1 holds the larger position. Example: {3, 5} gives v1 = 5
        // and v2 = 3. A selection of {-1, 4} gives v1 = 4 and v2 = -1, so it is rejected below.
        secondProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int v1 = 0, v2 = 0;
                if ( choosenDiscardedObjectsPositions[0] < choosenDiscardedObjectsPositions[1] ){
                    v1 = choosenDiscardedObjectsPositions[1];
                    v2 = choosenDiscardedObjectsPositions[0];
                }else{
                    v1 = choosenDiscardedObjectsPositions[0];
                    v2 = choosenDiscardedObjectsPositions[1];
                }

                Logger.v("V1: " + v1);
                Logger.v("V2: " + v2);

                // Items are removed only when both slots are filled; otherwise a notification asks
                // the player to choose.
                if ( v1 != -1 && v2 != -1 ) {
                    LoneWolfGM.removeBpItemAt(v1);
                    LoneWolfGM.removeBpItemAt(v2);

                    subSectLay.setVisibility(View.GONE);

                    choices.get(0).setVisibility(View.VISIBLE);
                }
                else{
                    addPendingNotification(R.string.BGM16_S092_DISCARD_OBJECTS_TO_PROCEED_TOAST);
                }
            }
        });
    }


    // Overridden methods
    @Override
    protected void setAppearance() {

        // The layout is inflated only while mainObjsContainer is absent. Once it is added, the
        // container is found, so a repeated call does not add it twice.
        if ( findViewById(R.id.mainObjsContainer) == null ) {
            subSectLay = (RelativeLayout) getLayoutInflater().inflate(R.layout.bgm_b16_subsection092_choose_obj_lost, null, false);

            RelativeLayout theMainContainer = (RelativeLayout) findViewById(R.id.theMainSectionContainer);
            theMainContainer.addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

            // The container can be found here only because the layout added just above supplies
            // it. It is hidden until the first button decides the layout is needed.
            findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
        }

        // The superclass appearance runs after the layout is in place.
        super.setAppearance();
    }
}
