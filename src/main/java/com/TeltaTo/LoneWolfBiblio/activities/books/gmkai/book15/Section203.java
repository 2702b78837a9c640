/*
 * Makes the player give up one item before the section's first choice appears. A "discard to
 * proceed" button is added below the text. If the player holds special objects, it reveals an
 * inflated subsection with one checkbox per object. Otherwise it removes a fallback item by
 * itself. `setAppearance` must inflate that subsection and store it in `subSectLay` before
 * `onCreate` wires its proceed button. The checkbox listeners and the proceed button share the
 * chosen flag and the inventory position, and only one checkbox may be chosen at a time.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section203 extends GmNormalNumberedSection {
    /**
     * Set in `setAppearance` and used by both button handlers to show or hide the object picker.
     */
    RelativeLayout subSectLay;
    boolean choosenDiscardObject = false;
    /**
     * Holds the inventory slot of the checked object; -1 means no slot has been recorded yet.
     */
    int choosenDiscardObjPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mainDB != null) {
            // Builds one checkbox per special object; the listener captures that object so its
            // inventory position can be recorded when it is checked.
            for (final DB_Object spObject : LoneWolfGM.getSpecialObjects()) {
                LWCheckBox box = new LWCheckBox(this);
                box.setText(spObject.getName());
                box.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                box.setGravity(Gravity.CENTER);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A second checkbox cannot be accepted while one is already chosen: it is
                        // unchecked again and a notice is queued, so at most one object is marked.
                        if (!isChecked)
                            choosenDiscardObject = isChecked;
                        else if (!choosenDiscardObject) {
                            choosenDiscardObject = isChecked;
                            choosenDiscardObjPosition = spObject.getInventoryPosition();
                        } else {
                            buttonView.setChecked(false);
                            addPendingNotification(R.string.BGM15_S203_DISCARD_ONE_OBJECT_TO_PROCEED_TOAST);
                        }
                    }
                });
                ((LinearLayout) findViewById(R.id.discardItemsContainer)).addView(box, new LinearLayout.LayoutParams(-1, -2));
            }
        }

        // The only way forward is hidden until an item has been discarded or the fallback branch
        // has run.
        choices.get(0).setVisibility(View.GONE);        //keep it Gone till user discard an object
        final LWButton firstProceed = new LWButton(this);
        firstProceed.setText(R.string.BGM15_S203_DISCARD_ONE_OBJECT_TO_PROCEED_BTN);
        firstProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button after one press, so the fallback removal below happens at most
                // once.
                firstProceed.setVisibility(View.GONE);
                if (LoneWolfGM.getSpecialObjectsCount() > 0) {
                    subSectLay.setVisibility(View.VISIBLE);
                } else {
                    // With no special objects to pick from, one item is removed in a fixed order:
                    // weapon 214 first, then special object 210. If neither is held, nothing is
                    // removed, but the player may still continue.
                    if (LoneWolfGM.hasWeapon(214)) {
                        LoneWolfGM.removeOneWeapon(214);
                        addPendingNotification(R.string.BMK15_S203_DISCARDED_NORMAL_BOW);
                    } else if (LoneWolfGM.hasSpecialObject(210)) {
                        LoneWolfGM.removeOneSpecialObject(210);
                        addPendingNotification(R.string.BMK15_S203_DISCARDED_SILVER_BOW);
                    } else {
                        addPendingNotification(R.string.BMK15_S203_DISCARDED_NO_OBJECTS);
                    }
                    choices.get(0).setVisibility(View.VISIBLE);
                }
            }
        });
        ((LinearLayout) findViewById(R.id.btnContainer)).addView(firstProceed);

        // Relies on `subSectLay` having been inflated in `setAppearance` before this point.
        LWButton proceed = subSectLay.findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the flag and a recorded slot are required; otherwise only a notice is
                // queued and the picker stays open.
                if (choosenDiscardObject) {
                    if (choosenDiscardObjPosition != -1) {
                        LoneWolfGM.removeSpecialObjectAt(choosenDiscardObjPosition);
                        subSectLay.setVisibility(View.GONE);
                        choices.get(0).setVisibility(View.VISIBLE);
                    } else addPendingNotification(R.string.BGM15_S203_DISCARD_ONE_OBJECT_TO_PROCEED_TOAST);
                } else addPendingNotification(R.string.BGM15_S203_DISCARD_ONE_OBJECT_TO_PROCEED_TOAST);
            }
        });
    }

    @Override
    protected void setAppearance() {
        // The guard stops the subsection being inflated and added a second time if the main
        // objects container already exists.
        if (findViewById(R.id.mainObjsContainer) == null) {
            subSectLay = (RelativeLayout) getLayoutInflater().inflate(R.layout.bgm_b15_subsection203_choose_obj_lost, null, false);
            RelativeLayout mainContainer = findViewById(R.id.theMainSectionContainer);
            mainContainer.addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // This lookup now finds the container inside the subsection just added, and hides it
            // so only the discard list shows.
            findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
        }
        super.setAppearance();
    }
}
