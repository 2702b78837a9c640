/*
 * Lets the player pick exactly one art to carry into the next book and then hands control to book
 * 13's start screen. populateInventory builds one row per art from the database. Each row holds a
 * checkbox whose id is the art ID and an info icon, and the row's id is the art ID plus 100. The
 * checkbox listeners keep the fields choosenArt and newArt in step with the single pick. Row 19
 * stands for the arts 10 to 18 and draws one of them at random. The proceed button reads the two
 * fields to add the art and start the next screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14;

import android.app.AlertDialog;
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
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.StartBook13DMK;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.classes.UI.LWCheckBox;

import java.util.ArrayList;
import java.util.Random;

public class StartBook14DGM extends SimpleActionBarActivity {
	
	/**
	 * True while one art is picked; the checkbox listeners and the proceed button all rely on it.
	 */
	boolean choosenArt;
	/**
	 * ID of the picked art as a string, passed to LoneWolfMK.addArt on proceed.
	 */
	String newArt;
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	/**
	 * Stays true only while no art with ID 10 to 18 is already owned; it decides whether row 19 is
	 * shown.
	 */
	boolean showGenericWeaponSkill = true;
	Random rnd = new Random();
	
	public void onCreate(Bundle savedInstanceState) {
		selectResLayout = R.layout.b_b02_start_book_02_d;
		selectResBackground = R.drawable.menu_bg;
		super.onCreate(savedInstanceState);
		
		choosenArt = false;
		newArt = "";
		
		((TextView)findViewById(R.id.LWComb)).setText(((TextView)findViewById(R.id.LWComb)).getText() + ": " + LoneWolfMK.getComb());
		((TextView)findViewById(R.id.LWRes)).setText(((TextView)findViewById(R.id.LWRes)).getText() + ": " + LoneWolfMK.getMkMaxRes());
		
		//Popoliamo l'inventario
		populateInventory();

		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
	       @Override
	       public void onClick(View arg0) {
	    	   	// Without a pick the player only gets a toast and stays here.
	    	   	if (choosenArt) {
	    	   		// When ten arts are already held, the last acquired one is removed before the
	    	   		// new art is added.
	    	   		if (LoneWolfMK.getNumArts() == 10) {
	    	   			LoneWolfMK.removeLastAcquiredArt();
	    	   		}
	    	   		
    	   			LoneWolfMK.addArt(newArt);
    	   			LoneWolfMK.setPlayingLevel("NEW_MK_DISCIPLINE_LEVEL");
    	   			
	    			LoneWolfMK.reconciliate();
					
	    	   		Intent startgame = new Intent();
		    		startgame = new Intent(StartBook14DGM.this, StartBook13DMK.class);
			    	startActivity(startgame);
			    	finish();
		    	}
	    	   	else {
	    	   		Toast.makeText(getApplicationContext(), getResources().getString(R.string.SELECT_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();		
	    	   	}
	       }
	    });
		
		// Shown after populateInventory, so it appears once the list is built.
		Toast.makeText(getApplicationContext(), R.string.NEW_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
		
	}
	
	public void populateInventory() {
		
		//recuperiamo i dati dal DB
		MyDataBase mioDB = new MyDataBase(getApplicationContext(), "", null, 1);
		if (mioDB != null) {
			//recuperiamo le arti
			Cursor arti = mioDB.extractArts();
		
			if (arti != null && arti.getCount() > 0) {
		
				do {
					
					LinearLayout oneRow = new LinearLayout(this);
					// Row ids are offset by 100 from the checkbox ids, so art 14 has checkbox 14
					// inside row 114, and the listeners can find either one.
					oneRow.setId(arti.getInt(arti.getColumnIndex("ID")) + 100);
					
					ImageView info = new ImageView(this);
					info.setImageResource(android.R.drawable.ic_dialog_info);
					
					final String msg = arti.getString(arti.getColumnIndex("Description"));
					final String ttl = arti.getString(arti.getColumnIndex("Nome"));
					
					info.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
			            	AlertDialog.Builder builder1 = new AlertDialog.Builder(StartBook14DGM.this);
						    builder1.setMessage(msg);
						    builder1.setIcon(R.drawable.icon);
						    builder1.setPositiveButton("OK",null);
		
						    AlertDialog alert1 = builder1.create();
						    
						    alert1.setTitle(ttl);
						
						    alert1.show();		 
			            }
					});
					
					//l'arte
					LWCheckBox chk = new LWCheckBox(this);
					chk.setId(arti.getInt(arti.getColumnIndex("ID")));
		
					// Owned arts are checked before any listener is attached, so this setChecked
					// does not fire a listener and leaves the pick unchanged.
					if (LoneWolfMK.hasArt(chk.getId())) {
						chk.setChecked(true);
						chk.setEnabled(false);
						//Controlliamo se l'abbiamo ceduta
						if (LoneWolfMK.getNumKaiArts() == 10 && LoneWolfMK.getLastKaiArt() == chk.getId()) {
							// With ten arts held, the last one acquired stays editable and counts
							// as the current pick until it is unchecked.
							chk.setEnabled(true);
							choosenArt = true;
							newArt = String.valueOf(chk.getId());
						}
					}
					
					chk.setText(arti.getString(arti.getColumnIndex("Nome")));
					
					chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
					chk.setGravity (Gravity.CENTER);
					
					if (arti.getInt(arti.getColumnIndex("ID")) == 19) {
			        	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			                    if( isChecked && choosenArt ) {
			                    	buttonView.setChecked(false);
			                    	Toast.makeText(getApplicationContext(), getResources().getString(R.string.ONLY_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
			                    } else if( isChecked ) {
			                    	(((LinearLayout)findViewById(119))).setVisibility(View.GONE);
			                    	buttonView.setChecked(false);
			                    	
			                    	// nextInt(9) gives 0 to 8, so the art is 10 to 18; a draw of 4
			                    	// gives art 14, whose row 114 is shown and checked while row
			                    	// 119 is hidden. The earlier setChecked(false) reaches this
			                    	// listener with isChecked false, which does nothing here.
			                    	int arteScelta = rnd.nextInt(9);
			                    	arteScelta = arteScelta + 10;
			            			findViewById(arteScelta + 100).setVisibility(View.VISIBLE);
			            			((CheckBox)findViewById(arteScelta)).setChecked(true);
			            			findViewById(arteScelta).setEnabled(false);
			                		newArt = String.valueOf(arteScelta);
			                		choosenArt = true;
			                    }
			                }
			        	});
			        
					}
			        else if (arti.getInt(arti.getColumnIndex("ID")) >= 10) {
			        	// Unchecking one of these arts undoes the random draw: art 14 hides row
			        	// 114, shows row 119 again, and frees the pick.
			        	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			                	if( !isChecked ) {
			                		choosenArt = false;
			                		
			                		findViewById(buttonView.getId() + 100).setVisibility(View.GONE);
			                		findViewById(119).setVisibility(View.VISIBLE);
			                    } 
			                }
			        	});
			        } else {
			        	// Arts below 10 are picked directly; a second check while a pick exists is
			        	// reverted with a toast.
			        	chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			        		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			                    
			        			if( !isChecked ) {
			                		choosenArt = false;
			                		
			                	} else {                    
			                		if (!choosenArt) {
			                    			choosenArt = isChecked;
			                    			newArt = String.valueOf(chk.getId());
			                    	}
			                    	else {
			                    		buttonView.setChecked(false);
			                    		Toast.makeText(getApplicationContext(), getResources().getString(R.string.ONLY_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
			                    	}
			                	} 
			                }
			        	});
			        }
					
					// Weights 10 and 90 split the row's width between the checkbox and the info
					// icon.
					oneRow.addView(chk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,10));
					oneRow.addView(info, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,90));
					
					((LinearLayout)findViewById(R.id.containerArti)).addView(oneRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
					
					// Rows for arts 10 to 18 stay hidden unless the art is owned. Owning any of
					// them clears showGenericWeaponSkill, which only affects row 19 if those IDs
					// come before 19 in the cursor.
					if (arti.getInt(arti.getColumnIndex("ID")) >= 10 && arti.getInt(arti.getColumnIndex("ID")) <= 18 ) {
						if (!LoneWolfMK.hasArt(arti.getInt(arti.getColumnIndex("ID")))) {
							oneRow.setVisibility(View.GONE);
						} else {
							showGenericWeaponSkill = false;
						}
					} 
					if (arti.getInt(arti.getColumnIndex("ID")) == 19) {
						if (!showGenericWeaponSkill) {
							oneRow.setVisibility(View.GONE);
						}					
					} 
					
					checks.add(chk);
					
				} while (arti.moveToNext());
				
				arti.close();
			
			}
		mioDB.close();
		}
	}
}
