/*
 * Shows a numbered section whose text is split in two around a custom marker. It builds one
 * RntConditionedButton for each next section, and every one starts disabled. Pressing the extract
 * button draws a number through getRntNumber, and handleTDResult then enables the choices whose
 * condition matches, takes that much gold (capped at what is held) and shows the amount on the
 * button.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;

import java.util.ArrayList;

public class Section057 extends SimplePage {
	/**
	 * The conditioned buttons are also added to the inherited choices list; this list keeps them
	 * so handleTDResult can pass each one the drawn number.
	 */
	protected ArrayList<RntConditionedButton> rntChoices = new ArrayList<RntConditionedButton>();
	@Override
	public void onCreate(Bundle icicle) {
		selectResLayout = R.layout.b_b02_section_057;
		super.onCreate(icicle);
		((TextView)findViewById(R.id.numberContainer)).setText(level+".");
		if (mainDB != null) {
			DB_K_NumberedSection nS = mainDB.extractNumberedSection(level);
			if (nS != null) {
				// The split must yield at least two parts, since ss[1] is read.
				String vS = nS.getDescription().replace("\n", "<BR/>");
				String[] ss = vS.split("<%CUSTOM%>");
				LWTextView tV = (LWTextView)findViewById(R.id.sectionContainer01);
				tV.setText(ss[0]);
				tV.setBackgroundColor(0);
				tV = (LWTextView)findViewById(R.id.sectionContainer02);
				tV.setText(ss[1]);
				tV.setBackgroundColor(0);
			}
			
			ArrayList<DB_K_NextSection> nSs = mainDB.extractNextSections(level);
			if (nSs.size() > 0) {
				for (final DB_K_NextSection nexSec:nSs) {
					// The condition must read as two integers separated by " - ", and each integer
					// is parsed directly.
					String[] condition = nexSec.getCondition().split(" - ");
					final RntConditionedButton btn = new RntConditionedButton(this, Integer.parseInt(condition[0]), Integer.parseInt(condition[1]));
					btn.setText(nexSec);
					nexSec.getModifyGoldCrowns();
					nexSec.getModifyEp();
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							handleTheClicks(nexSec);
						}
					});
					((LinearLayout)findViewById(R.id.btnContainer)).addView(btn);
					// Each choice stays disabled until a number is drawn.
					btn.setEnabled(false);
					rntChoices.add(btn);
					choices.add(btn);
				}
			}
		}
		
		findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawn number arrives through the callback and goes straight to
				// handleTDResult.
				getRntNumber(number -> handleTDResult(number));
			}
		});
	}
	public void handleTDResult(int number) {
		// The extract button is disabled, so only one number can be drawn on this page.
		findViewById(R.id.extractNumber).setEnabled(false);
		for (RntConditionedButton btn:rntChoices)
			btn.setConditionedButtonEnabled(number);
		// With 3 gold and a draw of 7, the loss is 3, so gold never goes below zero.
		int gOLDLost = Math.min(LoneWolfKai.getGold(), number);
		String txt, baseString=getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE);
		// The button text then shows the gold lost after the table label.
		txt=baseString+": "+gOLDLost;
		
		addPendingNotification(
				getResources().getString(R.string.MONEY_LOST_GOLD_CROWNS).replace("$GOLD$", String.valueOf(gOLDLost))
		);
		LoneWolfKai.addGold(-gOLDLost);
		
		((Button)findViewById(R.id.extractNumber)).setText(txt);
	}
}
