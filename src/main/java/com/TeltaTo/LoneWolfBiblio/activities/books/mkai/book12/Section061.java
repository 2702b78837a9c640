/*
 * Runs a bet in which the player picks a stake between 10 and their current Kika; choice 0 pays
 * twice the stake and choice 1 takes the stake away. The raise and lower buttons change totToGive,
 * and the pre-click runnables read it only when a choice is pressed, so the stake last shown is
 * the one settled. With fewer than 10 Kika both choices are disabled and an extra button leads to
 * section 254 instead.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section061 extends MkNormalNumberedSection {

	int totToGive = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);

		// With attach set to true, inflate returns the root passed in, so t is the customContainer
		// that now holds the bet counter views.
		LinearLayout t = (LinearLayout) getLayoutInflater().inflate(
				R.layout.bmk_b12_subsection061_kika_count,
				(LinearLayout) findViewById(R.id.customContainer), true);

		totToGive = 10;

		choices.get(0).setOnPreClickRunnable(new Runnable() {
			@Override
			public void run() {
				// Example: a stake of 12 wins 24 Kika.
				int tmpKika = totToGive * 2;
				addPendingNotification(getString(R.string.MONEY_FOUND_KIKA)
						.replace("$GOLD$", String.valueOf(tmpKika)));

				LoneWolfMK.addKika(tmpKika);
			}

		});

		choices.get(1).setOnPreClickRunnable(new Runnable() {
			@Override
			public void run() {
				// A loss removes exactly the stake, and the raise button caps the stake at the
				// current Kika.
				int tmpKika = totToGive;
				addPendingNotification(getString(R.string.MONEY_LOST_KIKA)
						.replace("$GOLD$", String.valueOf(tmpKika)));

				LoneWolfMK.addKika(-tmpKika);
			}

		});

		// Below 10 Kika the minimum stake cannot be covered, so the normal choices are switched
		// off.
		if (LoneWolfMK.getKika() < 10) {
			choices.get(0).setEnabled(false);
			choices.get(1).setEnabled(false);

			LWButton newLwButton = new LWButton(Section061.this);
			newLwButton.setText(R.string.BMK12_S061_NOT_ENOUGH_KIKA_SKIP_254);
			newLwButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DB_M_NumberedSection section = mainDB
							.extractNumberedSection(254);
					handleTheClicks(section);
				}
			});

			((LinearLayout) findViewById(R.id.btnContainer))
					.addView(newLwButton);

			// disable bet increment/decrement
			findViewById(R.id.raiseBetValue).setEnabled(false);
			findViewById(R.id.lowerBetValue).setEnabled(false);

			// same button added twice
			choices.add(newLwButton);
			choices.add(newLwButton);
		}

		((TextView) t.findViewById(R.id.betValue)).setText(String
				.valueOf(totToGive));
		((TextView) t.findViewById(R.id.moneyRemaining)).setText(String
				.valueOf(LoneWolfMK.getKika()));

		findViewById(R.id.raiseBetValue).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int newTot = totToGive;
						// Raising stops at the current Kika; with 12 Kika the stake goes 10, 11,
						// 12, and the raise button is disabled once it reaches 12.
						if (newTot < LoneWolfMK.getKika()) {
							newTot++;
						}

						totToGive = newTot;

						findViewById(R.id.lowerBetValue).setEnabled(true);
						findViewById(R.id.raiseBetValue).setEnabled(true);

						if (totToGive == 10) {
							findViewById(R.id.lowerBetValue).setEnabled(false);
						}
						if (totToGive == LoneWolfMK.getKika()) {
							findViewById(R.id.raiseBetValue).setEnabled(false);
						}
						((TextView) findViewById(R.id.betValue))
								.setText(String.valueOf(totToGive));

					}
				});
		findViewById(R.id.lowerBetValue).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int newTot = totToGive;
						// Lowering never goes below the minimum of 10, and the lower button is
						// disabled on reaching it.
						if (newTot > 10) {
							newTot--;
						}
						totToGive = newTot;

						findViewById(R.id.lowerBetValue).setEnabled(true);
						findViewById(R.id.raiseBetValue).setEnabled(true);

						if (totToGive == 10) {
							findViewById(R.id.lowerBetValue).setEnabled(false);
						}
						if (totToGive == LoneWolfMK.getKika()) {
							findViewById(R.id.raiseBetValue).setEnabled(false);
						}
						((TextView) findViewById(R.id.betValue))
								.setText(String.valueOf(totToGive));
					}
				});

		// rules
		findViewById(R.id.lowerBetValue).setEnabled(true);
		findViewById(R.id.raiseBetValue).setEnabled(true);

		if (totToGive == 10) {
			findViewById(R.id.lowerBetValue).setEnabled(false);
		}
		if (totToGive >= LoneWolfMK.getKika()) {
			findViewById(R.id.raiseBetValue).setEnabled(false);
		}

	}

}
