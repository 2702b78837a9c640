/*
 * Plays a dice round between Lone Wolf and two opponents. Pressing roll disables the button and
 * starts a RandomExtractor, which updates six digits ten times in the background. After each
 * update it sends the value with its die index to the riceviMessaggi Handler, which writes it into
 * the matching TextView. A final FINISH message makes the handler read the six views back, sum
 * them in pairs, decide the outcome, adjust gold through LoneWolfKai and, if enough gold is left,
 * re-enable roll.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

public class PortHoles extends SimpleActionBarActivity {
	/**
	 * The order in which views are added fixes the index: 0–1 are Lone Wolf's dice, 2–3 the first
	 * opponent's and 4–5 the second's, matching j in the background loop.
	 */
	ArrayList<TextView> dices = new ArrayList<TextView>();
	private static final int EXTR_NUMBER = 111;
	private static final int FINISH_EXTR = 277;
	
	@Override
	public void onCreate(Bundle icicle) {
		selectResLayout = R.layout.b_b02_portholes;
		selectResBackground = R.drawable.normal;
		super.onCreate(icicle);
		
		/* preparo la lista dei dadi */
		dices.add((TextView)findViewById(R.id.phLwTxtD1));
		dices.add((TextView)findViewById(R.id.phLwTxtD2));
		dices.add((TextView)findViewById(R.id.phPl1TxtD1));
		dices.add((TextView)findViewById(R.id.phPl1TxtD2));
		dices.add((TextView)findViewById(R.id.phPl2TxtD1));
		dices.add((TextView)findViewById(R.id.phPl2TxtD2));
		
		/* tutto il resto */
		TextView tV = (TextView)findViewById(R.id.phYourMoneyTxt);
		tV.setText(""+LoneWolfKai.getGold());

		findViewById(R.id.phBtnRoll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				((TextView)findViewById(R.id.phLwTxtDSum)).setText("");
				((TextView)findViewById(R.id.phPl1TxtDSum)).setText("");
				((TextView)findViewById(R.id.phPl2TxtDSum)).setText("");
				// Roll stays disabled until the FINISH handler decides whether to re-enable it.
				new RandomExtractor().execute((Object) null);
			}
		});
	}
	private class RandomExtractor extends AsyncTask<Object, Object, Object>{
		@Override
		protected Object doInBackground(Object... params) {
			// There is one running digit for each die, each reduced modulo 10 after every random
			// addition.
			int[] grezzo={0,0,0,0,0,0};
			/* fai fare l'animazione x 10
			 * for dello 0 al 5 */
			for (int i=0;i<10;i++) {
				// Each of the ten passes updates all six dice before the single 250 ms pause.
				for (int j=0;j<6;j++) {
					grezzo[j]+=getRandomNumber(10);
					grezzo[j]=grezzo[j]%10;
					/* e fallo mandare di volta in volta al main thread */
					riceviMessaggi.sendMessage(riceviMessaggi.obtainMessage(EXTR_NUMBER, j, grezzo[j]));
				}
				try {Thread.sleep(250);
				} catch (InterruptedException ignore) {}
			}
			// FINISH is queued after every die message, so the handler has already written the
			// final values into the views it is about to read.
			riceviMessaggi.sendEmptyMessage(FINISH_EXTR);
			return null;
		}
	}
	/* classe gestore di messaggi */
	Handler riceviMessaggi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == EXTR_NUMBER) {
				/* ho ricevuto un numero estratto da un dado, metto il valore nella textview corrispondente */
				dices.get(msg.arg1).setText(String.valueOf(msg.arg2));
			}else if (msg.what == FINISH_EXTR) {
				/* ho finito il giro, devo stabilire il risultato */
				int lWTotal = Integer.parseInt(((TextView)findViewById(R.id.phLwTxtD1)).getText().toString()) + 
							Integer.parseInt(((TextView)findViewById(R.id.phLwTxtD2)).getText().toString());
				int pl1Total = Integer.parseInt(((TextView)findViewById(R.id.phPl1TxtD1)).getText().toString()) + 
							Integer.parseInt(((TextView)findViewById(R.id.phPl1TxtD2)).getText().toString());
				int pl2Total = Integer.parseInt(((TextView)findViewById(R.id.phPl2TxtD1)).getText().toString()) + 
							Integer.parseInt(((TextView)findViewById(R.id.phPl2TxtD2)).getText().toString());
				((TextView)findViewById(R.id.phLwTxtDSum)).setText(String.valueOf(lWTotal));
				((TextView)findViewById(R.id.phPl1TxtDSum)).setText(String.valueOf(pl1Total));
				((TextView)findViewById(R.id.phPl2TxtDSum)).setText(String.valueOf(pl2Total));
				
				// The branches are checked in order: Lone Wolf totalling 0 while both opponents
				// are nonzero wins +6; a zero opponent total while Lone Wolf is nonzero loses 3;
				// otherwise a strictly highest total decides. For example, totals of 7, 7 and 3
				// leave no strict winner, so the round is a draw worth 0.
				int risultato = 6;
				if (lWTotal == 0 && pl1Total != 0 && pl2Total != 0){
					/* abbiamo vinto le palle d'acciaio */
					risultato = 6;
					addPendingNotification(R.string.PORTHOLES_PH_WON);
				}else if (lWTotal != 0 && (pl1Total == 0 || pl2Total == 0)) {
					/* abbiamo perso le palle d'acciaio */
					risultato=-3;
					addPendingNotification(R.string.PORTHOLES_PH_LOST);
				}else if (lWTotal > pl1Total && lWTotal > pl2Total) {
					/* abbiamo vinto */
					risultato=6;
					addPendingNotification(R.string.PORTHOLES_WON);
				}else if (pl1Total > lWTotal && pl1Total > pl2Total || pl2Total > lWTotal && pl2Total > pl1Total) {
					/* abbiamo perso */
					risultato=-3;
					addPendingNotification(R.string.PORTHOLES_LOST);
				}else {
					/* abbiamo pareggiato */
					risultato=0;
					addPendingNotification(R.string.PORTHOLES_DRAW);
				}
				// A positive return triggers the TROPPI_SOLDI notification; this runs on the main
				// thread, so it is called directly.
				int lostToCoinPurse = LoneWolfKai.addGold(risultato);
				if (lostToCoinPurse > 0)
					addPendingNotification(R.string.TROPPI_SOLDI);
				TextView tV = (TextView)findViewById(R.id.phYourMoneyTxt);
				tV.setText(""+LoneWolfKai.getGold());
				// Roll returns only with at least 3 gold, which is the amount a loss costs.
				if (LoneWolfKai.getGold() >= 3)
					findViewById(R.id.phBtnRoll).setEnabled(true);
			}
		}
	};
}
