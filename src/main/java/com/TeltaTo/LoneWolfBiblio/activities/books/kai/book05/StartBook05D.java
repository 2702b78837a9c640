package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWCheckBox;

import java.util.ArrayList;
import java.util.Random;

/**
 * Book 5 start screen where the player picks one new Kai art. At 9 arts the pick replaces the last
 * acquired one.
 */
public class StartBook05D extends SimpleActionBarActivity {

	/**
	 * Set while a pick is held. Proceed only advances when this is true.
	 */
	boolean choosenArt;
	/**
	 * ID of the picked art as a string, e.g. "13". It is only read while choosenArt is true.
	 */
	String newArt;
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	/**
	 * Cleared when any weapon art 10..18 is owned, and that hides the ID 19 row.
	 */
	boolean showGenericWeaponSkill = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.b_b02_start_book_02_d;
		selectResBackground = R.drawable.menu_bg;
		super.onCreate(savedInstanceState);
		// Reset before populateInventory, because that method may set the pick itself when the
		// player is at the cap.
		choosenArt = false;
		newArt = "";
		//Preleva il Combatct Skill corretto e lo inserisce dentro una label
		((TextView)findViewById(R.id.LWComb)).setText(((TextView)findViewById(R.id.LWComb)).getText()+": "+LoneWolf.getComb());
		//Preleva il Resistance Point max corretto e lo inserisce dentro una label 
		((TextView)findViewById(R.id.LWRes)).setText(((TextView)findViewById(R.id.LWRes)).getText()+": "+LoneWolf.getMaxRes());
		populateInventory();

		// Dichiara le operazioni da eseguire quando si preme il tasto
		// "Prosegui"
		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// At the cap the last acquired art is removed before the new one is added, so the
				// count stays at 9. Keeping the preselected last art removes it and adds it back.
				if (choosenArt) {
					// Se le arti sono gia' al massimo rimuove l'ultima acquisita
					if (LoneWolf.getNumArts() == 9)
						LoneWolf.removeLastAcquiredArt();
					LoneWolf.addArt(newArt);
					// Level and reconciliation are set before the next screen starts and this one
					// finishes.
					LoneWolf.setPlayingLevel("LEAVE_AT_MONASTERY");
					LoneWolf.reconciliate();
					// Richiama l'actions specificata
					Intent i = new Intent();
					Intent startgame = new Intent(StartBook05D.this, StartBook05M.class);
					startActivity(startgame);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.SELECT_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// The cap here is 9 arts. At the cap the player is told a discipline will be replaced, not
		// added.
		if (LoneWolf.getNumArts() == 9){
			Toast.makeText(getApplicationContext(), R.string.NEW_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(getApplicationContext(), R.string.NEW_BOOK_ADD_DISCIPLINE, Toast.LENGTH_LONG).show();
		}
	}

	//Popola il contenitore con tutte le arti presenti nel DB
	public void populateInventory() {
		//Entra dentro al DB
		MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null) {
			//Estrae tutte le arti
			final Cursor arti = mioDB.extractArts();
			// A null or empty cursor adds no rows, so choosenArt stays false and proceed only
			// shows the select-one toast.
			if (arti != null && arti.getCount() > 0) {
				do {

					LinearLayout oneRow = new LinearLayout(this);
					// The row ID is the art ID + 100 and the checkbox ID is the art ID. This lets
					// the ID 19 listener find both with findViewById, e.g. art 19 sits in row 119.
					oneRow.setId(arti.getInt(arti.getColumnIndex("ID")) + 100);
					// Crea il pulsante che apre le informazioni sull'oggetto
					ImageView info = new ImageView(this);
					info.setImageResource(android.R.drawable.ic_dialog_info);
					//Imposta il contenuto del messaggio da inserire
					final String msg = arti.getString(arti.getColumnIndex("Description"));
					//Imposta il titolo del dialog
					final String ttl = arti.getString(arti.getColumnIndex("Nome"));
					//Imposta l'azione da compiere quando viene notificato il click sull'immagine
					info.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							//Crea il dialogo relativo
							AlertDialog.Builder builder1 = new AlertDialog.Builder(StartBook05D.this);
							builder1.setMessage(msg);
							builder1.setIcon(R.drawable.icon);
							//Posiziona il bottone in basso
							builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							AlertDialog alert1 = builder1.create();
							//Imposta il titolo
							alert1.setTitle(ttl);
							//Mostra il dialogo
							alert1.show();
						}
					});
					
					//Crea la checkbox
					final LWCheckBox chk = new LWCheckBox(this);
					// Imposta l'id della checkbox
					chk.setId(arti.getInt(arti.getColumnIndex("ID")));
					
					
					//Se il giocatore possiede l'oggetto
					if (LoneWolf.hasArt(chk.getId())){
						//seleziona la checkbox relativa all'oggetto
						chk.setChecked(true);
						// blocca la checkbox relatviamente all'oggetto
						chk.setEnabled(false);
						
						//SE sono nel frangente in cui devo rimpiazzare un articolo perché ho raggiunto lo spazio max al resto ci pensa la Lib a fare il lavoro adatto
						if (LoneWolf.getNumArts() == 9 && LoneWolf.getLastArt() == chk.getId()) {
							// At the cap the last acquired art stays editable and counts as the
							// current pick. The change listener is attached further down, so the
							// setChecked call above never runs the pick logic.
							chk.setEnabled(true);
							choosenArt = true;
							newArt = String.valueOf(chk.getId());
						}
					}
					// Imposta il testo del checkbox
					chk.setText(arti.getString(arti.getColumnIndex("Nome")));
					// Imposta le proprietà della font
					chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					// Imposta l'allineamento del testo
					chk.setGravity(Gravity.CENTER);

					
					//Se l'oggetto non ha un id corrispondente al Generic Weapon Skill
					if (arti.getInt(arti.getColumnIndex("ID")) != 19) {
						//Allora associa un Listener per le modifiche al checkbox
						chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							// Operazioni da compiere quando viene modificato lo
							// stato del checkbox
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Unchecking drops the pick. newArt keeps its old value but is
								// ignored until choosenArt is true again.
								if (!isChecked) 
									choosenArt = isChecked;
								else if (!choosenArt) {
									choosenArt = true;
									newArt = String.valueOf(chk.getId());
								} else {
									buttonView.setChecked(false);
									Toast.makeText(getApplicationContext(), getResources().getString(R.string.ONLY_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
								}
							}
						});
					} else
						//altrimenti associa il listener che sceglie a caso una maestria nelle armi
						chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							// Operazioni da compiere quando viene modificato lo
							// stato del checkbox
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								Random rnd = new Random();
								
