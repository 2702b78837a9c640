/*
 * Gives the same discipline checklist as the MK variant, but for LoneWolf, and saves the selection
 * as one comma-separated string. onCreate builds one row per discipline from
 * MyDataBase.extractArts: a checkbox pre-checked by LoneWolf.hasArt and an info icon whose dialog
 * shows the description. On proceed the checked ids, except 19, are joined and passed to
 * LoneWolf.setArts. The result is shown in a toast, then reconciliate runs and the activity
 * finishes.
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
import android.widget.Toast;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.classes.DB.MyDataBase;
import com.TeltaTo.LoneWolfBiblio.classes.LoneWolf;

import java.util.ArrayList;

public class ModifyDisciplines extends Activity {
	
	/**
	 * Holds the checkboxes in cursor order, including the hidden one; the proceed handler builds
	 * the saved string from their ids and states.
	 */
	ArrayList<CheckBox> checks = new ArrayList<CheckBox>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.d_modify_disciplines);
		
		LoneWolf.init(this);
		
        MyDataBase mioDB = new MyDataBase(getApplicationContext(),"",null,1);
        if(mioDB != null){
        	Cursor arti = mioDB.extractArts();
        	if(arti != null && arti.getCount() > 0){
        		do{
        			LinearLayout oneRow = new LinearLayout(this);
        		    // Offset by 100, so the row id differs from its checkbox's id, which is the
        		    // bare discipline ID.
        		    oneRow.setId(arti.getInt(arti.getColumnIndex("ID"))+100);
        		    ImageView info = new ImageView(this); 
	        		info.setImageResource(android.R.drawable.ic_dialog_info);
	        		// Copied into finals before the cursor advances, so each info dialog keeps the
	        		// text of its own row.
	        		final String msg = arti.getString(arti.getColumnIndex("Description"));
	        		final String ttl = arti.getString(arti.getColumnIndex("Nome"));
	        		info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						 	AlertDialog.Builder builder1 = new AlertDialog.Builder(ModifyDisciplines.this);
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
        		    // The view id is the discipline ID, and it is the number written into the
        		    // saved string.
        		    chk.setId(arti.getInt(arti.getColumnIndex("ID")));
        		    if(LoneWolf.hasArt(chk.getId())){chk.setChecked(true);}
        		    chk.setText(arti.getString(arti.getColumnIndex("Nome")));
        		    chk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        		    chk.setGravity(Gravity.CENTER);
        		    
        		    oneRow.addView(chk, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 10));
        		    oneRow.addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 90));
    				((LinearLayout)findViewById(R.id.containerArti)).addView(oneRow,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)); 
        		    // Discipline 19 is kept in the list but hidden
        		    if(arti.getInt(arti.getColumnIndex("ID")) == 19){oneRow.setVisibility(View.GONE);}
        		        
        		    // The hidden checkbox is still collected here; only the id test in the proceed
        		    // handler keeps it out of the result.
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
				// Starts empty and gains one "id," piece per checked box, in list order.
				String artiScelte = "";

				for(CheckBox chk : checks){
					// Discipline 19 is never written, even when its hidden box is checked; for
					// example, boxes 1, 19 and 5 checked give "1,5,".
					if(chk.isChecked() && chk.getId() != 19){
						artiScelte = artiScelte.concat(String.valueOf(chk.getId()) + ",");
					}
				}
				// Elimina l'ultima , in più //
				if(artiScelte.length() > 0){
					// Drops the trailing comma, so "1,5," becomes "1,5"; with nothing checked the
					// string stays empty and setArts receives "".
					artiScelte = artiScelte.substring(0, artiScelte.length()-1);
				}
				LoneWolf.setArts(artiScelte);
				// The toast shows the exact string just stored.
				Toast.makeText(ModifyDisciplines.this.getApplicationContext(), "Setting new arts value to: " + artiScelte , Toast.LENGTH_LONG).show();
				// Called after setArts so it works on the new value.
				LoneWolf.reconciliate();
				ModifyDisciplines.this.finish();
			}
		});
	}
}
