/*
 * Runs a three-digit combination lock below the section text. Each up or down arrow posts a
 * message to a Handler, which rolls the matching digit label with wrap-around. loadButtons
 * inflates the lock panel once, then rebuilds the choice buttons from the database's next sections
 * and wires the lock-checking choice; it runs on create and again when the loot screen returns. On
 * check, "000" does nothing, the correct code leads to section 34, and any other code leads to
 * section 270; either way the panel is locked and one choice is disabled. An enabled priority
 * choice disables all the other choices.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;
import java.util.HashMap;

public class Section100 extends MkNumberedSection {
	Button prioritarioAbilitato = null;
	private LinearLayout pannelloLucchetto = null;
	/**
	 * These values travel in arg1 of the message, while `what` carries the clicked button's view
	 * id; the two only need to differ.
	 */
	static int MESSAGE_UP = 21;
	static int MESSAGE_DOWN = 37;
	/**
	 * Maps each arrow button id to the digit label it changes, so both arrows of a column share
	 * one label. handleMessage looks up msg.what here, so an unmapped id would give null and fail
	 * on unboxing.
	 */
	static HashMap<Integer, Integer> relazionePuls = new HashMap<Integer, Integer>() {
		private static final long serialVersionUID = 1L;

		{
			put(R.id.btnUp01Cents, R.id.lbl01Cents);
			put(R.id.btnDown01Cents, R.id.lbl01Cents);
			put(R.id.btnUp02Decs, R.id.lbl02Decs);
			put(R.id.btnDown02Decs, R.id.lbl02Decs);
			put(R.id.btnUp03Units, R.id.lbl03Units);
			put(R.id.btnDown03Units, R.id.lbl03Units);
		}
	};

	// Digits wrap around; the hundreds digit only goes up to 3
	Handler gestioneClicks = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == MESSAGE_UP) {
				TextView temp = (TextView) findViewById(relazionePuls.get(msg.what));
				if (temp != null) {
					// This parses the label text, so the label must always hold a single digit.
					// Example: tens showing 9 gives 10, which is over 9 and becomes 0; hundreds
					// showing 3 gives 4, which is over 3 and also becomes 0.
					int cifra = 1 + Integer.parseInt(temp.getText().toString());
					int max;
					max = temp.getId() == R.id.lbl01Cents ? 3 : 9;
					if (cifra > max)
						cifra = 0;

					temp.setText(String.valueOf(cifra));
				}
			}
			if (msg.arg1 == MESSAGE_DOWN) {
				TextView temp = (TextView) findViewById(relazionePuls.get(msg.what));
				if (temp != null) {
					// Going below zero wraps to the column maximum, so the hundreds digit goes
					// from 0 to 3 and the tens digit goes from 0 to 9.
					int cifra = -1 + Integer.parseInt(temp.getText().toString());
					int max;
					max = temp.getId() == R.id.lbl01Cents ? 3 : 9;
					if (cifra < 0)
						cifra = max;

					temp.setText(String.valueOf(cifra));
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it needs the customContainer and btnContainer views to
		// already exist.
		loadButtons();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilds the choices after the loot screen returns, so each button's enabled state is
		// worked out again.
		if (requestCode == START_LOOT)
			loadButtons();

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadButtons() {
		// The panel is inflated and added only on the first call; later calls reuse it, so the
		// digits keep their values and the panel is never added twice.
		if (pannelloLucchetto == null) {
			pannelloLucchetto = (LinearLayout) getLayoutInflater().inflate(
					R.layout.bmk_b07_subsection_cloesian_lock, null, false);

			((LinearLayout) findViewById(R.id.customContainer)).addView(pannelloLucchetto);
		}
		LinearLayout temp = pannelloLucchetto;

		((LinearLayout) findViewById(R.id.btnContainer)).removeAllViews();
		choices = new ArrayList<>();
		prioritarioAbilitato = null;
		View.OnClickListener cl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message carries what = clicked view id and arg1 = MESSAGE_UP, which is the
				// pair that handleMessage reads.
				gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_UP, 0));
			}
		};

		temp.findViewById(R.id.btnUp01Cents).setOnClickListener(cl);
		temp.findViewById(R.id.btnUp02Decs).setOnClickListener(cl);
		temp.findViewById(R.id.btnUp03Units).setOnClickListener(cl);

		cl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_DOWN, 0));
			}
		};

		temp.findViewById(R.id.btnDown01Cents).setOnClickListener(cl);
		temp.findViewById(R.id.btnDown02Decs).setOnClickListener(cl);
		temp.findViewById(R.id.btnDown03Units).setOnClickListener(cl);

		// Without a database no choice buttons are made, and only the lock panel appears.
		if (mainDB != null) {
			for (final DB_M_NextSection nextSection : mainDB.extractNextSections(level)) {
				LWButton target = new LWButton(this);
				target.setText(nextSection);
				((LinearLayout) findViewById(R.id.btnContainer)).addView(target);

				choices.add(target);

				target.setEnabled(nextSection);
				// When several enabled choices have a priority, the last one in database order is
				// the one kept.
				if (nextSection.getPriority() != 0 & target.isEnabled())
					prioritarioAbilitato = target;

				// Only the lock-type choice reads the digits when clicked; the other choices jump
				// straight to their section.
				if (nextSection.getConditionType().is(DB_Choice.StringCondition.CLOESIAN_LOCK_02)) {
					target.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Joins the hundreds, tens and units labels in that order; for
							// example, digits 0, 3 and 4 give "034".
							String codice = ((TextView) findViewById(R.id.lbl01Cents)).getText().toString()
									.concat(((TextView) findViewById(R.id.lbl02Decs)).getText().toString().concat(((TextView) findViewById(R.id.lbl03Units)).getText().toString()));

							// The lock opens only with the code 034
							if ( ! codice.equalsIgnoreCase("000"))
								if (codice.equalsIgnoreCase("034")) {
									// The dialog cannot be cancelled, so pressing OK is the only
									// way to continue.
									new AlertDialog.Builder(Section100.this)
											.setIcon(R.drawable.icon)
											.setTitle(
													getString(R.string.BMK07_CLOESIAN_LOCK100_CORRECT_TTL))
											.setMessage(
													getString(R.string.BMK07_CLOESIAN_LOCK100_CORRECT_MSG))
											.setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Uses list positions, so it relies on the database
													// returning at least two choices in a fixed order.
													// It locks all six arrows so the code can't change,
													// then moves to section 34.
													choices.get(1).setEnabled(false);
													findViewById(R.id.btnUp01Cents).setEnabled(false);
													findViewById(R.id.btnUp02Decs).setEnabled(false);
													findViewById(R.id.btnUp03Units).setEnabled(false);
													findViewById(R.id.btnDown01Cents).setEnabled(false);
													findViewById(R.id.btnDown02Decs).setEnabled(false);
													findViewById(R.id.btnDown03Units).setEnabled(false);
													DB_M_NumberedSection mySect = mainDB.extractNumberedSection(34);
													handleTheClicks(mySect);
												}
											}).show();
								} else {
									new AlertDialog.Builder(Section100.this)
											.setIcon(R.drawable.icon)
											.setTitle(
													getString(R.string.BMK07_CLOESIAN_LOCK100_WRONG_TTL))
											.setMessage(
													getString(R.string.BMK07_CLOESIAN_LOCK100_WRONG_MSG))
											.setCancelable(false)
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// A wrong code disables the first choice instead,
													// locks the arrows, and moves to section 270.
													choices.get(0).setEnabled(false);
													findViewById(R.id.btnUp01Cents).setEnabled(false);
													findViewById(R.id.btnUp02Decs).setEnabled(false);
													findViewById(R.id.btnUp03Units).setEnabled(false);
													findViewById(R.id.btnDown01Cents).setEnabled(false);
													findViewById(R.id.btnDown02Decs).setEnabled(false);
													findViewById(R.id.btnDown03Units).setEnabled(false);
													DB_M_NumberedSection mySect = mainDB.extractNumberedSection(270);
													handleTheClicks(mySect);
												}
											}).show();
								}
						}
					});
				} else
					target.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleTheClicks(nextSection);
						}
					});
			}
		}

		// An enabled priority choice leaves only itself clickable, including over the
		// lock-checking button.
		if (prioritarioAbilitato != null) {
			for (Button currentButton : choices) {
				if ( !currentButton.equals(prioritarioAbilitato))
					currentButton.setEnabled(false);
			}
		}
	}
}
