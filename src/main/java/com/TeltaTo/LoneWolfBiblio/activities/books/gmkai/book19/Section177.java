/*
 * Adds a 30-second timer to a Cloesian section. Two progress bars count down once per second, and
 * if they reach zero an uncancelable dialog disables the first choice and the digit buttons, then
 * takes the wrong exit. Following either of the first two choices, or destroying the activity,
 * sends a stop message. The handler's running flag and counter are its only state, and once
 * stopped it ignores every later message, so the countdown cannot restart.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;

public class Section177 extends GmCloesianSection {

    ProgressBar pb01 = null;
    ProgressBar pb02 = null;
    /**
     * Created with no arguments, it handles messages on the looper of the thread that builds the
     * activity, and the bar and dialog calls in handleMessage run there. pb01 and pb02 must be
     * assigned before the first message arrives.
     */
    Handler countdown = new Handler() {

        private boolean runningCountdown = true;
        // Seconds left, matching the bars' maximum of 30 set in onCreate.
        private int crntCount = 30;

        @Override
        public void handleMessage(Message msg) {
            if (runningCountdown) {
                pb01.setProgress(crntCount);
                pb02.setProgress(crntCount);

                if (msg.what == STOP_COUNTDOWN) {
                    runningCountdown = false;
                }

                if (msg.what == START_COUNTDOWN) {
                    // The start message only schedules the first tick, so the bars stay full for
                    // about the first second.
                    countdown.sendEmptyMessageDelayed(CONTINUE_COUNTDOWN, 999);
                }

                if (msg.what == CONTINUE_COUNTDOWN) {
                    // The next tick is scheduled before this one decrements, so the chain keeps
                    // going until a stop message clears the running flag.
                    countdown.sendEmptyMessageDelayed(CONTINUE_COUNTDOWN, 999);
                    crntCount--;
                    pb01.setProgress(crntCount);
                    pb02.setProgress(crntCount);

                    if (crntCount == 0) {
                        // Sent with no delay, this stop reaches the queue ahead of the tick
                        // already scheduled a second later, and that tick is then ignored.
                        countdown.sendEmptyMessage(STOP_COUNTDOWN);

                        // Show alert dialog
                        new AlertDialog.Builder(Section177.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.BGM19_S177_CLOESIAN_LOCK_EXPIRED_TTL)
                                .setMessage(R.string.BGM19_S177_CLOESIAN_LOCK_EXPIRED_MSG)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        choices.get(0).setEnabled(false);
                                        findViewById(R.id.btnUp01Cents).setEnabled(false);
                                        findViewById(R.id.btnUp02Decs).setEnabled(false);
                                        findViewById(R.id.btnUp03Units).setEnabled(false);
                                        findViewById(R.id.btnDown01Cents).setEnabled(false);
                                        findViewById(R.id.btnDown02Decs).setEnabled(false);
                                        findViewById(R.id.btnDown03Units).setEnabled(false);
                                        proceedToWrongExit.run();
                                    }
                                }).show();
                    }
                }
            }
        }
    };
    /**
     * These values matter only in that they differ from each other.
     */
    private static final int START_COUNTDOWN = 341;
    private static final int CONTINUE_COUNTDOWN = 337;
    private static final int STOP_COUNTDOWN = 339;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Setting the customized image for this section
        ((ImageView) findViewById(R.id.image)).setImageResource(R.drawable.b19s177);


        // Initializing the progress bars
        pb01 = (ProgressBar) findViewById(R.id.progressBar01);
        pb02 = (ProgressBar) findViewById(R.id.progressBar02);
        pb01.setVisibility(View.VISIBLE);
        pb02.setVisibility(View.VISIBLE);
        pb01.setMax(30);
        pb02.setMax(30);


        // Initializing runnables for the L and R buttons - It stops the countdown
        choices.get(0).setOnPreClickRunnable(new Runnable() {
            @Override
            public void run() {
                countdown.sendEmptyMessage(STOP_COUNTDOWN);
            }
        });
        choices.get(1).setOnPreClickRunnable(new Runnable() {
            @Override
            public void run() {
                countdown.sendEmptyMessage(STOP_COUNTDOWN);
            }
        });


        // Start the countdown
        countdown.sendEmptyMessage(START_COUNTDOWN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the flag cleared, a tick still queued after the activity is gone changes nothing
        // and cannot open the dialog.
        countdown.sendEmptyMessage(STOP_COUNTDOWN);
    }
}
