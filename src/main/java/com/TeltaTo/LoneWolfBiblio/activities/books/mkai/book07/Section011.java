/*
 * Runs a two-digit dial puzzle. Up and down buttons change a tens label that cycles through 0–4
 * and a units label that cycles through 0–9. Each click is sent as a Message to a Handler, with
 * the button id as what and the direction as arg1. The Handler uses relazionePuls to find the
 * label and wraps its digit. The Ok button joins both digits and ignores "00". A value of 13 leads
 * to the correct-exit dialog and any other value to section 3. Both dialogs disable the first
 * three choices and the dial buttons, then open the chosen section.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

import java.util.HashMap;

public class Section011 extends MkNormalNumberedSection
{

	/**
	 * These arg1 values only tell the handler whether a click raises or lowers a digit.
	 */
	static int MESSAGE_UP=21,MESSAGE_DOWN=37;
	// id pulsanti
	static HashMap<Integer, Integer> relazionePuls = new HashMap<Integer, Integer>()
	{
		private static final long serialVersionUID = 1L;
		{
			// Maps each button id to the id of the label it changes; the handler looks labels up
			// by msg.what.
			put(R.id.btnUp02Decs,R.id.lbl02Decs);
			put(R.id.btnDown02Decs,R.id.lbl02Decs);
			put(R.id.btnUp03Units,R.id.lbl03Units);
			put(R.id.btnDown03Units,R.id.lbl03Units);
		}
	};
	
	/**
	 * Correct exit section
	 */
	int correctExit=-1;
	/**
	 * Wrong exit section
	 */
	int wrongExit=-1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Set after super.onCreate; the Ok handler compares the dial against correctExit.
		correctExit=13;
		wrongExit=3;
		
		RelativeLayout loadCustImg=(RelativeLayout)(getLayoutInflater()
				.inflate(R.layout.bmk_b07_subsection011_img, null,false));
		((ImageView)loadCustImg.findViewById(R.id.image)).setImageResource(R.drawable.b07s011);
		// The inflated layout is reused for the picture only, so its description and sub-section
		// parts are hidden.
		loadCustImg.findViewById(R.id.imgDescription).setVisibility(View.GONE);
		loadCustImg.findViewById(R.id.subSectionContainer).setVisibility(View.GONE);
		
		((LinearLayout) findViewById(R.id.customContainer)).addView(loadCustImg);
		// ad ogni pulsante associo l'onclick
		View.OnClickListener upListener=new View.OnClickListener()
        {
			@Override
            public void onClick(View view)
            {
                // messaggio oggetto chi sono
                Message msg=gestioneClicks.obtainMessage(view.getId(),MESSAGE_UP, 0);
                // invio messaggio da gestire
                gestioneClicks.sendMessage(msg);
            }
        };
        // Both up buttons share one listener; the clicked view's id travels as the message's what
        // value.
        loadCustImg.findViewById(R.id.btnUp02Decs).setOnClickListener(upListener);
        loadCustImg.findViewById(R.id.btnUp03Units).setOnClickListener(upListener);
        
        View.OnClickListener downListener=new View.OnClickListener()
        {
			@Override
            public void onClick(View view)
            {
                // messaggio oggetto chi sono
                Message msg=gestioneClicks.obtainMessage(view.getId(),MESSAGE_DOWN, 0);
                // invio messaggio da gestire
                gestioneClicks.sendMessage(msg);
            }
        };
        loadCustImg.findViewById(R.id.btnDown02Decs).setOnClickListener(downListener);
        loadCustImg.findViewById(R.id.btnDown03Units).setOnClickListener(downListener);
        
        loadCustImg.findViewById(R.id.bmk07s011ExitOk).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The tens and units texts are joined, e.g. "1" and "3" give "13", which parses to
				// 13 and matches correctExit.
				String result=((TextView)findViewById(R.id.lbl02Decs)).getText().toString()	.concat(((TextView)findViewById(R.id.lbl03Units)).getText().toString());	
				// A dial reading "00" does nothing: no dialog and no exit.
				if (!result.equalsIgnoreCase("00"))
				{
					//proceed
					if(Integer.parseInt(result)==correctExit)
					{
						new AlertDialog.Builder(Section011.this)
                        .setIcon(R.drawable.icon)
						.setTitle(R.string.BMK07_SECTION_011_PROCEED_CORRECT_SECTION_TTL)
						.setMessage(R.string.BMK07_SECTION_011_PROCEED_CORRECT_SECTION_MSG)
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
								public void onClick(
										DialogInterface dialog,
										int whichButton)
								{
									// Relies on the base class having created at least three
									// choices; fewer would throw.
									choices.get(0).setEnabled(false);
									choices.get(1).setEnabled(false);
									choices.get(2).setEnabled(false);
									//disable buttons
									findViewById(R.id.btnUp02Decs).setEnabled(false);
									findViewById(R.id.btnUp03Units).setEnabled(false);
									findViewById(R.id.btnDown02Decs).setEnabled(false);
									findViewById(R.id.btnDown03Units).setEnabled(false);
									
									DB_M_NumberedSection section=mainDB.extractNumberedSection(correctExit);
									handleTheClicks(section);
								}
							})
							.show();
					}
					else
					{
						//wrong exit
						new AlertDialog.Builder(Section011.this)
                        .setIcon(R.drawable.icon)
						.setTitle(R.string.BMK07_SECTION_011_PROCEED_INCORRECT_SECTION_TTL)
						.setMessage(R.string.BMK07_SECTION_011_PROCEED_INCORRECT_SECTION_MSG)
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener()
							{
								public void onClick(
										DialogInterface dialog,
										int whichButton)
								{
									choices.get(0).setEnabled(false);
									choices.get(1).setEnabled(false);
									choices.get(2).setEnabled(false);
									//disable buttons
									findViewById(R.id.btnUp02Decs).setEnabled(false);
									findViewById(R.id.btnUp03Units).setEnabled(false);
									findViewById(R.id.btnDown02Decs).setEnabled(false);
									findViewById(R.id.btnDown03Units).setEnabled(false);
									
									// Any non-zero reading other than 13, e.g. "07", lands here
									// and opens section 3.
									DB_M_NumberedSection section=mainDB.extractNumberedSection(wrongExit);
									handleTheClicks(section);
								}
							})
							.show();
					}
					
				}
				
				
			}
		});
	}

	
	/**
	 * Handles the dial messages; sendMessage queues them, so the label changes when the Handler's
	 * looper processes them.
	 */
	Handler gestioneClicks = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Incremento del tasto
            if (msg.arg1 == MESSAGE_UP)
            {
                TextView incrementa = (TextView) findViewById(relazionePuls.get(msg.what));
                // If the label cannot be found in the current view, the click is ignored.
                if (null != incrementa)
                {
                    int numero = Integer.parseInt(incrementa.getText().toString());
                    numero++;
                    // Wraps upward: tens go 4 → 0 and units go 9 → 0.
                    if (numero>(incrementa.getId()==R.id.lbl02Decs?4:9))
                    {
                        numero=0;
                        
                    }
                    incrementa.setText(String.valueOf(numero));
                }
            }
            if (msg.arg1 == MESSAGE_DOWN)
            {
                TextView decrementa = (TextView)findViewById(relazionePuls.get(msg.what));
                if (null != decrementa)
                {
                    int numero = Integer.parseInt(decrementa.getText().toString());
                    numero--;
                    if (numero<0)
                    {
                    	// Wraps downward: 0 becomes 4 for tens and 9 for units.
                    	numero=decrementa.getId()==R.id.lbl02Decs?4:9;
                        
                    }
                    decrementa.setText(String.valueOf(numero));
                }
            }
        }
    };	
	
}
