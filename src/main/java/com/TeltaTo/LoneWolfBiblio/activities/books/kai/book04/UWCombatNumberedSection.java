/*
 * Runs an underwater combat section: a random roll sets the round limit, the fights are played in
 * FightWindow, and the exits open from the fight result. onCreate makes one disabled button per
 * fight and one CombatConditionedButton per exit. While doing so it reads each exit's conditions,
 * separated by "||", to set flags that it sends to FightWindow. handleTDResult is reached from the
 * roll or from the TD_FORCE_RESULT menu item; it stores the round limit and enables the fights.
 * onActivityResult disables the finished fight. When all fights are done, or a fight ends by
 * escape or first blood, it hands the result code to every exit.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book04;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.CombatConditionedButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightWindow;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;

public class UWCombatNumberedSection extends NumberedSection
{
    /**
     * Id of the options item that opens a dialog for typing the roll instead of drawing it.
     */
    private static final int TD_FORCE_RESULT = 0x151;

    /**
     * Exit buttons. They stay disabled until onActivityResult passes them a fight result.
     */
    ArrayList<CombatConditionedButton> fightChoices = new ArrayList<>();
    ArrayList<Button> btnFights = new ArrayList<>();

    /**
     * Becomes true when the first or second condition of any exit is first blood, and is sent to
     * FightWindow as IS_FIRST_LW_BLOOD. isSingleCombatRound is set the same way from the three
     * single-round results.
     */
    boolean isFirstLWBlood = false;
    boolean isSingleCombatRound = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        selectResLayout = R.layout.b_uw_combat_section;

        super.onCreate(savedInstanceState);

        if (mainDB != null)
        {
            for (final DB_K_Fight fight : mainDB.extractFights(level))
            {
                LWButton btnFight = new LWButton(this);
                // The fight id doubles as the view id, so the click sends it as FIGHT_ID.
                // onActivityResult then finds the same button from the FIGHT_ID that comes back.
                btnFight.setId(fight.getId());
                btnFight.setText(fight.getEnemyName() + " " + getResources().getString(R.string.COMBAT_SKILL) + ": " + fight.getEnemyCs() + " " + getResources().getString(R.string.ENDURANCE) + ": " + fight.getEnemyEp());
                btnFight.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Intent i = new Intent(UWCombatNumberedSection.this, FightWindow.class);
                        i.putExtra("LIVELLO_RAGGIUNTO", level);
                        i.putExtra("FIGHT_ID", view.getId());
                        i.putExtra("IS_FIRST_LW_BLOOD", isFirstLWBlood);
                        i.putExtra("IS_SINGLEFIGHT_ROUND", isSingleCombatRound);
                        // maxNumRounds is -1 until handleTDResult runs. The fight buttons stay
                        // disabled until that point, so a started fight receives the value that
                        // handleTDResult stored.
                        i.putExtra(UNDERWATER_MAX_ROUNDS, maxNumRounds);

                        startActivityForResult(i, FightNumberedSection.START_COMBAT);
                    }
                });

                btnFight.setEnabled(false);

                ((LinearLayout) findViewById(R.id.btnContainer)).addView(btnFight);
                btnFights.add(btnFight);
            }

            // Controllo delle decisioni.
            for (final DB_K_NextSection nextSection : mainDB.extractNextSections(level))
            {

                // Border case specifici e generalizzati.
                CombatConditionedButton combatNextChoice = new CombatConditionedButton(this, nextSection);

                // \Q and \E quote the pipes so that split matches a literal "||" rather than a
                // regex alternation. For example, "A||B" gives two conditions. Only the first two
                // are inspected below.
                String[] splittedConditions = nextSection.getCondition().split( "\\Q||\\E" );

                ArrayList<CombatConditionedButton.StringCombatResult> resultStrings = new ArrayList<>();

                for (String condition : splittedConditions)
                {
                    resultStrings.add(CombatConditionedButton.StringCombatResult.fromString(condition));
                }

                // Controllo the First Blood
                if (resultStrings.get(0).is(CombatConditionedButton.StringCombatResult.COMBAT_FIRST_LW_BLOOD))
                    isFirstLWBlood = true;

                // Controllo The Single Round (StringCondition)
                if (resultStrings.get(0).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_WIN) ||
                        resultStrings.get(0).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_DRAW) ||
                            resultStrings.get(0).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_LOST))
                    isSingleCombatRound = true;

                // doppio check per "First Blood + Single Round WIN"
                if (resultStrings.size() > 1)
                {
                    if (resultStrings.get(1).is(CombatConditionedButton.StringCombatResult.COMBAT_FIRST_LW_BLOOD))
                        isFirstLWBlood = true;

                    // Controllo: StringCondition: Single round
                    if (resultStrings.get(1).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_WIN) ||
                            resultStrings.get(1).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_DRAW) ||
                                resultStrings.get(1).is(CombatConditionedButton.StringCombatResult.SINGLE_ROUND_LOST))
                        isSingleCombatRound = true;
                }

                combatNextChoice.setText(nextSection);
                combatNextChoice.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        handleTheClicks(nextSection);
                    }
                });

                // Aggiunge il pulsante.
                ((LinearLayout) findViewById(R.id.container)).addView(combatNextChoice);
                // Starts disabled. Only setConditionedButtonEnabled in onActivityResult can change
                // that.
                combatNextChoice.setEnabled(false);
                fightChoices.add(combatNextChoice);
            }
        }

        findViewById(R.id.extractNumber).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The value goes to handleTDResult on the main thread, and that method disables
                // the button.
                getRntNumber(integer -> runOnUiThread(() -> handleTDResult(integer)));
            }
        });
    }

    /**
     * Adds 2 with discipline 9 and unlocks the fights. Example: a roll of 4 with discipline 9
     * stores 6 rounds and the label shows ": 4 +2"; without it, 4 rounds and ": 4". A value typed
     * in through the menu goes through the same path, so it gets the same +2.
     */
    public void handleTDResult(int integer)
    {
        //
        // Table Destin Random Number.
        //
        if (LoneWolfKai.hasDiscipline(9))
            integer += 2;

        maxNumRounds = integer;
        findViewById(R.id.extractNumber).setEnabled(false);

        // Abilita tutti i combattimenti.
        for (Button btn : btnFights)
            btn.setEnabled(true);

        if (!LoneWolfKai.hasDiscipline(9))
            ((Button) findViewById(R.id.extractNumber)).setText(getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + integer );
        else
            ((Button) findViewById(R.id.extractNumber)).setText(getBaseContext().getResources().getString(R.string.EXTRACT_RANDOM_NUMBER_TABLE) + ": " + (integer - 2) + " +2" );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
         // The result data carries the FIGHT_ID that the click sent, which identifies the button
         // to disable.
         if (requestCode == FightNumberedSection.START_COMBAT)
         {
             //
             // Risultato del combattimento.
             //
             ((Button) findViewById(data.getIntExtra("FIGHT_ID", -1))).setEnabled(false);

             // Se sono tutti disabilitati
             boolean allFightsCompleted = true;

             // allFightsCompleted stays true only if every fight button is already disabled.
             for (Button fightBtn : btnFights)
                 if (fightBtn.isEnabled())
                     allFightsCompleted = false;

             // Se sono tutti completati, abilita le decisioni.
             if (allFightsCompleted)
                 for (CombatConditionedButton combatChoice : fightChoices)
                     combatChoice.setConditionedButtonEnabled(data.getIntExtra("FIGHT_RESULTS", -1));

             // Se ho perso.
             if (data.getIntExtra("FIGHT_RESULTS", -1) == CombatConditionedButton.COMBAT_ESCAPED)
             {
                 // Disabilita ogni combattimento.
                 for (Button btn : btnFights)
                     btn.setEnabled(false);

                 // Abilita ogni sezione condizionata coi relativi risultati di sconfitta nel combattimento.
                 for (CombatConditionedButton combatChoice : fightChoices)
                     combatChoice.setConditionedButtonEnabled(data.getIntExtra("FIGHT_RESULTS", -1));
             }

             // Round esauriti.
             if (data.getIntExtra("FIGHT_RESULTS", -1) == CombatConditionedButton.COMBAT_FIRST_LW_BLOOD)
             {
                 // Disabilita ogni combattimento.
                 for (Button btn : btnFights)
                     btn.setEnabled(false);

                 // Abilita ogni sezione condizionata coi relativi risultati del combattimento.
                 for (CombatConditionedButton combatChoice : fightChoices)
                     combatChoice.setConditionedButtonEnabled(data.getIntExtra("FIGHT_RESULTS", -1));
             }
         }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == TD_FORCE_RESULT)
        {
            // The value goes through parseInt; empty or non-numeric text is ignored and no
            // result is applied.
            final EditText input = new EditText(this);


            // "Ok" parses the text and calls handleTDResult; "Cancel" changes nothing.
            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.icon)
                    .setTitle("Set TD Result")
                    .setMessage( "Set the result for this table Destiny!" )
                    .setView(input)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            int tdResult;
                            try { tdResult = Integer.parseInt(input.getText().toString()  ); }
                            catch (NumberFormatException e) { return; }

                            // A typed value also gets the discipline bonus. For example, entering
                            // 4 with discipline 9 gives 6 rounds.
                            handleTDResult(tdResult);
                        }
                    })
                    .setNegativeButton("Cancel", null).show();
        }

        // super is called even after the dialog opens for TD_FORCE_RESULT.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Intent extra key under which FightWindow receives the round limit.
     */
    public static final String UNDERWATER_MAX_ROUNDS = "UNDERWATER_MAX_ROUNDS";

    /**
     * -1 until a roll is handled. Because it is static, it is shared by every instance of this
     * class and keeps its value from one instance to the next.
     */
    private static int maxNumRounds = -1;
}
