/*
 * Book 10 Port Holes dice game: Lone Wolf and two other players each roll two 0–9 dice, staking
 * either gold (minimum 3) or lune (minimum 12). A background AsyncTask animates the dice by
 * posting EXTR_NUMBER messages to a Handler on the main thread, then posts FINISH_EXTR. On
 * FINISH_EXTR the handler reads the final digits back from the TextViews, sums them, picks the
 * outcome, adjusts the staked currency through LoneWolfMK and re-enables the controls that can
 * still be afforded. The playingGold and playingLune flags, set by the two currency buttons,
 * decide which currency the result applies to.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

import java.util.ArrayList;

public class B10S218PortHoles extends SimpleActionBarActivity {
    /**
     * Filled in onCreate in the order LW d1, LW d2, P1 d1, P1 d2, P2 d1, P2 d2; this index is the
     * nItem sent as arg1 by the extractor.
     */
    ArrayList<TextView> dices = new ArrayList<TextView>();
    private static final int EXTR_NUMBER = 111;
    private static final int FINISH_EXTR = 277;
    /**
     * The handler checks the gold flag first, so gold is settled whenever it is true.
     */
    private boolean playingGold = true;
    private boolean playingLune = false;

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views.
     */
    Handler riceviMessaggi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EXTR_NUMBER) {
                // arg1 selects the die view and arg2 is the digit to show.
                dices.get(msg.arg1).setText(String.valueOf(msg.arg2));
            } else if (msg.what == FINISH_EXTR) {
                // The sums come from the text on screen, so they use the last digits posted; each
                // sum is in 0–18.
                int d_lw = Integer.parseInt(((TextView) findViewById(R.id.phLwTxtD1)).getText().toString())
                        + Integer.parseInt(((TextView) findViewById(R.id.phLwTxtD2)).getText().toString());
                int d_pl1 = Integer.parseInt(((TextView) findViewById(R.id.phPl1TxtD1)).getText().toString())
                        + Integer.parseInt(((TextView) findViewById(R.id.phPl1TxtD2)).getText().toString());
                int d_pl2 = Integer.parseInt(((TextView) findViewById(R.id.phPl2TxtD1)).getText().toString())
                        + Integer.parseInt(((TextView) findViewById(R.id.phPl2TxtD2)).getText().toString());

                ((TextView) findViewById(R.id.phLwTxtDSum)).setText(String.valueOf(d_lw));
                ((TextView) findViewById(R.id.phPl1TxtDSum)).setText(String.valueOf(d_pl1));
                ((TextView) findViewById(R.id.phPl2TxtDSum)).setText(String.valueOf(d_pl2));

                // Win by default, +6. For example: LW 0, others 5 and 7 gives PH_WON, +6; LW 9
                // with an opponent at 0 gives PH_LOST, -3; 12 against 8 and 10 gives a win; 8
                // against 12 and 10 gives a loss; 12, 12, 5 has no strict top score, so it is a
                // draw for 0.
                int newGold = 6;
                // A zero total beats everyone, unless an opponent also scored zero.
                if (d_lw == 0 && d_pl1 != 0 && d_pl2 != 0) {
                    addPendingNotification(R.string.PORTHOLES_PH_WON);
                } else if (d_lw != 0 && (d_pl1 == 0 || d_pl2 == 0)) {
                    // An opponent's zero beats any non-zero total from Lone Wolf.
                    addPendingNotification(R.string.PORTHOLES_PH_LOST);
                    newGold = -3;
                } else if (d_lw > d_pl1 && d_lw > d_pl2) {
                    addPendingNotification(R.string.PORTHOLES_WON);
                } else if ((d_pl1 > d_lw && d_pl1 > d_pl2) || (d_pl2 > d_lw && d_pl2 > d_pl1)) {
                    newGold = -3;
                    addPendingNotification(R.string.PORTHOLES_LOST);
                } else {
                    // Reached when no one has a strictly highest total, or when Lone Wolf and an
                    // opponent both scored zero while the other opponent did not top them.
                    newGold = 0;
                    addPendingNotification(R.string.PORTHOLES_DRAW);
                }

                if (playingGold) {
                    // A positive return from addGold triggers the TROPPI_SOLDI notice.
                    if (LoneWolfMK.addGold(newGold) > 0) {
                        addPendingNotification(R.string.TROPPI_SOLDI);
                    }
                    ((TextView) findViewById(R.id.phYourMoneyTxt)).setText("" + LoneWolfMK.getGold());
                    // Another gold roll needs at least 3 gold. Below that, gold play is disabled
                    // and lune play is offered if at least 12 lune are held.
                    if (LoneWolfMK.getGold() >= 3) {
                        findViewById(R.id.phBtnRoll).setEnabled(true);
                    } else {
                        findViewById(R.id.phBtnPlayGold).setEnabled(false);
                        if (LoneWolfMK.getLune() >= 12) {
                            findViewById(R.id.phBtnPlayLune).setEnabled(true);
                            playingLune = true;
                        }
                    }
                } else if (playingLune) {
                    // Lune stakes are four times gold: a win is +24, a loss -12, a draw 0.
                    if (LoneWolfMK.addLune(newGold * 4) > 0) {
                        addPendingNotification(R.string.TROPPI_SOLDI);
                    }
                    ((TextView) findViewById(R.id.phYourLuneTxt)).setText("" + LoneWolfMK.getLune());
                    // 12 lune is the lune minimum, four times the 3-gold minimum.
                    if (LoneWolfMK.getLune() >= 12) {
                        findViewById(R.id.phBtnRoll).setEnabled(true);
                    } else {
                        findViewById(R.id.phBtnPlayLune).setEnabled(false);
                        if (LoneWolfMK.getGold() >= 3) {
                            findViewById(R.id.phBtnPlayGold).setEnabled(true);
                            playingGold = true;
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.bmk_b10_portholes;
        selectResBackground = R.drawable.normal;

        super.onCreate(savedInstanceState);

        playingGold = true;
        playingLune = false;
        // The order must match the nItem indexes 0–5 used by RandomExtractor.
        dices.add((TextView) findViewById(R.id.phLwTxtD1));
        dices.add((TextView) findViewById(R.id.phLwTxtD2));
        dices.add((TextView) findViewById(R.id.phPl1TxtD1));
        dices.add((TextView) findViewById(R.id.phPl1TxtD2));
        dices.add((TextView) findViewById(R.id.phPl2TxtD1));
        dices.add((TextView) findViewById(R.id.phPl2TxtD2));


        ((TextView) findViewById(R.id.phYourMoneyTxt)).setText("" + LoneWolfMK.getGold());
        ((TextView) findViewById(R.id.phYourLuneTxt)).setText("" + LoneWolfMK.getLune());

        // The game starts in gold mode, so the gold button is disabled and switching to lune is
        // offered.
        findViewById(R.id.phBtnPlayGold).setEnabled(false);
        findViewById(R.id.phBtnPlayLune).setEnabled(true);
        findViewById(R.id.phBtnRoll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until FINISH_EXTR re-enables it, and only if the staked currency
                // still covers a roll.
                v.setEnabled(false);
                ((TextView) findViewById(R.id.phLwTxtDSum)).setText("");
                ((TextView) findViewById(R.id.phPl1TxtDSum)).setText("");
                ((TextView) findViewById(R.id.phPl2TxtDSum)).setText("");
                new RandomExtractor().execute(new Object[]{null});
            }
        });

        // Switches to gold stakes; a roll is allowed only if at least 3 gold are held.
        findViewById(R.id.phBtnPlayGold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playingGold = true;
                playingLune = false;
                findViewById(R.id.phBtnPlayGold).setEnabled(false);
                findViewById(R.id.phBtnPlayLune).setEnabled(true);

                if (LoneWolfMK.getGold() >= 3) {
                    findViewById(R.id.phBtnRoll).setEnabled(true);
                } else {
                    findViewById(R.id.phBtnRoll).setEnabled(false);
                }
            }
        });
        // Switches to lune stakes; a roll is allowed only if at least 12 lune are held.
        findViewById(R.id.phBtnPlayLune).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playingGold = false;
                playingLune = true;
                findViewById(R.id.phBtnPlayGold).setEnabled(true);
                findViewById(R.id.phBtnPlayLune).setEnabled(false);

                if (LoneWolfMK.getLune() >= 12) {
                    findViewById(R.id.phBtnRoll).setEnabled(true);
                } else {
                    findViewById(R.id.phBtnRoll).setEnabled(false);
                }
            }
        });
    }

    private class RandomExtractor extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // The six dice start at 0 on every roll and follow the same order as the dices list.
            int[] extrValues = new int[]{0, 0, 0, 0, 0, 0};
            //For each item to extract, I'll extract 10 random number, then I'll load the last
            int deadMaxSleep = 10;
            for (int i = 0; i < deadMaxSleep; i++) {
                for (int nItem = 0; nItem < 6; nItem++) {
                    // Each of the 10 rounds adds a random draw, and % 10 wraps non-negative values
                    // back into 0–9.
                    extrValues[nItem] = (extrValues[nItem] + getRandomNumber(10)) % 10;
                    // Views are updated only through the handler, never from this background
                    // thread.
                    riceviMessaggi.sendMessage(riceviMessaggi.obtainMessage(EXTR_NUMBER, nItem, extrValues[nItem]));
                }
                try {
                    // 250 ms between rounds, so a roll animates for about 2.5 s.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                }
            }

            // Sent from the same thread after every EXTR_NUMBER, so the handler has already shown
            // the final digits before it parses them.
            riceviMessaggi.sendEmptyMessage(FINISH_EXTR);
            return null;
        }
    }
}
