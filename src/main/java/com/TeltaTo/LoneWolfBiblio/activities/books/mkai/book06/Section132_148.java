/*
 * Builds a section screen of Book Six where the choice leading to destination 212 can only be
 * taken by paying 20 Gold Crowns or by giving up two special objects. loadButtons enables that
 * choice only when one of those is possible and sends its click to activateSubWindow.
 * activateSubWindow opens a hidden overlay with a gold checkbox and one checkbox per special
 * object. The checkbox listeners keep a count and up to two inventory positions in shared fields.
 * The Proceed button reads them to remove two objects or take the gold before following the
 * section.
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
 * Concrete class to represent the Section 132 AND 148 of Book Six
 * 
 */
public class Section132_148 extends MkNumberedSection
{

    // Helper
    int choosenDiscardObject = 0;
    /**
     * Positions of the marked special objects in pick order, with -1 for an empty slot;
     * choosenDiscardObject counts them from 0 to 2 and also gives the slot the next pick goes
     * into.
     */
    int[] choosenObjPosition = {-1,-1};
    
    /**
     * The special-object checkboxes, kept so the gold checkbox can disable and clear them all.
     */
    ArrayList<LWCheckBox> cBoxes = new ArrayList<LWCheckBox>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        selectResLayout = com.TeltaTo.LoneWolfBiblio.R.layout.bmk_normal_section;

        super.onCreate(savedInstanceState);

