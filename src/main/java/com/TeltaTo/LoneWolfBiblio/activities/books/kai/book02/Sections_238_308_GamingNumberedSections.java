/*
 * Shows a section that launches a mini-game through one button built in onCreate: level 238 starts
 * CartWheel and level 308 starts PortHoles. onStart rebuilds btnContainer each time with that
 * button, a blank spacer and one button per next section read from mainDB. Each next-section
 * button's click goes to handleTheClicks.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;

public class Sections_238_308_GamingNumberedSections extends NumberedSection {

	LWButton	playTheGame;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.b_normal_section;
		super.onCreate(savedInstanceState);
		
		// Created once, so it keeps its disabled state across later onStart calls after the game
		// has been launched.
		playTheGame =	new	LWButton(this);
		
		if (level == 238) playTheGame.setText(R.string.START_GAME_CARTWHEEL);
		if (level == 308) playTheGame.setText(R.string.START_GAME_PORTHOLES);
		
		playTheGame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (level == 238) {
					startActivity(new Intent(Sections_238_308_GamingNumberedSections.this, CartWheel.class));
				}
				if (level == 308) {
					startActivity(new Intent(Sections_238_308_GamingNumberedSections.this, PortHoles.class));
				}

				// The game button works once per activity instance, because it is disabled right
				// after the game is launched.
				view.setEnabled(false);
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();

        // Clearing first removes the views added by an earlier onStart, including playTheGame,
        // which could not be added again while it was still attached.
        if (((LinearLayout)findViewById(R.id.btnContainer)).getChildCount() > 0) {
        	((LinearLayout)findViewById(R.id.btnContainer)).removeAllViews();
        }

		((LinearLayout)findViewById(R.id.btnContainer)).addView(playTheGame);
		((LinearLayout)findViewById(R.id.btnContainer)).addView(new TextView(this));
		
		if (mainDB != null) {
			ArrayList<DB_K_NextSection>	sections	=	mainDB.extractNextSections(level)	;
			for (	final	DB_K_NextSection	nextSection	:	sections	) {
				LWButton btn =	new LWButton(this);
		       	btn.setText(nextSection);
		       	btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						handleTheClicks(nextSection);
					}
				});
				((LinearLayout)findViewById(R.id.btnContainer)).addView(btn);

				// The enabled state comes from LWButton's handling of the section record and is
				// applied after the button is in the container.
				btn.setEnabled(nextSection);
			}
		}
	}
}
