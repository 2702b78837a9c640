/*
 * Shows a numbered section whose exits are gated by a three-digit combination lock. loadButtons
 * swaps the section's button container for the lock view and wires its six up/down buttons to post
 * messages to gestioneClicks, which cycles the digit labels. It then adds one button per next
 * section. Lock-conditioned exits record their accepted codes in correctExites. The other exits
 * record their destination and set proceedToWrongExit. Pressing a lock exit reads the three digits
 * and either jumps to the section with that number or runs the wrong exit. loadButtons runs at
 * creation and again after a START_LOOT result.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;

import java.util.ArrayList;
import java.util.HashMap;

public class GmCloesianSection extends GmNumberedSection {

	Button prioritarioAbilitato = null;
	protected ArrayList<Integer> correctExites = new ArrayList<Integer>();
	protected ArrayList<Integer> wrongExit = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		selectResLayout = R.layout.bmk_normal_section;
		super.onCreate(savedInstanceState);
		
		loadButtons();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//Al ritorno da questa richiesta ridisegno tutto
		if (requestCode == START_LOOT){
			
			// correctExites and wrongExit are not cleared, so a reload appends the same codes
			// again; the contains check still gives the same answer.
			loadButtons();
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds the whole button area, so it can be called again after creation without leaving the
	 * original buttons behind.
	 */
	private void loadButtons(){
		
		((LinearLayout) (findViewById(R.id.btnContainer))).removeAllViews(); // tolgo i bottoni originali, che poi vengono rimessi sotto al cloesianLock
				
		// Inflating with a null parent drops the root's layout params, which is why explicit
		// MATCH_PARENT/WRAP_CONTENT sizes are given to addView on the next line.
		LinearLayout cloesianLockContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.bmk_b07_subsection_cloesian_lock, null, false);
		
		((LinearLayout) findViewById(R.id.btnContainer)).addView(cloesianLockContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// -------------------------------------------------------------------------- BOTTONI

		choices = new ArrayList<>(); // Lista delle scelte
		
		// The message carries the button id in what and the direction in arg1; the handler maps
		// the id to its digit label through relazionePuls.
		OnClickListener clickUp = new OnClickListener() {
									@Override
									public void onClick(View v) {										
										
										gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_UP, 0));
										
									}
								};
		
		cloesianLockContainer.findViewById(R.id.btnUp01Cents).setOnClickListener(clickUp);
		cloesianLockContainer.findViewById(R.id.btnUp02Decs).setOnClickListener(clickUp);
		cloesianLockContainer.findViewById(R.id.btnUp03Units).setOnClickListener(clickUp);
				
		OnClickListener clickDown = new OnClickListener() {
										@Override
										public void onClick(View v) {
														
											gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_DOWN, 0));
											
										}
									};
			
		cloesianLockContainer.findViewById(R.id.btnDown01Cents).setOnClickListener(clickDown);
		cloesianLockContainer.findViewById(R.id.btnDown02Decs).setOnClickListener(clickDown);
		cloesianLockContainer.findViewById(R.id.btnDown03Units).setOnClickListener(clickDown);
				
		// Without mainDB no exit buttons are made and choices stays empty, so the lock can be
		// turned but nothing can be submitted.
		if (mainDB != null)
		{
		
			ArrayList<DB_G_NextSection> array = mainDB.extractNextSections(level);

			for (final DB_G_NextSection nextSection : array)
			{
				
				// variabili locali
				LWButton quickChoice = new LWButton(this);
				
				// aggiungo al layout e alla lista delle choices

				quickChoice.setText(nextSection);
 			
				((LinearLayout) findViewById(R.id.btnContainer)).addView(quickChoice);
				
				choices.add(quickChoice);
				
				// A lock exit lists its accepted codes separated by "or", for example "45or312"
				// gives 45 and 312. Integer.parseInt does not trim, so a condition like "45 or
				// 312" throws NumberFormatException.
				if (nextSection.getConditionType().is(DB_Choice.StringCondition.CLOESIAN_LOCK_02))
				{
					
					if (nextSection.getCondition().contains(("or"))) {
						
						String[] arrayCond = nextSection.getCondition().split("or");
						
						for (String num : arrayCond) {
							
							correctExites.add(Integer.parseInt(num));
							
						}
	
					} else
					{
					
						correctExites.add(Integer.parseInt(nextSection.getCondition()));
						
					}

				}
				else
				{
					
					wrongExit.add(nextSection.getDestination());
					
				}
				
				if (nextSection.getConditionType().is(DB_Choice.StringCondition.CLOESIAN_LOCK_02))
				{
				
					quickChoice.setOnClickListener(new OnClickListener() {
		
						@Override
						public void onClick(View v) 
						{
	
							// Joins the hundreds, tens and units labels, for example "1", "0" and
							// "7" give "107", which parses to 107; with a leading zero, "045"
							// parses to 45.
							String attemption = ((TextView) findViewById(R.id.lbl01Cents)).getText().toString().concat(((TextView) findViewById(R.id.lbl02Decs)).getText().toString().concat(((TextView) findViewById(R.id.lbl03Units)).getText().toString()));
							
							// When all three digits are 0 the click does nothing and no dialog is
							// shown.
							if (!attemption.equalsIgnoreCase("000"))
							{
							
								if (correctExites.contains(Integer.parseInt(attemption)))		
								{
									
									new AlertDialog.Builder(GmCloesianSection.this)
									.setIcon(R.drawable.icon)
									.setTitle(R.string.BMK08_RIDDLES_CORRECT_TTL)
									.setMessage(R.string.BMK08_RIDDLES_CORRECT_MSG)
									.setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() 
										{
								
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
											// Index 1 is the second exit added, in
											// extractNextSections order; the lock controls are
											// disabled so the code cannot be changed after the
											// answer is accepted.
											choices.get(1).setEnabled(false);
											findViewById(R.id.btnUp01Cents).setEnabled(false);
											findViewById(R.id.btnUp02Decs).setEnabled(false);
											findViewById(R.id.btnUp03Units).setEnabled(false);
											findViewById(R.id.btnDown01Cents).setEnabled(false);
											findViewById(R.id.btnDown02Decs).setEnabled(false);
											findViewById(R.id.btnDown03Units).setEnabled(false);
											
											// The entered number itself is used as the destination
											// section number.
											DB_G_NumberedSection path = mainDB.extractNumberedSection(Integer.parseInt(attemption)); // ottengo la sezione indicata dalla combinazione
											
											handleTheClicks(path);
											
										}
										})
									.show();
									
								} else
								{
									
									new AlertDialog.Builder(GmCloesianSection.this)
									.setIcon(R.drawable.icon)
									.setTitle(R.string.BMK08_RIDDLES_WRONG_TTL)
									.setMessage(R.string.BMK08_RIDDLES_WRONG_MSG)
									.setCancelable(false)
									.setPositiveButton("OK", new DialogInterface.OnClickListener() 
										{
								
										@Override
										public void onClick(DialogInterface dialog, int which) {
											
											// Index 0 is the first exit added; with fewer than two
											// exits the get calls in these dialogs throw
											// IndexOutOfBoundsException.
											choices.get(0).setEnabled(false);
											findViewById(R.id.btnUp01Cents).setEnabled(false);
											findViewById(R.id.btnUp02Decs).setEnabled(false);
											findViewById(R.id.btnUp03Units).setEnabled(false);
											findViewById(R.id.btnDown01Cents).setEnabled(false);
											findViewById(R.id.btnDown02Decs).setEnabled(false);
											findViewById(R.id.btnDown03Units).setEnabled(false);
											
											// Holds the runnable of the last non-lock exit built
											// in the loop; if every exit is lock-conditioned it is
											// still null here.
											proceedToWrongExit.run();
	
										}
										}).show();
									
								}
							
							}
							
						}
					
					});
				}
				else
				{
					
					// Each non-lock exit overwrites this field, so the last one in the list is the
					// one a wrong code leads to.
					proceedToWrongExit = new Runnable() { // usato quando la combinazione inserita è sbagliata
						
						@Override
						public void run() {
							
							handleTheClicks(nextSection); 
										
						}
					};
					
					quickChoice.setOnClickListener(new OnClickListener() {
	
						@Override
						public void onClick(View v) {
							
							handleTheClicks(nextSection);
						}
					});
					
				}

			}
		
		}
		
		// When a priority button is set, every other choice, including the lock exits, is
		// disabled.
		if (prioritarioAbilitato != null) // Se c'è un bottone prioritario disattivo tutti gli altri
		{
			for (Button buttone : choices)
			{
				if (!buttone.equals(prioritarioAbilitato))
				{
					
					buttone.setEnabled(false);
					
				}
			}
		}
		
	}
	
	protected Runnable proceedToWrongExit;
	/**
	 * Maps each up and down button to the digit label it changes; the double-brace form makes an
	 * anonymous HashMap subclass, hence the serialVersionUID.
	 */
	static HashMap<Integer, Integer> relazionePuls = new HashMap<Integer, Integer>()
	{
		private static final long	serialVersionUID	= 1L;

		{
			put(R.id.btnUp01Cents, R.id.lbl01Cents);
			put(R.id.btnDown01Cents, R.id.lbl01Cents);
			put(R.id.btnUp02Decs, R.id.lbl02Decs);
			put(R.id.btnDown02Decs, R.id.lbl02Decs);
			put(R.id.btnUp03Units, R.id.lbl03Units);
			put(R.id.btnDown03Units, R.id.lbl03Units);
		}
	};
	
	/**
	 * These values travel in arg1 to tell the handler which direction was pressed; they only need
	 * to differ from each other.
	 */
	static int MESSAGE_UP = 21;
	static int MESSAGE_DOWN = 37;
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates the
	 * activity, so the digit updates run on the main thread.
	 */
	Handler gestioneClicks = new Handler() {
		public void handleMessage(Message msg)
		{
			
			if (msg.arg1 == MESSAGE_UP) // Bottone up premuto
			{
				
				// Only the six lock button ids are ever sent, so the lookup finds a label; any
				// other id would return null and fail when unboxed.
				TextView daFare = (TextView) findViewById(relazionePuls.get(msg.what)); // Textview
			
				if (daFare != null) // Passo tutti i View non null
				{
									
					Integer numAttuale = Integer.parseInt(daFare.getText().toString()); // Ottengo il numero attuale
					
					int numFinale = numAttuale+1;
					
					
					// The hundreds digit wraps after 3 and the others after 9, for example 3+1=4
					// becomes 0 for hundreds and 9+1=10 becomes 0 for tens. Codes therefore range
					// from 0 to 399.
					numFinale = (numFinale > (daFare.getId() == R.id.lbl01Cents ? 3 : 9)) ? 0 : numFinale; // Se supera il massimo (3 o 9) torna a 0
										
					daFare.setText(String.valueOf(numFinale));
													
				}
			}
								
			if (msg.arg1 == MESSAGE_DOWN) // Bottone down premuto
			{

				TextView daFare = (TextView) findViewById(relazionePuls.get(msg.what)); // Textview
				
				if (daFare != null) // Passo tutti i View non null
				{
					
					
					Integer numAttuale = Integer.parseInt(daFare.getText().toString()); // Ottengo il numero attuale
					
					int numFinale = numAttuale-1;
										
					// Going down from 0 gives -1, which wraps to 3 for hundreds and to 9 for tens
					// and units.
					numFinale = (numFinale < 0) ? (daFare.getId() == R.id.lbl01Cents ? 3 : 9) : numFinale; // Se sotto zero torna al massimo (3 o 9)
					
					daFare.setText(String.valueOf(numFinale));
					
				}
					
			}
			
		}};

}
