/*
 * Lets the player pick the one new Magnakai discipline for this book, plus weapon mastery
 * specialties where needed, and saves the picks to LoneWolfMK before opening StartBook12M.
 * onCreate works out the specialty limit, and populateInventory then builds one checkbox per
 * database row: IDs up to 110 go to the disciplines list and higher IDs go to the hidden specialty
 * panel. Owned disciplines start checked and locked, while choosenArts and choosenWmSpecs count
 * the new picks. The change listener enforces the limits, the buttons check the counters, and
 * startNextSection stores every checked, enabled box.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWCheckBox;

import java.util.ArrayList;

public class StartBook12DMK extends SimpleActionBarActivity {

    /**
     * Number of disciplines the hero holds before this book's pick; one more than this means a
     * pick from an earlier visit is still stored.
     */
    private static final int LIMIT_DISCIPLINES = 8;
    /**
     * Checkboxes for IDs up to 110, including the weapon mastery box with ID 110 that didSelectWM
     * and wasAlreadySelectedWM look for.
     */
    ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
    /**
     * Checkboxes for the specialties, IDs above 110.
     */
    ArrayList<CheckBox> wmChecks = new ArrayList<CheckBox>();
    /**
     * New picks only: locked, owned boxes are not counted, so the proceed button needs exactly 1.
     */
    int choosenArts = 0;
    int choosenWmSpecs = 0;
    /**
     * Replaced in onCreate before populateInventory reads it.
     */
    private int LIMIT_WM_DISCIPLINES = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       // Assigned before super.onCreate, so any use of them there already sees this screen's
       // layout and background.
       this.selectResLayout = R.layout.bmk_start_book_d;
       this.selectResBackground = R.drawable.menu_bg;
       super.onCreate(savedInstanceState);

        // The specialty panel starts hidden and is shown only once weapon mastery is involved.
        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.GONE);

        // maximum number of allowed weapon mastery disciplines
        choosenArts=0;
        choosenWmSpecs=0;
        // Books played since weapon mastery became available, with the limit being that count plus
        // 2; for example book 14 with weapon mastery from book 12 gives 2 + 2 = 4.
        int numLibriPassati = LoneWolfMK.getPlayingBook()-LoneWolfMK.bookForWeaponMastery();
        LIMIT_WM_DISCIPLINES = (numLibriPassati+3) - 1;
        // In the book where weapon mastery becomes available, the formula would give 2, so the
        // limit is set to 3 here instead.
        if (LoneWolfMK.getPlayingBook()==LoneWolfMK.bookForWeaponMastery()) {
            LIMIT_WM_DISCIPLINES = 3;
        }

        ((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText()+": "+LoneWolfMK.getComb());
        ((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText()+": "+LoneWolfMK.getMkMaxRes());

        // Must run before the listeners below use the checks and wmChecks lists and the counters
        // it fills.
        populateInventory();

        findViewById(R.id.proceed).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

                // Exactly one new discipline is required before going on; zero or more shows the
                // hint instead.
                if (choosenArts==1) {

                    // An owned weapon mastery still needs one more specialty, while a newly chosen
                    // one needs three, so the panel opens and its accept button finishes the step.
                    if (wasAlreadySelectedWM()) {
                        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE, Toast.LENGTH_LONG).show();
                    }
                    else if (didSelectWM()) {
                        findViewById(R.id.extContainerMasteryDisciplines).setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES, Toast.LENGTH_LONG).show();
                    } else {
                        startNextSection();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.SELECT_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
                }
            }
		});

        // With exactly 8 disciplines the player adds one; otherwise a pick from an earlier visit
        // is stored and this one replaces it.
        if (LoneWolfMK.getNumMKDisciplines()==8) {
            Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_ADD_DISCIPLINE, Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns the checked state of the box with ID 110, or false when no such box is in checks.
     */
    private boolean didSelectWM() {
        boolean ret = false;
        for(CheckBox cb : checks) {
            if (cb.getId()==110) {
                ret = cb.isChecked();
                break;
            }
        }

        return ret;
    }


    /**
     * True only when the ID 110 box is both checked and disabled, which is how populateInventory
     * marks a weapon mastery the hero already owned.
     */
    private boolean wasAlreadySelectedWM() {
        boolean ret = false;
        for(CheckBox cb : checks) {
            if (cb.getId() == 110) {

                if (cb.isChecked() && !cb.isEnabled()) {
                    ret = true;
                }

                break;
            }
        }

        return ret;

    }

    public void populateInventory() {
		MyMkDataBase mioMkDB = new MyMkDataBase(getApplicationContext(), "", null, 1);
        if (mioMkDB != null) {
    		Cursor arti = mioMkDB.extractArts();
            if (arti != null) {
        		if (arti.getCount()>0) {
        			
        			// Reads the current row before advancing, so the cursor must already be on the
        			// first row when it is returned.
        			do {
        				LinearLayout oneRow = new LinearLayout(this);

                        oneRow.setId(arti.getInt(arti.getColumnIndex("ID")));
                        ImageView info = new ImageView(this);
        				info.setImageResource(android.R.drawable.ic_dialog_info);
        				// Final copies so the info icon's click listener can show this row's
        				// description and name in its dialog.
        				final String msg = arti.getString(arti.getColumnIndex("Description"));
        				final String ttl = arti.getString(arti.getColumnIndex("Nome"));

        				info.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								 AlertDialog.Builder builder1 = new AlertDialog.Builder(StartBook12DMK.this);
					                builder1.setMessage(msg);
					                builder1.setIcon(R.drawable.icon);
					                builder1.setPositiveButton(
					                        "OK",
					                        new DialogInterface.OnClickListener() {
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
                        chk.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        				// Owned disciplines start checked; the rules below decide whether the box
        				// stays editable and whether it counts as this book's pick.
        				if (LoneWolfMK.hasArt(arti.getInt(arti.getColumnIndex("ID")))) {
        					chk.setChecked(true);

                            if (arti.getInt(arti.getColumnIndex("ID"))<=110) {
                                // With exactly 8 owned, every owned discipline is locked and none
                                // counts, so the player must tick a new one.
                                if (LoneWolfMK.getNumMKDisciplines() == LIMIT_DISCIPLINES) {
                                    chk.setEnabled(false);
                                }

                                // With 9 or more, only the most recent pick stays editable and
                                // counts toward choosenArts, so the player may keep or swap it.
                                if (LoneWolfMK.getNumMKDisciplines() > LIMIT_DISCIPLINES && arti.getInt(arti.getColumnIndex("ID")) != LoneWolfMK.getLastMagnakaiArt()) {
                                    chk.setEnabled(false);
                                }

                                if (LoneWolfMK.getNumMKDisciplines() > LIMIT_DISCIPLINES && arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiArt()) {
                                    choosenArts++;
                                }
                            }

                            // check mastery
                            if (arti.getInt(arti.getColumnIndex("ID"))>110 && LoneWolfMK.hasArt(110)) {

                                if (wasAlreadySelectedWM()) {
                                    // Same scheme as the disciplines above, with
                                    // LIMIT_WM_DISCIPLINES as the owned count and the last weapon
                                    // mastery pick as the editable one.
                                    if (LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES) {
                                        chk.setEnabled(false);
                                    }

                                    if (LoneWolfMK.getNumMKWeaponMasteries() > LIMIT_WM_DISCIPLINES && arti.getInt(arti.getColumnIndex("ID")) != LoneWolfMK.getLastMagnakaiWMArt()) {
                                        chk.setEnabled(false);
                                    }

                                    if (LoneWolfMK.getNumMKWeaponMasteries() > LIMIT_WM_DISCIPLINES && arti.getInt(arti.getColumnIndex("ID")) == LoneWolfMK.getLastMagnakaiWMArt()) {
                                        choosenWmSpecs++;
                                    }
                                }else{
                                    // If the ID 110 box is not yet seen as locked, reaching the
                                    // limit counts as one specialty pick.
                                    if (LoneWolfMK.getNumMKWeaponMasteries() == LIMIT_WM_DISCIPLINES) {
                                        choosenWmSpecs++;
                                    }
                                }
                            }
        				}
        		        
        				chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								// Unchecking undoes a pick in the counter that matches the box's
								// ID range.
								if (!isChecked) {
                                    if (buttonView.getId()<=110) {
                                        choosenArts--;
                                    }else{
                                        choosenWmSpecs--;
                                    }
								}else{
                                    if (buttonView.getId()<=110) {
                                        // Only one new discipline may be ticked at a time; the
                                        // player must untick the current pick before choosing
                                        // another.
                                        if (choosenArts==0) {
                                            choosenArts++;

                                            // Choosing weapon mastery opens the specialty panel
                                            // right away.
                                            if (buttonView.getId() == 110) {
                                                Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES, Toast.LENGTH_SHORT).show();
                                                ((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.VISIBLE);
                                            }


                                        } else {
                                            buttonView.setChecked(false);

                                            Toast.makeText(getApplicationContext(), R.string.NEW_MK_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
                                        }
                                    }else{
                                        Log.e("WAS SELECTED", ">> "+wasAlreadySelectedWM()+" - "+choosenWmSpecs);
                                        Log.e("IS SELECTED", ">> "+didSelectWM());
                                        // An owned weapon mastery allows one new specialty, while
                                        // a new one allows three; any tick beyond that is undone
                                        // with a matching message.
                                        if (wasAlreadySelectedWM() && choosenWmSpecs<1) {
                                            choosenWmSpecs++;
                                        }else if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs<3) {
                                            choosenWmSpecs++;
                                        }else{
                                            // test if it was already selected weaponmastery
                                            if (wasAlreadySelectedWM()) {
                                                buttonView.setChecked(false);
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_REPLACE_WM_DISCIPLINE), Toast.LENGTH_SHORT).show();
                                            }else{
                                                // you have to choose 3 weapon masteries
                                                buttonView.setChecked(false);
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_CHOOSE_3_WM_DISCIPLINES), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }
							}
						});
        				

                        // Discipline rows get the info icon and go to the main list, while
                        // specialty rows hold only the checkbox and go to the panel.
                        if (chk.getId()<=110) {
        				oneRow.addView(chk, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        				oneRow.addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        				((LinearLayout) findViewById(R.id.containerArti)).addView(oneRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        checks.add(chk);
                        }else{
                            oneRow.addView(chk, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                            ((LinearLayout) findViewById(R.id.containerMaestria)).addView(oneRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                            wmChecks.add(chk);
                        }

        				
        			}while(arti.moveToNext());
        			
        			arti.close();
        		}
            }
            mioMkDB.close();
        }

        findViewById(R.id.btnWMSpecAccept).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("NUM WM", "SPCS: " + choosenWmSpecs);
                // Accepts exactly 1 new specialty for an owned weapon mastery or exactly 3 for a
                // new one; any other count keeps the panel open with a hint.
                if (wasAlreadySelectedWM() && choosenWmSpecs==1) {
                    startNextSection();
                } else if (!wasAlreadySelectedWM() && didSelectWM() && choosenWmSpecs == 3) {
                    startNextSection();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.NEW_MK_BOOK_ADD_WM_DISCIPLINE), Toast.LENGTH_SHORT).show();
                }


            }
        });

        findViewById(R.id.btnWMSpecCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LinearLayout) findViewById(R.id.extContainerMasteryDisciplines)).setVisibility(View.GONE);
                // Closing the panel unticks weapon mastery only when the hero did not already own
                // it, so a new choice cannot be saved without its specialties.
                for(CheckBox cb : checks) {
                    if (!LoneWolfMK.hasArt(110)) {
                        if (cb.getId() == 110) {
                            cb.setChecked(false);
                        }
                    }
                }
            }
        });

        Log.e("NUM SELECTED", "ARTS: "+choosenArts+" WMs: "+choosenWmSpecs);


	}

    private void startNextSection() {

        // With 9 disciplines stored, the earlier extra pick is removed first; it is added back
        // below if its box is still checked, since that box stays enabled.
        if (LoneWolfMK.getNumMKDisciplines()==LIMIT_DISCIPLINES+1) {
            LoneWolfMK.removeLastMKDiscipline();
        }

        if (LoneWolfMK.getNumMKWeaponMasteries()==LIMIT_WM_DISCIPLINES+1) {
            LoneWolfMK.removeLastMKWmDiscipline();
        }

        // Disabled boxes are owned disciplines that are already stored, so only checked, enabled
        // boxes are added.
        for(CheckBox cb : checks) {
            if (cb.isChecked() && cb.isEnabled()) {
                LoneWolfMK.addArt(String.valueOf(cb.getId()));
            }
        }

        for(CheckBox cb : wmChecks) {
            // Specialties are saved only while the weapon mastery box is checked.
            if (didSelectWM() && cb.isChecked() && cb.isEnabled()) {
                LoneWolfMK.addArt(String.valueOf(cb.getId()));
            }
        }

        // Sets the next playing stage and reconciles the hero's data before the next screen opens.
        LoneWolfMK.setPlayingLevel("LEAVE_AT_MONASTERY");
        LoneWolfMK.reconciliate();

        Intent startgame = new Intent();
        startgame = new Intent(this, StartBook12M.class);

        startActivity(startgame);
        // Finishing removes this screen from the back stack, so Back cannot lead to a second round
        // of picks.
        finish();
    }

}
