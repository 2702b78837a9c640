package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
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
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWCheckBox;

import java.util.ArrayList;

/**
 * Inizio libro 11: scelta della nuova disciplina Magnakai (ed eventualmente
 * delle specializzazioni in Weaponmastery)
 */
public class StartBook11DMK extends SimpleActionBarActivity {
	// Costanti specifiche dell'activity
	private static final int LIMIT_DISCIPLINES = 7;
	// Variabili globali di classe
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	ArrayList<CheckBox> wmChecks = new ArrayList<CheckBox>();
	int choosenArts = 0;
	int choosenWmSpecs = 0;
	private int LIMIT_WM_DISCIPLINES = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Imposto layout/background
		selectResLayout = R.layout.bmk_start_book_d;
		selectResBackground = R.drawable.menu_bg;

		super.onCreate(savedInstanceState);
		// Impostazioni iniziali (nascondo le specializzazioni in Weaponmastery
		// e azzero i contatori delle scelte)
		findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);
		// populateInventory counts choices already carried over from the saved character, so both
		// counters must start at zero.
		choosenArts = 0;
		choosenWmSpecs = 0;

		// Su quale libro sono, e reimposto di conseguenza il numero di WM
		// consentite da scegliere
		int numLibriPassati = LoneWolfMK.getPlayingBook() - LoneWolfMK.bookForWeaponMastery();
		// Weaponmastery lets the player add one specialization per book after the one where it was
		// learned. Two books later this gives 2 + 3 - 1 = 4.
		LIMIT_WM_DISCIPLINES = numLibriPassati + 3 - 1;
		// On the book where Weaponmastery is learned, the formula would give 0 + 3 - 1 = 2, so the
		// limit is forced to the starting three.
		if (LoneWolfMK.getPlayingBook() == LoneWolfMK.bookForWeaponMastery())
			LIMIT_WM_DISCIPLINES = 3;

		// Imposto l'interfaccia
		// combattivita' personaggio
		((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText() + ": " + LoneWolfMK.getComb());
		// resistenza personaggio
		((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText() + ": " + LoneWolfMK.getMkMaxRes());

		// Elenco le discipline
		populateInventory();

		// Bottone "Proceed"
		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exactly one new discipline must be chosen. If it involves Weaponmastery, the
				// specialization panel opens instead, and its Accept button moves on.
				if (choosenArts == 1) {
					if (wasAlreadySelectedWM()) {
						findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE, Toast.LENGTH_LONG).show();
					} else if (didSelectWM()) {
						findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
						Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES, Toast.LENGTH_LONG).show();
					} else
						startNextSection();
				} else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.SELECT_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
			}
		});

		// Imposto dei messaggi informativi
		if (LoneWolfMK.getNumMKDisciplines() == 7)
			Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_DISCIPLINE, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
	}

	/**
	 * Aiutante per capire se l'utente ha scelto Weaponmastery delle discipline
	 * avanzate o meno
	 */
	private boolean didSelectWM() {
		// The first box with ID 110 is the Weaponmastery discipline. If there is none, no
		// Weaponmastery was selected.
		for (CheckBox cb : checks)
			if (cb.getId() == 110) {
				return cb.isChecked();
			}
		return false;
	}

	/**
	 * Aiutante per capire se l'utente possedeva gia' la WM da un libro passato
	 * (checkbox selezionata e disabilitata) o no
	 */
	private boolean wasAlreadySelectedWM() {
		for (CheckBox cb : checks)
			if (cb.getId() == 110) {
				// Checked and disabled means Weaponmastery was owned before this book and is
				// locked. An enabled checked box is a new choice.
				if (cb.isChecked() && !cb.isEnabled()) {
					return true;
				} else
					return false;
			}
		return false;
	}

	/**
	 * Aiutante per visualizzare le discipline disponibili
	 */
	public void populateInventory() {
		MyMkDataBase mioMkDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
		if (mioMkDB != null) {
			// Recupero delle discipline e delle loro descrizioni
			Cursor arti = mioMkDB.extractArts();
			if (arti != null && arti.getCount() > 0) {
				do {

					LinearLayout oneRow = new LinearLayout(this);
					oneRow.setId(arti.getInt(arti.getColumnIndex("ID")));

					// Icona per descrizione
					ImageView info = new ImageView(this);
					info.setImageResource(android.R.drawable.ic_dialog_info);
					// Copied into finals so the info listener can show this row's text after the
					// cursor has moved on.
					final String msg = arti.getString(arti.getColumnIndex("Description"));
					final String ttl = arti.getString(arti.getColumnIndex("Nome"));
					info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(StartBook11DMK.this);
							builder1.setMessage(msg);
							builder1.setIcon(R.drawable.icon);
							builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
							AlertDialog alert1 = builder1.create();
							alert1.setTitle(ttl);
							alert1.show();
						}
					});
					LWCheckBox chk = new LWCheckBox(this);
					chk.setId(arti.getInt(arti.getColumnIndex("ID")));
					chk.setText(arti.getString(arti.getColumnIndex("Nome")));
					chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					chk.setGravity(Gravity.CENTER);
					// Se gia' posseduta, la seleziono (e contemporaneamente
					// disabilito la checkbox corrispondente tranne quella
					// appena conquistata)
					if (LoneWolfMK.hasArt(arti.getInt(arti.getColumnIndex("ID")))) {
						chk.setChecked(true);
						// Se e' una disciplina
						if (arti.getInt(arti.getColumnIndex("ID")) <= 110) {
							// Se sono a 7 le disabilito tutte
							if (LoneWolfMK.getNumMKDisciplines() == 7)
								chk.setEnabled(false);
							// Se sono a 8 lascio attiva solo l'ultima
							if (LoneWolfMK.getNumMKDisciplines() > 7 && arti.getInt(arti.getColumnIndex("ID")) != LoneWolfMK.getLastMagnakaiArt())
								chk.setEnabled(false);
							// With eight disciplines, the one added last time stays editable and
							// already counts as this book's choice. Unchecking it frees the slot
							// for a replacement.
							if (LoneWolfMK.getNumMKDisciplines() > 7 && arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiArt())
								choosenArts++;
						}
						// Se e' una delle specializzazioni in Weaponmastery
						if (arti.getInt(arti.getColumnIndex("ID")) > 110 && LoneWolfMK.hasArt(110)) {
							// This call only sees the Weaponmastery box if the cursor returns ID
							// 110 before the specialization rows, because boxes join checks at the
							// end of each pass; otherwise it returns false here.
							if (wasAlreadySelectedWM()) {
								// Se sono alla soglia
								if (LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES)
									chk.setEnabled(false);
								// Se sono in fase di oltrepassamento
								if (LoneWolfMK.getNumMKWeaponMasteries() > LIMIT_WM_DISCIPLINES
										&& arti.getInt(arti.getColumnIndex("ID")) != LoneWolfMK.getLastMagnakaiWMArt())
									chk.setEnabled(false);
								if (LoneWolfMK.getNumMKWeaponMasteries() > LIMIT_WM_DISCIPLINES
										&& arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiWMArt())
									choosenWmSpecs++;
							} else {
								// Weaponmastery is owned but its box is still editable, so it is
								// the art chosen last time. Specializations already at the limit
								// count as chosen.
								if (LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES)
									choosenWmSpecs++;
							}
						}
					}
					// Mi iscrivo all'evento di selezione
					chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Se l'utente deseleziona
							if (isChecked == false) {
								// Verifico se e' una disciplina o una
								// specializzazione
								if (buttonView.getId() <= 110) {
									// Locked boxes are disabled, so only boxes counted in
									// choosenArts or choosenWmSpecs can be unchecked here.
									choosenArts--;
								} else
									choosenWmSpecs--;
							} else
								// Altrimenti...
								// Se e' una delle discipline
								if (buttonView.getId() <= 110) {
									if (choosenArts == 0) {
										choosenArts++;

										// Se ho scelto Weaponmastery, mostro
										// la lista completa delle specializz.
										if (buttonView.getId() == 110) {
											Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES, Toast.LENGTH_SHORT).show();
											LinearLayout containerMasteryDies = (LinearLayout) findViewById(R.id.extContainerMasteryDisciplines);
											containerMasteryDies.setVisibility(View.VISIBLE);
										}
									} else {
										// Altrimenti ho gia' selezionato una
										// disciplina (la deseleziono senza
										// toccare i contatori)
										buttonView.setOnCheckedChangeListener(null);
										// The listener was detached just above, so this revert
										// does not re-enter onCheckedChanged and decrement
										// choosenArts.
										buttonView.setChecked(false);
										buttonView.setOnCheckedChangeListener(this);
										Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
									}
								} else {
									// Ho selezionato una delle specializzazioni
									// in Weaponmastery
									Log.e("WAS SELECTED", ">> " + wasAlreadySelectedWM() + " - " + choosenWmSpecs);
									Log.e("IS SELECTED", ">> " + didSelectWM());

									// Se ha gia' la WM, ne puo' aggiungere
									// una sola
									if (wasAlreadySelectedWM() && choosenWmSpecs < 1) {

										// An owner of Weaponmastery from an earlier book may add
										// only one new specialization.
										choosenWmSpecs++;
									}
									// Altrimenti se non aveva la WM, ma l'ha
									// appena scelta, faccio passare solo fino
									// alla terza
									else if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs < 3) {

										// A player who has just chosen Weaponmastery may check up
										// to three specializations.
										choosenWmSpecs++;
									}
									// Altrimenti se gia' ha la WM, comunico di
									// scegliere quale sostituire
									else if (wasAlreadySelectedWM()) {

										// The listener is detached for the revert so
										// choosenWmSpecs is not decremented for a box that never
										// counted.
										buttonView.setOnCheckedChangeListener(null);
										buttonView.setChecked(false);
										buttonView.setOnCheckedChangeListener(this);
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_REPLACE_WM_DISCIPLINE),
												Toast.LENGTH_SHORT).show();
									}
									// Altrimenti ricordo di scegliere tre
									// specializzazioni
									else {

										// Same detach-and-revert as above, leaving choosenWmSpecs
										// unchanged.
										buttonView.setOnCheckedChangeListener(null);
										buttonView.setChecked(false);
										buttonView.setOnCheckedChangeListener(this);
										Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES),
												Toast.LENGTH_SHORT).show();
									}
								}
						}
					});

					// Aggiungo
					if (chk.getId() <= 110) {
						// IDs up to 110 are disciplines and get an info icon. Higher IDs are
						// Weaponmastery specializations and go in the separate panel.
						oneRow.addView(chk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
						oneRow.addView(info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						((LinearLayout) findViewById(R.id.containerArti)).addView(oneRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						checks.add(chk);
					} else {
						oneRow.addView(chk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						((LinearLayout) findViewById(R.id.containerMaestria)).addView(oneRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						wmChecks.add(chk);
					}
				} while (arti.moveToNext());
				arti.close();
			}
			mioMkDB.close();
		}

		// Bottoni "Accept" e "Cancel" per specializzazioni maestria
		findViewById(R.id.btnWMSpecAccept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("NUM WM", "SPCS: " + choosenWmSpecs);
				// Se avevo gia' la WM e ho scelto una nuova specializzazione
				if (wasAlreadySelectedWM() && choosenWmSpecs == 1)
					startNextSection();
				// Se ho appena scelto la WM e tre specializzazioni
				else if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs == 3)
					startNextSection();
				// Altrimenti avviso di dover completare la scelta
				else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE), Toast.LENGTH_SHORT).show();
			}
		});
		findViewById(R.id.btnWMSpecCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nascondo il contenitore delle specializzazioni di
				// weaponmastery
				LinearLayout containerMasteryDies = (LinearLayout) findViewById(R.id.extContainerMasteryDisciplines);
				containerMasteryDies.setVisibility(View.GONE);

				// Resetto le selezioni di Wm
				for (CheckBox cb : checks)
					if (!LoneWolfMK.hasArt(110) && cb.getId() == 110)
						cb.setChecked(false);
			}
		});

		Log.e("NUM SELECTED", "ARTS: " + choosenArts + " WMs: " + choosenWmSpecs);
	}

	/**
	 * Aiutante per saltare al passo successivo
	 */
	private void startNextSection() {
		// Elimino l'ultima disciplina
		if (LoneWolfMK.getNumMKDisciplines() == 8)
			LoneWolfMK.removeLastMKDiscipline();
		// Elimino l'ultima specializzazione in Weaponmastery
		if (LoneWolfMK.getNumMKWeaponMasteries() == ( LIMIT_WM_DISCIPLINES + 1))
			LoneWolfMK.removeLastMKWmDiscipline();

		// Recupero arti scelti
		for (CheckBox cb : checks) {
			// Boxes locked from earlier books are skipped, so only this book's choice is added.
			// The last discipline and specialization were removed just above, so a kept one is
			// added back here without being doubled.
			if (cb.isChecked() && cb.isEnabled())
				LoneWolfMK.addArt(String.valueOf(cb.getId()));
		}
		// Recupero WM specials scelte (se c'e' disciplina Wm)
		for (CheckBox cb : wmChecks) {
			// Checked specializations are ignored unless the Weaponmastery box is checked, which
			// covers boxes left checked after Cancel.
			if (didSelectWM() && cb.isChecked() && cb.isEnabled())
				LoneWolfMK.addArt(String.valueOf(cb.getId()));
		}

		LoneWolfMK.setPlayingLevel("LEAVE_AT_MONASTERY");
		LoneWolfMK.reconciliate();
		Intent startgame = new Intent();
		startgame = new Intent(this, StartBook11SG.class);
		// finish() removes this screen, so Back does not return to the discipline choice.
		startActivity(startgame);
		finish();
	}
}