        loadButtons();
    }

    @Override
    protected void setAppearance()
    {
        // Loading the Hide View
        if (findViewById(com.TeltaTo.LoneWolfBiblio.R.id.mainObjsContainer) == null)
        {
            // Added once, full size over the section, and hidden until activateSubWindow shows it;
            // the null check stops a second copy being added.
            View inhView = getLayoutInflater().inflate(
                    com.TeltaTo.LoneWolfBiblio.R.layout.bmk_b06_subsection132_148_choose_obj_lost, null, false);

            ((RelativeLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.theMainSectionContainer)).addView(inhView,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.mainObjsContainer).setVisibility(View.GONE);
        }

        super.setAppearance();

    }

    protected void loadButtons()
    {
        ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnContainer)).removeAllViews();
        // Reset so choices matches the buttons rebuilt in the cleared container.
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
                        // Only the 212 choice asks for a payment; every other destination is
                        // followed directly.
                        if (nextSection.getDestination() == 212)
                            activateSubWindow(nextSection);
                        else
                            handleTheClicks(nextSection);
                    }
                });

                ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnContainer)).addView(button);
                choices.add(button);

                if (nextSection.getDestination() == 212)
                {
                    // Either 20 crowns or two special objects is enough: 15 crowns with 2 objects
                    // enables the button, while 15 crowns with 1 object does not.
                    if (LoneWolfMK.getGold() >= 20 || LoneWolfMK.getSpecialObjectsCount() >= 2)
                        button.setEnabled(true);
                    else
                        button.setEnabled(false);
                }
            }
        }

        // Runs after the 212 check, so death overrides it.
        if (LoneWolfMK.isDead())
            for (Button button : choices)
                button.setEnabled(false);
    }

    private void activateSubWindow(final DB_M_NextSection nextSection)
    {
        addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.BMK06_SECTION_132_148_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);

        findViewById(com.TeltaTo.LoneWolfBiblio.R.id.mainObjsContainer).setVisibility(View.VISIBLE);

        // The gold box is usable only with 20 crowns or more, and this is checked each time the
        // overlay opens.
        if (LoneWolfMK.getGold() >= 20)
            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.lwCb20GoldenCrowns).setEnabled(true);
        else
            findViewById(com.TeltaTo.LoneWolfBiblio.R.id.lwCb20GoldenCrowns).setEnabled(false);
        
        ((LWCheckBox) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.lwCb20GoldenCrowns))
        .setOnCheckedChangeListener(new OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Paying the gold disables and clears the objects choice
                for(LWCheckBox cb:cBoxes)
                {
                    cb.setEnabled(!isChecked);
                    // Each setChecked(false) fires that box's own listener, which removes it from
                    // the marked slots, so checking the gold box leaves the count at 0.
                    cb.setChecked(false);
                }
            }
        });

        findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnProceed).setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The object route is tested first, but it cannot hold at the same time as the
                // gold route, because checking the gold box clears every object mark and disables
                // those boxes.
                if (choosenDiscardObject==2)
                {
                    // Discarding Object
                    if (choosenObjPosition[0]!=-1 && choosenObjPosition[1]!=-1){
                        
                        // We need to remove the selected objects in descending order to be able to delete the two items
                        if(choosenObjPosition[0]>choosenObjPosition[1]){
                            // With positions [4,1], position 4 is removed first and then 1, so the
                            // first removal cannot shift the second item.
                            LoneWolfMK.removeSpecialObjectAt(choosenObjPosition[0]);
                            LoneWolfMK.removeSpecialObjectAt(choosenObjPosition[1]);
                        }
                        else{
                            LoneWolfMK.removeSpecialObjectAt(choosenObjPosition[1]);
                            LoneWolfMK.removeSpecialObjectAt(choosenObjPosition[0]);
                        }
                    }
                    else
                        addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.BMK06_SECTION_132_148_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);

                    handleTheClicks(nextSection);

                } else
                {
                    // Without two marked objects, only a checked gold box lets the player through,
                    // and it costs exactly 20 crowns.
                    if(((LWCheckBox) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.lwCb20GoldenCrowns)).isChecked())
                    {
                        LoneWolfMK.addGold(-20);
                        handleTheClicks(nextSection);
                    }
                        
                    else
                        addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.BMK06_SECTION_132_148_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);
                }
                    
            }
        });

        if (mainDB != null)
        {
            // One checkbox per special object, listed only when mainDB is set.
            List<DB_Object> bpObjects = LoneWolfMK.getSpecialObjects();

            for (final DB_Object spObject : bpObjects)
            {
                LWCheckBox cb_bpObj = new LWCheckBox(this);

                cb_bpObj.setText(spObject.getName());
                cb_bpObj.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                cb_bpObj.setGravity(Gravity.CENTER);
                cb_bpObj.setOnCheckedChangeListener(new OnCheckedChangeListener()
                {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if (!isChecked)
                        {
                            // Forget this object only if it was among the chosen ones
                            int position = spObject.getInventoryPosition();
                            // Unmarking slot 0 moves slot 1 down so that filled slots stay at the
                            // front: [4,1] with 4 unchecked becomes [1,-1], and the count drops to
                            // 1.
                            if (choosenObjPosition[0] == position)
                            {
                                choosenObjPosition[0] = choosenObjPosition[1];
                                choosenObjPosition[1] = -1;
                                choosenDiscardObject--;
                            } else if (choosenObjPosition[1] == position)
                            {
                                choosenObjPosition[1] = -1;
                                choosenDiscardObject--;
                            }
                        }
                        else if (choosenDiscardObject<2)
                        {
                            // The count is the free slot index: with one object marked, the next
                            // pick goes into slot 1 and the count becomes 2.
                            choosenObjPosition[choosenDiscardObject] = spObject.getInventoryPosition();
                            
                            choosenDiscardObject++;
                        } else
                        {
                            // A third pick is refused by unchecking it; the listener runs again,
                            // finds its position in neither slot, and the two marks stay.
                            buttonView.setChecked(false);
                            addPendingNotification(com.TeltaTo.LoneWolfBiblio.R.string.BMK06_SECTION_132_148_NOT_ENOUGH_OBJECTS_DISCARDED_TOAST);
                        }
                    }
                });

                ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.objsContainer)).addView(cb_bpObj,
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                
                cBoxes.add(cb_bpObj);
            }
        }
    }

}
