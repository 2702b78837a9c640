/*
 * Runs a betting game on a wheel of digits 0–9: the player picks a digit and a stake, then presses
 * roll. onCreate wires the buttons, and these only edit the number and bet shown in TextViews,
 * which serve as the game's state. Roll starts a RandomExtractor that runs in the background and
 * reports to the riceviMessaggi Handler on the main thread. The messages arrive in this order: a
 * START code, ten animation digits, then one prize code and a FINISH code. The background task
 * also settles the bet through LoneWolfKai.addGold, between the prize message and FINISH.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

public class CartWheel extends SimpleActionBarActivity {
	/**
	 * All five codes are above 9, so they never clash with the digit messages 0–9 that the
	 * handler's final branch displays.
	 */
	private static final int START_EXTR = 273;
	private static final int FINISH_EXTR = 277;
	private static final int PRIMO_PREMIO = 529;
	private static final int SECONDO_PREMIO = 531;
	private static final int NO_PREMIO = 533;
	
	@Override
	public void onCreate(Bundle icicle) {
		selectResLayout = R.layout.b_b02_cartwheel;
		selectResBackground = R.drawable.normal;
		super.onCreate(icicle);
		
		// The flag is set straight after, so the one gold coin is given only on the first visit.
		if (!LoneWolfKai.getFlag("PlayedCartWheel", false)) {
			LoneWolfKai.addGold(1);
		}
		LoneWolfKai.setFlag("PlayedCartWheel", true);
		TextView tV = (TextView)findViewById(R.id.cwYourMoneyTxt);
		tV.setText(""+LoneWolfKai.getGold());
		// Lowering the bet starts disabled; pressing raise bet turns it back on.
		findViewById(R.id.cwBtnLowerBet).setEnabled(false);
		
		findViewById(R.id.cwBtnLowerNumber).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding 10 before subtracting keeps the value from going negative, so 0 wraps to
				// 9.
				int yourNumber = Integer.parseInt(((TextView)findViewById(R.id.cwYourNumberTxt)).getText().toString());
				((TextView)findViewById(R.id.cwYourNumberTxt)).setText(""+((yourNumber+10-1)%10));
			}
		});
		findViewById(R.id.cwBtnRaiseNumber).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The digit wraps upward, so 9 becomes 0.
				int yourNumber = Integer.parseInt(((TextView)findViewById(R.id.cwYourNumberTxt)).getText().toString());
				((TextView)findViewById(R.id.cwYourNumberTxt)).setText(""+((yourNumber+1)%10));
			}
		});
		findViewById(R.id.cwBtnLowerBet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int bet = Integer.parseInt(((TextView)findViewById(R.id.cwYourBetTxt)).getText().toString());
				bet--;
				// The button disables itself once the bet reaches 1, so pressing it cannot push
				// the bet below 1.
				if (bet <= 1) {
					((Button) v).setEnabled(false);
				}
				((TextView)findViewById(R.id.cwYourBetTxt)).setText(""+bet);
				// A lower bet may now fit within the gold shown, so roll and raise bet are
				// switched back on.
				if (Integer.parseInt(((TextView)findViewById(R.id.cwYourBetTxt)).getText().toString()) <= 
					Integer.parseInt(((TextView)findViewById(R.id.cwYourMoneyTxt)).getText().toString())) {
						findViewById(R.id.cwBtnRoll).setEnabled(true);
						findViewById(R.id.cwBtnRaiseBet).setEnabled(true);
					}

			}
		});
		findViewById(R.id.cwBtnRaiseBet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int bet = Integer.parseInt(((TextView)findViewById(R.id.cwYourBetTxt)).getText().toString());
				bet++;
				findViewById(R.id.cwBtnLowerBet).setEnabled(true);
				// With 5 gold, pressing raise at a bet of 4 shows 5 and disables the button, so
				// the bet can reach the gold total but not go past it.
				if (bet >= LoneWolfKai.getGold()) {
					v.setEnabled(false);
				}
				((TextView)findViewById(R.id.cwYourBetTxt)).setText(""+bet);
			}
		});
		findViewById(R.id.cwBtnRoll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RandomExtractor().execute((Object) null);
			}
		});
		// A player holding 1 gold or less cannot raise the bet at all.
		if (LoneWolfKai.getGold() <= 1) {
			findViewById(R.id.cwBtnRaiseBet).setEnabled(false);
		}
	}
	/* Classe che viene usata quando si preme il bottone per estrarre il numero casuale */
	private class RandomExtractor extends AsyncTask<Object, Object, Object>{
		/* il background */
		@Override
		protected Object doInBackground(Object... params) {
			// grezzo is a running digit: each of the ten steps adds a random amount and reduces
			// the sum modulo 10, and the value after the last step is the drawn number.
			int grezzo=0;
			// Sent first so that every control is locked before the animation starts.
			riceviMessaggi.sendEmptyMessage(START_EXTR);
			/* fai fare l'animazione x 10 */
			for (int i=0;i<10;i++) {
				grezzo+=getRandomNumber(10);
				grezzo=grezzo%10;
				Log.e("RANDOM", ""+grezzo);
				/* e fallo mandare di volta in volta al main thread */
				riceviMessaggi.sendEmptyMessage(grezzo);
				// Each step pauses 250 ms, so the animation takes about 2.5 s; an interruption is
				// ignored and the loop carries on.
				try {Thread.sleep(250);
				} catch (InterruptedException ignore) {}
			}
			// The chosen number is read only after the draw, so the value on screen at that moment
			// is the one judged.
			int yourNumber = Integer.parseInt(((TextView)findViewById(R.id.cwYourNumberTxt)).getText().toString());
			if (yourNumber == grezzo) {
				/* hai vinto 8x la tua puntata */
				int result = Integer.parseInt(((TextView)findViewById(R.id.cwYourBetTxt)).getText().toString())*8;
				// The prize message carries the payout in arg1 for the notification text, and it
				// is queued before the gold changes.
				riceviMessaggi.sendMessage(riceviMessaggi.obtainMessage(PRIMO_PREMIO, result, result));
				int lostToCoinPurse = LoneWolfKai.addGold(result);
				// A positive return from addGold triggers the TROPPI_SOLDI notification, which is
				// posted through runOnUiThread because this code runs off the main thread.
				if (lostToCoinPurse > 0){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							addPendingNotification(R.string.TROPPI_SOLDI);
						}
					});
				}
			}else {
				// Neighbours on the wheel give a distance of 1 or 9; for example, choosing 0 when
				// 9 is drawn gives -9, and its absolute value of 9 pays 5x.
				int distanza = yourNumber-grezzo;
				if (Math.abs(distanza) == 1 || Math.abs(distanza) == 9) {
					/* hai vinto 5x la tua puntata */
					int result = Integer.parseInt(((TextView)findViewById(R.id.cwYourBetTxt)).getText().toString())*5;
					riceviMessaggi.sendMessage(riceviMessaggi.obtainMessage(SECONDO_PREMIO, result, result));
					int lostToCoinPurse = LoneWolfKai.addGold(result);
					if (lostToCoinPurse > 0){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								addPendingNotification(R.string.TROPPI_SOLDI);
							}
						});
					}
				}else {
					/* hai perso la puntata!*/
					int result = Integer.parseInt(((TextView)findViewById(R.id.cwYourBetTxt)).getText().toString());
					riceviMessaggi.sendMessage(riceviMessaggi.obtainMessage(NO_PREMIO, result, result));
					// A loss subtracts the whole bet.
					int lostToCoinPurse = LoneWolfKai.addGold(-result);
					if (lostToCoinPurse > 0){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								addPendingNotification(R.string.TROPPI_SOLDI);
							}
						});
					}
				}
			}
			// FINISH is queued after addGold, so the handler shows the updated gold total.
			riceviMessaggi.sendEmptyMessage(FINISH_EXTR);
			return null;
		}
	}
	/* classe gestore di messaggi */
	Handler riceviMessaggi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == START_EXTR) {
				/* siamo all'inizio del giro*/
				findViewById(R.id.cwBtnLowerBet).setEnabled(false);
				findViewById(R.id.cwBtnLowerNumber).setEnabled(false);
				findViewById(R.id.cwBtnRaiseBet).setEnabled(false);
				findViewById(R.id.cwBtnRaiseNumber).setEnabled(false);
				findViewById(R.id.cwBtnRoll).setEnabled(false);
				
			}else if (msg.what == FINISH_EXTR) {
				
				TextView tV = (TextView)findViewById(R.id.cwYourMoneyTxt);
				tV.setText(""+LoneWolfKai.getGold());
				
				// Lower bet is re-enabled unless the bet text is exactly "1".
				if (!((TextView)findViewById(R.id.cwYourBetTxt)).getText().toString().equalsIgnoreCase("1"))
					findViewById(R.id.cwBtnLowerBet).setEnabled(true);
				findViewById(R.id.cwBtnLowerNumber).setEnabled(true);
				findViewById(R.id.cwBtnRaiseBet).setEnabled(true);
				findViewById(R.id.cwBtnRaiseNumber).setEnabled(true);
				findViewById(R.id.cwBtnRoll).setEnabled(true);
				// If losing leaves 3 gold with a bet of 4, raise and roll both turn off, and the
				// player must lower the bet; a bet equal to the gold can still roll.
				if (Integer.parseInt(((TextView)findViewById(R.id.cwYourBetTxt)).getText().toString()) >= Integer.parseInt(((TextView)findViewById(R.id.cwYourMoneyTxt)).getText().toString())) {
					findViewById(R.id.cwBtnRaiseBet).setEnabled(false);
				}
				if (Integer.parseInt(((TextView)findViewById(R.id.cwYourBetTxt)).getText().toString()) > Integer.parseInt(((TextView)findViewById(R.id.cwYourMoneyTxt)).getText().toString())) {
					findViewById(R.id.cwBtnRoll).setEnabled(false);
				}
			}else if (msg.what == PRIMO_PREMIO) {
				addPendingNotification(getResources().getString(R.string.CARTWHEEL_GOLD_WON).replace("$GOLD$",String.valueOf(msg.arg1)));
			}else if (msg.what == SECONDO_PREMIO) {
				addPendingNotification(getResources().getString(R.string.CARTWHEEL_GOLD_WON).replace("$GOLD$",String.valueOf(msg.arg1)));
			}else if (msg.what == NO_PREMIO) {
				addPendingNotification(getResources().getString(R.string.CARTWHEEL_GOLD_LOST).replace("$GOLD$",String.valueOf(msg.arg1)));
			}else {
				// Any other code is an animation digit, which is shown in the result field.
				TextView tV = (TextView)findViewById(R.id.cwBetResultTxt);
				tV.setText(""+msg.what);
			}
		}
	};
}
