/*
 * Shows a numbered book section that contains fights, building one button per enemy and one choice
 * button per next step from the database. Pressing an enemy button opens a combat activity for a
 * result; certain book and section pairs get a dedicated combat window instead of MkCombatWindow.
 * When the combat returns, its fight button is disabled and the choice buttons are switched on or
 * off according to the result code. Book 7 section 221 has its own fixed three-choice logic. The
 * enabled state of every button is saved and restored by list index, so the lists must be rebuilt
 * in the same database order each time.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.ArcheryT.MkArcheryCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08.B08S074CombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.B10S054MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.B10S304MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.B11S201MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.B11S270MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.B12S075MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.B12S133MkCombatWindow;
import com.TeltaTo.LoneWolfBiblio.classes.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.classes.Logger;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWButton;

import java.util.ArrayList;

public class MkCombatNumberedSection extends MkNumberedSection {

	/**
	 * Key for the view id of the pressed fight button; the combat window hands it back so
	 * onActivityResult can find that button with findViewById.
	 */
	public static final String NUM_PULSANTE = "NUM_PULSANTE";
	public static final String OBJECT_FIGHT = "OBJECT_FIGHT";
	/**
	 * Key for the combat result code in the returned data; it is compared with 11 and 13, the same
	 * values the condition parser below assigns to "Combat Win" and "Combat Escaped".
	 */
	public static final String RISULTATO_COMBATTIMENTO = "RIS_COMB";

	/**
	 * Request code for startActivityForResult; onActivityResult ignores every other code in both
	 * of its branches.
	 */
	protected static final int START_COMBAT = 33;
	

	/**
	 * Filled in database order; the index-based access for book 7 section 221 and the save and
	 * restore keys depend on that order.
	 */
	protected ArrayList<CombatConditionedButton> choices = new ArrayList<CombatConditionedButton>();
	ArrayList<Button> fights = new ArrayList<Button>();

	boolean isFirstLWBlood = false;
	boolean isSingleCombatRound = false;
	boolean lwCanSurvive = false;
	boolean lwCanSurrender = false;
	boolean requiresCleanWin = false;

	/**
	 * An index is appended to these prefixes to make one bundle key per button, e.g. BTN_F_PREFIX
	 * + 0 gives "BTN_F_PREFIX0".
	 */
	private static final String BTN_F_PREFIX = "BTN_F_PREFIX";
	private static final String BTN_C_PREFIX = "BTN_C_PREFIX";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Carica il layout corretto
		selectResLayout = R.layout.bmk_normal_section;
		// selectResLayout is set before this call so the value is already in place while the
		// parent's onCreate runs.
		super.onCreate(savedInstanceState);

		if (mainDB != null) {
			// prendo i combattimenti
			Cursor combattimenti = mainDB.extractFights(level);
			if (combattimenti != null) {
				// The do-while reads the current row before any moveToNext, so it expects the
				// cursor to be on its first row already.
				if (combattimenti.getCount() > 0) {

					do {
						// The button id is taken from ID_Fight, and the click handler sends that
						// id back as NUM_PULSANTE.
						LWButton tmp = new LWButton(this);// genero il pulsante
						// setto le caratteristiche di tmp
						tmp.setId(combattimenti.getInt(combattimenti
								.getColumnIndex("ID_Fight")));
						// Label example: a monster with 15 and 20 gives "Name: <COMBAT_SKILL> 15 -
						// <ENDURANCE> 20", with the two words taken from string resources.
						tmp.setText(combattimenti.getString(combattimenti.getColumnIndex("Monster_Name"))
								+ ": "
								+ getResources().getString(R.string.COMBAT_SKILL)
								+ " "
								+ combattimenti.getInt(combattimenti
										.getColumnIndex("Monster_Comb"))
								+ " - "
								+ getResources().getString(R.string.ENDURANCE)
								+ " "
								+ combattimenti.getInt(combattimenti
										.getColumnIndex("Monster_Res")));
						tmp.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Logger.d("Playing book is: " + LoneWolfMK.getPlayingBook() + " at section: " + LoneWolfMK.getPlayingLevel());
								// MkCombatWindow is the default; each following test replaces it
								// for one book and section pair, and since the pairs differ at
								// most one of them matches.
								Intent startCombat = new Intent(MkCombatNumberedSection.this, MkCombatWindow.class);
								// B06: Section 26
								if ( 		( LoneWolfMK.getPlayingBook() == 6 )  && ( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("26") ) ) {
									startCombat = new Intent(MkCombatNumberedSection.this, MkArcheryCombatWindow.class);
								}
								// B08: Section 74
								if ( 		( LoneWolf.getPlayingBook() == 8 )  && ( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("74") ) ) {
									startCombat = new Intent(MkCombatNumberedSection.this, B08S074CombatWindow.class);
								}
								// B10: Section 54
								if ( 		( LoneWolf.getPlayingBook() == 10 )  && ( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("54") ) ) {
									startCombat = new Intent(MkCombatNumberedSection.this, B10S054MkCombatWindow.class);
								}
								// B10: Section 304
								if ( 		( LoneWolf.getPlayingBook() == 10 )  && ( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("304") ) ) {
									startCombat = new Intent(MkCombatNumberedSection.this, B10S304MkCombatWindow.class);
								}
								// B11: Section 201
								if ( 		( LoneWolf.getPlayingBook() == 11 )  && ( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("201") ) ) {
									startCombat = new Intent(MkCombatNumberedSection.this, B11S201MkCombatWindow.class);
								}		
								// B11: Section 270
								if ( 		( LoneWolf.getPlayingBook() == 11 )  && ( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("270") ) ) {
									startCombat = new Intent(MkCombatNumberedSection.this, B11S270MkCombatWindow.class);
								}
								// B12: Section 75
								if ( 		( LoneWolf.getPlayingBook() == 12 )  && ( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("75") ) ) {
									startCombat = new Intent(MkCombatNumberedSection.this, B12S075MkCombatWindow.class);
								}
								// B12: Section 133
								if ( 		( LoneWolf.getPlayingBook() == 12 )  && ( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("133") ) ) {
									startCombat = new Intent(MkCombatNumberedSection.this, B12S133MkCombatWindow.class);
								}
								
								// inoltro l'indicazione di combattimento contro un oggetto
								if ( getIntent().getStringExtra(OBJECT_FIGHT) != null ) {
									startCombat.putExtra(OBJECT_FIGHT, OBJECT_FIGHT);
								}
								
								// // // // // // // // // // // // // // // // // // // // 
								//  B09 Section 309
								// given condition // // // // // // // // // // //
								if ( 		( LoneWolf.getPlayingBook() == 9 ) 							&& 
											( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("309") )  )  {
									// Book 9 section 309 expects at least two fight buttons; a
									// disabled one is a fight that onActivityResult has already
									// closed.
									if ( fights.get(0).isEnabled() == false || fights.get(1).isEnabled() == false ) {
										// one of the first two fights is already done
										startCombat.putExtra("HAS_WON_PREVIOUS_FIGHTS", true); 
									}
								}
								// // // // // // // // // // // // // // // // // // // // 
								startCombat.putExtra("LIVELLO_RAGGIUNTO", level);// mando l'oggetto con scritto il livello attuale
								startCombat.putExtra(NUM_PULSANTE, v.getId());// aggiungo al messaggio l'id del pulsante
								startActivityForResult(startCombat, START_COMBAT);
							}
						});
						((LinearLayout) findViewById(R.id.fightsContainer)).addView(tmp);// aggiungo il pulsante direttamente al contenitore
						// The list order follows the cursor and gives the index used in the
						// saved-state keys.
						fights.add(tmp);
					} while (combattimenti.moveToNext());// mentre ci sono ancora combattimenti da prendere
					combattimenti.close();
				}
			}

			// prendo la lista dei pulsanti che appariranno in relazione alle scelte
			Cursor livello = mainDB.extractNextSteps(level);
			if (livello != null) {
				if (livello.getCount() > 0) {
					do {
						// prima di tutto cerco di ottenere la stringa completa
						String lock, locks;
						// A null column becomes an empty string so the later concat and split
						// calls get a value.
						if (livello.getString(livello.getColumnIndex("Tipo_cond")) == null) {
							lock = "";
						} else {
							lock = livello.getString(livello.getColumnIndex("Tipo_cond"));
						}
						if (livello.getString(livello.getColumnIndex("Cond")) == null) {
							locks = "";
						} else {
							locks = livello.getString(livello.getColumnIndex("Cond"));
						}

						// ottengo un vettore di stringhe usando il separatore
						String[] theLocks = locks.split("\\Q||\\E");
						for (String test : theLocks) {
							Logger.fgt("SHOWING TEST STRING:" + test);
						}

						// ora aggiungo il tipo che è sempre il primo membro
						String theLock = lock.concat(" " + theLocks[0]);
						Logger.fgt("SHOWING FULL STRING:" + theLock);

						// The value stays -1 when nothing matches; for example, an empty Tipo_cond
						// gives " Win", which matches none of the strings.
						int lockType = -1;

						if (theLock.equalsIgnoreCase("Combat Win"))
							lockType = 11;
						if (theLock.equalsIgnoreCase("Combat FastWin"))
							lockType = 1001;
						if (theLock.equalsIgnoreCase("Combat Lost"))
							lockType = 10;
						if (theLock.equalsIgnoreCase("Combat SlowWin"))
							lockType = 1003;
						if (theLock.equalsIgnoreCase("Combat Expired"))
							lockType = 12;
						if (theLock.equalsIgnoreCase("Combat Escaped"))
							lockType = 13;
						if (theLock.equalsIgnoreCase("Combat EnemyWound"))
							lockType = 1021;

						CombatConditionedButton choice = new CombatConditionedButton(this, lockType);
						// Only the first two parts are used, and any further part after a second
						// "||" is ignored.
						if (theLocks.length > 1) {// se ho anche accesso al membo successivo
							// agisco sullo stesso modo
							String theLock2 = lock.concat(" " + theLocks[1]);
							Logger.fgt("SHOWING FULL STRING2: " + theLock2);

							int lockType2 = -1;

							if (theLock2.equalsIgnoreCase("Combat Win")) lockType2 = 11;
							if (theLock2.equalsIgnoreCase("Combat Lost")) lockType2 = 10;

							if (theLock2.equalsIgnoreCase("Combat FastWin")) lockType2 = 1001;
							if (theLock2.equalsIgnoreCase("Combat SlowWin")) lockType2 = 1003;
							if (theLock2.equalsIgnoreCase("Combat Expired")) lockType2 = 12;
							if (theLock2.equalsIgnoreCase("Combat Escaped")) lockType2 = 13;
							if (theLock2.equalsIgnoreCase("Combat EnemyWound")) lockType2 = 1021;

							choice = new CombatConditionedButton(this, lockType, lockType2);
						}
						// infine salvo le altre info
						final String tabDest = livello.getString(livello.getColumnIndex("TabDest"));
						final String combat = livello.getString(livello.getColumnIndex("Combat"));
						final String nextSection = livello.getString(livello.getColumnIndex("Destination"));

						// setText gets the raw Tipo_cond and Cond columns, which may be null, not
						// the strings normalised above.
						choice.setText(livello.getString(livello.getColumnIndex("Testo")),
								livello.getString(livello.getColumnIndex("Tipo_cond")),
								livello.getString(livello.getColumnIndex("Cond")),
								livello.getString(livello.getColumnIndex("Destination")));
						choice.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// ho cliccato su una scelta: la gestisco con handleTheClicks
								handleTheClicks(tabDest, combat, nextSection);
							}
						});

						((LinearLayout) findViewById(R.id.btnContainer)).addView(choice);// i pulsanti saranno aggiunti alla flat list del contenitore
						// A choice starts enabled only when the CombatConditionedButton does not
						// report itself locked.
						choice.setEnabled(!choice.isLocked());
						choices.add(choice);
						mainBtns.add(choice);

					} while (livello.moveToNext());
					livello.close();
				}

			}
		}
		
		// // // // // // // // // //
		// B07 Section 221
		if ( 	( LoneWolfMK.getPlayingBook() == 7 ) && ( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("221") ) )  {
			// Book 7 section 221: the second choice's state is set from hasArt(103), whatever its
			// lock state, so at least two choices must exist.
			if ( LoneWolfMK.hasArt(103) ) {	
				choices.get(1).setEnabled(true);
			} else {
				choices.get(1).setEnabled(false);
			}
		}

		// Restoring runs after the buttons have been rebuilt from the database, matching them by
		// index, and it overrides the book 7 adjustment above.
		if (savedInstanceState != null) {
			for (int b = 0; b < fights.size(); b++) {
				fights.get(b).setEnabled(	savedInstanceState.getBoolean(BTN_F_PREFIX + b) );
			}
			for (int b = 0; b < choices.size(); b++) {
				choices.get(b).setEnabled(savedInstanceState.getBoolean(BTN_C_PREFIX + b));
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// // // // // //
		// CASO DI B7 PG 221
		if ( 	( LoneWolfMK.getPlayingBook() == 7 ) &&  ( LoneWolfMK.getPlayingLevel().equalsIgnoreCase("221") ) ) {
			switch (requestCode) {
			case START_COMBAT:
				// il combattimento è concluso
				((Button) findViewById(data.getIntExtra(NUM_PULSANTE, -1))).setEnabled(false);

				// All three are disabled first; a result other than 11 or 13 leaves them all
				// disabled.
				choices.get(0).setEnabled(false);
				choices.get(1).setEnabled(false);
				choices.get(2).setEnabled(false);
				
				if ( data.getIntExtra(RISULTATO_COMBATTIMENTO, -1) == 11 ) {  // se ho vinto
					
					choices.get(0).setEnabled(false);
					choices.get(1).setEnabled(false);
					choices.get(2).setEnabled(true);

				} else if ( data.getIntExtra(RISULTATO_COMBATTIMENTO, -1) == 13 ) { // se sono fuggito

					// After an escape, hasArt(103) decides whether the second or the first choice
					// opens.
					if ( LoneWolfMK.hasArt(103) ) {	
						choices.get(0).setEnabled(false);
						choices.get(1).setEnabled(true);
						choices.get(2).setEnabled(false);
					} else {
						choices.get(0).setEnabled(true);
						choices.get(1).setEnabled(false);
						choices.get(2).setEnabled(false);
					}
					
				}
				
				// A living hero who ate Adgana but is not addicted gets MkAdganaWindow; an
				// addicted one only has usedAdgana called. A dead hero gets neither.
				if ( !LoneWolfMK.isDead() && LoneWolfMK.didEatAdgana() && !LoneWolfMK.isAdganaAddicted() ) {
					Intent removeAdgana = new Intent(MkCombatNumberedSection.this, MkAdganaWindow.class);
					startActivity(removeAdgana);
				} else if ( !LoneWolfMK.isDead() && LoneWolfMK.didEatAdgana() ) {
					LoneWolfMK.usedAdgana();// se non ero dipendente significa che lo consumo
				}
				break;

			default:
				break;
			}

		} else {

			// Se non sono in B7 PG221

			switch (requestCode) {
			case START_COMBAT:
				
				// il combattimento è concluso
				((Button) findViewById(data.getIntExtra(NUM_PULSANTE, -1))).setEnabled(false);

				// The fights count as won once no fight button is still enabled, so the choices
				// are updated only after the last fight closes.
				boolean allFightsWon = true;

				for (Button btn : fights) {
					if (btn.isEnabled()) {
						allFightsWon = false;
					}
				}

				// abilito (disabilito) i pulsanti a seconda del risultato
				// di questo combattimento; se tutti won, abilito quelli a win
				if (allFightsWon) {
					for (CombatConditionedButton btn : choices) {
						// Every choice receives this last fight's result code, and
						// CombatConditionedButton applies it to its own conditions.
						btn.setConditionedButtonEnabled(data.getIntExtra(RISULTATO_COMBATTIMENTO, -1));
						if (!btn.isLocked()) {
							btn.setEnabled(false);
						}
					}
				}
				
				// se sono fuggito attivo tutto
				if (data.getIntExtra(RISULTATO_COMBATTIMENTO, -1) == 13) {
					for (Button btn : fights) {
						btn.setEnabled(false);
					}
					for (CombatConditionedButton btn : choices) {
						btn.setConditionedButtonEnabled(data.getIntExtra(RISULTATO_COMBATTIMENTO, -1));
						if (!btn.isLocked()) {
							btn.setEnabled(true);
						}
					}
				}
				
				// Same Adgana handling as in the book 7 branch, repeated so that every section
				// with fights gets it.
				if ( !LoneWolfMK.isDead() && LoneWolfMK.didEatAdgana() && !LoneWolfMK.isAdganaAddicted() ) {
					Intent removeAdgana = new Intent(MkCombatNumberedSection.this, MkAdganaWindow.class);
					startActivity(removeAdgana);
				} else if ( !LoneWolfMK.isDead() && LoneWolfMK.didEatAdgana() ) {
					LoneWolfMK.usedAdgana();// se non ero dipendente significa che lo consumo
				}
				
				break;
			default:
				break;
			}
			
		}

		// // // // // //
		// B06 SECTION 26 PRIMA DI ESCI

		if (		( LoneWolfMK.getPlayingBook() == 6 )  &&  (LoneWolfMK.getPlayingLevel().equalsIgnoreCase("26")) ) {

			// Book 6 section 26: after result 13 a dialog that cannot be cancelled appears, and
			// its only button moves to section 335 through handleTheClicks with empty table and
			// combat values.
			if ( data.getIntExtra(RISULTATO_COMBATTIMENTO, -1) == 13 ) {

				new AlertDialog.Builder(this)
				.setIcon(R.drawable.icon)
				.setTitle(getResources().getString(R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_MAIN_TTL))
				.setMessage(getResources().getString(R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_MAIN_MSG))
				.setCancelable(false)
				.setPositiveButton(R.string.ARCHERY_TOURNAMENT_LOST_BROKEN_BOW_MAIN_BTN01,	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						handleTheClicks("", "", "335");
					}
				}).show();

			}
		}
		// The parent's handler runs after this section's own button and dialog updates.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);
		// Stores the enabled flag of each fight and choice under its index; onCreate reads them
		// back with the same prefixes.
		for (int b = 0; b < fights.size(); b++) {
			outState.putBoolean(BTN_F_PREFIX + b, fights.get(b).isEnabled());
		}

		for (int b = 0; b < choices.size(); b++) {
			outState.putBoolean(BTN_C_PREFIX + b, choices.get(b).isEnabled());
		}
	}
}
