/*
 * Adds a one-time donation step to a numbered section, and choice 0 stays hidden until the step is
 * settled. onCreate hides choice 0 and adds a single button. Clicking it either takes 5 gold
 * crowns, or reveals the choice at once when the backpack is empty, or opens a list of backpack
 * items so the player can discard one. setAppearance builds that item list overlay before the
 * superclass setup runs, and the click handler relies on the subSectLay field it stores.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section028 extends GmNormalNumberedSection {

    /**
     * Overlay holding the item discard buttons, assigned in setAppearance and shown by the
     * donation button's third branch.
     */
    RelativeLayout subSectLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //this section has a custom choices system: choice 0 is hidden at start and shown only once the donation is made
        choices.get(0).setVisibility(View.GONE);

        // Without a database the button is never added, so choice 0 remains hidden.
        if (mainDB == null)
            return;

        LWButton chooseButton = new LWButton(this);
        chooseButton.setText(R.string.BGM18_S028_CHOOSE_DONATION);
        LinearLayout parent = (LinearLayout) findViewById(R.id.customContainer);
        parent.addView(chooseButton, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Gold takes priority, so with 5 or more crowns the player always pays gold even
                // when the backpack has items.
                if (LoneWolfKai.getGold() >= 5) {
                    LoneWolfKai.addGold(-5);
                    addPendingNotification(getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", "5"));
                    choices.get(0).setVisibility(View.VISIBLE);
                } else if (LoneWolfGM.getBpCount() < 1) {
                    addPendingNotification(R.string.BGM18_S028_DISCARD_OBJECT_NO_OBJ);
                    choices.get(0).setVisibility(View.VISIBLE);
                } else if (mainDB != null) {
                    //show objects
                    subSectLay.setVisibility(View.VISIBLE);
                    // One full-width button is added to discardItemsContainer per backpack entry,
                    // except the entry whose id is 65.
                    for (final DB_Object bpObject : LoneWolfGM.getBackpack()) {
                        if (bpObject.getId() != 65) {
                            LWButton replaceButton = new LWButton(Section028.this);
                            replaceButton.setText(bpObject.getName());
                            replaceButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                            replaceButton.setGravity(Gravity.CENTER);
                            replaceButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The item is removed by its inventory slot, not by its id, so
                                    // duplicate items are removed one at a time.
                                    LoneWolfKai.removeBpItemAt(bpObject.getInventoryPosition());
                                    choices.get(0).setVisibility(View.VISIBLE);
                                    subSectLay.setVisibility(View.GONE);
                                }
                            });
                            LinearLayout parent = (LinearLayout) findViewById(R.id.discardItemsContainer);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            parent.addView(replaceButton, lp);
                        }
                    }
                }
                // Runs in every branch, so the donation button can be used only once per screen.
                view.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void setAppearance() {
        // The overlay is inflated only when mainObjsContainer is absent, which prevents adding it
        // twice if this method runs again.
        if (findViewById(R.id.mainObjsContainer) == null) {
            subSectLay = (RelativeLayout) getLayoutInflater().inflate(R.layout.bgm_b15_subsection203_choose_obj_lost, null, false);
            RelativeLayout parentR = (RelativeLayout) findViewById(R.id.theMainSectionContainer);
            parentR.addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // mainObjsContainer and proceed belong to the inflated overlay, so only its
            // discardItemsContainer stays visible.
            findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
            subSectLay.findViewById(R.id.proceed).setVisibility(View.GONE);
        }
        super.setAppearance();
    }
}
