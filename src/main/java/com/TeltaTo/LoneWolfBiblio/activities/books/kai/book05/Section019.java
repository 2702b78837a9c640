/*
 * Runs a section where the player may discard two backpack items, excluding object 65, through a
 * popup of checkboxes. The exit leading to section 137 starts disabled. Confirming removes the
 * checked items, enables the first exit and disables the second by their position in choices. The
 * discard button disables itself when pressed, so the checkbox list is built once per activity.
 * setAppearance colours the popup background to match the chosen colour scheme.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;
import java.util.Collections;

public class Section019 extends NumberedSection {

    /**
     * Running count of checked boxes, changed only by the checkbox listener.
     */
    int numSelectedObjs = 0;
    /**
     * Checkboxes shown in the popup; confirm reads their checked state and stored inventory
     * positions.
     */
    private final ArrayList<LWCheckBox> checkBoxes = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {

        selectResLayout = R.layout.b_b05_section_019;

        super.onCreate(savedInstanceState);

        findViewById(R.id.popupMainLay).setVisibility(View.GONE); // The popup shall appear only when needed

        if (mainDB != null) {

            for (final DB_K_NextSection nextSection : mainDB.extractNextSections(level)) {

                LWButton btn = new LWButton(this);

                btn.setText(nextSection);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        handleTheClicks(nextSection);
                    }
                });

                ((LinearLayout) findViewById(R.id.btnContainer)).addView(btn);

                // This exit stays disabled until a discard is confirmed. The confirm handler
                // re-enables exits by index, so it relies on the order returned by
                // extractNextSections.
                if(nextSection.getDestination()==137){

                    btn.setEnabled(false);
                }

                choices.add(btn);
            }
        }

        findViewById(R.id.b05S19CancelDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // Cancel only hides the popup. The discard button was already disabled when the popup
            // opened, so it stays disabled.
            findViewById(R.id.popupMainLay).setVisibility(View.GONE);

            }
        });

        findViewById(R.id.b05S19ConfirmDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the selected objects, then enables the first exit and disables the second one

                findViewById(R.id.popupMainLay).setVisibility(View.GONE);

                    // checkBoxes was reversed after filling, so boxes are visited in reverse
                    // backpack order. If the listing is in ascending position order, later
                    // positions are removed first, and the earlier stored positions still point at
                    // the right items.
                    for(LWCheckBox lwb :checkBoxes) {

                        if(lwb.isChecked())
                            LoneWolfKai.removeBpItemAt((Integer) lwb.getTag(R.id.objIdx));
                    }

                // Exits are chosen by index, not by destination.
                choices.get(0).setEnabled(true);
                choices.get(1).setEnabled(false);

            }
        });


        findViewById(R.id.b05_section019_discardItems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the button first means the checkbox list is built once.
                v.setEnabled(false);
                
                // Confirm starts disabled until two boxes are checked.
                findViewById(R.id.b05S19ConfirmDiscard).setEnabled(false);

                // With 3 items including the vial, 3-1=2 is not below 2, so the popup opens. With
                // 2 items, 2-1=1 shows the not-enough-objects notice instead.
                if(LoneWolfKai.getBackpack().size()-1<2)//-1 so as not to take into account the Vordnere Green Vial.

                    addPendingNotification(R.string.B05_SECTION_019_SELECT_DISCARD_ITEMS_NOT_ENOUGH_OBJECTS);

                else{

                    findViewById(R.id.popupMainLay).setVisibility(View.VISIBLE);

                    // add the available objects
                    ((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();

                    if(KaiDataBase.getInstance(getApplicationContext())!=null) {

                        for (final DB_Object obj : LoneWolfKai.getBackpack()) {
                            
                            if(obj.getId()!=65) { //can't take this object

                                LWCheckBox ck = new LWCheckBox(Section019.this);
                                // Stores the item's inventory position rather than its id, because
                                // removal works by position.
                                ck.setTag(R.id.objIdx, obj.getInventoryPosition());// Keeps track of the position of the selected objects in the array.
                                ck.setText(obj.getName());
                                ck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                ck.setGravity(Gravity.CENTER);

                                ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                        // A check adds one and an uncheck subtracts one.
                                        numSelectedObjs += (isChecked ? 1 : -1);

                                        if (numSelectedObjs > 2) {

                                            buttonView.setChecked(false);

                                            numSelectedObjs--;
                                        }

                                        // Confirm is enabled only while the count is 2 or more.
                                        findViewById(R.id.b05S19ConfirmDiscard).setEnabled(!(numSelectedObjs < 2));
                                    }
                                });

                                // Kept in backpack order here; the whole list is reversed once
                                // after the loop.
                                checkBoxes.add(ck);

                                ((LinearLayout)findViewById(R.id.containerZaino)).addView(ck, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                            }
                        }
                        // Reverses the order of the elements (like the inventory)
                        Collections.reverse(checkBoxes);
                    }
                }

            }
        });

        if(LoneWolfKai.isDead()){// Se LW è morto impossibilita l'accesso

            findViewById(R.id.b05_section019_discardItems).setEnabled(false);
            
        }

    }

    /**
     * Picks the popup gradient by colour-scheme name, ignoring case. Any other name leaves the
     * popup background from the layout unchanged.
     */
    @Override
    protected void setAppearance() {

        super.setAppearance();

        // Aggiorno colore popup.

        if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")){
            // The default scheme runs its gradient top-right to bottom-left; the other schemes run
            // top-left to bottom-right.
            int[] colors = {Color.parseColor("#CA9F6C"), Color.parseColor("#F0D8BB"), Color.parseColor("#E1B178")};

            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TR_BL,
                    colors);

            findViewById(R.id.theMainPopupLay).setBackground(gd);

        }else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")){
            int[] colors = {Color.parseColor("#F2F2F2"), Color.parseColor("#E9E9E9"), Color.parseColor("#F7F7F7")};

            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    colors);

            findViewById(R.id.theMainPopupLay).setBackground(gd);

        }else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")){
            int[] colors = {Color.parseColor("#F2F2F2"), Color.parseColor("#FFF6E5"), Color.parseColor("#F7F7F7")};

            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    colors);

            findViewById(R.id.theMainPopupLay).setBackground(gd);


        }else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
            // Both dark schemes use a dark gradient so the popup matches the dark page.
            int[] colors = {Color.parseColor("#0E0E0E"), Color.parseColor("#151515"), Color.parseColor("#0E0E0E")};

            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    colors);

            findViewById(R.id.theMainPopupLay).setBackground(gd);
        }else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
            int[] colors = {Color.parseColor("#0E0E0E"), Color.parseColor("#2D2F33"), Color.parseColor("#0E0E0E")};

            GradientDrawable gd = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    colors);

            findViewById(R.id.theMainPopupLay).setBackground(gd);
        }
    }
}
