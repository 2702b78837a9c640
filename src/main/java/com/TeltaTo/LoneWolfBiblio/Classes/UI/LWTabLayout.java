/*
 * Applies the app's chosen appearance font and text colour to the labels of a Material tab strip.
 * Each override of tab creation, insertion and selection first lets TabLayout do its work and then
 * calls restyleTabs, which walks the internal tab views. It finds their TextView children and sets
 * a typeface and colour based on the current LoneWolf appearance settings. The strip is therefore
 * re-styled after every structural or selection change, rather than once at inflation.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.google.android.material.tabs.TabLayout;

public class LWTabLayout extends TabLayout {

    /**
     * Kept from the constructor so restyleTabs can load font files from the app's assets.
     */
    private Context mContext;

    public LWTabLayout(Context context) {
        super(context);
        mContext = context;
    }

    public LWTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LWTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    public Tab newTab() {
        // The new tab is not yet attached, so this pass only reaches tabs already in the strip;
        // the addTab overrides style it once it is added.
        Tab tab = super.newTab();
        restyleTabs();
        return tab;
    }

    @Override
    public void addTab(@NonNull Tab tab) {
        // Restyling after super.addTab ensures the freshly inserted tab view exists when the walk
        // runs; the same order holds in every addTab overload.
        super.addTab(tab);
        restyleTabs();
    }

    @Override
    public void addTab(@NonNull Tab tab, int position) {
        super.addTab(tab, position);
        restyleTabs();
    }

    @Override
    public void addTab(@NonNull Tab tab, boolean setSelected) {
        super.addTab(tab, setSelected);
        restyleTabs();
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        restyleTabs();
    }

    @Override
    public void selectTab(@Nullable Tab tab) {
        // Selection can rebuild or restyle tab labels inside TabLayout, so the appearance is
        // reapplied afterwards.
        super.selectTab(tab);
        restyleTabs();
    }

    @Override
    public void selectTab(@Nullable Tab tab, boolean updateIndicator) {
        super.selectTab(tab, updateIndicator);
        restyleTabs();
    }

    private void restyleTabs() {
        // Any failed cast or missing child ends the pass without reporting, which can leave only
        // some tabs styled.
        try {
            // Child 0 of the TabLayout is the container holding one view per tab, and the loop
            // assumes its children are in tab-index order.
            ViewGroup vg = (ViewGroup) getChildAt(0);
            int tabsCount = getTabCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    // Only text labels are styled; icons and other child views are left untouched.
                    if (tabViewChild instanceof TextView) {
                        TextView tv = (TextView) tabViewChild;

                        // A text style with no branch here, such as "System Fonts", keeps whatever
                        // typeface the label already had.
                        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {
                            tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/numeri.ttf"));
                        } else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {
                            tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/numeri_alt.ttf"));
                        } else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {
                            tv.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenDyslexic-Regular.otf"));
                        }

                        // An unrecognised colour scheme name leaves the label's existing colour in
                        // place.
                        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
                            tv.setTextColor(Color.BLACK);
                        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
                            tv.setTextColor(Color.parseColor("#101010"));
                        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
                            tv.setTextColor(Color.parseColor("#4169E1"));
                        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
                            tv.setTextColor(Color.WHITE);
                        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
                            tv.setTextColor(Color.parseColor("#50C878"));
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
