/*
 * On entry, removes the backpack items in positions 3 and 1 and reports what was lost. It also
 * overlays a panel for picking a special item and rewires the first choice. When the player holds
 * special items, that choice lists one button per item, and picking one drops it before the
 * section's next-section links are handled; with none, the links are handled at once.
 * setAppearance inflates the overlay that loadButtons later shows, so subSectLay is shared state
 * between them.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section338 extends MkNormalNumberedSection {
    /**
     * Overlay panel assigned in setAppearance and made visible by the first choice's listener; it
     * stays null if the guard there finds mainObjsContainer already present.
     */
    RelativeLayout subSectLay;

    @Override
    protected void setAppearance() {
        // The lookup acts as a guard so the overlay is added only once, when mainObjsContainer is
        // not yet in the view tree.
        if(this.findViewById(R.id.mainObjsContainer) == null){
            subSectLay = (RelativeLayout)	this.getLayoutInflater().
                    inflate(R.layout.bmk_b10s340_b11s388_choose_obj_lost,
                            null,
                            false);
            ((RelativeLayout)this.findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            // Runs after the overlay is attached, so the lookup can find mainObjsContainer, which
            // starts hidden.
            this.findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
        }
        super.setAppearance();
    }

    @Override
    protected void loadButtons() {
        super.loadButtons();

        // Set after super.loadButtons so it replaces whatever listener the base class gave the
        // first choice.
        choices.get(0).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if(LoneWolfMK.getSpecialObjectsCount() > 0){
                            subSectLay.setVisibility(View.VISIBLE);
                            if(mainDB != null){
                                // One button per special item is added to containerObjects; each
                                // listener keeps its own item through the final loop variable.
                                for(final DB_Object spObject: LoneWolfMK.getSpecialObjects()){
                                    LWButton btn = new LWButton(Section338.this);
                                    btn.setText(spObject.getName());
                                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
                                    btn.setGravity(Gravity.CENTER);
                                    btn.setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View arg0) {
                                                    // The item is removed by its stored inventory
                                                    // position, and the name in the message is taken
                                                    // from the tapped button's text.
                                                    LoneWolfMK.removeSpecialObjectAt(spObject.getInventoryPosition());
                                                    addPendingNotification(getString(R.string.BMK11_S338_DROPPED_OBJECT).replace("$ITEM$",((Button)arg0).getText()));
                                                    if(Section338.this.mainDB != null){
                                                        // After the drop, every next section linked to the
                                                        // current level goes through handleTheClicks, the
                                                        // same path the no-item branch below takes.
                                                        for(DB_M_NextSection ns: Section338.this.mainDB.extractNextSections(level)){
                                                            Section338.this.handleTheClicks(ns);
                                                        }
                                                    }
                                                }
                                            }
                                    );
                                    LinearLayout container = (LinearLayout)findViewById(R.id.containerObjects);
                                    container.addView(btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                }
                            }
                        }
                        else{
                            // With no special items, nothing is dropped and the message is filled
                            // with the first choice's own label.
                            addPendingNotification(getString(R.string.BMK11_S338_DISCARD_TWO_OBJECTS_NO_SP).replace("$ITEM$",((Button)arg0).getText()));
                            if(Section338.this.mainDB != null){
                                for(DB_M_NextSection ns: Section338.this.mainDB.extractNextSections(level)){
                                    Section338.this.handleTheClicks(ns);
                                }
                            }
                        }
                    }
                }

        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lostObjects = "";
        if(this.mainDB != null){
            // Position 3 is taken before 1 so that, if removal shifts later entries, the first
            // removal cannot move the item at position 1.
            for(int i : new int[]{3,1}){//faccio uscire le bp con posizione 3 e 1
                // A position is used only when the backpack count is at least that number, so a
                // count of 2 skips position 3 and still removes position 1.
                if(LoneWolfMK.getBpCount() >= i){
                    DB_Object bpItem = LoneWolfMK.getBackpack().get(i);
                    LoneWolfMK.removeBpItemAt(i);
                    // The item is read before removal so its name can be reported; a null entry is
                    // removed without adding a name.
                    if(bpItem != null){
                        // Names are joined in removal order, for example "item at 3 and item at
                        // 1".
                        if(lostObjects.length() > 0){
                            lostObjects += " and ";
                        }
                        lostObjects += bpItem.getName();
                    }
                }
            }
        }
        // The list stays empty when no database is open or no position qualified, and in that case
        // the lose-nothing message is queued instead.
        if(!lostObjects.isEmpty()){
            addPendingNotification(getString(R.string.LOST_LOSE_SOME_OBJECTS).replace("$BP_ITEM_NAME$", lostObjects));
        }
        else{
            addPendingNotification(R.string.LOST_LOSE_NOTHING_NOT_ENOUGH_OBJECTS);
        }
    }
}
