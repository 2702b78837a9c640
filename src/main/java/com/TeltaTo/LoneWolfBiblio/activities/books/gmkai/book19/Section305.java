/*
 * Makes the player discard three backpack items before moving on. onCreate builds one checkbox per
 * backpack item except id 65 and records up to three checked inventory positions. It also hides
 * the normal first choice behind a new button. That button opens the selection panel when more
 * than three items are held; otherwise it removes positions 3, 2 and 1 or reports that there is
 * nothing to discard, and then reveals the choice. setAppearance inflates the panel that the
 * proceed handler works on.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19;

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

import java.util.List;

public class Section305 extends GmNormalNumberedSection {

    RelativeLayout subSectLay;
    /**
     * Number of recorded selections, from 0 to 3. That many leading entries of the array hold
     * positions, and the rest are -1.
     */
    int numSelectedObjects = 0;
    int[] choosenDiscardedObjectsPositions = {-1, -1, -1};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Generate the item list
        final List<DB_Object> OBs = LoneWolfGM.getBackpack();
        for (final DB_Object bpObject : OBs) {
            // Object 65 gets no checkbox, so it can never be chosen for discarding.
            if (bpObject.getId() != 65) {
                LWCheckBox chkbox = new LWCheckBox(this);

                chkbox.setText(bpObject.getName());
                chkbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                chkbox.setGravity(Gravity.CENTER);
                chkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (!isChecked) {
                            // Drop this object's position, keeping the remaining selections packed at the front
                            for (int i = 0; i < numSelectedObjects; i++) {
                                if (choosenDiscardedObjectsPositions[i] == bpObject.getInventoryPosition()) {
                                    // The last recorded position fills the gap and its old slot is
                                    // reset to -1. Example: with [4, 7, 2], unchecking 4 gives [2,
                                    // 7, -1] and the count drops to 2.
                                    choosenDiscardedObjectsPositions[i] = choosenDiscardedObjectsPositions[numSelectedObjects - 1];
                                    numSelectedObjects--;
                                    choosenDiscardedObjectsPositions[numSelectedObjects] = -1;
                                    break;
                                }
                            }
                        } else {
                            if (numSelectedObjects < 3) {
                                choosenDiscardedObjectsPositions[numSelectedObjects] = bpObject.getInventoryPosition();
                                numSelectedObjects++;
                            } else {
                                // Unchecking here calls this listener again with isChecked false.
                                // That position was never recorded, so the removal loop finds no
                                // match and the count stays at 3.
                                buttonView.setChecked(false);
                                addPendingNotification(R.string.BGM16_S004_DISCARD_OBJECTS_TO_PROCEED_TOAST);
                            }
                        }
                    }
                });

                ((LinearLayout) findViewById(R.id.discardItemsContainer)).addView(chkbox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        // Check to see if the player can actually proceed
        choices.get(0).setVisibility(View.GONE);
        final LWButton firstProceed = new LWButton(this);
        firstProceed.setText(R.string.BGM16_S004_DISCARD_OBJECTS_TO_PROCEED_BTN);
        firstProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstProceed.setVisibility(View.GONE);
                // With one to three items the panel is skipped and positions 3, 2 and 1 are
                // removed directly, highest first.
                if (LoneWolfGM.getBpCount() > 3) {
                    subSectLay.setVisibility(View.VISIBLE);
                } else if (LoneWolfGM.getBpCount() > 0) {
                    addPendingNotification(R.string.BGM16_S004_DISCARD_ALL_OBJECTS_AVAILABLE);
                    LoneWolfGM.removeBpItemAt(3);
                    LoneWolfGM.removeBpItemAt(2);
                    LoneWolfGM.removeBpItemAt(1);
                    choices.get(0).setVisibility(View.VISIBLE);
                } else {
                    addPendingNotification(R.string.BGM16_S004_DISCARD_NO_OBJECTS_AVAILABLE);
                    choices.get(0).setVisibility(View.VISIBLE);
                }
            }
        });

        ((LinearLayout) findViewById(R.id.btnContainer)).addView(firstProceed);

        subSectLay.findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders the three chosen positions so that v1 > v2 > v3. The first pass takes the
                // largest, the second the smallest value below it, and the third the one strictly
                // between. Example: [2, 5, 3] gives v1 = 5, v3 = 2, v2 = 3.
                int v1 = -1, v2 = -1, v3 = -1;
                for (int i = 0; i < 3; i++) {
                    if (choosenDiscardedObjectsPositions[i] > v1) {
                        v1 = choosenDiscardedObjectsPositions[i];
                        v2 = choosenDiscardedObjectsPositions[i];
                        v3 = choosenDiscardedObjectsPositions[i];
                    }
                }

                for (int i = 0; i < 3; i++) {
                    if (choosenDiscardedObjectsPositions[i] < v1 && choosenDiscardedObjectsPositions[i] < v3) {
                        v3 = choosenDiscardedObjectsPositions[i];
                    }
                }

                for (int i = 0; i < 3; i++) {
                    if (choosenDiscardedObjectsPositions[i] < v1 && choosenDiscardedObjectsPositions[i] > v3) {
                        v2 = choosenDiscardedObjectsPositions[i];
                    }
                }

                Logger.v("V1: " + v1);
                Logger.v("V2: " + v2);
                Logger.v("V3: " + v3);

                // A leftover -1 means fewer than three were picked. With [5, 2, -1], v3 ends up as
                // -1 and the discard is refused with a notification.
                if (v1 != -1 && v2 != -1 && v3 != -1) {
                    // Positions are removed from highest to lowest, the same order the
                    // one-to-three-item branch uses.
                    LoneWolfGM.removeBpItemAt(v1);
                    LoneWolfGM.removeBpItemAt(v2);
                    LoneWolfGM.removeBpItemAt(v3);
                    subSectLay.setVisibility(View.GONE);
                    choices.get(0).setVisibility(View.VISIBLE);
                } else {
                    addPendingNotification(R.string.BGM16_S004_DISCARD_OBJECTS_TO_PROCEED_TOAST);
                }
            }
        });
    }

    @Override
    protected void setAppearance() {
        // The panel is inflated and added only when its object container is not yet in the view,
        // and that container is then hidden. subSectLay is assigned only here, and onCreate
        // dereferences it.
        if (findViewById(R.id.mainObjsContainer) == null) {
            subSectLay = (RelativeLayout) getLayoutInflater().inflate(R.layout.bgm_b16_subsection004_choose_obj_lost, null, false);
            ((RelativeLayout) findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
        }

        super.setAppearance();
    }
}
