/*
 * Lets the player edit the disciplines held by LoneWolfMK through a checklist. onCreate reads the
 * rows from MyMkDataBase.extractArts and adds one row per discipline: a checkbox, pre-checked when
 * LoneWolfMK.hasArt reports it, and an info icon that opens a dialog with the stored description.
 * Each checkbox is kept in checks, with the discipline ID as its view id. Pressing proceed clears
 * all disciplines, re-adds every checked id, calls reconciliate and closes the screen.
 * LoneWolfMK.init runs before the first hasArt call.
 */
package com.TeltaTo.LoneWolfBiblio.activities.debugging;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyMkDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolfMK;

import java.util.ArrayList;

public class MkModifyDisciplines extends Activity {
	
	/**
	 * Holds the checkboxes built in onCreate in cursor order, the hidden one included; the proceed
	 * handler reads their ids and checked states from here.
	 */
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.d_modify_disciplines);
		
		LoneWolfMK.init(this);
		
        MyMkDataBase mioDB = new MyMkDataBase(getApplicationContext(),"",null,1);
        if(mioDB != null){
        	Cursor arti = mioDB.extractArts();
        	if(arti != null && arti.getCount() > 0){
        		do{
        			LinearLayout oneRow = new LinearLayout(this);
        		    // The row id is the discipline ID plus 100, so a row never shares an id with
        		    // its own checkbox, which uses the bare ID.
        		    oneRow.setId(arti.getInt(arti.getColumnIndex("ID"))+100);
        		    ImageView info = new ImageView(this); 
        		    info.setImageResource(android.R.drawable.ic_dialog_info);
        		    // Description and name are copied into finals now because the cursor moves on
        		    // and is closed before any click, so each listener keeps its own row's text.
        		    final String msg = arti.getString(arti.getColumnIndex("Description"));
        		    final String ttl = arti.getString(arti.getColumnIndex("Nome"));
        		    info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder1 = new AlertDialog.Builder(MkModifyDisciplines.this);
		        			builder1.setMessage(msg);
		        			builder1.setIcon(R.drawable.icon);
		        			builder1.setPositiveButton(
		        					"OK",
		        					new DialogInterface.OnClickListener() {
		        						public void onClick(final DialogInterface dialog, final int id) {
		        					    	dialog.dismiss();
		        					   }
		        					}
		        			);
		        		    AlertDialog alert1 = builder1.create();
		        		    alert1.setTitle(ttl);
		        		    alert1.show();
						}
        		    });

        		    CheckBox chk = new CheckBox(this);
        		    // The view id carries the discipline ID that proceed later hands to addArt;
        		    // for example, ID 7 gives view id 7 and addArt("7").
        		    chk.setId(arti.getInt(arti.getColumnIndex("ID")));
        		    if(LoneWolfMK.hasArt(chk.getId())){chk.setChecked(true);}
        		    chk.setText(arti.getString(arti.getColumnIndex("Nome")));
        		    chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        		    chk.setGravity(Gravity.CENTER);
        		    
        		    oneRow.addView(chk, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 10));
        		    oneRow.addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 90));
        		    
    				((LinearLayout)findViewById(R.id.containerArti)).addView(oneRow,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
    		    
    		        // Discipline 19 is kept in the list but hidden
    		        if(arti.getInt(arti.getColumnIndex("ID")) == 19){oneRow.setVisibility(View.GONE);}
    		        
    		        // Added even for the hidden row, so a discipline 19 that is already checked
    		        // stays checked and is re-added on proceed.
    		        checks.add(chk);
        		}while(arti.moveToNext());
        		arti.close();
        	}
        	mioDB.close();
        }
		
        Button butProceed = (Button)findViewById(R.id.proceed);
        butProceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Clearing first makes the saved set exactly the checked boxes, so unchecked
				// disciplines are dropped rather than left over.
				LoneWolfMK.removeAllMKDisciplines();

				for(CheckBox chk : checks){
					if(chk.isChecked()){
						LoneWolfMK.addArt(String.valueOf(chk.getId()));
					}
				}

				// Runs only after every addArt, so it sees the complete new set.
				LoneWolfMK.reconciliate();
				
				// CHIUDE L'ACTIVITY //
				finish();
			}
		});
	}
}
