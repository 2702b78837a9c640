/*
 * Runs a bribe scene paid with one special object. Its single button either reveals the first
 * choice at once, when there is no object the player can give, or opens a panel with one button
 * per special object. Tapping a removable object discards it, reveals the first choice and closes
 * the panel. The object with id 1004 cannot be given: its button only shows a notification.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

public class Section331 extends GmNormalNumberedSection
{
  /**
   * Overlay panel listing special objects; setAppearance creates it and showSpListing fills it.
   */
  RelativeLayout subSectLay;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Ocultamos la primera opción por defecto
    choices.get(0).setVisibility(View.GONE);

    if (mainDB != null)
    {
      final LWButton bt = new LWButton(this);
      bt.setText(R.string.BGM18_S317_CHOOSE_BRIBE);
      ((LinearLayout) findViewById(R.id.customContainer)).addView(bt, -2, -2);

      bt.setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          if (LoneWolfGM.getSpecialObjectsCount() == 0)
          {
            addPendingNotification(R.string.BGM18_S331_NO_SP_OBJECTS);
            choices.get(0).setVisibility(View.VISIBLE);
          }
          else if (LoneWolfGM.getSpecialObjectsCount() == 1 && LoneWolfGM.hasSpecialObject(1004))
          {
            addPendingNotification(R.string.BGM18_S331_ONLY_SUN_CRYSTAL);
            choices.get(0).setVisibility(View.VISIBLE);
          }
          else
          {
            showSpListing();
          }

          // Hidden after any branch, so the bribe is offered once.
          v.setVisibility(View.GONE);
        }
      });
    }
  }

  private void showSpListing()
  {
    subSectLay.setVisibility(View.VISIBLE);

    for (final DB_Object spItem : LoneWolfGM.getSpecialObjects())
    {
      final LWButton bt = new LWButton(this);

      bt.setText(spItem.getName());
      bt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
      bt.setGravity(Gravity.CENTER);
      // The object with id 1004 gets a button that only notifies, so the panel stays open until
      // another object is chosen.
      if (spItem.getId() == 1004)
      {
        bt.setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            addPendingNotification(R.string.BGM18_S331_CANNOT_REMOVE_SUN_CRYSTAL);
          }
        });
      }
      else
      {
        bt.setOnClickListener(new OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // The position is taken from the object captured when the button was built, so this
            // removes that object's slot as it stood when the panel opened.
            LoneWolfGM.removeSpecialObjectAt(spItem.getInventoryPosition());
            choices.get(0).setVisibility(View.VISIBLE);
            subSectLay.setVisibility(View.GONE);
          }
        });
      }

      ((LinearLayout) subSectLay.findViewById(R.id.discardItemsContainer)).addView(bt, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }
  }

  @Override
  protected void setAppearance()
  {
    // The inflated layout contains mainObjsContainer, so this check stops the panel being attached
    // twice.
    if (findViewById(R.id.mainObjsContainer) == null)
    {
      subSectLay = (RelativeLayout) getLayoutInflater().inflate(R.layout.bgm_b15_subsection203_choose_obj_lost, null, false);
      ((RelativeLayout) findViewById(R.id.theMainSectionContainer)).addView(subSectLay, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
      findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
      // The proceed button is hidden because a choice here is made by tapping an object's button.
      subSectLay.findViewById(R.id.proceed).setVisibility(View.GONE);
    }

    // The base appearance is applied after the panel is attached.
    super.setAppearance();
  }
}
