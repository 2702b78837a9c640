/*
 * Resolves a random-number draw with two outcomes. A result of 4 or less opens an overlay listing
 * backpack items as buttons; tapping one removes that item and hides the overlay. Higher results
 * set gold, lune and kika to zero. Either way, the draw button is disabled and shows the result,
 * and conditioned choices are enabled from it.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;

public class Sections_129_151 extends GmRntNumberedSection
{
    @Override
    public void handleTDResult(int result)
    {
        // Disabled first so the result cannot be redrawn.
        findViewById(R.id.extractNumber).setEnabled(false);
        for (RntConditionedButton rntc : this.rntChoices)
        {
            rntc.setConditionedButtonEnabled(result);
        }
        String text = "";
        text = getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + result;
        Button extractNumberButton = (Button) findViewById(R.id.extractNumber);
        extractNumberButton.setText(text);

        // The boundary is inclusive: 4 shows the listing and 5 empties the money.
        if (result <= 4)
        {
            showBpListing();
        }
        else
        {
            LoneWolfGM.setGold(0);
            LoneWolfGM.setLune(0);
            LoneWolfGM.setKika(0);
            addPendingNotification(R.string.LOST_LOSE_ALL_GOLD_LUNE_AND_KIKA);
        }
    }

    /**
     * Builds the overlay from a layout inflated without a parent and attaches it full-size to the
     * section's parent view; its proceed button is then hidden, leaving the item buttons' listener
     * to hide the overlay.
     */
    private void showBpListing()
    {
        // Inflate layout file to handle the dialog display of the BP items
        final RelativeLayout subSectLay = (RelativeLayout) getLayoutInflater().inflate(R.layout.bgm_b15_subsection203_choose_obj_lost, null, false);
        getParentView().addView(subSectLay, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        (subSectLay.findViewById(R.id.proceed)).setVisibility(View.GONE);


        // One button is added per backpack entry; bpObject is final so each listener captures its
        // own item.
        for (final DB_Object bpObject : LoneWolfGM.getBackpack())
        {
            if (bpObject.getId()!=65) // Item 65 is never offered for discarding
            {
                LWButton button = new LWButton(this);
                button.setText(bpObject.getName());
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                button.setGravity(Gravity.CENTER);

                ((LinearLayout)subSectLay.findViewById(R.id.discardItemsContainer)).addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Removal uses the inventory position captured when the list was built and
                        // goes through LoneWolfKai; the overlay is then set GONE but stays
                        // attached to the parent view.
                        LoneWolfKai.removeBpItemAt(bpObject.getInventoryPosition());
                        subSectLay.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
