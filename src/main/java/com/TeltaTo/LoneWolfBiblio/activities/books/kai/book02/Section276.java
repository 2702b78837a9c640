/*
 * Shows section 276, splitting its text around an image marker and a first-exit marker into three
 * text views, and shows a small image when the offline image database has one. Each fight gets a
 * button that opens ArmWrestlingWindow and, once started, disables the normal exits.
 * Combat-conditioned exits start disabled. onActivityResult enables them from FIGHT_RESULTS only
 * after every fight button has been disabled. Exits with order 1 go into a separate container
 * after the first text part. If the character is already dead on entry, an alert appears and the
 * playing level is reset.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.ImagesDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images.DB_SmallImage;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.SimplePage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Section276 extends SimplePage {
    /**
     * Exits that depend on how the combat ended. They are filled in onCreate and re-evaluated in
     * onActivityResult once no fight is left.
     */
    ArrayList<CombatConditionedButton> fightChoices = new ArrayList<CombatConditionedButton>();
    /**
     * One button per fight, each with the fight id as its view id, so the id sent back by the
     * fight window finds the right button.
     */
    ArrayList<Button> btnFights = new ArrayList<Button>();
    /**
     * Exits not tied to combat. They are disabled as soon as any fight starts.
     */
    ArrayList<Button> normalChoices = new ArrayList<Button>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.selectResLayout = R.layout.b_b02_section_276;
        super.onCreate(savedInstanceState);

        // setto il numero del paragrafo
        ((TextView) this.findViewById(R.id.numberContainer)).setText(level+".");

        // estraggo il paragrafo dal DB e lo visualizzo nel MainBox
        if(mainDB!=null){
            DB_K_NumberedSection section = mainDB.extractNumberedSection(level);
            if(section!=null){
                LWTextView sectionAfterSmallImage = (LWTextView) findViewById(R.id.sectionContainerAfterSmallImage);
                ImagesDataBase imagesDatabase;
                File imagesDatabaseFile;
                String[] startSplit;
                LWTextView sectionAfterFirstExit = (LWTextView) findViewById(R.id.sectionContainerAfterFirstExit);
                LWTextView sectionView = (LWTextView) findViewById(R.id.sectionContainer);
                // Records whether a bitmap was actually loaded, which decides whether the image
                // view is hidden below.
                boolean showed = false;

                if(section.getDescription() != null){
                    String description = section.getDescription().replace("\n", "<BR/>");

                    // \Q...\E makes the marker match as literal text and not as a regex. Both
                    // markers must be present, because startSplit[1] and endSplit[1] are read
                    // without length checks. For example, "A<%IMMAGINE%>B<%FIRST_EXIT%>C" puts A,
                    // B and C into the three views.
                    startSplit = description.split("\\Q<%IMMAGINE%>\\E");
                    String[] endSplit = startSplit[1].replace("\n", "<BR/>").split("\\Q<%FIRST_EXIT%>\\E");

                    sectionView.setText(startSplit[0]);
                    sectionAfterSmallImage.setText(endSplit[0]);
                    sectionAfterFirstExit.setText(endSplit[1]);

                    imagesDatabase = ImagesDataBase.getInstance(getApplicationContext());
                    imagesDatabaseFile = new File(ImagesDataBase.getDbPathOffline(getApplicationContext()));
                    // The image database is queried only when its offline file exists on disk.
                    if(imagesDatabaseFile.exists()) {
                        DB_SmallImage smallImage = imagesDatabase.extractSmallImage(level);
                        if (smallImage != null) {
                            findViewById(R.id.smallImageContainer).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.smallImage)).setImageBitmap(convertByteArrayToBitmap(smallImage.getImage()));
                            showed = true;
                        }
                    }
                    // When no bitmap was loaded, the container is still made visible but the
                    // ImageView inside it is removed from layout.
                    if(startSplit.length > 1 && !showed){
                        findViewById(R.id.smallImageContainer).setVisibility(View.VISIBLE);
                        findViewById(R.id.smallImage).setVisibility(View.GONE);
                    }
                }else{
                    // Placeholder HTML shown when the section has no description.
                    sectionView.setText("<br/>&nbsp;<br/>");
                }
                sectionView.setBackgroundColor(Color.TRANSPARENT);
                sectionAfterSmallImage.setBackgroundColor(Color.TRANSPARENT);
                sectionAfterFirstExit.setBackgroundColor(Color.TRANSPARENT);

            }

            List<DB_K_Fight> fights = mainDB.extractFights(level);

            for(DB_K_Fight fight : fights){
                LWButton newBtn = new LWButton(this);
                // This id is the value sent as FIGHT_ID and later passed to findViewById in
                // onActivityResult.
                newBtn.setId(fight.getId());

                newBtn.setText(fight.getEnemyName() + " " +
                        getResources().getString(R.string.COMBAT_SKILL)+": " + fight.getEnemyCs() + " " +
                        getResources().getString(R.string.ENDURANCE)+ ": " + fight.getEnemyEp());
                newBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // Request code 33 is the one onActivityResult checks for.
                        Intent intent = new Intent(Section276.this, ArmWrestlingWindow.class);
                        intent.putExtra("LIVELLO_RAGGIUNTO", level);
                        intent.putExtra("FIGHT_ID", v.getId());
                        startActivityForResult(intent, 33);

                        // Stops the player from taking a non-combat exit once a fight has begun.
                        for(Button btn : normalChoices)
                            btn.setEnabled(false);
                    }
                });

                ((LinearLayout) this.findViewById(R.id.btnContainer)).addView(newBtn);
                btnFights.add(newBtn);
            }
            ((LinearLayout) this.findViewById(R.id.btnContainer)).addView(new TextView(this));
            List<DB_K_NextSection> nextSections = mainDB.extractNextSections(level);
            for(final DB_K_NextSection nextSection : nextSections){
                if(nextSection.getConditionType().is(DB_Choice.StringCondition.COMBAT)){
                    // Code handed to the button: 20 for a win condition, 21 for an escape
                    // condition, and -1 for anything else.
                    int resultValue = -1;
                    if(CombatConditionedButton.StringCombatResult.fromString(nextSection.getCondition()).is(CombatConditionedButton.StringCombatResult.COMBAT_WIN))
                        resultValue = 20;
                    if(CombatConditionedButton.StringCombatResult.fromString(nextSection.getCondition()).is(CombatConditionedButton.StringCombatResult.COMBAT_ESCAPED))
                        resultValue = 21;
                    CombatConditionedButton newCBtn = new CombatConditionedButton(this, resultValue);
                    newCBtn.setText(nextSection);
                    newCBtn.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            handleTheClicks(nextSection);
                        }
                    });

                    // Order 1 places the exit right after the first-exit text, and every other
                    // exit goes into the main button container.
                    if(nextSection.getOrder() == 1)
                        ((LinearLayout) this.findViewById(R.id.btnFirstExitContainer)).addView(newCBtn);
                    else
                        ((LinearLayout) this.findViewById(R.id.btnContainer)).addView(newCBtn);
                    // Stays disabled until onActivityResult passes a fight result to it.
                    newCBtn.setEnabled(false);
                    fightChoices.add(newCBtn);
                    choices.add(newCBtn);
                }else{
                    LWButton newBtn = new LWButton(this);
                    newBtn.setText(nextSection);
                    newBtn.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v){
                            handleTheClicks(nextSection);
                        }
                    });

                    if(nextSection.getOrder() == 1)
                        ((LinearLayout) this.findViewById(R.id.btnFirstExitContainer)).addView(newBtn);
                    else
                        ((LinearLayout) this.findViewById(R.id.btnContainer)).addView(newBtn);

                    // A discipline condition holds the discipline number as text, and a
                    // non-numeric value would throw NumberFormatException.
                    if(nextSection.getConditionType().is(DB_Choice.StringCondition.DISCIPLINE)){
                        if(!(LoneWolfKai.hasDiscipline(Integer.parseInt(nextSection.getCondition())))){
                            newBtn.setEnabled(false);
                        }
                    }
                    normalChoices.add(newBtn);
                    choices.add(newBtn);
                }

            }
        }
        // Overwritten only after every database lookup has used the incoming level value.
        level = 276;

        // Needs at least one normal exit. If the first one is usable, for instance because its
        // discipline condition is met, the fights are skipped entirely by disabling their buttons.
        if(normalChoices.get(0).isEnabled()) {
            // disabilito tutti i bottoni delle fights
            for (Button btnFight : btnFights)
                btnFight.setEnabled(false);
        }

        // controllo se è morto
        if(LoneWolfKai.isDead()){
            // visualizzo alert
            AlertDialog.Builder deathAlert = new AlertDialog.Builder(Section276.this);
            deathAlert.setIcon(R.drawable.icon)
                    .setTitle(R.string.DEATH_BY_DAMAGE_TTL)
                    .setMessage(R.string.DEATH_BY_DAMAGE_MSG)
                    .setPositiveButton("OK", null)
                    .show();

            // A dead character cannot take the first normal exit. The playing level is then reset
            // to the story-so-far level and the character is reconciled.
            normalChoices.get(0).setEnabled(false);

            // azzero il livello in gioco
            LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
            // reconciliate del personaggio
            LoneWolfKai.reconciliate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode == 33){
            // Disables the fight that just finished, found by the id the fight window returned.
            findViewById(data.getIntExtra("FIGHT_ID", -1)).setEnabled(false);

            // CONTROLLO SE SONO RIMASTE COMBATTIMENTI DA AFFRONTARE
            boolean lockAllCondChoices = true;
            // Stops at the first fight button that is still enabled, which means a fight is still
            // pending.
            for (Button btnFight : btnFights) {
                if (btnFight.isEnabled()) {
                    lockAllCondChoices = false;
                    break;
                }
            }
            // Runs only after the last fight, so only that fight's FIGHT_RESULTS decides which
            // conditioned exits open. -1 is passed when the extra is missing.
            if(lockAllCondChoices){
                // CONTROLLO SE E' STATO VINTO IL COMBATTIMENTO
                for (CombatConditionedButton fightChoice : fightChoices) {
                    fightChoice.setConditionedButtonEnabled(data.getIntExtra("FIGHT_RESULTS", -1));
                }
            }
        }

        // The superclass handler runs after the fight bookkeeping above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
