/*
 * Implements a three-digit combination lock whose up and down buttons send messages to a Handler.
 * The Handler cycles the hundreds digit through 0–2 and the tens and units digits through 0–9.
 * loadButtons wires the digit buttons and rebuilds the exit buttons both in onCreate and after a
 * loot result. The lock exit compares the shown digits with the code and leads either to its own
 * destination or to section 98. If an enabled exit has a non-zero priority, every other exit is
 * disabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;
import java.util.HashMap;

public class Section058 extends NumberedSection {

    /**
     * Enabled exit with non-zero priority; reset to null on every rebuild, and the last match
     * wins.
     */
    Button prioritarioAbilitato = null;

    /**
     * Passed as the message's arg1 to give the direction; the clicked button's view id travels as
     * what.
     */
    int MESSAGE_UP = 21;
    int MESSAGE_DOWN = 37;

    /**
     * Maps each up or down button id to the digit label it changes; both buttons of a digit share
     * one label.
     */
    HashMap<Integer,Integer> relazionePuls = new HashMap<Integer, Integer>(){

        // Needed because the double-brace initialiser creates a serializable anonymous HashMap
        // subclass.
        private static final long serialVersionUID = 1L;

    {
        // centinaia
        put(R.id.btnUp01Cents,R.id.lbl01Cents);
        put(R.id.btnDown01Cents,R.id.lbl01Cents);
        // decine
        put(R.id.btnUp02Decs,R.id.lbl02Decs);
        put(R.id.btnDown02Decs,R.id.lbl02Decs);
        // unita'
        put(R.id.btnUp03Units,R.id.lbl03Units);
        put(R.id.btnDown03Units,R.id.lbl03Units);
    }};


    /**
     * Handler() with no looper binds to the creating thread, which is the UI thread here, so it
     * may update views directly.
     */
    Handler gestioneClicks = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            if(msg.arg1==MESSAGE_UP){

                // msg.what is the clicked button's id, which selects the label through the map.
                TextView btnAssociato = findViewById(relazionePuls.get(msg.what));

                if(btnAssociato!=null && btnAssociato instanceof TextView){

                    int tmpInt = Integer.parseInt(btnAssociato.getText().toString());

                    tmpInt++;

                    // Increment wraps above the digit's maximum. Hundreds: 2 becomes 3, which is
                    // over 2, so it shows 0. Units: 9 becomes 10, which is over 9, so it shows 0.
                    int rstInt = (tmpInt>(btnAssociato.getId()==R.id.lbl01Cents ? 2 : 9)) ? 0 : tmpInt;

                    btnAssociato.setText(String.valueOf(rstInt));

                }
            }

            if(msg.arg1==MESSAGE_DOWN){

                 TextView btnAssociato = findViewById(relazionePuls.get(msg.what));

                 if(btnAssociato!=null && btnAssociato instanceof TextView){

                     int tmpInt = Integer.parseInt(btnAssociato.getText().toString());

                     tmpInt--;

                     // Decrement wraps below zero to the maximum. Hundreds 0 becomes 2; tens or
                     // units 0 becomes 9.
                     int rstInt = (tmpInt<0 ? (btnAssociato.getId()==R.id.lbl01Cents ? 2 : 9) : tmpInt);

                     btnAssociato.setText(String.valueOf(rstInt));

               }
            }

        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        selectResLayout = R.layout.b_b05_cloesian_lock;

        super.onCreate(savedInstanceState);

        loadButtons();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The exits are rebuilt after a START_LOOT result so their enabled state is computed again
        // from the current data.
        if(requestCode==START_LOOT){

            loadButtons();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadButtons(){

        ((LinearLayout)findViewById(R.id.btnContainer)).removeAllViews();

        // A fresh list drops the buttons from any earlier build; the container views were removed
        // just above.
        choices = new ArrayList<>();
        prioritarioAbilitato = null;

        // The listeners only queue a message; all digit arithmetic happens in gestioneClicks.
        View.OnClickListener uis = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(),MESSAGE_UP,0));

            }
        };

        findViewById(R.id.btnUp01Cents).setOnClickListener(uis);
        findViewById(R.id.btnUp02Decs).setOnClickListener(uis);
        findViewById(R.id.btnUp03Units).setOnClickListener(uis);

        View.OnClickListener dws = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(),MESSAGE_DOWN,0));

            }
        };

        findViewById(R.id.btnDown01Cents).setOnClickListener(dws);
        findViewById(R.id.btnDown02Decs).setOnClickListener(dws);
        findViewById(R.id.btnDown03Units).setOnClickListener(dws);


        if (mainDB != null) {

            for (final DB_K_NextSection nextSection : mainDB.extractNextSections(level)) {

                LWButton btn = new LWButton(this);

                btn.setText(nextSection);

                ((LinearLayout)findViewById(R.id.btnContainer)).addView(btn);

                choices.add(btn);

                btn.setEnabled(nextSection);

                // Priority is taken only from exits enabled at build time.
                if(nextSection.getPriority()!=0 && btn.isEnabled())
                    prioritarioAbilitato = btn;

                if(nextSection.getConditionType().is(DB_Choice.StringCondition.CLOESIAN_LOCK_01)){

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The three labels are joined in hundreds, tens, units order. For
                            // example, labels 0, 6 and 7 give "067".
                            String numeroPronunciato = ((TextView)findViewById(R.id.lbl01Cents)).getText().toString()
                                    .concat(((TextView)findViewById(R.id.lbl02Decs)).getText().toString())
                                    .concat(((TextView)findViewById(R.id.lbl03Units)).getText().toString());

                            if(numeroPronunciato.equalsIgnoreCase("067")) {

                                new AlertDialog.Builder(Section058.this)
                                        .setIcon(R.drawable.icon)
                                        .setTitle(R.string.B05_CLOESIAN_LOCK58_CORRECT_TTL)
                                        .setMessage(R.string.B05_CLOESIAN_LOCK58_CORRECT_MSG)
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                // The correct code follows this exit's own
                                                // destination once the dialog is dismissed.
                                                handleTheClicks(nextSection);
                                            }
                                        }).show();

                            }else{

                                new AlertDialog.Builder(Section058.this)
                                        .setIcon(R.drawable.icon)
                                        .setTitle(R.string.B05_CLOESIAN_LOCK58_WRONG_TTL)
                                        .setMessage(R.string.B05_CLOESIAN_LOCK58_WRONG_MSG)
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                DB_K_NumberedSection section;

                                                // A wrong code leads to section 98. If that section
                                                // is not found, the dialog just closes and the
                                                // player stays here.
                                                if((section=mainDB.extractNumberedSection(98)) != null)
                                                    handleTheClicks(section);

                                            }
                                        }).show();
                            }
                        }
                    });
                }else {


                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            handleTheClicks(nextSection);

                        }
                    });
                }

            }
        }

        // An enabled priority exit forces the choice: every other button, including the lock exit,
        // is disabled.
        if(prioritarioAbilitato!=null){

            for(Button b: choices){

                if(!b.equals(prioritarioAbilitato))
                    b.setEnabled(false);
            }
        }
    }
}
