/*
 * Button enabled by a random-number result: either a closed range [lower, upper] or, when both
 * bounds hold the EVEN or ODD sentinel, the parity of the result. Bounds can be set at
 * construction, replaced, or nudged by one.
 */
package com.TeltaTo.LoneWolfBiblio.classes;

import android.content.Context;

import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;

public class DestinyConditionedButton extends LWButton {

	/**
	 * Sentinels stored in both bounds to select a parity test instead of a range.
	 */
	public static final int	EVEN = -99;
	public static final int	ODD = -98;

	int				lBound;
	int				uBound;

	/**
	 * Leaves both bounds at 0, so until setBounds is called only a result of 0 enables it.
	 */
	public DestinyConditionedButton(Context context) {
		super(context);
	}
	
	public DestinyConditionedButton(final Context context, final int lowerBound,
			final int upperBound) {
		super(context);
		this.lBound = lowerBound;
		this.uBound = upperBound;
	}

	public void setBounds(final int lowerBound, final int upperBound) {
		this.lBound = lowerBound;
		this.uBound = upperBound;
	}

	public void upUpperBound() {
		this.uBound++;
	}

	public void lowUpperBound() {
		this.uBound--;
	}

	public void upLowerBound() {
		this.lBound++;
	}

	public void lowLowerBound() {
		this.lBound--;
	}

	public int getLowerBound() {
		return this.lBound;
	}

	public int getUpperBound() {
		return this.uBound;
	}

	/**
	 * E.g. bounds 3..6: a result of 6 enables the button, 7 does not. Parity uses result % 2,
	 * which in Java is -1 for negative odd numbers, so only non-negative odd results pass the ODD
	 * test. Never disables.
	 */
	public void setConditionedButtonEnabled(final int result) {
		if ((this.uBound == DestinyConditionedButton.EVEN)
				&& (this.lBound == DestinyConditionedButton.EVEN)) {
			// evento su risultato PARI
			if ((result % 2) == 0) {
				this.setEnabled(true);
			}
		} else if ((this.uBound == DestinyConditionedButton.ODD)
				&& (this.lBound == DestinyConditionedButton.ODD)) {
			// evento su risultato DISPARI
			if ((result % 2) == 1) {
				this.setEnabled(true);
			}
		} else {
			if ((result >= this.lBound) && (result <= this.uBound)) {
				this.setEnabled(true);
			}
		}
	}

}