								// 119 is this checkbox's own row (19 + 100). It is hidden once a
								// weapon has been drawn.
								LinearLayout artiReal = (LinearLayout) findViewById(119);
								artiReal.setVisibility(View.GONE);
								
								// nextInt(9) yields 0..8. Only the value left by the last draw of
								// the loop below is used.
								int arteScelta = rnd.nextInt(9),
									results[] = new int[10];
								
								for (int k = 0; k < 1000; k++){
									arteScelta = rnd.nextInt(9);
									results[arteScelta]++;
								}
								String logg = "";
								for (int k = 0; k < results.length; k++){
									logg+=k+": "+results[k]+"; - ";
								}
								// Shifts 0..8 onto weapon art IDs 10..18, e.g. a draw of 3 gives
								// art 13 and row 113.
								arteScelta = arteScelta+10;
								
								LinearLayout oneArt = (LinearLayout) findViewById(arteScelta+100);
								// Shows the drawn weapon's row even if it was hidden as not owned.
								oneArt.setVisibility(View.VISIBLE);
								CheckBox artC = (CheckBox) findViewById(arteScelta);
								// Checking the drawn weapon's box runs that box's own listener,
								// which handles it like a manual pick.
								artC.setChecked(true);
							}
						});
					//Aggiunge la checkbox alla sua riga
					oneRow.addView(chk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10));
					// Aggiunge l'immagine di info alla sua riga
					oneRow.addView(info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 90));
					//Aggiunge la riga della checkbox nel proprio contenitore
					((LinearLayout) findViewById(R.id.containerArti)).addView(oneRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					//A seconda del tipo di arma
					if ((arti.getInt(arti.getColumnIndex("ID")) >= 10 && arti.getInt(arti.getColumnIndex("ID")) <= 18)){
						//Se il giocatore non possiede tale arma allora la nasconde
						if (!LoneWolf.hasArt(arti.getInt(arti.getColumnIndex("ID"))))
							oneRow.setVisibility(View.GONE);
						else 
							showGenericWeaponSkill = false;
					}
					// Only weapon rows read before this one can have cleared the flag, so IDs
					// 10..18 must come before 19 in the cursor.
					if ((arti.getInt(arti.getColumnIndex("ID")) == 19)){
						if (!showGenericWeaponSkill)
							oneRow.setVisibility(View.GONE);
					}
					//Aggiunge la checkbox alla lista delle checkbox della pagina
					checks.add(chk);

				} while (arti.moveToNext());
				arti.close();
			}
			mioDB.close();
		}
	}

}
