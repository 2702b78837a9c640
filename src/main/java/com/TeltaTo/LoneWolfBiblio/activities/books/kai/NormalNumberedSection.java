/*
 * Builds a section's choice buttons from its database exits, letting each exit decide its own
 * enabled state. If an enabled exit has a non-zero priority, the highest one is the only exit left
 * enabled, and a dead Lone Wolf disables every exit. In the book's final section an extra button
 * moves to the next book: directly to the story-so-far for books below 5, otherwise only after the
 * Mk database file and its version are checked. The buttons are rebuilt whenever the loot activity
 * returns.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkStorySoFarSection;

import java.io.File;
import java.util.ArrayList;

public class NormalNumberedSection extends NumberedSection
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout = R.layout.b_normal_section;
		super.onCreate(savedInstanceState);
		
		loadButtons();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Loot may change which exits can be enabled, so the buttons are rebuilt.
		if(requestCode == START_LOOT)
			loadButtons();

		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Clears the container and replaces choices before adding, so repeated calls never duplicate
	 * buttons.
	 */
	protected void loadButtons()
	{
		((LinearLayout)findViewById(R.id.btnContainer)).removeAllViews();
		
		choices = new ArrayList<>();

		if (mainDB != null)
		{
			DB_K_NextSection prioritySokay = null;
			LWButton buttonToKeepSelected= null;
			
			ArrayList<DB_K_NextSection> nextSections = mainDB.extractNextSections(level);
			if (nextSections.size() > 0)
			{
				for (final DB_K_NextSection nextSection : nextSections)
				{
					final LWButton choice = new LWButton(this);

					choice.setText(nextSection);

					nextSection.getLoseObject();
					
					choice.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							handleTheClicks(nextSection);
						}
					});

					((LinearLayout)findViewById(R.id.btnContainer)).addView(choice);
					choices.add(choice);
					
					// The button decides from its exit whether it is enabled; priority is only
					// considered for enabled buttons.
					choice.setEnabled(nextSection);
					if(nextSection.getPriority() != 0 && choice.isEnabled())
					{
						// The first enabled priority exit is kept, and a later one replaces it
						// only with a strictly higher priority; with priorities 2, 3, 3 the first
						// 3 wins.
						if(buttonToKeepSelected == null || prioritySokay.getPriority() < nextSection.getPriority())
						{
							prioritySokay = nextSection;
							buttonToKeepSelected = choice;
						}
					}
				}
			}
			
			// Once a priority exit is kept, every other exit is disabled, including those with
			// priority zero.
			if(buttonToKeepSelected != null)
			{
				for(Button choice : choices)
				{
					if(!choice.equals(buttonToKeepSelected))
						choice.setEnabled(false);
				}
			}
		}

		// Death overrides the priority choice and disables every exit.
		if(LoneWolfKai.isDead())
		{
			for (Button choice : choices )
				choice.setEnabled(false);
		}

		// Level 350, or 400 when playing book 5. This button is not added to choices, so the death
		// check does not disable it.
		if((LoneWolfKai.getPlayingBook() !=  5 && level == 350) ||  (LoneWolfKai.getPlayingBook() ==  5 && level == 400))
		{
			LWButton choice = new LWButton(this);
			// Entry at index playing book + 1 of books_names is used as the label.
			choice.setText(this.getResources().getStringArray(R.array.books_names)[LoneWolfKai.getPlayingBook() + 1]);

			choice.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Stays null whenever a dialog is shown, so the player does not advance and
					// can only return to the menu or cancel.
					Intent intent = null;

					// Books before 5 continue directly. After book 5 the next book needs the Mk
					// database file, with all three version parts readable.
					if(LoneWolfKai.getPlayingBook() < 5)
						intent = new Intent(NormalNumberedSection.this,StorySoFarSection.class);
					else
					{
						// The database counts as unusable if the file is absent or any of the MAJ,
						// MED or MIN versions reads -1.
						File fMkDB = new File(MkDataBase.getDbPathOffline(getApplicationContext()));
						if(!fMkDB.exists() || MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MAJ) == -1 || MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED) == -1 || MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MIN) == -1)
						{
							Logger.w("MK_SERIES_DB DOESN'T EXIST");

							new AlertDialog.Builder(NormalNumberedSection.this)
									.setIcon(R.drawable.icon)
									.setTitle(R.string.DOWNLOAD_MK_DB_NOT_EXISTS_TTL)
									.setMessage(R.string.DOWNLOAD_MK_DB_NOT_EXISTS_MSG_ALT)
									.setCancelable(false)
									.setPositiveButton("Return to main menu", (dialog, which) -> NormalNumberedSection.this.finish())
									.setNegativeButton("Cancel", null)
									.show();
						}
						else
						{
							// An upgrade is mandatory when a newer database is reported and
							// element 1 of the server version differs from the local MED version.
							if(LoneWolf.isNewMkDBAvailable() && LoneWolf.getMkDbServerVersion()[1] != MkDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED))
							{
								Logger.i("MK_SERIES_DB MUST BE UPGRADED");

								new AlertDialog.Builder(NormalNumberedSection.this)
										.setIcon(R.drawable.icon)
										.setTitle(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_MANDATORY_TTL)
										.setMessage(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_MANDATORY_MSG_ALT)
										.setCancelable(false)
										.setPositiveButton("Return to main menu", (dialog, which) -> NormalNumberedSection.this.finish())
										.setNegativeButton("Cancel", null)
										.show();
							}
							else if(!LoneWolf.isNewMkDBAvailable())
								intent = new Intent(NormalNumberedSection.this,MkStorySoFarSection.class);
							else
							{
								Logger.i("MK_SERIES_DB CAN BE UPGRADED");

								new AlertDialog.Builder(NormalNumberedSection.this)
										.setIcon(R.drawable.icon)
										.setTitle(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_TTL)
										.setMessage(R.string.DOWNLOAD_MK_DB_UPDATE_ONLINE_MANDATORY_MSG_ALT)
										.setCancelable(false)
										.setPositiveButton("Return to main menu", (dialog, which) -> NormalNumberedSection.this.finish())
										.setNegativeButton("Cancel", null)
										.show();
							}
						}
					}

					if(intent != null)
					{
						// Book and level are advanced before the next activity starts, and finish
						// removes this section from the back stack.
						LoneWolfKai.setPlayingBook(LoneWolfKai.getPlayingBook() + 1);
						LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
						LoneWolfKai.reconciliate();

						startActivity(intent);
						finish();
					}
				}
			});

			((LinearLayout)findViewById(R.id.btnContainer)).addView(choice);
		}
	}
}
