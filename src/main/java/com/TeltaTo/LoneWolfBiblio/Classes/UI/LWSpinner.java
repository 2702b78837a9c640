/*
 * A spinner whose items, selection callback and tint follow the LoneWolf appearance settings.
 * setSpinnerFrom installs a centred string adapter that styles each item through LWTxtTextView,
 * preselects the matching entry and forwards later user selections to a GameOptions runnable. The
 * adapter's getView also records the item's unstyled size, and restyle uses that size to restyle
 * the selected view. style only tints the background, and only for three colour schemes.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.activities.menus.GameOptions;

public class LWSpinner extends AppCompatSpinner
{
    /**
     * True until the first onItemSelected call, which the listener skips; the flag lives on the
     * spinner, so only one event in its lifetime is skipped.
     */
    boolean firstSpinnerPass = true;
    /**
     * Placeholder of 1 until the constructor reads scaledDensity.
     */
    float densityScaleF = 1L;
    /**
     * Size in sp of the last item view from getView before styling; 0 until getView has run.
     */
    private float originalTextSize;
    String[] strings;

    public LWSpinner(Context context) {
        super(context);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;

        if (!isInEditMode())
        {
            style(context);
        }
        else
        {
            customStyle();
        }
    }

    public LWSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;

        if (!isInEditMode())
        {
            style(context);
        }
        else
        {
            customStyle();
        }
    }

    public void restyle(Context context)
    {
        // Expects the selected view to exist and be a TextView, which holds once the adapter from
        // setSpinnerFrom has built it; the size is reset first so the style is applied to the
        // unstyled size.
        TextView v = (TextView) this.getSelectedView();
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, originalTextSize);
        LWTxtTextView.assignStyleToDropdownItem(context, v);
    }

    public void setSpinnerFrom(Context mainActivity, String[] strings, String selected, final GameOptions.SpinnerSelectedRunnable selectionRunnable)
    {
        this.strings = strings;
        ArrayAdapter<String> sp = new ArrayAdapter<String>(mainActivity, android.R.layout.simple_spinner_item, strings)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View v = super.getView(position, convertView, parent);

                TextView t = ((TextView) v);
                t.setGravity(Gravity.CENTER);

                // Captured before the style call below, so restyle can start again from this
                // value.
                originalTextSize = t.getTextSize()/densityScaleF;

                LWTxtTextView.assignStyleToDropdownItem(mainActivity, t);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getDropDownView(position, convertView, parent);
                view.setPadding(5,15,5,15);
                TextView tv = ((TextView) view);
                tv.setGravity(Gravity.CENTER);
                // The third argument tells whether this row is the current selection.
                LWTxtTextView.assignStyleToDropdownView(mainActivity, tv, (position == getSelectedItemPosition()));
                return view;
            }
        };
        this.setAdapter(sp);

        // Compared ignoring case; if several entries match, the last one ends up selected, and
        // with no match the selection is left unchanged.
        for (int a=0; a < strings.length; a++)
        {
            if (selected.equalsIgnoreCase(strings[a]))
            {
                this.setSelection(a);
            }
        }

        this.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l)
            {
                //Fa i check solo se non e' il primo pass
                if (firstSpinnerPass)
                {
                    // The first call comes from the initial selection, not from the user, so it is
                    // swallowed here without running the runnable.
                    firstSpinnerPass = !firstSpinnerPass;
                }
                else
                {
                    // The position is handed over before run, so the runnable sees the newly
                    // chosen index.
                    selectionRunnable.setSelectedPosition(position);
                    selectionRunnable.run();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void style(Context context)
    {
        // ColorStateList uses the first entry that matches, so an enabled spinner gets the first
        // colour of each array and a disabled one gets gray.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_enabled}, // enabled
                new int[] {-android.R.attr.state_enabled}, // disabled
                new int[] {-android.R.attr.state_checked}, // unchecked
                new int[] { android.R.attr.state_pressed}  // pressed
        };

        int[] white = new int[] {
                Color.WHITE,
                Color.GRAY,
                Color.WHITE,
                Color.WHITE
        };

        int[] green = new int[] {
                Color.parseColor("#50C878"),
                Color.GRAY,
                Color.parseColor("#50C878"),
                Color.parseColor("#50C878")
        };

        int[] blue = new int[] {
                Color.parseColor("#4169E1"),
                Color.GRAY,
                Color.parseColor("#4169E1"),
                Color.parseColor("#4169E1")
        };

        // Other schemes keep the default background tint.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
        {
            this.setSupportBackgroundTintList(new ColorStateList(states, white));
        }

        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
        {
            this.setSupportBackgroundTintList(new ColorStateList(states, green));
        }

        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
        {
            this.setSupportBackgroundTintList(new ColorStateList(states, blue));
        }
    }

    public void customStyle()
    {

    }
}
