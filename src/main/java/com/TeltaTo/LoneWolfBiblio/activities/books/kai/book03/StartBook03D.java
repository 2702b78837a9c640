/*
 * Offers the same choose-one-new-Kai-art screen for book 3, leading on to StartBook03E, with a cap
 * of 7 arts. populateInventory fills the book 2 layout with one row per art from the database: a
 * checkbox whose view id is the art id, and an info icon that opens a dialog. The checkbox
 * listeners and the pre-selection write the shared fields choosenArt and newArt, and the proceed
 * button reads them. At 7 arts the most recently acquired art is removed so the new pick can take
 * its place.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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

public class StartBook03D  extends SimpleActionBarActivity {
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	boolean choosenArt;
	String newArt;
	boolean showGenericWeaponSkill = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This reuses the book 2 layout, so the ids looked up below (LWComb, LWRes, proceed,
		// containerArti) must exist in it. It is assigned before super.onCreate runs.
		selectResLayout =R.layout.b_b02_start_book_02_d;
		selectResBackground  =R.drawable.menu_bg;
        super.onCreate(savedInstanceState);
        // These are cleared before populateInventory, whose pre-selection of the last art may set
        // them again.
        choosenArt =false;
        newArt ="";
        
		
		((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText()+": "+LoneWolf.getComb());
		((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText()+": "+LoneWolf.getMaxRes());
		populateInventory();
		findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
					// Nothing is saved until a choice exists; newArt is the checkbox id as text,
					// for example "12".
					if (choosenArt){
						// At 7 arts the latest art is dropped first, so the total stays at 7.
						// Keeping the pre-selected last art means removing it and adding it back.
						if (LoneWolf.getNumArts() == 7){				           
				            LoneWolf.removeLastAcquiredArt();
						}
						LoneWolf.addArt(newArt);
						// The hero's level is set and reconciliate runs before StartBook03E
						// starts, and this screen then finishes.
						LoneWolf.setPlayingLevel("NEW_EQUIPMENT_LEVEL");
						LoneWolf.reconciliate();
							Intent startgame =new Intent();
							startgame = new Intent(StartBook03D.this, StartBook03E.class);
							startActivity(startgame);
							finish();
					}else{
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.SELECT_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
					}
			 	}
			});
		// This uses the same 7-art threshold as the proceed handler, and it chooses between the
		// replace and add messages.
		if (LoneWolf.getNumArts() == 7){
				Toast.makeText(getApplicationContext(),R.string.NEW_BOOK_REPLACE_DISCIPLINE, Toast.LENGTH_LONG).show();
		}else {
				Toast.makeText(getApplicationContext(),R.string.NEW_BOOK_ADD_DISCIPLINE, Toast.LENGTH_LONG).show();			
		}
					}
	
	/**
	 * The home/up button closes this screen without committing anything. Every menu item, handled
	 * or not, reports true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
	    switch (mi.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	    }

	    return true;
	}

	public void populateInventory() {
	     MyDataBase mioDB=new MyDataBase(getApplicationContext(), "", null, 1);
		    if (mioDB!=null){
		    	// A single cursor supplies all the arts. A null or empty cursor adds no rows, and
		    	// the database is closed in both cases.
		    	Cursor arti = mioDB.extractArts();
			    if (arti!=null && arti.getCount()>0){
			    	// The loop reads a row before it calls moveToNext, so the cursor is expected
			    	// to arrive already on its first row.
			    	do{
			    		LinearLayout oneRow = new LinearLayout(this);
			    		// Row id is the art id + 100, so it can be found from the art id
			    		oneRow.setId(arti.getInt(arti.getColumnIndex("ID"))+100);
			    		
			    		ImageView info = new ImageView(this);
			    		info.setImageResource(android.R.drawable.ic_dialog_info);
				    	// These are final copies so that each info icon's dialog keeps its own
				    	// row's text.
				    	final String msg = arti.getString(arti.getColumnIndex("Description"));    
				    	final String ttl = arti.getString(arti.getColumnIndex("Nome"));
				    		info.setOnClickListener(new View.OnClickListener() {			    		  
				    		@Override
							public void onClick(View v) {		    				
				    			 AlertDialog.Builder builder1 = new AlertDialog.Builder(StartBook03D.this);
				    				builder1.setMessage(msg); 
				    					      builder1.setIcon(R.drawable.icon);
				    					      builder1.setPositiveButton("OK",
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
				    	
				    	final LWCheckBox chk = new LWCheckBox(this);
				    	chk.setId(arti.getInt(arti.getColumnIndex("ID")));
				    	
			    	 	// Arts already owned start checked and disabled. At 7 arts the one added
			    	 	// last is re-enabled and pre-selected, so choosenArt is true before any
			    	 	// tap.
			    	 	if (LoneWolf.hasArt(chk.getId())){		    				
							chk.setChecked(true);
							chk.setEnabled(false);
							

									if (LoneWolf.getNumArts() == 7 )	
									    	
								   {				
									    if (LoneWolf.getLastArt() == chk.getId()){ 
												chk.setEnabled(true);
				 								choosenArt =true;
				 								newArt =String.valueOf(chk.getId());
										
				 						}
				  					}
				  
									
				  		}
					    	chk.setText(arti.getString(arti.getColumnIndex("Nome")));
							chk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
							chk.setGravity(Gravity.CENTER);

							// Art 19 gets the random weapon listener, and every other art gets the
							// selection listener.
							if (arti.getInt(arti.getColumnIndex("ID")) != 19){
							
							chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				    			public void onCheckedChanged(CompoundButton buttonView,
										boolean isChecked) {
				    				    // Unchecking any box clears choosenArt. A check counts
				    				    // only while nothing is chosen; otherwise it is undone and
				    				    // the ONLY_ONE_CHOOSEN_ART toast appears.
				    				    if (!isChecked){
				    				    	choosenArt =isChecked;
				    				    }else {
				    				    	if (!choosenArt){	
				    				    		choosenArt =isChecked;
				    				    		newArt =String.valueOf(chk.getId());
				    				    	}else {
				    						   buttonView.setChecked(false);
				    						   Toast.makeText(getApplicationContext(), getResources().getString(R.string.ONLY_ONE_CHOOSEN_ART), Toast.LENGTH_SHORT).show();
				    						}
				    					}
									}
									});
							}else {
								// Generic weapon skill: hide its row and pick a random weapon (ids 10-18)
								chk.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					    			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
										Random rnd = new Random();
										 // Row 119 is art 19's own row, by the +100 rule.
										 findViewById(119).setVisibility(View.GONE);
										       
										       int arteScelta =rnd.nextInt(9);
										       int[] index =new int[10];
										       String logg ="";
										       for(int i = 0; i < 1000; i++){
										    	   arteScelta =rnd.nextInt(9);									    	   
										    	   index[arteScelta]++;
										    	   
										       } 
										        
										       for (int i = 0; i < index.length; i++){
										    	   logg += i+": "+index[i]+"; - ";										       
										       }
										       
										       // The last draw from rnd.nextInt(9) is 0 to 8, and
										       // adding 10 maps it onto ids 10 to 18. A draw of 7
										       // therefore shows row 117 and checks box 17. That
										       // check runs box 17's selection listener, which sets
										       // newArt to "17" when nothing is chosen yet.
										       arteScelta +=10;
										       findViewById(arteScelta+100).setVisibility(View.VISIBLE);
										       ((CheckBox)findViewById(arteScelta)).setChecked(true);	
										       
										       
									}
				    			});
							}
				    	   
							// The checkbox and the info icon share the row by weights of 10 and
							// 90.
							oneRow.addView(chk, new LinearLayout.LayoutParams(
							        ViewGroup.LayoutParams.MATCH_PARENT,
							        ViewGroup.LayoutParams.WRAP_CONTENT, 10));
							oneRow.addView(info, new LinearLayout.LayoutParams(
							        ViewGroup.LayoutParams.MATCH_PARENT,
							        ViewGroup.LayoutParams.WRAP_CONTENT, 90));
				    	 ((LinearLayout)findViewById(R.id.containerArti)).addView(oneRow,new LinearLayout.LayoutParams(
							        ViewGroup.LayoutParams.MATCH_PARENT,
							        ViewGroup.LayoutParams.WRAP_CONTENT));
			    		    
							// Weapon art rows 10 to 18 are hidden unless the hero owns that art.
							// An owned one makes showGenericWeaponSkill false.
							if(arti.getInt(arti.getColumnIndex("ID")) >= 10 && arti.getInt(arti.getColumnIndex("ID")) <= 18){
								if(!LoneWolf.hasArt(arti.getInt(arti.getColumnIndex("ID")))){
		 								oneRow.setVisibility(View.GONE);
								}else {
									showGenericWeaponSkill =false;
								}
	 						}
							
 						// Row 19 is hidden only if an owned weapon row came earlier in the cursor,
 						// because the flag is read at this point in the loop.
 						if(arti.getInt(arti.getColumnIndex("ID")) == 19){
								if(!showGenericWeaponSkill)
		 								oneRow.setVisibility(View.GONE);
	 						}
				    	checks.add(chk);

			    	} while (arti.moveToNext());
			    	arti.close();
			    }
			    
		    	mioDB.close();
		    }
    }
}
