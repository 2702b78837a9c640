/*
 * Makes the player give up exactly one thing before the first choice can be taken: a golden crown,
 * a lune, a backpack item, a weapon or a special item. In onCreate, five category buttons are
 * inflated into SubSectContainer, and each starts disabled when its stock is below 1. Crown and
 * lune drops happen at once. The other three categories fill containerObjects with one button per
 * item and show the subSectLay overlay. Any completed drop disables all five category buttons and
 * enables the first choice. subSectLay is assigned in setAppearance and must be set before an
 * item-category handler runs.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section261 extends MkNormalNumberedSection {

    /**
     * Full-size chooser overlay created in setAppearance. The three item-category handlers show
     * it, its cancel button hides it, and any item drop hides it again.
     */
    RelativeLayout subSectLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the reader from leaving the section until something is dropped; each of the five
        // drop paths re-enables this choice.
        choices.get(0).setEnabled(false);
        // Inflated with no parent and attachToRoot false, then added to SubSectContainer by hand
        // on the next lines.
        final LinearLayout buttonsExtCnt = (LinearLayout) getLayoutInflater().inflate(R.layout.bmk_b09_subsection261_a, null, false);
        LinearLayout subSect = (LinearLayout) findViewById(R.id.SubSectContainer);
        subSect.addView(buttonsExtCnt);
        // Forces the container visible so the added category buttons show whatever the container's
        // initial visibility is.
        findViewById(R.id.SubSectContainer).setVisibility(View.VISIBLE);
        // Stock is checked once, at creation; with gold 0 the crown button starts disabled, and
        // with gold 3 it stays enabled until a drop disables everything.
        if(LoneWolfMK.getGold() < 1) buttonsExtCnt.findViewById(R.id.b09s261_dropGoldenCrown).setEnabled(false);
        if(LoneWolfMK.getLune() < 1) buttonsExtCnt.findViewById(R.id.b09s261_dropLune).setEnabled(false);
        if(LoneWolfMK.getBpCount() < 1) buttonsExtCnt.findViewById(R.id.b09s261_dropBPItem).setEnabled(false);
        if(LoneWolfMK.getWeaponsCount() < 1) buttonsExtCnt.findViewById(R.id.b09s261_dropWeapon).setEnabled(false);
        if(LoneWolfMK.getSpecialObjectsCount() < 1) buttonsExtCnt.findViewById(R.id.b09s261_dropSpecialItem).setEnabled(false);

        // Crown drop needs no chooser: it takes one crown, queues a message, then locks all five
        // categories so only one thing can be dropped here.
        buttonsExtCnt.findViewById(R.id.b09s261_dropGoldenCrown).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A delta of -1 removes a single crown; the button was only left enabled when gold
                // was at least 1 at creation.
                LoneWolfMK.addGold(-1);
                addPendingNotification(R.string.BMK09_S261_DROPPED_GOLDEN_CROWN);
                buttonsExtCnt.findViewById(R.id.b09s261_dropGoldenCrown).setEnabled(false);
                buttonsExtCnt.findViewById(R.id.b09s261_dropLune).setEnabled(false);
                buttonsExtCnt.findViewById(R.id.b09s261_dropBPItem).setEnabled(false);
                buttonsExtCnt.findViewById(R.id.b09s261_dropWeapon).setEnabled(false);
                buttonsExtCnt.findViewById(R.id.b09s261_dropSpecialItem).setEnabled(false);
                choices.get(0).setEnabled(true);
            }
        });

        // Same flow as the crown button, applied to lunes.
        buttonsExtCnt.findViewById(R.id.b09s261_dropLune).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoneWolfMK.addLune(-1);
                addPendingNotification(R.string.BMK09_S261_DROPPED_LUNE);
                buttonsExtCnt.findViewById(R.id.b09s261_dropGoldenCrown).setEnabled(false);
                buttonsExtCnt.findViewById(R.id.b09s261_dropLune).setEnabled(false);
                buttonsExtCnt.findViewById(R.id.b09s261_dropBPItem).setEnabled(false);
                buttonsExtCnt.findViewById(R.id.b09s261_dropWeapon).setEnabled(false);
                buttonsExtCnt.findViewById(R.id.b09s261_dropSpecialItem).setEnabled(false);
                choices.get(0).setEnabled(true);
            }
        });

        // Builds a fresh list of backpack items in the chooser each time this is pressed.
        buttonsExtCnt.findViewById(R.id.b09s261_dropBPItem).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears buttons left by an earlier opening of any category, so lists from
                // different categories never pile up.
                if(((LinearLayout)findViewById(R.id.containerObjects)).getChildCount() > 0)
                    ((LinearLayout)findViewById(R.id.containerObjects)).removeAllViews();

                for(final DB_Object bpObject : LoneWolfMK.getBackpack()) {
                    // item 65 is never offered for dropping
                    if(bpObject.getId() != 65) {
                        // One button per item, labelled with its name; the inner listener captures
                        // this item for the removal below.
                        LWButton btn = new LWButton(Section261.this);
                        btn.setText(bpObject.getName());
                        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        btn.setGravity(Gravity.CENTER);
                        btn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Removes by the item's stored inventory position, not by its
                                // index in this loop.
                                LoneWolfMK.removeBpItemAt(bpObject.getInventoryPosition());
                                // The message text puts the clicked button's label in place of
                                // $ITEM$, so it names the item actually dropped.
                                addPendingNotification(getString(R.string.BMK09_S261_DROPPED_OBJECT).replace("$ITEM$", ((Button) v).getText()));
                                buttonsExtCnt.findViewById(R.id.b09s261_dropGoldenCrown).setEnabled(false);
                                buttonsExtCnt.findViewById(R.id.b09s261_dropLune).setEnabled(false);
                                buttonsExtCnt.findViewById(R.id.b09s261_dropBPItem).setEnabled(false);
                                buttonsExtCnt.findViewById(R.id.b09s261_dropWeapon).setEnabled(false);
                                buttonsExtCnt.findViewById(R.id.b09s261_dropSpecialItem).setEnabled(false);
                                choices.get(0).setEnabled(true);
                                // Closes the chooser once an item has been dropped; the category
                                // buttons are already locked by then.
                                subSectLay.setVisibility(View.GONE);
                            }
                        });
                        ((LinearLayout)findViewById(R.id.containerObjects)).addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }

                // With an empty backpack, or one holding only the excluded item, the overlay opens
                // with no item buttons, and only cancel is left.
                subSectLay.setVisibility(View.VISIBLE);
                // The cancel listener is set again on each opening and replaces the earlier one.
                // Cancelling hides the overlay without dropping anything, so the category buttons
                // and the first choice stay as they were.
                subSectLay.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        subSectLay.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Same chooser flow as the backpack handler, listing every weapon with no id excluded.
        buttonsExtCnt.findViewById(R.id.b09s261_dropWeapon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(((LinearLayout)findViewById(R.id.containerObjects)).getChildCount() > 0)
                    ((LinearLayout)findViewById(R.id.containerObjects)).removeAllViews();

                for(final DB_Object wpObject : LoneWolfMK.getWeapons()) {
                    LWButton btn = new LWButton(Section261.this);
                    btn.setText(wpObject.getName());
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    btn.setGravity(Gravity.CENTER);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Uses the weapon's own inventory position, so the right weapon goes
                            // even if names repeat.
                            LoneWolfMK.removeWeaponAt(wpObject.getInventoryPosition());
                            addPendingNotification(getString(R.string.BMK09_S261_DROPPED_OBJECT).replace("$ITEM$", ((Button)v).getText()));
                            buttonsExtCnt.findViewById(R.id.b09s261_dropGoldenCrown).setEnabled(false);
                            buttonsExtCnt.findViewById(R.id.b09s261_dropLune).setEnabled(false);
                            buttonsExtCnt.findViewById(R.id.b09s261_dropBPItem).setEnabled(false);
                            buttonsExtCnt.findViewById(R.id.b09s261_dropWeapon).setEnabled(false);
                            buttonsExtCnt.findViewById(R.id.b09s261_dropSpecialItem).setEnabled(false);
                            choices.get(0).setEnabled(true);
                            subSectLay.setVisibility(View.GONE);
                        }
                    });
                    ((LinearLayout)findViewById(R.id.containerObjects)).addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                subSectLay.setVisibility(View.VISIBLE);
                subSectLay.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        subSectLay.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Same chooser flow, listing every special item.
        buttonsExtCnt.findViewById(R.id.b09s261_dropSpecialItem).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(((LinearLayout)findViewById(R.id.containerObjects)).getChildCount() > 0)
                    ((LinearLayout)findViewById(R.id.containerObjects)).removeAllViews();

                for(final DB_Object spObject : LoneWolfMK.getSpecialObjects()) {
                    LWButton btn = new LWButton(Section261.this);
                    btn.setText(spObject.getName());
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    btn.setGravity(Gravity.CENTER);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Removes the chosen special item by its stored inventory position.
                            LoneWolfMK.removeSpecialObjectAt(spObject.getInventoryPosition());
                            addPendingNotification(getString(R.string.BMK09_S261_DROPPED_OBJECT).replace("$ITEM$", ((Button)v).getText()));
                            buttonsExtCnt.findViewById(R.id.b09s261_dropGoldenCrown).setEnabled(false);
                            buttonsExtCnt.findViewById(R.id.b09s261_dropLune).setEnabled(false);
                            buttonsExtCnt.findViewById(R.id.b09s261_dropBPItem).setEnabled(false);
                            buttonsExtCnt.findViewById(R.id.b09s261_dropWeapon).setEnabled(false);
                            buttonsExtCnt.findViewById(R.id.b09s261_dropSpecialItem).setEnabled(false);
                            choices.get(0).setEnabled(true);
                            subSectLay.setVisibility(View.GONE);
                        }
                    });
                    ((LinearLayout)findViewById(R.id.containerObjects)).addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }

                subSectLay.setVisibility(View.VISIBLE);
                subSectLay.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        subSectLay.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Adds the chooser overlay before the parent builds its appearance.
     */
    @Override
    protected void setAppearance() {
        // adds the object chooser overlay only once
        if(findViewById(R.id.mainObjsContainer) == null) {
            // Inflated without a parent, then laid over theMainSectionContainer at full width and
            // height.
            subSectLay = (RelativeLayout)getLayoutInflater().inflate(R.layout.bmk_b09_subsection261_b_choose_obj_lost, null, false);
            ((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // The overlay's inner container starts hidden; the item-category handlers make
            // subSectLay visible when needed. If setAppearance runs again while mainObjsContainer
            // already exists, subSectLay is not reassigned.
            findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
        }
        super.setAppearance();
    }
}
