/*
 * Runs character creation before section 1. It creates a fresh character, shows combat skill and
 * max endurance, lists the inventory and shows the equipment help read as section -1. The player
 * must roll equipment and gold, each once through getRntNumber; each roll disables its own button
 * and calls populateInventory to redraw the lists. Proceed checks that both roll buttons are
 * disabled, shows the section -2 wisdom text, and on OK sets level 1 and opens the first numbered
 * section. Category labels fold and unfold their item lists.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.ClickableTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;

import java.util.ArrayList;

public class StartNewGame extends SimpleActionBarActivity {

    /**
     * Source of the help and wisdom texts; populateInventory also skips its item lists when this
     * is null.
     */
    KaiDataBase mainDb;

    ArrayList<CheckBox> checks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.m_k_start_new_game;
        selectResBackground = R.drawable.menu_bg;
        showBookInSubTtl = false;
        super.onCreate(savedInstanceState);

        // fork is called before newCharacter, and the stat labels below are read only after both
        // calls.
        LoneWolfKai.fork();
        LoneWolfKai.newCharacter();

        mainDb = KaiDataBase.getInstance(getApplicationContext());
        ((TextView) findViewById(R.id.LWComb)).setText(((TextView) findViewById(R.id.LWComb)).getText() + ": " + LoneWolfKai.getBaseCombatSkill());
        ((TextView) findViewById(R.id.LWRes)).setText(((TextView) findViewById(R.id.LWRes)).getText() + ": " + LoneWolfKai.getKaiMaxEndurance());
        // First fill before any roll, so gold and lists show the new character's starting state.
        populateInventory();

        if (mainDb != null) {
            // The id -1 selects the equipment help text; if it isn't found, no dialog appears.
            DB_K_NumberedSection help = mainDb.extractNumberedSection(-1);
            if (help != null) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.EQUIPMENT)
                        .setIcon(R.drawable.icon)
                        .setMessage(help.getDescription())
                        .setPositiveButton("OK", null)
                        .show();
            }
        }

        // Shared listener that maps a tapped label to its container and toggles it: showing a
        // hidden container clears the label's background, hiding it paints the label
        // semi-transparent grey. Ids with no matching container leave linkedStringLayout at -1 and
        // are ignored.
        View.OnClickListener _categoryClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int linkedStringLayout = -1;
                if (v.getId() == R.id.lblArti)
                    linkedStringLayout = R.id.containerArti;
                else if (v.getId() == R.id.lblZaino)
                    linkedStringLayout = R.id.containerZaino;
                else if (v.getId() == R.id.lblArmi)
                    linkedStringLayout = R.id.containerArmi;
                else if (v.getId() == R.id.lblSpeciali)
                    linkedStringLayout = R.id.containerSpeciali;

                if (linkedStringLayout != -1) {
                    if (findViewById(linkedStringLayout).getVisibility() == View.GONE) {
                        findViewById(linkedStringLayout).setVisibility(View.VISIBLE);
                        v.setBackgroundColor(Color.TRANSPARENT);
                    }
                    else {
                        findViewById(linkedStringLayout).setVisibility(View.GONE);
                        v.setBackgroundColor(Color.parseColor("#99CCCCCC"));
                    }
                }
            }
        };
        findViewById(R.id.lblZaino).setOnClickListener(_categoryClicked);
        findViewById(R.id.lblArmi).setOnClickListener(_categoryClicked);
        findViewById(R.id.lblSpeciali).setOnClickListener(_categoryClicked);

        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each roll button disables itself only after its number arrives, so two disabled
                // buttons mean both rolls are done; otherwise a notice asks for them.
                if (!findViewById(R.id.rollEquipment).isEnabled() && !findViewById(R.id.rollGold).isEnabled()) {
                    if (mainDb != null) {
                        // If the database or section -2 is missing, the tap does nothing and the
                        // player stays on this screen.
                        DB_K_NumberedSection wisdom = mainDb.extractNumberedSection(-2);
                        if (wisdom != null) {
                            new AlertDialog.Builder(StartNewGame.this)
                                    .setTitle(R.string.KAI_WISDOM)
                                    .setIcon(R.drawable.icon)
                                    .setMessage(wisdom.getDescription())
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Level is set to 1 before reconciliate, and the
                                            // intent passes the same level under
                                            // LIVELLO_RAGGIUNTO.
                                            LoneWolfKai.setPlayingLevel(1);
                                            LoneWolfKai.reconciliate();

                                            Intent intentToStart = new Intent(StartNewGame.this, NormalNumberedSection.class);
                                            intentToStart.putExtra("LIVELLO_RAGGIUNTO", 1);
                                            startActivity(intentToStart);
                                            // finish removes this screen from the back stack, so
                                            // Back from section 1 doesn't return here.
                                            finish();
                                        }
                                    }).show();
                        }
                    }
                }
                else
                    addPendingNotification(R.string.NOT_ROLLED_EQUIPMENT_GOLD);
            }
        });

        findViewById(R.id.rollEquipment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(StartNewGame.this)
                        .setCancelable(true).setIcon(R.drawable.icon).setTitle(R.string.CREATE_CHARACTER_ROLL_EQUIPMENT_TTL)
                        .setMessage(R.string.CREATE_CHARACTER_ROLL_EQUIPMENT_MSG)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancel in the confirmation leaves the button enabled; only a
                                // delivered number uses up the roll.
                                getRntNumber("Roll for starting Equipment", rnd -> {
                                    // The drawn number picks the starting equipment; the button
                                    // text then gets ": n" appended, e.g. ": 4", and disabling it
                                    // keeps the suffix from being added twice.
                                    LoneWolfKai.newCharacterEquipment(rnd);
                                    ((Button) findViewById(R.id.rollEquipment)).setText(((Button) findViewById(R.id.rollEquipment)).getText() + ": " + String.valueOf(rnd));
                                    findViewById(R.id.rollEquipment).setEnabled(false);
                                    populateInventory();
                                });
                            }
                        })
                        .setNegativeButton("Cancel", null).show();
            }
        });
        findViewById(R.id.rollGold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(StartNewGame.this)
                        .setCancelable(true).setIcon(R.drawable.icon).setTitle(R.string.CREATE_CHARACTER_ROLL_GOLD_TTL)
                        .setMessage(R.string.CREATE_CHARACTER_ROLL_GOLD_MSG)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getRntNumber("Pick number of Gold Crowns", rnd -> {
                                    // A draw of 0 counts as 10, so 0 passes 10 crowns to addGold
                                    // while 7 passes 7.
                                    if (rnd == 0)
                                        rnd = 10;

                                    LoneWolfKai.addGold(rnd);
                                    ((Button) findViewById(R.id.rollGold)).setText(((Button) findViewById(R.id.rollGold)).getText() + ": " + String.valueOf(rnd));
                                    findViewById(R.id.rollGold).setEnabled(false);
                                    // Redrawing also refreshes the gold label with the new total.
                                    populateInventory();
                                });
                            }
                        })
                        .setNegativeButton("Cancel", null).show();
            }
        });
    }

    /**
     * Rebuilds the inventory display from the character's current state and is safe to call
     * repeatedly. The gold label is rebuilt from the resource string rather than appended to, and
     * each list container is cleared before refilling, so entries never duplicate. With no
     * database only the gold label changes.
     */
    public void populateInventory() {
        ((TextView)findViewById(R.id.lblSoldi)).setText(getResources().getString(R.string.CORONE) + ": " + LoneWolfKai.getGold());
        if (mainDb != null) {
            ((LinearLayout)findViewById(R.id.containerZaino)).removeAllViews();

            for (final DB_Object bpObj : LoneWolfKai.getBackpack()) {
                if (bpObj.getId() != 65) {  //65 is the entire backpack itself
                    // Each entry is tappable and opens a dialog with the item's name and
                    // description.
                    ClickableTextView curr = new ClickableTextView(this, true);
                    curr.setText(bpObj.getName());
                    curr.setGravity(Gravity.CENTER);
                    curr.setOnClickListener(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(StartNewGame.this)
                                    .setTitle(bpObj.getName()).setIcon(R.drawable.icon).setMessage(bpObj.getDescription()).setPositiveButton("OK", null)
                                    .show();
                        }
                    });
                    ((LinearLayout)findViewById(R.id.containerZaino)).addView(curr, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }

            ((LinearLayout)findViewById(R.id.containerArmi)).removeAllViews();

            // Weapons and special objects are listed the same way, without any id filter.
            for (final DB_Object wpObj : LoneWolfKai.getWeapons()) {
                ClickableTextView curr = new ClickableTextView(this, true);
                curr.setText(wpObj.getName());
                curr.setGravity(Gravity.CENTER);
                curr.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(StartNewGame.this)
                                .setTitle(wpObj.getName()).setIcon(R.drawable.icon).setMessage(wpObj.getDescription()).setPositiveButton("OK", null)
                                .show();
                    }
                });
                ((LinearLayout)findViewById(R.id.containerArmi)).addView(curr, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            ((LinearLayout)findViewById(R.id.containerSpeciali)).removeAllViews();

            for (final DB_Object spObj : LoneWolfKai.getSpecialObjects()) {
                ClickableTextView curr = new ClickableTextView(this, true);
                curr.setText(spObj.getName());
                curr.setGravity(Gravity.CENTER);
                curr.setOnClickListener(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog.Builder(StartNewGame.this)
                                .setTitle(spObj.getName()).setIcon(R.drawable.icon).setMessage(spObj.getDescription()).setPositiveButton("OK", null)
                                .show();
                    }
                });
                ((LinearLayout)findViewById(R.id.containerSpeciali)).addView(curr, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
