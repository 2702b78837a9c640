/*
 * A button whose enabled state depends on an integer tested against an inclusive range, or against
 * even/odd sentinels. Bounds are set at construction or later and can be nudged by one in either
 * direction. setConditionedButtonEnabled only ever enables the button; it never disables it.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;

public class RntConditionedButton extends LWButton {

    /**
     * Inclusive range limits, or both set to EVEN or ODD to select a parity test.
     */
    int lBound;
    int uBound;

    public RntConditionedButton(Context context) {
        super(context);
    }

    public RntConditionedButton(Context context, int lowBound, int upBound) {
        super(context);
        lBound = lowBound;
        uBound = upBound;
    }

    public void setBounds(int lowBound, int upBound) {
        lBound = lowBound;
        uBound = upBound;
    }

    public void upUpperBound() {
        uBound++;
    }

    public void lowUpperBound() {
        uBound--;
    }

    public void upLowerBound() {
        lBound++;
    }

    public void lowLowerBound() {
        lBound--;
    }

    public int getLowerBound() {
        return lBound;
    }

    public int getUpperBound() {
        return uBound;
    }

    // Sentinel bounds: when both bounds equal one of these, the button accepts even or odd values
    public static final int EVEN = -99;
    public static final int ODD = -98;

    /**
     * Example: bounds 3..7 with y = 5 enables; y = 8 leaves the current state as it is.
     */
    public void setConditionedButtonEnabled(int y) {
        if (uBound == EVEN && lBound == EVEN) {
            if ((y % 2) == 0) this.setEnabled(true);

        } else if (uBound == ODD && lBound == ODD) {
            if ((y % 2) == 1) this.setEnabled(true);

        } else if (y >= lBound && y <= uBound) this.setEnabled(true);
    }
}
