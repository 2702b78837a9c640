/*
 * Shows a numbered section whose page holds a three-digit combination lock above the usual choice
 * buttons. onCreate picks the layout, builds a Handler that steps one digit label up or down, then
 * calls loadButtons. That method inflates the lock, sends every arrow click to the Handler as a
 * message, and adds one button per next section. A choice whose condition is the lock type reads
 * the three labels as a number, opens a dialog chosen by that number and the button's order, and
 * that dialog's OK moves to a fixed section. Two stored flags finally decide whether the first two
 * choices are enabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;
import java.util.HashMap;

public class Section241 extends MkNumberedSection {

    /**
     * Maps each of the six arrow buttons to the digit label it changes, so both directions share
     * one lookup keyed by the button id carried in msg.what; an id missing here would return null
     * and fail when unboxed for findViewById.
     */
    static HashMap<Integer, Integer> relazionePuls = new HashMap<Integer, Integer>(){

		private static final long serialVersionUID = 1L;

	{
        put(R.id.btnUp01Cents, R.id.lbl01Cents);
        put(R.id.btnDown01Cents, R.id.lbl01Cents);
        put(R.id.btnUp02Decs, R.id.lbl02Decs);
        put(R.id.btnDown02Decs, R.id.lbl02Decs);
        put(R.id.btnUp03Units, R.id.lbl03Units);
        put(R.id.btnDown03Units, R.id.lbl03Units);
    }};

    /**
     * Put in Message.arg1 to tell handleMessage which way to step; the two values only need to
     * differ from each other.
     */
    static int MESSAGE_UP = 21;
    static int MESSAGE_DOWN = 37;

    /**
     * Assigned in onCreate before loadButtons attaches the listeners that post to it; with the
     * no-argument constructor it delivers on the thread that created it, here the UI thread, so it
     * may touch views.
     */
    Handler gestioneClicks = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class builds this layout; loadButtons then expects
        // customContainer and btnContainer to exist in it.
        selectResLayout = R.layout.bmk_normal_section;
        super.onCreate(savedInstanceState);
        /* SPECIFICA PROPRIA DI QUESTA SEZIONE
         * lo strume Msg, che è il messaggio che ricevo da un evento, ha due caratteristiche:
         * Msg.arg1 e Msg.what
         * In base al valore di tali parametri posso decidere come comportarmi.
         * Msg.what corrisponde all'oggetto delle UIView che ha generato l'evento
         */
        gestioneClicks = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Up step: parse the label, add one, and wrap past the limit to 0. For example, a
                // units label showing 9 becomes 10, which is above 9, so it shows 0.
                if (msg.arg1 == MESSAGE_UP) {
                    TextView labelDaAumentare = findViewById(relazionePuls.get(msg.what));
                    if (labelDaAumentare != null) {
                        int modNumero = Integer.parseInt(labelDaAumentare.getText().toString()) + 1;
                        // The first digit ranges 0 to 3 while the other two range 0 to 9, so the
                        // first-digit label has the lower limit.
                        int bordo = (labelDaAumentare.getId() == R.id.lbl01Cents ? 3: 9);
                        labelDaAumentare.setText(String.valueOf(modNumero > bordo ? 0: modNumero));
                    }
                }
                // Down step mirrors the up step: going below 0 wraps to the limit, so a first
                // digit at 0 becomes -1 and shows 3.
                if (msg.arg1 == MESSAGE_DOWN) {
                    TextView labelDaDiminuire = findViewById(relazionePuls.get(msg.what));
                    if (labelDaDiminuire != null) {
                        int modNumero = Integer.parseInt(labelDaDiminuire.getText().toString()) - 1;
                        int bordo = (labelDaDiminuire.getId() == R.id.lbl01Cents ? 3: 9);
                        labelDaDiminuire.setText(String.valueOf(modNumero < 0 ? bordo: modNumero));
                    }
                }
            }

        };

        // Runs after the Handler exists, so any arrow click finds gestioneClicks set.
        loadButtons();
    }

    private void loadButtons() {
        // Inserisco il contenuto personalizzato nel "Container"
        LinearLayout lockCombination = (LinearLayout) getLayoutInflater().inflate(R.layout.bmk_b07_subsection_cloesian_lock, null, false);
        ((LinearLayout) findViewById(R.id.customContainer)).addView(lockCombination);

        // Ora disegno i pulsanti standard
        ((LinearLayout) findViewById(R.id.btnContainer)).removeAllViews();
        // Refilled in the order extractNextSections returns, so indexes 0 and 1 below mean the
        // first and second choice buttons.
        choices = new ArrayList<>();

        // Evento dei pulsanti che incrementano le cifre della combinazione.
        View.OnClickListener localPulsEtichetta = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // obtainMessage(what, arg1, arg2) here carries the clicked button's id as what,
                // the direction as arg1, and an unused 0 as arg2.
                gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_UP, 0));
            }
        };

        // Collego l'evento a tutti i pulsanti
        lockCombination.findViewById(R.id.btnUp01Cents).setOnClickListener(localPulsEtichetta);
        lockCombination.findViewById(R.id.btnUp02Decs).setOnClickListener(localPulsEtichetta);
        lockCombination.findViewById(R.id.btnUp03Units).setOnClickListener(localPulsEtichetta);

        // Stesso discorso per i pulsanti che decrementano.
        View.OnClickListener localPulsEtichettaPiu = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same message shape as the up listener, but arg1 says to step down.
                gestioneClicks.sendMessage(gestioneClicks.obtainMessage(v.getId(), MESSAGE_DOWN, 0));
            }
        };

        // Collego l'evento a tutti i pulsanti
        lockCombination.findViewById(R.id.btnDown01Cents).setOnClickListener(localPulsEtichettaPiu);
        lockCombination.findViewById(R.id.btnDown02Decs).setOnClickListener(localPulsEtichettaPiu);
        lockCombination.findViewById(R.id.btnDown03Units).setOnClickListener(localPulsEtichettaPiu);

        // Genero i pulsanti delle scelte in automatico
        if (mainDB != null) {
            // Builds one LWButton for each next section of the current level, added both to the
            // screen and to choices.
            for (final DB_M_NextSection item: mainDB.extractNextSections(level)) {
                LWButton pulsante = new LWButton(this);
                pulsante.setText(item);
                ((LinearLayout) findViewById(R.id.btnContainer)).addView(pulsante);
                choices.add(pulsante);
                // This first enabled state comes from the section data; for the first two buttons
                // the flag checks at the end of loadButtons override it.
                pulsante.setEnabled(item);

                // Preparo i listener in base alla condizione della scelta
                if (item.getConditionType().is(DB_Choice.StringCondition.CLOESIAN_LOCK_02)) {
                    pulsante.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Reads the digits left to right as text, so labels 3, 2 and 6 give
                            // "326". Leading zeros survive here but vanish after parseInt, so
                            // "006" parses to 6.
                            String numero = ((TextView) findViewById(R.id.lbl01Cents)).getText().toString();
                            numero = numero.concat(((TextView) findViewById(R.id.lbl02Decs)).getText().toString());
                            numero = numero.concat(((TextView) findViewById(R.id.lbl03Units)).getText().toString());

                            // "000" means no digit has been set. Its dialog is cancelable and its
                            // OK does nothing, so the lock stays usable for another try.
                            if (!numero.equalsIgnoreCase("000")) {

                                // Only the first-ordered lock choice accepts 326. Any other number
                                // on that button falls to the wrong-answer branch.
                                if (item.getOrder() == 1 && Integer.parseInt(numero) == 326) {
                                    new AlertDialog.Builder(Section241.this)
                                            .setIcon(R.drawable.icon)
                                            .setTitle(R.string.BMK09_CLOESIAN_LOCK241_PARTIAL_CORRECT_TTL)
                                            .setMessage(R.string.BMK09_CLOESIAN_LOCK241_PARTIAL_CORRECT_MSG)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Once OK is pressed, the second choice and all six
                                                    // arrows are disabled before moving to section 326,
                                                    // so the combination can't be changed afterwards.
                                                    choices.get(1).setEnabled(false);
                                                    findViewById(R.id.btnUp01Cents).setEnabled(false);
                                                    findViewById(R.id.btnUp02Decs).setEnabled(false);
                                                    findViewById(R.id.btnUp03Units).setEnabled(false);
                                                    findViewById(R.id.btnDown01Cents).setEnabled(false);
                                                    findViewById(R.id.btnDown02Decs).setEnabled(false);
                                                    findViewById(R.id.btnDown03Units).setEnabled(false);
                                                    DB_M_NumberedSection nu = mainDB.extractNumberedSection(326);
                                                    Section241.this.handleTheClicks(nu);}
                                            })
                                            .show();
                                }
                                else if (item.getOrder() == 2 && (Integer.parseInt(numero) == 6 || Integer.parseInt(numero) == 320)) {
                                    // The second-ordered lock choice accepts either 6 or 320, that
                                    // is, dial settings "006" or "320". Its OK disables the same
                                    // controls and goes to section 320.
                                    new AlertDialog.Builder(Section241.this)
                                            .setIcon(R.drawable.icon)
                                            .setTitle(R.string.BMK09_CLOESIAN_LOCK241_FULL_CORRECT_326_TTL)
                                            .setMessage(R.string.BMK09_CLOESIAN_LOCK241_FULL_CORRECT_326_MSG)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    choices.get(1).setEnabled(false);
                                                    findViewById(R.id.btnUp01Cents).setEnabled(false);
                                                    findViewById(R.id.btnUp02Decs).setEnabled(false);
                                                    findViewById(R.id.btnUp03Units).setEnabled(false);
                                                    findViewById(R.id.btnDown01Cents).setEnabled(false);
                                                    findViewById(R.id.btnDown02Decs).setEnabled(false);
                                                    findViewById(R.id.btnDown03Units).setEnabled(false);
                                                    DB_M_NumberedSection nu = mainDB.extractNumberedSection(320);
                                                    Section241.this.handleTheClicks(nu);}
                                            })
                                            .show();
                                }
                                else {
                                    // Every other non-zero number, or a correct-looking number on
                                    // the wrong button, lands here. The OK disables the first
                                    // choice and the arrows and goes to section 207.
                                    new AlertDialog.Builder(Section241.this)
                                            .setIcon(R.drawable.icon)
                                            .setTitle(R.string.BMK09_CLOESIAN_LOCK241_WRONG_TTL)
                                            .setMessage(R.string.BMK09_CLOESIAN_LOCK241_WRONG_MSG)
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    choices.get(0).setEnabled(false);
                                                    findViewById(R.id.btnUp01Cents).setEnabled(false);
                                                    findViewById(R.id.btnUp02Decs).setEnabled(false);
                                                    findViewById(R.id.btnUp03Units).setEnabled(false);
                                                    findViewById(R.id.btnDown01Cents).setEnabled(false);
                                                    findViewById(R.id.btnDown02Decs).setEnabled(false);
                                                    findViewById(R.id.btnDown03Units).setEnabled(false);
                                                    DB_M_NumberedSection nu = mainDB.extractNumberedSection(207);
                                                    Section241.this.handleTheClicks(nu);}
                                            })
                                            .show();
                                }
                            }
                            else {
                                new AlertDialog.Builder(Section241.this)
                                        .setIcon(R.drawable.icon)
                                        .setTitle(R.string.BMK09_CLOESIAN_LOCK241_NO_NUMBER_TTL)
                                        .setMessage(R.string.BMK09_CLOESIAN_LOCK241_NO_NUMBER_MSG)
                                        .setCancelable(true)
                                        .setPositiveButton("OK", null)
                                        .show();
                            }

                        }
                    });
                }
                else {
                    pulsante.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A choice without the lock condition is passed straight to
                            // handleTheClicks with its own section data.
                            Section241.this.handleTheClicks(item);
                        }
                    });
                }
            }
        }

        // Gestisco l'abilitazione dei pulsanti
        if (LoneWolfMK.getFlag("Book09FoundLock006", false) &&
                LoneWolfMK.getFlag("Book09FoundLock320", false)) {
            // The first choice is enabled only when both Book09FoundLock006 and Book09FoundLock320
            // are true, read with a default of false. This requires at least one choice button to
            // have been built.
            choices.get(0).setEnabled(true);
        }
        else {
            choices.get(0).setEnabled(false);
        }
        // The second choice needs just one of the two flags, so it can be enabled while the first
        // is not. This requires at least two choice buttons.
        if (LoneWolfMK.getFlag("Book09FoundLock006", false) ||
                LoneWolfMK.getFlag("Book09FoundLock320", false)) {
            choices.get(1).setEnabled(true);
        }
        else {
            choices.get(1).setEnabled(false);
        }
    }

}
