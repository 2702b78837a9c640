/*
 * Runs one Lone Wolf combat as an Android screen. onCreate reads the enemy and the psychic-attack
 * rules from a database row keyed by the NUM_PULSANTE extra, works out the combat ratio and wires
 * the buttons. Each round goes through singleRound, which draws a 0–9 destiny number, looks up
 * both sides' losses in Damages, applies them and posts a message to uiUpdater. The handler then
 * recomputes the ratio, appends a result row and decides whether the fight has ended. Rounds come
 * from the single-round button, the fight-to-death background loop, the escape dialog or the
 * fixed-number buttons in onClick, and the outcome reaches the caller as a RIS_COMB code only when
 * the player presses backToBook.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWTxtTextView;

import java.util.Random;

/**
 * The activity is itself a View.OnClickListener; its onClick runs one round with a preset destiny
 * number chosen by the button id.
 */
public class B12S268MkCombatWindow extends SimpleActionBarActivity implements View.OnClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		selectResLayout=R.layout.bmk_combat_window;
		selectResBackground=R.drawable.combat_window;
		setDisplayHomeAsUpEnabled=false;
		super.onCreate(savedInstanceState);
		setCustomAppearance();
		// numRounds is static and therefore shared by every instance of this class, so it is reset
		// here to make each fight count from zero.
		numRounds=0;
		combatLay = (LinearLayout) findViewById(R.id.container);
		// This starting combat skill uses the codes the mapping below gives when Mind Blast is
		// unavailable and Psi-surge is off. It stays in effect if no fight row is found.
		LWComb=LoneWolfMK.getBaseMkComb(1,1, true);
		//Interrogo il database per estrarre il combattimento associato
		MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null)
		{
			// The NUM_PULSANTE extra selects the fight row, and -1 is passed when the extra is
			// absent.
			Cursor combattimento=mioDB.extractFight(getIntent().getIntExtra("NUM_PULSANTE", -1));
			if (combattimento!=null && combattimento.getCount()>0)
			{
				// enemyRes is the running enemy endurance that singleRound lowers each round.
				// enemyStartingRes, read below from the same column, keeps the starting value for
				// the description label.
				enemyRes=combattimento.getInt(combattimento.getColumnIndex("Monster_Res"));
				//lsMindBlastAvail, lsPsiSurgeAvail, lsPsiMindMultip
				String noMindblast="";
				// Null columns become empty strings so the equalsIgnoreCase checks can run. An
				// empty LSNoMindBlast or LSNoPsiSurge means that attack is allowed in this fight.
				if (combattimento.getString(combattimento.getColumnIndex("LSNoMindBlast"))!=null) noMindblast=combattimento.getString(combattimento.getColumnIndex("LSNoMindBlast"));
				String noPsiSurge="";
				if (combattimento.getString(combattimento.getColumnIndex("LSNoPsiSurge"))!=null) noPsiSurge=combattimento.getString(combattimento.getColumnIndex("LSNoPsiSurge"));
				String mindPsiMultip="";
				if (combattimento.getString(combattimento.getColumnIndex("LSDoubleMindEffect"))!=null) mindPsiMultip=combattimento.getString(combattimento.getColumnIndex("LSDoubleMindEffect"));
				// Mind Blast needs art 106 or 7 and Psi-surge needs art 106. Without them the
				// flags keep their false default whatever the row says.
				if (LoneWolfMK.hasArt(106) || LoneWolfMK.hasArt(7))
				{
					if (noMindblast.equalsIgnoreCase(""))
						lsMindBlastAvail=true;
					else
						lsMindBlastAvail=false;
				}
				if (LoneWolfMK.hasArt(106))
				{
					if (noPsiSurge.equalsIgnoreCase(""))
						lsPsiSurgeAvail=true;
					else
						lsPsiSurgeAvail=false;
				}
				
				// The multiplier applies only when some psychic attack is available. "X2" gives 2
				// and "X3" gives 3. "X2_3" gives 2, raised to 3 when completedLoreCircle(4)
				// returns true. Any other value leaves the default of 1.
				if ((lsMindBlastAvail || lsPsiSurgeAvail) && mindPsiMultip.equalsIgnoreCase("X2"))
					lsPsiMindMultip=2;
				else if ((lsMindBlastAvail || lsPsiSurgeAvail) && mindPsiMultip.equalsIgnoreCase("X3"))
					lsPsiMindMultip=3;
				else if ((lsMindBlastAvail || lsPsiSurgeAvail) && mindPsiMultip.equalsIgnoreCase("X2_3"))
				{
					lsPsiMindMultip=2;
					if (LoneWolfMK.completedLoreCircle(4))
						lsPsiMindMultip=3;
				}
				
				//Controlla se c'è un numero di round dopo cui c'è l'opzione fuga
				if (combattimento.getString(combattimento.getColumnIndex("Fuga"))!=null)
					escapeNumRounds=combattimento.getInt(combattimento.getColumnIndex("Fuga"));
				
				// Enemy names joined with " + " are split onto separate lines for the name label.
				enemyName=combattimento.getString(combattimento.getColumnIndex("Monster_Name")).replace(" + ", " +\n");
				enemyStartingRes=combattimento.getInt(combattimento.getColumnIndex("Monster_Res"));
				enemyComb=combattimento.getInt(combattimento.getColumnIndex("Monster_Comb"));
				// Maps the flags to the codes passed to getBaseMkComb. whichMindBlast is 1 without
				// Mind Blast, 3 or 4 for a multiplier of 2 or 3, and otherwise 0. whichPsiSurge is
				// 1 while Psi-surge is off, and 0, 3 or 4 for multiplier 1, 2 or 3 when it is on.
				// The checkbox listener, the round handler and the description click repeat the
				// same mapping.
				int whichMindBlast=0;
				if (lsMindBlastAvail==false) whichMindBlast=1;
				else if (lsPsiMindMultip==2) whichMindBlast=3; 
				else if (lsPsiMindMultip==3) whichMindBlast=4;
				int whichPsiSurge=1;
				// activatedPsiSurge is still false at this point, so on first load this always
				// yields 1.
				if (activatedPsiSurge==true && lsPsiMindMultip==1) whichPsiSurge=0;
				else if (activatedPsiSurge==true && lsPsiMindMultip==2) whichPsiSurge=3;
				else if (activatedPsiSurge==true && lsPsiMindMultip==3) whichPsiSurge=4;
				LWComb=LoneWolfMK.getBaseMkComb(whichMindBlast,whichPsiSurge, true);
				// A positive ratio favours Lone Wolf; for example, LWComb 28 against enemyComb 25
				// gives 3.
				combatRatio=LWComb-enemyComb;
				((TextView) findViewById(R.id.EnemyName)).setText(enemyName);
				
				//Se il Psi-Surge non è disponibile, disabilita la casella
				if (lsPsiSurgeAvail==false)
				{
					((CheckBox) findViewById(R.id.chkCombatPsiSurge)).setEnabled(false);
				}
				
				combattimento.close();
			}
			mioDB.close();
		}
		
		updateCSLabel();
		
		// A negative escapeNumRounds enables escape at once, because numRounds is 0 here. The
		// default of 10000 leaves the button as the layout defines it.
		if (numRounds>=escapeNumRounds)
			((Button) findViewById(R.id.escapeFight)).setEnabled(true);
		Log.e("GDV_LW","FUGA DOPO ROUND: "+escapeNumRounds+" ROUND ATTUALE: "+numRounds);
		
		((CheckBox) findViewById(R.id.chkCombatPsiSurge)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// While Psi-surge is checked, fightToDeath is disabled, so the automatic loop
				// cannot run with the surge draining endurance each round. Unchecking re-enables
				// it.
				activatedPsiSurge=isChecked;
				findViewById(R.id.fightToDeath).setEnabled(!isChecked);
				int whichMindBlast=0;
				if (lsMindBlastAvail==false) whichMindBlast=1;
				else if (lsPsiMindMultip==2) whichMindBlast=3; 
				else if (lsPsiMindMultip==3) whichMindBlast=4;
				int whichPsiSurge=1;
				if (activatedPsiSurge==true && lsPsiMindMultip==1) whichPsiSurge=0;
				else if (activatedPsiSurge==true && lsPsiMindMultip==2) whichPsiSurge=3;
				else if (activatedPsiSurge==true && lsPsiMindMultip==3) whichPsiSurge=4;
				// The ratio and labels are recomputed at once, so the player sees the surge's
				// effect before the next round.
				LWComb=LoneWolfMK.getBaseMkComb(whichMindBlast, whichPsiSurge, true);
				combatRatio=LWComb- enemyComb;
				updateCSLabel();
			}
		});
		
		
		// The Archmaster curing row is shown only with at least 9 disciplines and art 102, and its
		// click handler is registered under the same condition.
		if (LoneWolfMK.getNumMKDisciplines()>=9 && LoneWolfMK.hasArt(102))
			findViewById(R.id.fightCnt03).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.fightCnt03).setVisibility(View.GONE);
		
		if (LoneWolfMK.getNumMKDisciplines()>=9 && LoneWolfMK.hasArt(102))
		{
			findViewById(R.id.useMkArchmasterCuringPower).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					AlertDialog msg = new AlertDialog.Builder(B12S268MkCombatWindow.this)
							.setIcon(R.drawable.icon)
							.setTitle(getResources().getString(R.string.USE_MK_ARCHMASTER_CURING_POWER_TTL))
							.setMessage(getResources().getString(R.string.USE_MK_ARCHMASTER_CURING_POWER_MSG))
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									// The change is posted through uiUpdater, whose handler
									// re-checks the button state and appends a row showing " - "
									// instead of a destiny number.
									LoneWolfMK.useArchmasterCuringPower();
									uiUpdater.sendMessage(uiUpdater.obtainMessage(UPDATE_UI_AFTER_ARCHMASTER_CURING_POWER,0,0));
								}
							})
							.setNegativeButton("No", null)
							.setCancelable(true)
							.show();
						}
					});

			
			// The button is enabled only while endurance is 6 or less and the power has not been
			// used. The handler re-evaluates this after every message.
			if (LoneWolfMK.hasArt(102) && LoneWolfMK.getActualRes()<=6 && LoneWolfMK.didUseArchmasterCuringPower()==false)
				findViewById(R.id.useMkArchmasterCuringPower).setEnabled(true);
		}
		else
			findViewById(R.id.fightCnt03).setVisibility(View.GONE);

		findViewById(R.id.oneRound).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The counter is incremented before singleRound because singleRound tests
				// numRounds==1 to detect the end of the first round.
				numRounds++;
				singleRound(false,-1);
			}
		});
		findViewById(R.id.fightToDeath).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
            	// Runs Fighter's loop off the main thread; its rounds reach the screen only
            	// through uiUpdater messages.
            	new Fighter().execute(new Object[]{null});
			}
		});
		findViewById(R.id.escapeFight).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// In book 7, at level "221", with art 103, escaping costs no round. The dialog
				// only hides the controls, and backToBook returns code 13.
				if (LoneWolfMK.getPlayingBook()==7 && LoneWolfMK.getPlayingLevel().equalsIgnoreCase("221") && LoneWolfMK.hasArt(103))
				{
					AlertDialog msg = new AlertDialog.Builder(B12S268MkCombatWindow.this)
					.setIcon(R.drawable.icon)
					.setTitle(getResources().getString(R.string.FIGHT_ESC_TTL))
    					.setMessage(getResources().getString(R.string.FIGHT_ESC_LIVE_MSG))
    					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// All three control rows are hidden so no further rounds can be
								// started; only backToBook remains.
								findViewById(R.id.fightCnt01).setVisibility(View.GONE);
								findViewById(R.id.fightCnt02).setVisibility(View.GONE);
								findViewById(R.id.fightCnt03).setVisibility(View.GONE);
								findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
								findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent returnValue=new Intent();
										returnValue.putExtra("RIS_COMB",13);
										returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
										setResult(RESULT_OK,returnValue);
										finish();
									}
								});
							}
						}).setCancelable(false).show();
				}
				else
				{
					AlertDialog msg = new AlertDialog.Builder(B12S268MkCombatWindow.this)
	    					.setIcon(R.drawable.icon)
	    					.setTitle(R.string.MSG_CONFERMA_FUGA_TTL)
	    					.setMessage(R.string.MSG_CONFERMA_FUGA_MSG)
	    					.setPositiveButton(R.string.MSG_CONFERMA_FUGA_YES, new DialogInterface.OnClickListener() {
	    						public void onClick(DialogInterface dialog, int id) {
	    							// A normal escape costs one round in which Lone Wolf can still
	    							// be hurt but the enemy takes no damage, because escaping is
	    							// true.
	    							numRounds++;
	    							singleRound(true, -1);
	    							// Alether drunk for this fight is marked as used, just as in
	    							// the expiry and victory branches.
	    							if (LoneWolfMK.didDrinkAlether()) LoneWolfMK.usedAlether();
	    							if (LoneWolfMK.didDrinkDistAlether()) LoneWolfMK.usedDistAlether();
									AlertDialog.Builder msg2=new AlertDialog.Builder(B12S268MkCombatWindow.this)
	    									.setIcon(R.drawable.icon)
	    									.setTitle(getResources().getString(R.string.FIGHT_ESC_TTL))
	    									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													findViewById(R.id.fightCnt01).setVisibility(View.GONE);
													findViewById(R.id.fightCnt02).setVisibility(View.GONE);
													findViewById(R.id.fightCnt03).setVisibility(View.GONE);
													findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
													findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
														
														@Override
														public void onClick(View v) {
															Intent returnValue=new Intent();
															// If the escape round killed Lone Wolf, the level is
															// reset to STATUS_STORY_SO_FAR, reconciliate is
															// called and code 10 is returned. Otherwise code 13
															// is returned.
															if (LoneWolfMK.isDead()==true) {
																LoneWolfMK.setPlayingLevel("STATUS_STORY_SO_FAR");
																LoneWolfMK.reconciliate();
																returnValue.putExtra("RIS_COMB",10);
															} else
																returnValue.putExtra("RIS_COMB",13);
															returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
															setResult(RESULT_OK,returnValue);
															finish();
														}
													});
												}
											}).setCancelable(false);
	    							if (LoneWolfMK.isDead()==false) 
	    								msg2.setMessage(getResources().getString(R.string.FIGHT_ESC_LIVE_MSG)).show();
	    							else
	    								msg2.setMessage(getResources().getString(R.string.FIGHT_ESC_DEATH_MSG)).show();
	    						}
	    					})
	    					.setNegativeButton(R.string.MSG_CONFERMA_FUGA_NO, null)
	    					.show();
				}
			}
		});
		
	}
	
	LinearLayout combatLay;
	/**
	 * These are the message codes: 275 for a normal round row and 277 for a curing-power row.
	 */
	int UPDATE_UI_AFTER_COMBAT_ROUND=275;
	int UPDATE_UI_AFTER_ARCHMASTER_CURING_POWER=277;
	/**
	 * Created as a field initializer, this Handler binds to the thread that constructs the
	 * activity, which is Android's main thread. That lets singleRound run on Fighter's background
	 * thread while every view change happens here.
	 */
	Handler uiUpdater = new Handler() {
		public void handleMessage(android.os.Message msg) {
			//Se il giocatore potrebbe poter usare il potere di Curativo del MA e non l'ha ancora fatto, abilita il bottone.
			if (LoneWolfMK.hasArt(102) && LoneWolfMK.getActualRes()<=6 && LoneWolfMK.didUseArchmasterCuringPower()==false)
				findViewById(R.id.useMkArchmasterCuringPower).setEnabled(true);
			else
				findViewById(R.id.useMkArchmasterCuringPower).setEnabled(false);

			if (msg.what==UPDATE_UI_AFTER_COMBAT_ROUND) { //Riquadro del round di combattimento
				int whichMindBlast=0;
				if (lsMindBlastAvail==false) whichMindBlast=1;
				else if (lsPsiMindMultip==2) whichMindBlast=3; 
				else if (lsPsiMindMultip==3) whichMindBlast=4;
				int whichPsiSurge=1;
				if (activatedPsiSurge==true && lsPsiMindMultip==1) whichPsiSurge=0;
				else if (activatedPsiSurge==true && lsPsiMindMultip==2) whichPsiSurge=3;
				else if (activatedPsiSurge==true && lsPsiMindMultip==3) whichPsiSurge=4;
				// Comb and ratio are rebuilt from the current flags before the labels are redrawn.
				LWComb=LoneWolfMK.getBaseMkComb(whichMindBlast, whichPsiSurge, true);
				combatRatio=LWComb-enemyComb;
				
				updateCSLabel();
				
				// Each round adds one row with Lone Wolf's remaining endurance on the left, the
				// destiny number from msg.arg1 in the middle and the enemy's endurance on the
				// right. The two side cells share the width through weight 1.
				LinearLayout tmpLay=new LinearLayout(B12S268MkCombatWindow.this);
				tmpLay.setOrientation(LinearLayout.HORIZONTAL);
				tmpLay.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				
				LWTxtTextView lw=new LWTxtTextView(B12S268MkCombatWindow.this);
				lw.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1f));
				lw.setGravity(Gravity.LEFT);
				lw.setText(String.valueOf(LoneWolfMK.getActualRes()));
				lw.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
				lw.setPadding(5,5,5,5);
				
				LWTxtTextView enemy=new LWTxtTextView(B12S268MkCombatWindow.this);
				enemy.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1f));
				enemy.setText(String.valueOf(enemyRes));
				enemy.setGravity(Gravity.RIGHT);
				enemy.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
				enemy.setPadding(5,5,5,5);
				
				LWTxtTextView tDestiny=new LWTxtTextView(B12S268MkCombatWindow.this);
				tDestiny.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				tDestiny.setText(String.valueOf(msg.arg1));
				tDestiny.setGravity(Gravity.CENTER);
				tDestiny.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
				tDestiny.setPadding(5,5,5,5);
				
				tmpLay.addView(lw);
				tmpLay.addView(tDestiny);
				tmpLay.addView(enemy);
				
				combatLay.addView(tmpLay);

				int psiSurgeLimit=6;
				if (LoneWolfMK.getNumMKDisciplines()>=9) //Con almeno 9 discipline si può continuare a usare il Psi-Surge fino a (E)4.
					psiSurgeLimit=4;
				
				//Verifica che il LW sia in grado di PoterUsare il PsiSurge
				if (enemyIsDead==false && LoneWolfMK.isDead()==false && LoneWolfMK.getActualRes()<=psiSurgeLimit)
				{
					//Se (E)<=limite, allora se lo stava usando e non riesci a continuare, si ferma.
					if (activatedPsiSurge)
					{
						// Unchecking the box fires its listener, which recomputes the ratio and
						// re-enables fightToDeath before the box is disabled.
						Toast.makeText(getApplicationContext(), R.string.TOO_WEAK_TO_USE_PSI_SURGE, Toast.LENGTH_SHORT).show();
						((LWCheckBox) findViewById(R.id.chkCombatPsiSurge)).setChecked(false);
					}
					findViewById(R.id.chkCombatPsiSurge).setEnabled(false);
				}

				//Se è settato un limite al numero di round e il numero del round attuale lo supera, interrompi il combattimento
				if (maxNumRounds!=0 && numRounds>=maxNumRounds)
				{
	    			//CONSUMA LA DISTILL. Alether se c'era necessità
	    			if (LoneWolfMK.didDrinkAlether()) LoneWolfMK.usedAlether();
	    			if (LoneWolfMK.didDrinkDistAlether()) LoneWolfMK.usedDistAlether();
					// At the round limit, OK leads to backToBook, which returns 12. It also
					// returns ROUNDS_TO_EXPIRY set to the rounds fought, but only when the caller
					// sent that extra.
					new AlertDialog.Builder(B12S268MkCombatWindow.this)
					.setIcon(R.drawable.icon)
					.setTitle(getResources().getString(R.string.FIGHT_EXP_TTL))
					.setMessage(getResources().getString(R.string.FIGHT_EXP_MSG))
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							findViewById(R.id.fightCnt01).setVisibility(View.GONE);
							findViewById(R.id.fightCnt02).setVisibility(View.GONE);
							findViewById(R.id.fightCnt03).setVisibility(View.GONE);
							findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
							findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent returnValue=new Intent();
									returnValue.putExtra("RIS_COMB",12);
									returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
									if (getIntent().getIntExtra("ROUNDS_TO_EXPIRY", -1)!=-1) {
										returnValue.putExtra("ROUNDS_TO_EXPIRY", numRounds);
									}
									setResult(RESULT_OK,returnValue);
									finish();
								}
							});
						}
					}).show();	
				}
				else
				{
					// Death is tested before victory, so if both sides fall in the same round the
					// fight counts as lost.
					if (LoneWolfMK.isDead()) {
						AlertDialog.Builder msg1=new AlertDialog.Builder(B12S268MkCombatWindow.this).setIcon(R.drawable.icon).setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										findViewById(R.id.fightCnt01).setVisibility(View.GONE);
										findViewById(R.id.fightCnt02).setVisibility(View.GONE);
										findViewById(R.id.fightCnt03).setVisibility(View.GONE);
										findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
										findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent returnValue=new Intent();
												// In an object fight, defeat is not fatal: endurance
												// is set to 1, the dead flag is cleared and 13 is
												// returned. Otherwise the story is reset and 10 is
												// returned.
												if (getIntent().getStringExtra("OBJECT_FIGHT")!=null) {
													LoneWolfMK.setActualRes(1);
													LoneWolfMK.setIsDead(false);
													returnValue.putExtra("RIS_COMB",13);
												}
												else {
													LoneWolfMK.setPlayingLevel("STATUS_STORY_SO_FAR");
													LoneWolfMK.reconciliate();
													returnValue.putExtra("RIS_COMB",10);
												}
												returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
												setResult(RESULT_OK,returnValue);
												finish();
											}
										});
									}
								});
						if (getIntent().getStringExtra("OBJECT_FIGHT")!=null) {
							msg1.setTitle(getResources().getString(R.string.FIGHT_OBJECT_LOST_TTL))
							.setMessage(getResources().getString(R.string.FIGHT_OBJECT_LOST_MSG));
						} else {
							msg1.setTitle(getResources().getString(R.string.FIGHT_LOST_TTL))
							.setMessage(getResources().getString(R.string.FIGHT_LOST_MSG));
						}
					msg1.show();
					// The level is set at once, while the dialog is still open; for a normal
					// defeat, backToBook later replaces it with STATUS_STORY_SO_FAR.
					LoneWolfMK.setPlayingLevel("LIVELLO_MORTE");
					}
					else if (enemyIsDead) {
		    			//CONSUMA LA DISTILL. Alether se c'era necessità
		    			if (LoneWolfMK.didDrinkAlether()) LoneWolfMK.usedAlether();
		    			if (LoneWolfMK.didDrinkDistAlether()) LoneWolfMK.usedDistAlether();
						AlertDialog.Builder msg1=new AlertDialog.Builder(B12S268MkCombatWindow.this).setIcon(R.drawable.icon).setCancelable(false)
								.setPositiveButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										findViewById(R.id.fightCnt01).setVisibility(View.GONE);
										findViewById(R.id.fightCnt02).setVisibility(View.GONE);
										findViewById(R.id.fightCnt03).setVisibility(View.GONE);
										findViewById(R.id.backToBook).setVisibility(View.VISIBLE);
										findViewById(R.id.backToBook).setOnClickListener(new OnClickListener() {
											
											@Override
											public void onClick(View v) {
												Intent returnValue=new Intent();
												returnValue.putExtra("RIS_COMB",11);
												returnValue.putExtra("NUM_PULSANTE", getIntent().getIntExtra("NUM_PULSANTE", -1));
												if (getIntent().getIntExtra("ROUNDS_TO_EXPIRY", -1)!=-1) {
													returnValue.putExtra("ROUNDS_TO_EXPIRY", numRounds);
												}
												setResult(RESULT_OK,returnValue);
												finish();
											}
										});
									}
								});
						// The victory text depends on how much endurance this fight cost, using
						// integer division. With a maximum of 30, a loss under 5 gives WON1, under
						// 10 gives WON2, and anything more gives WON3. Object fights then override
						// the text with their own.
						if (Math.abs(LWStartingRes-LoneWolfMK.getActualRes())<((LoneWolfMK.getMkMaxRes()*1)/6)) {
							msg1.setTitle(getResources().getString(R.string.FIGHT_WON1_TTL));
							msg1.setMessage(getResources().getString(R.string.FIGHT_WON1_MSG));
						} else if (Math.abs(LWStartingRes-LoneWolfMK.getActualRes())<((LoneWolfMK.getMkMaxRes()*1)/3)) {
							msg1.setTitle(getResources().getString(R.string.FIGHT_WON2_TTL));
							msg1.setMessage(getResources().getString(R.string.FIGHT_WON2_MSG));
						} else {
							msg1.setTitle(getResources().getString(R.string.FIGHT_WON3_TTL));
							msg1.setMessage(getResources().getString(R.string.FIGHT_WON3_MSG));
						}
						if (getIntent().getStringExtra("OBJECT_FIGHT")!=null) {
							msg1.setTitle(getResources().getString(R.string.FIGHT_OBJECT_WON_TTL))
								.setMessage(getResources().getString(R.string.FIGHT_OBJECT_WON_MSG));
						}
						msg1.show();
					}
				}
					
				//Attiva il bottone fuga unicamente dopo il round
				if (numRounds>=escapeNumRounds)
					findViewById(R.id.escapeFight).setEnabled(true);
				Log.e("GDV_LW","FUGA DOPO ROUND: "+escapeNumRounds);
				// A negative escapeNumRounds allows escape only before that round. For example, -3
				// keeps the button enabled, since numRounds ≥ -3 always holds, until numRounds
				// reaches 3, when this disables it.
				if (escapeNumRounds<0 && numRounds>=Math.abs(escapeNumRounds))
					findViewById(R.id.escapeFight).setEnabled(false);
			}
			// The curing power costs no round, so no destiny number is drawn and the middle cell
			// shows " - ".
			if (msg.what==UPDATE_UI_AFTER_ARCHMASTER_CURING_POWER) { //Riquadro del round di combattimento (usa potere MK Guarigione)
				LinearLayout tmpLay=new LinearLayout(B12S268MkCombatWindow.this);
				tmpLay.setOrientation(LinearLayout.HORIZONTAL);
				tmpLay.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
				
				LWTxtTextView lw=new LWTxtTextView(B12S268MkCombatWindow.this);
				lw.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1f));
				lw.setGravity(Gravity.LEFT);
				lw.setText(String.valueOf(LoneWolfMK.getActualRes()));
				lw.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
				lw.setPadding(5,5,5,5);
				
				LWTxtTextView enemy=new LWTxtTextView(B12S268MkCombatWindow.this);
				enemy.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,1f));
				enemy.setText(String.valueOf(enemyRes));
				enemy.setGravity(Gravity.RIGHT);
				enemy.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
				enemy.setPadding(5,5,5,5);
				
				LWTxtTextView tDestiny=new LWTxtTextView(B12S268MkCombatWindow.this);
				tDestiny.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
				tDestiny.setText(" - ");
				tDestiny.setGravity(Gravity.CENTER);
				tDestiny.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
				tDestiny.setPadding(5,5,5,5);
				
				tmpLay.addView(lw);
				tmpLay.addView(tDestiny);
				tmpLay.addView(enemy);
				
				combatLay.addView(tmpLay);
	
			}
		}
	};
	
	/**
	 * Plays rounds back to back with a 350 ms pause, so rows appear one at a time. After each
	 * round it stops at the round limit, on Lone Wolf's death or on the enemy's death. An
	 * interrupted sleep is printed and the loop continues.
	 */
	private class Fighter extends AsyncTask<Object, Object, Object>{
		@Override
        protected Object doInBackground(Object... params) {
			boolean keepFighting;
			do {
				numRounds++;
				singleRound(false, -1);
				try{
					Thread.sleep(350);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				
				keepFighting=true;
				//Se è settato un limite al numero di round e il numero del round attuale lo supera, interrompi il combattimento
				if (maxNumRounds!=0 && numRounds>=maxNumRounds)
					keepFighting=false;
				else if (LoneWolfMK.isDead())
					keepFighting=false;
				else if (enemyIsDead)
					keepFighting=false;
            
	        } while (keepFighting==true);
			return null;
		}
	}
	
	/**
	 * A value of 0 means there is no round limit; both the handler and Fighter test it this way.
	 */
	int maxNumRounds=0;
	int escapeNumRounds=10000; //se <0, è possibile fuggire solo prima di quel round, se > 0 è possibile fuggire solo dopo quel round. 
	boolean activatedPsiSurge=false;
	
	/**
	 * These flags are set from the fight row in onCreate and read by every combat-skill
	 * recomputation.
	 */
	boolean lsMindBlastAvail=false;
	boolean lsPsiSurgeAvail=false;
	/**
	 * The value is 1, 2 or 3. It selects the 3 and 4 codes in the getBaseMkComb mapping.
	 */
	int lsPsiMindMultip=1;
	boolean weaponAbility=false;
	boolean weaponMastery=false;

	private int combatRatio;
	private int enemyRes;
	private boolean reduceMaxEndurance=false; //se il LY è stato danneggiato più del nemico, dopo il primo round (e solo il 1°), si riduce la res MAX qualora ottenesse un danno
	
	/**
	 * Captured when the activity is constructed, before any round, so the victory branch can
	 * measure how much endurance this fight cost.
	 */
	private int LWStartingRes=LoneWolfMK.getActualRes();
	/**
	 * onCreate overwrites this with the result of getBaseMkComb.
	 */
	private int LWComb=LoneWolfMK.getComb();

	String enemyName="";
	int enemyStartingRes=0;
	int enemyComb=0;
	static int numRounds=0;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	boolean enemyIsDead=false;
	Random rnds=new Random();
	public void singleRound(boolean escaping, int predefinedTDNumber)
	{
		// Three draws of 0–9 are combined and reduced modulo 10, so the result is always 0..9; for
		// example, 7, 8 and 5 give (56+5)%10 = 1. Any predefinedTDNumber other than -1 replaces
		// the draw, and onClick passes 0–9.
		int tDestinyNumber=(rnds.nextInt(10)*rnds.nextInt(10)+rnds.nextInt(10))%10;
		if (predefinedTDNumber!=-1) tDestinyNumber=predefinedTDNumber;
		
		// Both values are zero or negative, with M (-127) meaning instant death, so adding them
		// lowers endurance.
		int lwDamage=Damages.getLWDamages(combatRatio,tDestinyNumber);
		int enemyDamage=Damages.getEnemyDamages(combatRatio,tDestinyNumber);
		// During an escape the enemy's loss is discarded and only Lone Wolf is hurt.
		if (escaping==false) enemyRes+=enemyDamage;
		
		// Once reduceMaxEndurance is set, Lone Wolf's losses go to
		// incrementB12S268PermanentDamageBy instead of modifyActualRes.
		if (reduceMaxEndurance==true)
			LoneWolfMK.incrementB12S268PermanentDamageBy(lwDamage);
		else
			LoneWolfMK.modifyActualRes(lwDamage);
		
		//Questa non viene segnalata nella tabella.
		if (activatedPsiSurge==true)
		{
			//Con almeno 9 discipline il psi-surge costa solo 1 E per round invece che 2 E
			if (LoneWolfMK.getNumMKDisciplines()>=9)
				LoneWolfMK.modifyActualRes(-1);
			else
				LoneWolfMK.modifyActualRes(-2);
		}
		
		// Endurance at or below zero kills the enemy.
		if (enemyRes<=0)
			enemyIsDead=true;
		if (enemyDamage==-127) //Se occupa la situazione di morte istantanea del nemico, visto che sennò la res diventa nulla e fa andare in loop il combattimento da /fighttodeath
			enemyIsDead=true;
		
		//Alla fine del 1° round, se il danno al LY sia stato > del danno al nemico, allora si riduce di X la MaxRes a fine combattimento
		if (numRounds==1 && Math.abs(lwDamage)>Math.abs(enemyDamage))
			reduceMaxEndurance=true;
		
		// The destiny number travels as arg1 to fill the middle cell of the round row.
		uiUpdater.sendMessage(uiUpdater.obtainMessage(UPDATE_UI_AFTER_COMBAT_ROUND,tDestinyNumber,0));
	}
	
	private void updateCSLabel()
	{
		// Disables the Psi-surge box at a fixed threshold of 6. It also rewrites all three labels
		// and replaces the LWDescription click listener on each call.
		if (enemyIsDead==false && LoneWolfMK.isDead()==false && LoneWolfMK.getActualRes()<=6)
			findViewById(R.id.chkCombatPsiSurge).setEnabled(false);
		
		((TextView) findViewById(R.id.CombatRatio)).setText(String.valueOf(combatRatio));
		((TextView) findViewById(R.id.LWDescription)).setText(new StringBuilder(getResources().getString(R.string.COMB)).append(": ").append(LWComb).append("\n").append(getResources().getString(R.string.RES)).append(":\n").append(LoneWolfMK.getActualRes()).append(" / ").append(LoneWolfMK.getMkMaxRes()).toString());
		((TextView) findViewById(R.id.EnemyDescription)).setText(new StringBuilder(getResources().getString(R.string.COMB)).append(": ").append(enemyComb).append("\n").append(getResources().getString(R.string.RES)).append(": ").append(enemyStartingRes).toString());
		
		//Mostra la descrizione della combattività del LW
		findViewById(R.id.LWDescription).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int whichMindBlast=0;
				if (lsMindBlastAvail==false) whichMindBlast=1;
				else if (lsPsiMindMultip==2) whichMindBlast=3; 
				else if (lsPsiMindMultip==3) whichMindBlast=4;
				int whichPsiSurge=1;
				if (activatedPsiSurge==true && lsPsiMindMultip==1) whichPsiSurge=0;
				else if (activatedPsiSurge==true && lsPsiMindMultip==2) whichPsiSurge=3;
				else if (activatedPsiSurge==true && lsPsiMindMultip==3) whichPsiSurge=4;
				// Tapping Lone Wolf's description shows the text from getBaseMkCombDescription,
				// built with the same codes as the combat skill.
				String testo=LoneWolfMK.getBaseMkCombDescription(whichMindBlast, whichPsiSurge, true);
				Toast.makeText(getApplicationContext(), testo, Toast.LENGTH_SHORT).show();
			}
		});

	}

	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Back is consumed on this screen, so the fight can be left only through backToBook, which
	   // sets the result.
	   if (keyCode == KeyEvent.KEYCODE_BACK) {
		   Toast.makeText(getApplicationContext(), getResources().getString(R.string.MSG_FINISH_FIGHT), Toast.LENGTH_SHORT).show();
			return true;
       } else
		   return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * This method is empty; onCreate calls it right after super.onCreate.
	 */
	private void setCustomAppearance()
	{
	}

	//Classe contenente varie combinazioni del tavolo di combattimento, dal totale in 11 punti di differenza
	//negativi in negativo, al totale in 11 punti di vantaggio al LW
	static class Damages {
		/**
		 * M marks instant death. singleRound checks for it so a huge blow ends the fight even when
		 * endurance would stay positive.
		 */
		private static final int M = -127; //MORTALE

		/**
		 * Index 0 holds Lone Wolf's losses and index 1 the enemy's. Each has 10 rows for destiny
		 * numbers 0–9 and 23 columns for combat ratios -11 to +11. In row 0, Lone Wolf loses
		 * nothing and the enemy loses most.
		 */
		private static int[][][] lwDamages = {
			//Danni al LW
			{{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
			{M,M,M,-8,-8,-6,-6,-6,-6,-5,-5,-5,-5,-5,-4,-4,-4,-4,-4,-4,-3,-3,-3},
			{M,-8,-8,-7,-7,-6,-6,-5,-5,-5,-5,-4,-4,-4,-3,-3,-3,-3,-3,-3,-3,-3,-2},
			{-8,-7,-7,-6,-6,-5,-5,-5,-5,-4,-4,-4,-3,-3,-3,-3,-3,-3,-2,-2,-2,-2,-2},
			{-8,-7,-7,-6,-6,-5,-5,-4,-4,-4,-4,-3,-3,-3,-2,-2,-2,-2,-2,-2,-2,-2,-2},
			{-7,-6,-6,-5,-5,-4,-4,-4,-4,-3,-3,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-2,-1},
			{-6,-6,-6,-5,-5,-4,-4,-3,-3,-2,-2,-2,-2,-2,-2,-2,-1,-1,-1,-1,-1,-1,-1},
			{-5,-5,-5,-4,-4,-3,-3,-2,-2,-2,-2,-1,-1,-1,-1,-1,0,0,0,0,0,0,0},
			{-4,-4,-4,-3,-3,-2,-2,-1,-1,-1,-1,0,0,0,0,0,0,0,0,0,0,0,0},
			{-3,-3,-3,-2,-2,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}},
			
			//Danni al nemico
			{{-6, -7, -7, -8, -8, -9, -9, -10, -10, -11, -11, -12, -14, -14, -16, -16, -18, -18, M, M, M, M, M},
			{0,0,0,0,0,0,0,-1,-1,-2,-2,-3,-4,-4,-5,-5,-6,-6,-7,-7,-8,-8,-9},
			{0,0,0,0,0,-1,-1,-2,-2,-3,-3,-4,-5,-5,-6,-6,-7,-7,-8,-8,-9,-9,-10},
			{0,0,0,-1,-1,-2,-2,-3,-3,-4,-4,-5,-6,-6,-7,-7,-8,-8,-9,-9,-10,-10,-11},
			{0,-1,-1,-2,-2,-3,-3,-4,-4,-5,-5,-6,-7,-7,-8,-8,-9,-9,-10,-10,-11,-11,-12},
			{-1,-2,-2,-3,-3,-4,-4,-5,-5,-6,-6,-7,-8,-8,-9,-9,-10,-10,-11,-11,-12,-12,-14},
			{-2,-3,-3,-4,-4,-5,-5,-6,-6,-7,-7,-8,-9,-9,-10,-10,-11,-11,-12,-12,-14,-14,-16},
			{-3,-4,-4,-5,-5,-6,-6,-7,-7,-8,-8,-9,-10,-10,-11,-11,-12,-12,-14,-14,-16,-16,-18},
			{-4,-5,-5,-6,-6,-7,-7,-8,-8,-9,-9,-10,-11,-11,-12,-12,-14,-14,-16,-16,-18,-18,M},
			{-5,-6,-6,-7,-7,-8,-8,-9,-9,-10,-10,-11,-12,-12,-14,-14,-16,-16,-18,-18,M,M,M}}
		};

		/**
		 * Clamps the ratio to -11..+11 and shifts it by 11 to get a column. For example, ratio 3
		 * with destiny 5 gives column 14, which returns -2 here and -9 from getEnemyDamages. Ratio
		 * -15 clamps to column 0, where destiny 1 returns M.
		 */
		public static int getLWDamages(int combatRatio, int tDestinyNumber)
		{
			//Intervallo: -11...0...+11
			if (combatRatio<-11) combatRatio=-11;
			if (combatRatio>11) combatRatio=11;
			combatRatio+=11;

			// A multiplier of 1 leaves the table value unchanged.
			float multiplier=1f;
			return (int) (lwDamages[0][tDestinyNumber][combatRatio]*multiplier);
		}

		/**
		 * Uses the same clamping and shift as getLWDamages but reads the enemy table.
		 */
		public static int getEnemyDamages(int combatRatio, int tDestinyNumber)
		{
			//Intervallo: -11...0...+11
			if (combatRatio<-11) combatRatio=-11;
			if (combatRatio>11) combatRatio=11;
			combatRatio+=11;

			int multiplier=1;
			return lwDamages[1][tDestinyNumber][combatRatio]*multiplier;
		}
	}

	
	@Override
	public void onClick(View v) {
		// numRounds is incremented first, as the other round callers do. Each listed id then runs
		// a round with its own fixed destiny number from 0 to 9.
		numRounds++;
    	switch(v.getId()){
    		case R.id.btnDbg00:
    			singleRound(false, 0);
    			break;
    		case R.id.btnDbg01:
    			singleRound(false, 1);
    			break;
    		case R.id.btnDbg02:
    			singleRound(false, 2);
    			break;
    		case R.id.btnDbg03:
    			singleRound(false, 3);
    			break;
    		case R.id.btnDbg04:
    			singleRound(false, 4);
    			break;
    		case R.id.btnDbg05:
    			singleRound(false, 5);
    			break;
    		case R.id.btnDbg06:
    			singleRound(false, 6);
    			break;
    		case R.id.btnDbg07:
    			singleRound(false, 7);
    			break;
    		case R.id.btnDbg08:
    			singleRound(false, 8);
    			break;
    		case R.id.btnDbg09:
    			singleRound(false, 9);
    			break;
    	}
    }
}
