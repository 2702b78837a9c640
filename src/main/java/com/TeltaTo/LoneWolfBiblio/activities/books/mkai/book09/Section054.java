/*
 * Locks the section's choices until the player presses an added recover button, which then marks
 * the book 9 final inventory as retrieved and opens BMK09S054RestoreInventoryWindow. The lock
 * applies only while a retrieve is needed and has not yet been done. Once the flag is set, a later
 * onCreate leaves the choices enabled and adds no button.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section054 extends MkNormalNumberedSection
{
	/**
	 * Created only when the lock applies; otherwise it stays null.
	 */
	LWButton	startPH;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Choices stay disabled until the recover button is pressed, unless it was already pressed.
		if (LoneWolfMK.needsBMK09InventoryRetrieve() && !LoneWolfMK.didRetrieveBMK09FinalInventory())
		{
			//Sezione Bloccata finché non si recuperano gli oggetti
			for (Button b : choices)
			{
				b.setEnabled(false);
			}

			//Genero il bottone
			startPH = new LWButton(this);
			startPH.setText(R.string.BMK09_S054_RECOVER_OBJECTS_TTL);
			((LinearLayout) findViewById(R.id.SubSectContainer)).addView(startPH,
																		 new LinearLayout.LayoutParams(
																			 ViewGroup.LayoutParams.WRAP_CONTENT,
																			 ViewGroup.LayoutParams.WRAP_CONTENT));

			//Mostro il layout e collego
			((LinearLayout) findViewById(R.id.SubSectContainer)).setVisibility(View.VISIBLE);
			startPH.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The button disables itself and the flag is set before the window opens, so
					// the recovery can be started only once.
					v.setEnabled(false);
					//Got the inventory
					LoneWolfMK.setBMK09FinalInventoryRetrieved();
					for (Button b : choices)
					{
						b.setEnabled(true);
					}
					Intent i = new Intent(Section054.this, BMK09S054RestoreInventoryWindow.class);
					startActivity(i);
				}
			});
		}
	}
}
