/*
 * Runs a section screen whose extra panel lets the player trade one held special object for object
 * 305. setAppearance inflates the panel into the main section container and hides
 * mainObjsContainer. onCreate then wires the panel's buttons, so it relies on subSectLay having
 * been assigned by the time super.onCreate returns. Each exchange button is enabled only if its
 * object is held, and each click swaps exactly one object.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section242 extends MkNormalNumberedSection {

    /**
     * Exchange panel inflated in setAppearance. It starts hidden and is shown by the startShopping
     * button; every listener below reaches its buttons through this field.
     */
    RelativeLayout subSectLay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, which is where the inherited code can read the layout
        // choice.
        this.selectResLayout = R.layout.bmk_normal_section;
        super.onCreate(savedInstanceState);

        ((TextView)findViewById(R.id.startShopping)).setText(R.string.BMK08_S242_SWITCH_ITEM);

        // only the exchange buttons for the objects currently held are enabled
        findViewById(R.id.startShopping).setOnClickListener(new View.OnClickListener() {
            // Button states are recomputed on every opening, so they match the inventory at that
            // moment. Example: holding only 311 leaves just the lodestone button enabled.
            @Override
            public void onClick(View view) {
                subSectLay.findViewById(R.id.btnExchngJewelMace).setEnabled(LoneWolfMK.hasSpecialObject(88));
                subSectLay.findViewById(R.id.btnExchngLodestone).setEnabled(LoneWolfMK.hasSpecialObject(311));
                subSectLay.findViewById(R.id.btnExchngSilverHelm).setEnabled(LoneWolfMK.hasSpecialObject(64));

                subSectLay.setVisibility(View.VISIBLE);
                // The start button stays disabled afterwards, even after cancel, so the panel can
                // be opened once per creation of this screen.
                view.setEnabled(false);
            }
        });

        // Cancel only hides the panel and changes no inventory.
        subSectLay.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subSectLay.setVisibility(View.GONE);
            }
        });

        // Removes one copy of 88, adds 305 and closes the panel. The queued message fills $OBJECT$
        // with the name of the object given up; the other two handlers repeat this with 311 and
        // 64.
        subSectLay.findViewById(R.id.btnExchngJewelMace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoneWolfMK.removeOneSpecialObject(88);
                LoneWolfMK.addSpecialObject(305);
                subSectLay.setVisibility(View.GONE);
                addPendingNotification(getString(R.string.BMK08_S242_ITEM_SWITCHED).replace("$OBJECT$", getString(R.string.OBJ_JEWELLED_MACE)));
            }
        });
        subSectLay.findViewById(R.id.btnExchngLodestone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoneWolfMK.removeOneSpecialObject(311);
                LoneWolfMK.addSpecialObject(305);
                subSectLay.setVisibility(View.GONE);
                addPendingNotification(getString(R.string.BMK08_S242_ITEM_SWITCHED).replace("$OBJECT$", getString(R.string.OBJ_LODESTONE)));
            }
        });
        subSectLay.findViewById(R.id.btnExchngSilverHelm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoneWolfMK.removeOneSpecialObject(64);
                LoneWolfMK.addSpecialObject(305);
                subSectLay.setVisibility(View.GONE);
                addPendingNotification(getString(R.string.BMK08_S242_ITEM_SWITCHED).replace("$OBJECT$", getString(R.string.OBJ_SILVER_HELM)));
            }
        });
    }

    @Override
    protected void setAppearance() {
        // The null check keeps the panel from being added a second time once mainObjsContainer is
        // present in the view tree.
        if (findViewById(R.id.mainObjsContainer) == null){
            subSectLay = (RelativeLayout) getLayoutInflater().inflate(R.layout.bmk_b08_subsection242_choose_obj_switch, null, false);
            ((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
        }
        // The base appearance is applied after the panel is in place, both on the first call and
        // on later ones.
        super.setAppearance();
    }
}
