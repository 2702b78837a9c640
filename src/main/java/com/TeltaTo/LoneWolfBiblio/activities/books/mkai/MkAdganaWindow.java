/*
 * Shows the screen after Adgana leaves are used, where one Table Destiny draw decides whether the
 * character becomes addicted. onCreate initialises the three profile stores and fills the status
 * bar. It then picks a message and two draw ranges from LoneWolfMK.getAdganaNumUses and adds two
 * disabled conditioned buttons. handleTDResult passes the raw draw to both buttons and disables
 * the extract button. The back key is consumed, so the screen closes only through a choice
 * button's finish(). From book 13 on, status values and the addiction flag use LoneWolfGM; earlier
 * books use LoneWolfMK.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.RntConditionedButton;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

public class MkAdganaWindow extends SimpleActionBarActivity {
	/**
	 * Menu item id that onOptionsItemSelected matches to open the dialog for typing a result by
	 * hand.
	 */
	private static final int TD_FORCE_RESULT  = 0x151;
	/**
	 * Both range buttons; each draw reaches them unchanged, with no modifiers.
	 */
	ArrayList<RntConditionedButton>	choices = new ArrayList<>();	

	
	@Override
	public void  onCreate(Bundle savedInstanceState)
	{
		selectResLayout            = R.layout.bmk_adgana_window;
        selectResBackground     = R.drawable.adgana_window;
		setDisplayHomeAsUpEnabled  = false;
		showBookInSubTtl		   = true;
		super.onCreate(savedInstanceState);
		// The status bar layout is inflated without a parent and appended before
		// updateStatusLabels writes the labels.
		RelativeLayout myLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.ui_cs_ep, null);
		getParentView().addView(myLayout);

		// All three stores are initialised before any of their values are read below.
		LoneWolf.init(getApplicationContext());
		LoneWolfMK.init(getApplicationContext());
		LoneWolfGM.init(getApplicationContext());
		updateStatusLabels();
		
		// Zero or one previous use shows the first-combat message; two or more show the other one.
		if(LoneWolfMK.getAdganaNumUses() < 2)
		{
			((LWTextView)findViewById(R.id.sectionContainer)).setText
			(
			  getResources().getString(R.string.MESSAGE_AFTER_FIRST_ADGANA_COMBAT)
			);
		}
		else
		{
			((LWTextView)findViewById(R.id.sectionContainer)).setText
			(
			  getResources().getString(R.string.MESSAGE_AFTER_OTHER_ADGANA_COMBAT_NOT_ADDICTED)
			);
			
		}		
		
		findViewById(R.id.extractNumber).setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				getRntNumber(result -> handleTDResult(result));
			}
			
		});
		
		RntConditionedButton noAddiction = new RntConditionedButton(this);
		RntConditionedButton addictionBtn = new RntConditionedButton(this);
		
		// Exactly one use gives 2–9 for no addiction and 0–1 for addiction; any other count, zero
		// included, gives 4–9 and 0–3. Each button's range text matches its bounds.
		if(LoneWolfMK.getAdganaNumUses() == 1)
		{
			noAddiction.setBounds(2, 9);
			addictionBtn.setBounds(0, 1);
			
			noAddiction.setText(getResources().
					getString(R.string.USED_OBJECT_ADGANA_LEAVES_NO_ADDICTION)
					, "Tabella Destino", "2 - 9", "Back");
					
			addictionBtn.setText(getResources().
					getString(R.string.USED_OBJECT_ADGANA_LEAVES_GET_ADDICTION)
					, "Tabella Destino", "0 - 1", "Back");
		}
		else
		{
			noAddiction.setBounds(4, 9);
			addictionBtn.setBounds(0, 3);
			
			noAddiction.setText(getResources().
					getString(R.string.USED_OBJECT_ADGANA_LEAVES_NO_ADDICTION)
					, "Tabella Destino", "4 - 9", "Back");
					
			addictionBtn.setText(getResources().
					getString(R.string.USED_OBJECT_ADGANA_LEAVES_GET_ADDICTION)
					, "Tabella Destino", "0 - 3", "Back");
		}
		
		noAddiction.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					finish();
				}
			
			});
		
		addictionBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The profile's current book picks the store that records the addiction: 13 and
				// above go to the GM store.
				if(LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) >= 13)
				{
					LoneWolfGM.becomeAdganaAddicted();
				}
				else
				{
					LoneWolfMK.becomeAdganaAddicted();
				}
				finish();
			}
		
		});
		
		choices.add(noAddiction);
		choices.add(addictionBtn);
		
		// Both stay disabled until a draw is applied.
		noAddiction.setEnabled(false);
		addictionBtn.setEnabled(false);
		
		((LinearLayout)findViewById(R.id.btnContainer)).addView(noAddiction);
		((LinearLayout)findViewById(R.id.btnContainer)).addView(addictionBtn);
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is swallowed and a reminder notification queued, so the draw must be resolved
		// through a button.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			addPendingNotification(R.string.MSG_PUSH_ADGANA_BUTTON);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == TD_FORCE_RESULT) 
		{
			final EditText input = new EditText(this);
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(this)
					   .setIcon(R.drawable.icon)
					   .setTitle("Set TD Result")
					   .setMessage("Set the result for this table Destiny!")
					   .setView(input)
					   .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						    @Override
						    public void onClick(DialogInterface dialog, int whichButton) 
						    {
						    	// A blank or non-numeric entry is ignored.
						    	int result;
						    	try {
						    		result = Integer.parseInt(input.getText().toString());
						    	} catch (NumberFormatException e) {
						    		return;
						    	}
						    	handleTDResult(result);
						    }
						})
					    .setNegativeButton("Cancel", null);

					adBuilder.show();
		}
		
		// The dialog does not block, so the superclass still handles the item and supplies the
		// return value.
		return super.onOptionsItemSelected(item);
	}
	
	public void handleTDResult(int result)
	{
		// Only the menu dialog can apply another result once this button is disabled.
		findViewById(R.id.extractNumber).setEnabled(false);
		for(RntConditionedButton  choice : choices)
		{
			choice.setConditionedButtonEnabled(result);
		}
		String result_str = getBaseContext().getResources().getString
				(R.string.EXTRACT_RANDOM_NUMBER_TABLE)+ ": "+ result; 
		((Button)findViewById(R.id.extractNumber)).setText(result_str);
		updateStatusLabels();
	}
	
	// Aggiorna i label delle Status bar in base alla libro giocato
	// Dal libro 13 in poi si usano i valori GM
	protected void updateStatusLabels()
	{
		if(LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) >= 13)
		{
			((TextView)findViewById(R.id.twLblCs)).setText(getString(R.string.ABBR_COMBAT_SKILL)+": "+LoneWolfGM.getAcGmCombatSkill());
			((TextView)findViewById(R.id.twLblEp)).setText(getString(R.string.ABBR_ENDURANCE_POINTS)+": "+LoneWolfGM.getCurrentEndurance()+"/"+ LoneWolfGM.getGmMaxEndurance());
		}
		else
		{
			((TextView)findViewById(R.id.twLblCs)).setText(getString(R.string.ABBR_COMBAT_SKILL)+": "+LoneWolfMK.getAcMkCombatSkill());
			((TextView)findViewById(R.id.twLblEp)).setText(getString(R.string.ABBR_ENDURANCE_POINTS)+": "+LoneWolfMK.getCurrentEndurance()+"/"+ LoneWolfMK.getMkMaxEndurance());
		}
		
		// The defaults are set first so that a scheme name matching no branch keeps them. The two
		// black-and-white schemes share one pair of colours.
		int colors[] = new int[2];
		
		colors[0] = Color.parseColor("#705914");
		colors[1] = Color.parseColor("#594710");
		if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
			colors[0] = Color.parseColor("#705914");
			colors[1] = Color.parseColor("#594710");
		}
		else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
			colors[0] = Color.parseColor("#101010");
			colors[1] = Color.parseColor("#565656");
		}
		else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
			colors[0] = Color.parseColor("#101010");
			colors[1] = Color.parseColor("#565656");
		}
		else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
			colors[0] = Color.parseColor("#203470");
			colors[1] = Color.parseColor("#4169E1");
		}
		else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
			colors[0] = Color.parseColor("#205030");
			colors[1] = Color.parseColor("#307848");
		}
        // The gradients run in opposite directions so the combat skill and endurance labels mirror
        // each other.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
        GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,colors);

        float radius = 16;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // 16 dp and 8 dp are converted to pixels for the screen density; for example, at density
        // 2.0 they become 32 and 16 px.
        float px = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, radius, displayMetrics
        );
        float px2 = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, radius/2, displayMetrics
        );

        // Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners. The CS label gets 8 dp top-right and 16 dp bottom-right. The EP label gets 8 dp
        // top-left and 16 dp bottom-left.
        gd.setCornerRadii(new float[]{0,0,px2,px2
                ,px,px,0,0});
        gd2.setCornerRadii(new float[]{px2,px2,0,0
                ,0,0,px,px});

		findViewById(R.id.twLblCs).setBackground(gd);
		findViewById(R.id.twLblEp).setBackground(gd2);
	}
}
