/*
 * Runs riddle sections in which the player sets a three-digit dial and confirms it through a
 * lock-conditioned choice. The playing level picks the right answer and the section to go to after
 * a right or wrong answer. Dial clicks are posted as Handler messages carrying the button id and a
 * direction. relazionePuls turns the button id into the label to change. loadButtons rebuilds the
 * dial and the choice buttons when the activity is created and again when the loot screen returns.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08;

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
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;
import java.util.HashMap;

public class RiddleSections extends MkNumberedSection {
	/**
	 * Sent in arg1 to tell the handler the direction; the two values only need to differ.
	 */
	static int MESSAGE_UP = 21, MESSAGE_DOWN = 37;
	/**
	 * Keyed by up and down button ids, each pointing at the digit label it changes; the handler
	 * looks it up with msg.what.
	 */
	static HashMap<Integer, Integer> relazionePuls = new HashMap<Integer, Integer>(){
		private static final long serialVersionUID = 1L;
	{
		this.put(R.id.btnUp01Cents, R.id.lbl01Cents); this.put(R.id.btnDown01Cents, R.id.lbl01Cents);			
		this.put(R.id.btnUp02Decs, R.id.lbl02Decs); this.put(R.id.btnDown02Decs, R.id.lbl02Decs);
		this.put(R.id.btnUp03Units, R.id.lbl03Units); this.put(R.id.btnDown03Units, R.id.lbl03Units);
	}};
	/**
	 * Set to the last enabled choice with nonzero priority; when present, every other choice ends
	 * up disabled.
	 */
	Button prioritarioAbilitato = null;
	/**
	 * Kept so the next loadButtons call can remove the old dial before adding a new one.
	 */
	private LinearLayout dialLayout = null;
	
	/**
	 * Both stay -1 for levels other than the four handled, and no dial reading (000 to 399) equals
	 * -1.
	 */
	int correctExit = -1, wrongExit = -1;
	
	/**
	 * Digits wrap: lbl01Cents runs 0 to 3 and the other labels run 0 to 9, so 3 up gives 0 on the
	 * first and 0 down gives 9 on the others.
	 */
	Handler gestioneClicks = new Handler() { @Override public void handleMessage(Message msg) {
		// The label text must parse as an integer, because the current digit is read straight from
		// the view.
		if(msg.arg1==MESSAGE_UP){ TextView a = ((TextView) findViewById( relazionePuls.get(msg.what) )); if(a!=null){ int n = Integer.parseInt( a.getText().toString() ); n++; if(n > (a.getId()==R.id.lbl01Cents ? 3 : 9)) n=0; a.setText(String.valueOf(n)); } }
		if(msg.arg1==MESSAGE_DOWN){ TextView a = ((TextView) findViewById( relazionePuls.get(msg.what) )); if(a!=null){ int n = Integer.parseInt( a.getText().toString() ); n--; if(n < 0) n = a.getId()==R.id.lbl01Cents ? 3 : 9; a.setText(String.valueOf(n)); } }
	}};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		
		// For example, level 141 expects 59 and otherwise leads to 338, which is itself one of the
		// riddle levels, with answer 7.
		if(LoneWolfMK.getPlayingLevel()==112) { correctExit = 3; wrongExit = 269; }
		if(LoneWolfMK.getPlayingLevel()==126) { correctExit = 16; wrongExit = 141; }
		if(LoneWolfMK.getPlayingLevel()==141) { correctExit = 59; wrongExit = 338; }
		if(LoneWolfMK.getPlayingLevel()==338) { correctExit = 7; wrongExit = 133; }

		loadButtons();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Rebuilds the dial and choices after the loot screen, which also resets the digits to the
		// layout's starting text.
		if(requestCode == START_LOOT) loadButtons(); //comando d'uscita
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadButtons() {
		// A new dial layout replaces the previous one in customContainer each time this runs.
		LinearLayout lay = (LinearLayout) this.getLayoutInflater().inflate(R.layout.bmk_b07_subsection_cloesian_lock, null, false);
		// Removes the previous dial so only one stays in customContainer.
		if(dialLayout != null) ((LinearLayout) findViewById(R.id.customContainer)).removeView(dialLayout);
		dialLayout = lay;
		((LinearLayout) findViewById(R.id.customContainer)).addView(lay);
		
		((LinearLayout) findViewById(R.id.btnContainer)).removeAllViews();
		// A fresh list keeps indexes 0 and 1, used by the answer dialogs, pointing at this
		// rebuild's buttons.
		choices = new ArrayList<>();
		prioritarioAbilitato = null;
		
		// Clicks only post messages; the handler changes the digit when it processes them.
		View.OnClickListener gestIncrement = new View.OnClickListener() { @Override public void onClick(View v) { gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_UP, 0)); } };
            lay.findViewById(R.id.btnUp01Cents).setOnClickListener(gestIncrement);
            lay.findViewById(R.id.btnUp02Decs).setOnClickListener(gestIncrement);
            lay.findViewById(R.id.btnUp03Units).setOnClickListener(gestIncrement);
    	View.OnClickListener gestDecrement = new View.OnClickListener() { @Override public void onClick(View v) { gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_DOWN, 0)); } };
    		lay.findViewById(R.id.btnDown01Cents).setOnClickListener(gestDecrement);
    		lay.findViewById(R.id.btnDown02Decs).setOnClickListener(gestDecrement);
    		lay.findViewById(R.id.btnDown03Units).setOnClickListener(gestDecrement);

		// Without a database the dial still appears, but no choices are added.
		if(mainDB != null)
			for(final DB_M_NextSection nextSection : mainDB.extractNextSections(level)){
				LWButton button = new LWButton(this);
				button.setText(nextSection);
				((LinearLayout) this.findViewById(R.id.btnContainer)).addView(button);

				choices.add(button);
				button.setEnabled(nextSection);

				// When several enabled choices have a priority, the last one in database order
				// wins.
				if( nextSection.getPriority()!=0 && button.isEnabled() ) prioritarioAbilitato = button;

				// Only the lock-conditioned choice checks the dial; every other choice moves on
				// directly.
				if( nextSection.getConditionType().is(DB_Choice.StringCondition.CLOESIAN_LOCK_02) )
					button.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
						// lbl01Cents gives the leading digit, so 0, 5, 9 read as "059", parse to
						// 59, and match the level 141 answer.
						final String valore = ((TextView)findViewById(R.id.lbl01Cents)).getText().toString().concat(
								   ((TextView)findViewById(R.id.lbl02Decs)).getText().toString().concat(
								   ((TextView)findViewById(R.id.lbl03Units)).getText().toString()));
						// An all-zero dial is ignored, so the click does nothing and the dial
						// stays editable.
						if(valore.equalsIgnoreCase("000")) return; //usciamo subito perchè c'è un ritorno nullo
						if(Integer.parseInt(valore) == correctExit){
							(new AlertDialog.Builder(RiddleSections.this)).setIcon(R.drawable.icon).setTitle(R.string.BMK08_RIDDLES_CORRECT_TTL).setMessage(R.string.BMK08_RIDDLES_CORRECT_MSG).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    					// On OK, disables the choice at index 1 and all six dial buttons,
		    					// then goes to the correctExit section; this needs at least two
		    					// choices.
		    					@Override
		    					public void onClick(DialogInterface dialog, int which) {
		    						//disabilito i pulsanti
		    						choices.get(1).setEnabled(false);
		    						findViewById(R.id.btnUp01Cents).setEnabled(false); findViewById(R.id.btnUp02Decs).setEnabled(false); findViewById(R.id.btnUp03Units).setEnabled(false);
		    						findViewById(R.id.btnDown01Cents).setEnabled(false); findViewById(R.id.btnDown02Decs).setEnabled(false); findViewById(R.id.btnDown03Units).setEnabled(false);
		        		                
		        		                //setto il prossimo livello
		        		                DB_M_NumberedSection prx_sezione = mainDB.extractNumberedSection(correctExit);
		        		                handleTheClicks(prx_sezione);
		    						}
		    			    }).show();
						} else {
							(new AlertDialog.Builder(RiddleSections.this)).setIcon(R.drawable.icon).setTitle(R.string.BMK08_RIDDLES_WRONG_TTL).setMessage(R.string.BMK08_RIDDLES_WRONG_MSG).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    					// Same as the right-answer path, except it disables index 0 and
		    					// goes to the wrongExit section.
		    					@Override
		    					public void onClick(DialogInterface dialog, int which) {
		    						//disabilito i pulsanti
		    						choices.get(0).setEnabled(false);
		    						findViewById(R.id.btnUp01Cents).setEnabled(false); findViewById(R.id.btnUp02Decs).setEnabled(false); findViewById(R.id.btnUp03Units).setEnabled(false);
		    						findViewById(R.id.btnDown01Cents).setEnabled(false); findViewById(R.id.btnDown02Decs).setEnabled(false); findViewById(R.id.btnDown03Units).setEnabled(false);
		        		                
		        		                //setto il prossimo livello
		        		                DB_M_NumberedSection prx_sezione = mainDB.extractNumberedSection(wrongExit);
		        		                handleTheClicks(prx_sezione);
		    						}
		    			    }).show();
						}
					} });
				else
					button.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { handleTheClicks(nextSection); } });
			}
		
		// With an enabled priority choice, only that button stays usable, even if it is not the
		// lock choice.
		if(prioritarioAbilitato != null)
            for(Button btn : choices) if(!btn.equals(prioritarioAbilitato)) btn.setEnabled(false);
    }
}
