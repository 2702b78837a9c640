/*
 * Shows a three-digit combination lock above the section's choice buttons and acts on the code the
 * player dials. Arrow buttons post messages to a Handler, which steps the matching digit label.
 * The lock-type choice reads the three labels. A non-zero code equal to correctExit adds the
 * objects listed by getGambledObjectsB09 to the inventory and moves to that section; any other
 * non-zero code moves to wrongExit. loadButtons builds both the lock panel and the choice buttons,
 * and runs again when the loot screen returns, so digits and button states are rebuilt each time.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;
import java.util.HashMap;

public class Section204 extends MkNumberedSection {

    /**
     * Tags carried in Message.arg1 that tell an up press from a down press; the handler relies
     * only on their being different.
     */
    static int MESSAGE_UP = 21;
    static int MESSAGE_DOWN = 37;

    /**
     * Maps each arrow button id to the digit label it changes, so both arrows of a column resolve
     * to one label; the handler looks the label up by the button id sent in Message.what.
     */
    static HashMap<Integer,Integer> relazionePuls = new HashMap<Integer,Integer>() {
        private static final long serialVersionUID = 1L;
        {
            put(R.id.btnUp01Cents,R.id.lbl01Cents);
            put(R.id.btnDown01Cents,R.id.lbl01Cents);
            put(R.id.btnUp02Decs,R.id.lbl02Decs);
            put(R.id.btnDown02Decs,R.id.lbl02Decs);
            put(R.id.btnUp03Units,R.id.lbl03Units);
            put(R.id.btnDown03Units,R.id.lbl03Units);
        }
    };

    /**
     * Last enabled choice with a non-zero priority seen in loadButtons; when set, every other
     * choice is disabled.
     */
    Button prioritarioAbilitato = null;
    /**
     * Panel currently attached to SubSectContainer, kept so a rebuild can remove it before adding
     * the new one.
     */
    private LinearLayout lockPanel = null;
    /**
     * Section numbers reached after a correct or wrong code; set in onCreate, and correctExit is
     * also the number the dialled code is compared with.
     */
    int correctExit = -1;
    int wrongExit = -1;

    // Cycles the lock digits: hundreds wrap at 3, tens and units at 9
    Handler gestioneClicks = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // msg.what is the pressed button id and arg1 the direction. The label is found through
            // the activity, which reaches it inside the attached lock panel. Example: up on the
            // hundreds digit at 3 gives 4, which is over its limit, so it shows 0.
            if(msg.arg1 == MESSAGE_UP){
                TextView label = (TextView)Section204.this.findViewById(relazionePuls.get(msg.what));
                if(label != null){
                    int val = Integer.parseInt(label.getText().toString()) + 1;
                    label.setText( String.valueOf( ( val > (label.getId() == R.id.lbl01Cents ? 3 : 9) ? 0 : val ) ) );
                }
            }

            // Example: down on the tens digit at 0 gives -1, so it shows 9.
            if(msg.arg1 == MESSAGE_DOWN){
                TextView label = (TextView)Section204.this.findViewById(relazionePuls.get(msg.what));
                if(label != null){
                    int val = Integer.parseInt(label.getText().toString()) - 1;
                    label.setText( String.valueOf( ( val < 0 ? (label.getId() == R.id.lbl01Cents ? 3 : 9) : val ) ) );
                }
            }

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.bmk_normal_section;
        super.onCreate(savedInstanceState);

        // With these values, dialling 0, 5, 0 reads "050", parses to 50 and counts as correct;
        // every other non-zero code leads to section 302.
        correctExit = 50;
        wrongExit = 302;

        loadButtons();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Coming back from the loot screen rebuilds the lock and the choices. The digits return to
        // the layout's starting values, and enabled states are worked out again from the database.
        if(requestCode == START_LOOT){
            loadButtons();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadButtons() {
        // A fresh panel is inflated on every call; any earlier one is removed first so only one
        // lock is shown.
        LinearLayout stt = (LinearLayout) this.getLayoutInflater().inflate(R.layout.bmk_b07_subsection_cloesian_lock,null,false);
        if(lockPanel != null) ((LinearLayout)this.findViewById(R.id.SubSectContainer)).removeView(lockPanel);
        lockPanel = stt;
        ((LinearLayout)this.findViewById(R.id.SubSectContainer)).addView(stt);

        ((LinearLayout)this.findViewById(R.id.btnContainer)).removeAllViews();
        // The choice list and priority marker are cleared because the loop below fills them again.
        this.choices = new ArrayList<>();
        prioritarioAbilitato = null;

        OnClickListener uppo = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends what = clicked button id and arg1 = MESSAGE_UP; the digit itself is
                // changed by the handler, not here.
                gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_UP,0));


            }
        };
        stt.findViewById(R.id.btnUp01Cents).setOnClickListener(uppo);
        stt.findViewById(R.id.btnUp02Decs).setOnClickListener(uppo);
        stt.findViewById(R.id.btnUp03Units).setOnClickListener(uppo);

        OnClickListener downpo = new OnClickListener() {

            @Override
            public void onClick(View v) {
                gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_DOWN,0));
            }
        };
        stt.findViewById(R.id.btnDown01Cents).setOnClickListener(downpo);
        stt.findViewById(R.id.btnDown02Decs).setOnClickListener(downpo);
        stt.findViewById(R.id.btnDown03Units).setOnClickListener(downpo);


        // Without a database no choice buttons are made, and only the lock is shown.
        if(mainDB != null) {
            ArrayList<DB_M_NextSection> bha = mainDB.extractNextSections(level);
            for (final DB_M_NextSection dbGoToSect : bha) {
                final LWButton btn = new LWButton(this);
                btn.setText(dbGoToSect);
                ((LinearLayout)this.findViewById(R.id.btnContainer)).addView(btn);
                choices.add(btn);
                btn.setEnabled(dbGoToSect);
                // If several enabled choices carry a priority, the last one in list order is the
                // one kept.
                if(dbGoToSect.getPriority() != 0 && btn.isEnabled()){
                    prioritarioAbilitato = btn;
                }
                // The lock-type choice checks the dialled code instead of going straight to a
                // section.
                if(dbGoToSect.getConditionType().is(DB_Choice.StringCondition.CLOESIAN_LOCK_02)) {
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Digits are joined hundreds, tens, units; for example 3, 0, 2 gives
                            // "302". "000" counts as not dialled, and the click then does nothing.
                            String konstantino = ((TextView) Section204.this.findViewById(R.id.lbl01Cents)).getText().toString();
                            konstantino = konstantino.concat(((TextView) Section204.this.findViewById(R.id.lbl02Decs)).getText().toString());
                            konstantino = konstantino.concat(((TextView) Section204.this.findViewById(R.id.lbl03Units)).getText().toString());
                            if (!konstantino.equalsIgnoreCase("000")) {
                                if (Integer.parseInt(konstantino) == correctExit)
                                    new AlertDialog.Builder(Section204.this)
                                            .setIcon(R.drawable.icon)
                                            .setTitle(R.string.BMK08_RIDDLES_CORRECT_TTL)
                                            .setMessage(R.string.BMK08_RIDDLES_CORRECT_MSG)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (mainDB != null) {
                                                        // Queues a notice, then adds each gambled object
                                                        // back as a special item or a backpack item by its
                                                        // type.
                                                        addPendingNotification(R.string.BMK09_S204_MSG_RETRIEVE_GAMBLED_OBJECTS);
                                                        ArrayList<DB_Object> obj = mainDB.extractObjects(LoneWolfMK.getGambledObjectsB09());
                                                        for (DB_Object o : obj) {
                                                            if (o.getObjectType().is(DB_Object.ObjectType.SPECIAL))
                                                                LoneWolfMK.addSpecialObject(o.getId());
                                                            else
                                                                LoneWolfMK.addBpItem(o.getId());
                                                        }
                                                    }
                                                    // Disables the second choice button, by its position
                                                    // in the list built in loadButtons, then locks all
                                                    // six arrows so the code can no longer change.
                                                    Section204.this.choices.get(1).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnUp01Cents).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnUp02Decs).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnUp03Units).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnDown01Cents).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnDown02Decs).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnDown03Units).setEnabled(false);
                                                    // Moves to the correct-exit section through the
                                                    // inherited click handling.
                                                    DB_M_NumberedSection tempNum = mainDB.extractNumberedSection(correctExit);
                                                    handleTheClicks(tempNum);
                                                }
                                            })
                                            .show();
                                else
                                    new AlertDialog.Builder(Section204.this)
                                            .setIcon(R.drawable.icon)
                                            .setTitle(R.string.BMK08_RIDDLES_WRONG_TTL)
                                            .setMessage(R.string.BMK08_RIDDLES_WRONG_MSG)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The wrong path disables the first choice by
                                                    // position instead, locks the arrows, and moves to
                                                    // wrongExit.
                                                    Section204.this.choices.get(0).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnUp01Cents).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnUp02Decs).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnUp03Units).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnDown01Cents).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnDown02Decs).setEnabled(false);
                                                    Section204.this.findViewById(R.id.btnDown03Units).setEnabled(false);
                                                    DB_M_NumberedSection tempNum = mainDB.extractNumberedSection(wrongExit);
                                                    handleTheClicks(tempNum);
                                                }
                                            })
                                            .show();
                            }
                        }
                    });
                } else {
                    btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A plain choice moves straight to its own section.
                            handleTheClicks(dbGoToSect);
                        }

                    });
                }
            }

        }

        // Example: with three choices where only the second is enabled and has a priority, the
        // first and third end up disabled even if the database enabled them.
        if(prioritarioAbilitato != null){
            for(Button b : this.choices){
                if(!b.equals(prioritarioAbilitato)){
                    b.setEnabled(false);
                }
            }
        }

    }
}
