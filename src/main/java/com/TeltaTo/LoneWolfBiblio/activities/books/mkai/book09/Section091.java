/*
 * Lets the player mark each backpack object, except any with id 65, as heads or tails, then tosses
 * a coin that discards the objects on the losing side. onCreate inflates one row per object with
 * two buttons that toggle each other, and a disabled button marks the chosen side. The discard
 * button counts those marks and accepts them only when the sides are even and cover the backpack.
 * It then flips the coin, strikes through and removes the losing objects, and freezes all rows.
 * The extractNumber control stays disabled until a toss succeeds.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntNumberedSection;

import java.util.ArrayList;

public class Section091 extends MkRntNumberedSection
{
	/**
	 * Rows are kept in the order created, which is backpack order with id 65 left out; the discard
	 * handler walks this list.
	 */
	ArrayList<LinearLayout> oggettiLL = new ArrayList<LinearLayout>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the value is already in place when the base class's
		// onCreate runs.
		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		LinearLayout extAddit = (LinearLayout) getLayoutInflater().inflate(R.layout.bmk_b09_subsection091, null, false);
		((LinearLayout) findViewById(R.id.customContainer)).addView(extAddit);
		if (mainDB != null)
		{
			// Zero-based backpack position, advanced even for an entry with id 65 that gets no
			// row.
			int posNum = -1;
			for (DB_Object o : LoneWolfMK.getBackpack())
			{
				posNum++;
				if (o.getId() == 65)
					continue;

				final LinearLayout objCnt = (LinearLayout) getLayoutInflater().inflate(R.layout.bmk_b09_subsection091_sub_3,
																					   null,
																					   false);
				((TextView) objCnt.findViewById(R.id.bmk09TailheadsObj)).setText(o.getName());
				((LinearLayout) extAddit.findViewById(R.id.tailheadsInternalCnt)).addView(objCnt);

				// Pressing heads disables heads and re-enables tails, and tails does the reverse,
				// so a player can choose at most one side per row.
				objCnt.findViewById(R.id.bmk09TailheadsHeads).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						objCnt.findViewById(R.id.bmk09TailheadsHeads).setEnabled(false);
						objCnt.findViewById(R.id.bmk09TailheadsTail).setEnabled(true);
					}
				});

				objCnt.findViewById(R.id.bmk09TailheadsTail).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						objCnt.findViewById(R.id.bmk09TailheadsHeads).setEnabled(true);
						objCnt.findViewById(R.id.bmk09TailheadsTail).setEnabled(false);
					}
				});

				//Selezioni per default
				if (posNum == LoneWolfMK.getBpCount())
					if (LoneWolfMK.getBpCount() % 2 == 1)
					{
						// When the backpack count is odd, the row whose position equals that count
						// gets both buttons disabled. It then counts once as heads and once as
						// tails, and is discarded whatever the coin shows.
						objCnt.findViewById(R.id.bmk09TailheadsHeads).setEnabled(false);
						objCnt.findViewById(R.id.bmk09TailheadsTail).setEnabled(false);
					}

				oggettiLL.add(objCnt);
			}
		}

		findViewById(R.id.bmk09TailheadsDiscard).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A disabled heads button counts as heads and a disabled tails button as tails. et
				// totals both, so a row with both disabled adds 2 and a row with neither adds 0.
				int heads = 0, tails = 0, et = 0;
				for (LinearLayout ll : oggettiLL)
				{
					if (!ll.findViewById(R.id.bmk09TailheadsHeads).isEnabled())
					{
						heads++;
						et++;
					}
					if (!ll.findViewById(R.id.bmk09TailheadsTail).isEnabled())
					{
						tails++;
						et++;
					}
				}

				if (heads == tails)
				{
					// Example: with getBpCount 3, one heads row, one tails row and one row with
					// both disabled give heads 2, tails 2 and et 4, which equals 3 + 1, so the
					// marks pass.
					if (et == LoneWolfMK.getBpCount() || et == LoneWolfMK.getBpCount() + 1)
					{
						//Valido
						int croce = 0;

						// croce is 0 or 1, where 0 means heads; the result is appended to the
						// button's own text.
						croce = getRandomNumber(100) % 2;
						if (croce == 0)
							((Button) findViewById(R.id.bmk09TailheadsDiscard)).setText(((Button) findViewById(R.id.bmk09TailheadsDiscard)).getText()
																							 + ": Heads");
						else
							((Button) findViewById(R.id.bmk09TailheadsDiscard)).setText(((Button) findViewById(R.id.bmk09TailheadsDiscard)).getText()
																							 + ": Tails");

						// Rows are walked from the last one, so each removal by position leaves
						// the positions of the rows still to be visited unchanged.
						for (int i = oggettiLL.size() - 1; i >= 0; i--)
						{
							LinearLayout ll = oggettiLL.get(i);
							if (!ll.findViewById(R.id.bmk09TailheadsHeads).isEnabled() && croce == 0)
							{
								((TextView) ll.findViewById(R.id.bmk09TailheadsObj)).setPaintFlags(((TextView) ll.findViewById(R.id.bmk09TailheadsObj)).getPaintFlags()
																									   | Paint.STRIKE_THRU_TEXT_FLAG);
								LoneWolfMK.removeBpItemAt(i + 1);
							}
							else if (!ll.findViewById(R.id.bmk09TailheadsTail).isEnabled() && croce == 1)
							{
								((TextView) ll.findViewById(R.id.bmk09TailheadsObj)).setPaintFlags(((TextView) ll.findViewById(R.id.bmk09TailheadsObj)).getPaintFlags()
																									   | Paint.STRIKE_THRU_TEXT_FLAG);
								LoneWolfMK.removeBpItemAt(i + 1);
							}
							// Every row is frozen after the toss, whether it lost or not, so no
							// marks can change afterwards.
							ll.findViewById(R.id.bmk09TailheadsHeads).setEnabled(false);
							ll.findViewById(R.id.bmk09TailheadsTail).setEnabled(false);
						}
						findViewById(R.id.bmk09TailheadsDiscard).setEnabled(false);
						findViewById(R.id.extractNumber).setEnabled(true);
					}
					else
						addPendingNotification(R.string.BMK09_S091_TAILS_HEADS_NOT_ALL_SELECTED);
				}
				else
					addPendingNotification(R.string.BMK09_S091_TAILS_HEADS_NOT_EVEN_SELECTED);
			}
		});
		// Disabled from the start; only a valid toss enables it.
		findViewById(R.id.extractNumber).setEnabled(false);
	}
}
