/*
 * Shows a section of Book Six where a next-section choice may cost more Gold Crowns than the
 * player holds. Each choice button tests the resulting gold total: if it stays at zero or above,
 * the section is followed directly. Otherwise a hidden overlay opens that lists backpack items and
 * weapons as checkboxes. Those checkboxes and the overlay's Proceed button share the three choice
 * fields, which allow only one marked item at a time; Proceed removes that item and follows the
 * section. setAppearance adds the overlay, and loadButtons rebuilds the choice buttons.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Concrete class to represent the Section 17 of Book Six
 * 
 */
public class Section017 extends MkNumberedSection
{

    // Helper
    boolean choosenDiscardObject = false;
    /**
     * Inventory position of the marked backpack item, or -1; set together with
     * choosenDiscardObject and reset to -1 when a weapon is marked instead.
     */
    int choosenObjPosition = -1;
    /**
     * Weapon counterpart of the field above; at most one of the two holds a position, since
     * marking either clears the other.
     */
    int choosenWeapPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        selectResLayout = com.TeltaTo.LoneWolfBiblio.R.layout.bmk_normal_section;

        super.onCreate(savedInstanceState);

        // Called after super.onCreate, because it looks up btnContainer, which must already be in
        // the view tree.
        loadButtons();
    }

    @Override
    protected void setAppearance()
    {
        // Loading the Hide View
        if (findViewById(com.TeltaTo.LoneWolfBiblio.R.id.mainObjsContainer) == null)
        {
            // The null check keeps a repeated call from adding a second copy; the overlay is
            // inflated without a parent and then added to fill theMainSectionContainer, so it
            // covers the section when shown.
            View inhView = getLayoutInflater().inflate(
                    com.TeltaTo.LoneWolfBiblio.R.layout.bmk_b06_subsection017_choose_obj_lost, null, false);

            ((RelativeLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.theMainSectionContainer)).addView(inhView,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            // Hidden at once; activateSubWindow makes it visible.
            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.mainObjsContainer).setVisibility(View.GONE);
        }

        super.setAppearance();

    }

    protected void loadButtons()
    {
        ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnContainer)).removeAllViews();
        // A fresh list replaces the old one so choices holds only the buttons built by this call,
        // matching the container just cleared.
        choices = new ArrayList<>();

        if (mainDB != null)
        {
            List<DB_M_NextSection> nextSections = mainDB.extractNextSections(level);

            for (final DB_M_NextSection nextSection : nextSections)
            {
                LWButton button = new LWButton(this);
                button.setText(nextSection);

                button.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // The crowns change is stored as text and is negative for a cost, so "-10"
                        // parses to -10.
                        int goldToGainLose = Integer.parseInt(nextSection.getModifyGoldCrowns());

                        // The resulting total is checked, so only a cost can fall short; gains
                        // always pass. With 7 crowns, a cost of -10 opens the discard window, while
                        // with 12 crowns it leaves 2. A change of 0 always passes.
                        if (LoneWolfMK.getGold() + goldToGainLose >= 0)
                            handleTheClicks(nextSection);
                        else
                            activateSubWindow(nextSection);
                    }
                });

                ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnContainer)).addView(button);
                choices.add(button);
            }
        }

        // Done after every choice is built, so a dead player can use none of them.
        if (LoneWolfMK.isDead())
            for (Button button : choices)
                button.setEnabled(false);
    }

    /**
     * When the gold falls short, the player must give up one backpack item or one weapon in place
     * of the crowns before moving on.
     */
    private void activateSubWindow(final DB_M_NextSection nextSection)
    {
        // The message is queued before the overlay opens; the same message is reused for every
        // refusal below.
        addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.BMK06_SECTION_017_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);

        findViewById(com.TeltaTo.LoneWolfBiblio.R.id.mainObjsContainer).setVisibility(View.VISIBLE);

        // Proceed removes the single chosen item, checking the backpack slot before the weapon
        // slot, then follows the section without its crowns. With nothing chosen it only shows the
        // message again.
        findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnProceed).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // choosenDiscardObject is true only while the marked box is still checked;
                // unchecking that box clears the flag but leaves the stored position.
                if (choosenDiscardObject)
                {
                    // Discarding Object
                    if (choosenObjPosition != -1)
                        LoneWolfMK.removeBpItemAt(choosenObjPosition);
                    else if (choosenWeapPosition != -1)
                        LoneWolfMK.removeWeaponAt(choosenWeapPosition);
                    else
                        addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.BMK06_SECTION_017_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);

                    nextSection.setModifyGoldCrowns("");
                    handleTheClicks(nextSection);

                } else
                    addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.BMK06_SECTION_017_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);
            }
        });

        if (mainDB != null)
        {
            // Listed only when mainDB is set; the items come from the player's backpack, one
            // checkbox each.
            List<DB_Object> bpObjects = LoneWolfMK.getBackpack();

            for (final DB_Object bpObject : bpObjects)
            {
                if (bpObject.getId() == 65)
                    continue; // Not allowed to discard even if the player
                              // agree

                LWCheckBox cb_bpObj = new LWCheckBox(this);

                cb_bpObj.setText(bpObject.getName());
                cb_bpObj.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                cb_bpObj.setGravity(Gravity.CENTER);
                // Each listener closes over its own bpObject, so it compares and stores that
                // item's inventory position.
                cb_bpObj.setOnCheckedChangeListener(new OnCheckedChangeListener()
                {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        // When a refused box is unchecked by setChecked(false) below, this branch
                        // runs again, but its position is not the marked one, so the existing
                        // choice stays.
                        if (!isChecked)
                        {
                            // Only unchecking the chosen object clears the choice
                            if (choosenObjPosition == bpObject.getInventoryPosition())
                                choosenDiscardObject = isChecked;
                        }
                        else if (!choosenDiscardObject)
                        {
                            // The first box checked while nothing is marked wins: its position is
                            // stored and any weapon mark is dropped.
                            choosenDiscardObject = isChecked;
                            choosenObjPosition = bpObject.getInventoryPosition();

                            choosenWeapPosition = -1;
                        } else
                        {
                            // A second box is refused by unchecking it at once, which keeps the
                            // single-item rule.
                            buttonView.setChecked(false);
                            addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.BMK06_SECTION_017_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);
                        }
                    }
                });

                ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.objsContainer)).addView(cb_bpObj,
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            List<DB_Object> wpObjects = LoneWolfMK.getWeapons();

            // Weapons mirror the backpack list, except that no weapon is skipped and marks are
            // stored in choosenWeapPosition.
            for (final DB_Object wpObject : wpObjects)
            {
                LWCheckBox cb_wpObj = new LWCheckBox(this);

                cb_wpObj.setText(wpObject.getName());
                cb_wpObj.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                cb_wpObj.setGravity(Gravity.CENTER);
                cb_wpObj.setOnCheckedChangeListener(new OnCheckedChangeListener()
                {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (!isChecked)
                        {
                            // Only unchecking the chosen weapon clears the choice
                            if (choosenWeapPosition == wpObject.getInventoryPosition())
                                choosenDiscardObject = isChecked;
                        }
                        else if (!choosenDiscardObject)
                        {
                            choosenDiscardObject = isChecked;
                            choosenObjPosition = -1;
                            choosenWeapPosition = wpObject.getInventoryPosition();
                        } else
                        {
                            buttonView.setChecked(false);
                            addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.BMK06_SECTION_017_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);
                        }
                    }
                });

                ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.weapsContainer)).addView(cb_wpObj,
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

}
