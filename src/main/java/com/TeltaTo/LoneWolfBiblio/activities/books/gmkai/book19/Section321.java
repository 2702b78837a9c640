/*
 * Gates this section's first choice behind a forced discard. At creation the first choice is
 * hidden and, when mainDB is set, a discard button is placed in the custom container.
 * setAppearance builds two overlay panels from the same layout: subSectLay01 for backpack items
 * and subSectLay02 for special items. Pressing the discard button starts at the first stage that
 * has something to lose, the backpack listing and then the special listing. The first choice is
 * revealed only after a special item is removed or a notification says there is nothing left to
 * discard, and the listing methods rely on setAppearance having filled both panel fields.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;

import java.util.List;

public class Section321 extends GmNormalNumberedSection
{
    /**
     * Overlay panels filled by setAppearance, the first listing backpack items and the second
     * special items; once attached to theMainSectionContainer they are only shown or hidden, never
     * removed.
     */
    RelativeLayout subSectLay01, subSectLay02;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs the parent setup before choices and customContainer are used below.
        super.onCreate(savedInstanceState);

        // The first choice stays hidden until a discard path finishes, and each path ends by
        // making it visible again.
        choices.get(0).setVisibility(View.GONE);

        // Without mainDB no discard button is added, and nothing in this class makes the first
        // choice visible again.
        if (this.mainDB != null)
        {
            LWButton discardButton = new LWButton(this);
            discardButton.setText(R.string.BGM19_S321_DISCARD_OBJECTS_TO_PROCEED_BTN);
            LinearLayout cContainer = (LinearLayout) this.findViewById(R.id.customContainer);
            cContainer.addView(discardButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            discardButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Counts are read when the button is pressed, not at creation, so they reflect
                    // the inventory at that moment; for example, zero backpack items and two
                    // special items go straight to the special listing with a notification.
                    if (LoneWolfGM.getBpCount() > 0)
                    {
                        // Choose an Inventory item...
                        showBpListing();
                    }
                    else if (LoneWolfGM.getSpecialObjectsCount() > 0)
                    {
                        addPendingNotification(R.string.BGM18_S317_NO_BP_OBJECTS_DISCARD_ONE_SP_OBJECT);

                        showSpListing();
                    }
                    else
                    {
                        addPendingNotification(R.string.BGM18_S317_NO_BP_OBJECTS_DISCARD_NO_SP_OBJECT);

                        choices.get(0).setVisibility(View.VISIBLE);
                    }

                    // The button hides itself after one press, so each listing is built at most
                    // once and its buttons are never added twice to a panel.
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the backpack panel and adds one button per eligible backpack object to its
     * discardItemsContainer; picking one removes that object, closes the panel and moves on to the
     * special-item stage.
     */
    private void showBpListing()
    {
        this.subSectLay01.setVisibility(View.VISIBLE);

        final List<DB_Object> bp = LoneWolfGM.getBackpack();
        for (final DB_Object o : bp)
        {
            if (o.getId() != 65) // item 65 is not offered for discarding
            {
                LWButton b = new LWButton(this);
                b.setText(o.getName());
                b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                b.setGravity(Gravity.CENTER);
                // The holder is looked up inside subSectLay01 rather than the activity, because
                // subSectLay02 is inflated from the same layout and has a container with the same
                // id, and an activity-wide lookup returns whichever match it meets first.
                final LinearLayout holder = (LinearLayout) this.subSectLay01.findViewById(R.id.discardItemsContainer);
                holder.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Each listener captures its own final o and asks it for its inventory position
                // only when clicked, not when the list is built.
                b.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Remove the chosen Inventory item from the Backpack...
                        LoneWolfKai.removeBpItemAt(o.getInventoryPosition());

                        // Hiding the panel after the first pick means exactly one backpack item is
                        // discarded; the other buttons stay in the hidden panel.
                        subSectLay01.setVisibility(View.GONE);

                        // Choose a Special Item...
                        if (LoneWolfGM.getSpecialObjectsCount() > 0)
                        {
                            // The special count is checked again after the backpack discard, so a
                            // player with no special items gets the notification and the first
                            // choice at once.
                            showSpListing();
                        }
                        else
                        {
                            addPendingNotification(R.string.BGM19_S321_NO_SP_OBJECTS);

                            choices.get(0).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the special-item panel with one button per special object, with none excluded; a pick
     * removes that object, reveals the first choice and closes the panel, which ends the discard
     * sequence.
     */
    private void showSpListing()
    {
        this.subSectLay02.setVisibility(View.VISIBLE);

        final List<DB_Object> sp = LoneWolfGM.getSpecialObjects();
        for (final DB_Object o : sp)
        {
            LWButton b = new LWButton(this);
            b.setText(o.getName());
            b.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            b.setGravity(Gravity.CENTER);
            b.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Remove the chosen Special Item...
                    LoneWolfKai.removeSpecialObjectAt(o.getInventoryPosition());

                    choices.get(0).setVisibility(View.VISIBLE);

                    subSectLay02.setVisibility(View.GONE);
                }
            });
            // Same per-panel lookup as in showBpListing, here inside subSectLay02, so the two
            // lists never mix.
            final LinearLayout holder = (LinearLayout) this.subSectLay02.findViewById(R.id.discardItemsContainer);
            holder.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Builds both overlay panels and tints them for the current colour scheme, then hands over to
     * the parent's appearance setup.
     */
    @Override
    protected void setAppearance()
    {
        // If a view with this id is already reachable from the activity, as it is once the panels
        // below are attached, nothing is inflated again, so a repeated call does not stack more
        // panels.
        if (this.findViewById(R.id.mainObjsContainer) == null)
        {
            // Inflated without a parent and attached explicitly, so the MATCH_PARENT
            // RelativeLayout params passed to addView are the ones that apply.
            this.subSectLay01 =
                    (RelativeLayout) this.getLayoutInflater().inflate(R.layout.bgm_b15_subsection203_choose_obj_lost, null, false);
            RelativeLayout mainSectionContainer = (RelativeLayout) this.findViewById(R.id.theMainSectionContainer);
            mainSectionContainer.addView(this.subSectLay01, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Only the discard list of each panel is used; the main objects area and the proceed
            // button are hidden, since moving on goes through the section's own first choice.
            this.subSectLay01.findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
            this.subSectLay01.findViewById(R.id.proceed).setVisibility(View.GONE);

            this.subSectLay02 =
                    (RelativeLayout) this.getLayoutInflater().inflate(R.layout.bgm_b15_subsection203_choose_obj_lost, null, false);
            mainSectionContainer.addView(this.subSectLay02, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.subSectLay02.findViewById(R.id.mainObjsContainer).setVisibility(View.GONE);
            this.subSectLay02.findViewById(R.id.proceed).setVisibility(View.GONE);

            // Styling applies only when both containers exist in the inflated layout. The scheme
            // name is compared without regard to case, and a name matching none of the five
            // branches leaves the layout's own backgrounds.
            if (this.subSectLay01.findViewById(R.id.outerObjsContainer) != null && this.subSectLay01.findViewById(R.id.mainObjsContainer) != null)
            {
                // Each branch puts a three-stop GradientDrawable on the outer container and a flat
                // colour on the inner one; only the default scheme runs the gradient from
                // top-right to bottom-left, while the others run top-left to bottom-right.
                if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
                {
                    int[] colors = {Color.parseColor("#CA9F6C"), Color.parseColor("#F0D8BB"), Color.parseColor("#E1B178")};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
                    this.subSectLay01.findViewById(R.id.outerObjsContainer).setBackground(drawable);
                    this.subSectLay01.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
                }
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
                {
                    int[] colors = {Color.parseColor("#F2F2F2"), Color.parseColor("#E9E9E9"), Color.parseColor("#F7F7F7")};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    this.subSectLay01.findViewById(R.id.outerObjsContainer).setBackground(drawable);
                    this.subSectLay01.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#CFFFFFFF"));
                }
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
                {
                    int[] colors = {Color.parseColor("#F2F2F2"), Color.parseColor("#FFF6E5"), Color.parseColor("#F7F7F7")};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    this.subSectLay01.findViewById(R.id.outerObjsContainer).setBackground(drawable);
                    this.subSectLay01.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#CFFFFFFF"));
                }
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
                {
                    int[] colors = {Color.parseColor("#0E0E0E"), Color.parseColor("#151515"), Color.parseColor("#0E0E0E")};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    this.subSectLay01.findViewById(R.id.outerObjsContainer).setBackground(drawable);
                    this.subSectLay01.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
                }
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
                {
                    int[] colors = {Color.parseColor("#0E0E0E"), Color.parseColor("#2D2F33"), Color.parseColor("#0E0E0E")};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    this.subSectLay01.findViewById(R.id.outerObjsContainer).setBackground(drawable);
                    this.subSectLay01.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
                }
            }

            // Same styling as for subSectLay01, applied to the second panel so both overlays
            // match.
            if (this.subSectLay02.findViewById(R.id.outerObjsContainer) != null && this.subSectLay02.findViewById(R.id.mainObjsContainer) != null)
            {
                if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
                {
                    int[] colors = {Color.parseColor("#CA9F6C"), Color.parseColor("#F0D8BB"), Color.parseColor("#E1B178")};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TR_BL, colors);
                    this.subSectLay02.findViewById(R.id.outerObjsContainer).setBackground(drawable);
                    this.subSectLay02.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
                }
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
                {
                    int[] colors = {Color.parseColor("#F2F2F2"), Color.parseColor("#E9E9E9"), Color.parseColor("#F7F7F7")};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    this.subSectLay02.findViewById(R.id.outerObjsContainer).setBackground(drawable);
                    this.subSectLay02.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#CFFFFFFF"));
                }
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
                {
                    int[] colors = {Color.parseColor("#F2F2F2"), Color.parseColor("#FFF6E5"), Color.parseColor("#F7F7F7")};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    this.subSectLay02.findViewById(R.id.outerObjsContainer).setBackground(drawable);
                    this.subSectLay02.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#CFFFFFFF"));
                }
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
                {
                    int[] colors = {Color.parseColor("#0E0E0E"), Color.parseColor("#151515"), Color.parseColor("#0E0E0E")};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    this.subSectLay02.findViewById(R.id.outerObjsContainer).setBackground(drawable);
                    this.subSectLay02.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
                }
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
                {
                    int[] colors = {Color.parseColor("#0E0E0E"), Color.parseColor("#2D2F33"), Color.parseColor("#0E0E0E")};
                    GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                    this.subSectLay02.findViewById(R.id.outerObjsContainer).setBackground(drawable);
                    this.subSectLay02.findViewById(R.id.mainObjsContainer).setBackgroundColor(Color.parseColor("#AF000000"));
                }
            }
        }

        // Called on every pass, including when the panel setup above is skipped.
        super.setAppearance();
    }
}
