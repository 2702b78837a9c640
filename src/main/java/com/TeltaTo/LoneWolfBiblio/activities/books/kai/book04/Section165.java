/*
 * Builds the exit buttons of a story section, builds them again when the loot screen returns, and
 * turns the food-conditioned exit into a meal menu. loadButtons makes one LWButton for each next
 * section that mainDB gives for the current level, and enables each one from its section. If an
 * enabled exit has a non-zero priority, every other button is disabled. The food exit is kept in
 * nextSectionAfterFood, and a click on it opens a context menu instead of moving on. Eating an
 * item or skipping the meal (with an endurance loss) then follows that stored exit.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book04;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;

public class Section165 extends NumberedSection
{
    /**
     * Holds the last enabled button whose section has a non-zero priority. It is reset to null on
     * each rebuild so that a button from an earlier pass cannot block the new ones.
     */
    Button prioritarioAbilitato = null;
    /**
     * Every meal, skip and confirm path passes this to handleTheClicks. It is set only by
     * loadButtons and never reset. Only the food button registers the context menu, so it is
     * filled before any menu can open. If there are several food exits, the last one wins.
     */
    DB_K_NextSection nextSectionAfterFood = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate. loadButtons runs afterwards and looks up btnContainer in
        // this layout.
        selectResLayout = R.layout.b_normal_section;

        super.onCreate(savedInstanceState);

        loadButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // When the loot activity returns, all buttons are rebuilt so their enabled states are
        // worked out again. Other request codes go only to the superclass.
        if (requestCode == START_LOOT)
            loadButtons();

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadButtons()
    {
        // Cancella ogni pulsante.
        ((LinearLayout) findViewById(R.id.btnContainer)).removeAllViews();

        // A new list replaces the old one, so choices matches the container that was just emptied.
        // The priority pass below walks only this list.
        choices = new ArrayList<>();
        prioritarioAbilitato = null;

        // Lista dei pulsanti da aggiungere.
        if (mainDB != null)
        {
            for (final DB_K_NextSection nextSection : mainDB.extractNextSections(level))
            {
                LWButton normalButton = new LWButton(this);
                normalButton.setText(nextSection);
                normalButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        handleTheClicks(nextSection);
                    }
                });

                // Aggiunge il pulsante.
                ((LinearLayout) findViewById(R.id.btnContainer)).addView(normalButton);
                choices.add(normalButton);

                // The enabled state comes from the section through LWButton's overload. It must be
                // set before the priority test reads isEnabled().
                normalButton.setEnabled(nextSection);

                // Example: exits A (priority 0), B (priority 1, enabled) and C (priority 0). B is
                // stored, and the pass below disables A and C. A priority exit that is disabled
                // has no effect.
                if (nextSection.getPriority() != 0 && normalButton.isEnabled())
                    prioritarioAbilitato = normalButton;

                // Scelte condizionate.
                if (nextSection.getConditionType().is(DB_Choice.StringCondition.FOOD))
                {
                    nextSectionAfterFood = nextSection;

                    // onCreateContextMenu checks this id before it builds any meal items. It reads
                    // the "X" tag below as isWildlands.
                    normalButton.setId(R.id.btnMangia);

                    // Tag per recuperare il tipo di pasto.
                    normalButton.setTag(R.id.tipoPasto, "X");

                    registerForContextMenu(normalButton);

                    // Replaces the listener set above, so a click opens the meal menu instead of
                    // calling handleTheClicks directly.
                    normalButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            openContextMenu(v);
                        }
                    });
                }
            }
        }

        // Controlla la priorità.
        if (prioritarioAbilitato != null)
            for (Button btn : choices)
                if (btn.equals(prioritarioAbilitato))
                    continue;
                else
                    btn.setEnabled(false);

    }

    /**
     * Items are created enabled, and the checks at the end disable those that cannot be used. The
     * skip listener reads isEnabled only when it is clicked, so it sees these final states.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Creo il menu contestuale per mangiare.
        final String isWildlands = (String) v.getTag(R.id.tipoPasto);

        if (v.getId() == R.id.btnMangia)
        {
            menu.setHeaderTitle(R.string.FAI_UN_PASTO);

            // The hunting option is enabled only when the character has discipline 2 and the tag
            // equals "X", ignoring case.
            final MenuItem mealWildlands = menu.add(Menu.NONE, MANGIA_ARTE_CACCIA, 1, getResources().getString(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE));

            final MenuItem mealNormal, mealLaumspur, mealLarnuma;

            // In each label, $NUMBER$ is replaced with the backpack count of the matching item id.
            // For example, a count of 2 for item 17 shows 2.
            mealNormal = menu.add( Menu.NONE, MANGIA_OBJ_PASTO, 1, getResources().getString(R.string.MANGIA_OBJECT_MEAL).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(17))));
            mealLaumspur = menu.add( Menu.NONE, MANGIA_OBJ_LAUMSPUR, 1, getResources().getString(R.string.MANGIA_OBJECT_LAUMSPUR).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(18))));
            mealLarnuma = menu.add( Menu.NONE, MANGIA_OBJ_LARNUMA, 1, getResources().getString(R.string.MANGIA_OBJECT_LARNUMA).replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(36))));
            // Returning false lets the click go on to onContextItemSelected. There MANGIA_SKIPPA
            // matches no case, so that method does not navigate a second time.
            menu.add(Menu.NONE, MANGIA_SKIPPA, 1, R.string.MANGIA_OBJECT_SKIP_MEAL).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    // Saltare il pasto.
                    if (!mealNormal.isEnabled() && !mealLaumspur.isEnabled() && !mealLarnuma.isEnabled())
                    {
                        if (!LoneWolfKai.hasDiscipline(2))
                        {
                            addPendingNotification(R.string.MANGIA_NO_PASTO);
                            LoneWolfKai.modifyCurrentEnduranceBy(-3);

                            // Riusa l'handle.
                            handleTheClicks(nextSectionAfterFood);
                            updateStatusLabels();
                            return false;
                        }

                        if (!isWildlands.equalsIgnoreCase("X"))
                        {
                            addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
                            LoneWolfKai.modifyCurrentEnduranceBy(-3);
                            updateStatusLabels();

                            // Riusa l'handle.
                            handleTheClicks(nextSectionAfterFood);
                            return false;
                        }
                    }

                    // "Yes" takes 3 endurance and follows the food exit. "No" only closes the
                    // dialog, so the player stays on this section and can open the menu again.
                    new AlertDialog.Builder(Section165.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(R.string.FAI_UN_PASTO)
                            .setMessage( R.string.MANGIA_NO_PASTO_SICURO )
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Tolgo le 3 di retribuzione.
                                    addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
                                    LoneWolfKai.modifyCurrentEnduranceBy(-3);
                                    updateStatusLabels();

                                    // Riusa l'handle.
                                    handleTheClicks(nextSectionAfterFood);
                                }
                            })
                            .setNegativeButton("No", null).show();

                    return false;
                }
            });

            // Controlla le condizioni.
            if (LoneWolfKai.hasDiscipline(2) && isWildlands.equalsIgnoreCase("X"))
                mealWildlands.setEnabled(true);
            else
                mealWildlands.setEnabled(false);

            // Each food item is disabled when hasBpItem reports it missing. An item that is
            // present stays enabled, as it was created.
            if (!LoneWolfKai.hasBpItem(17))
                mealNormal.setEnabled(false);
            if (!LoneWolfKai.hasBpItem(18))
                mealLaumspur.setEnabled(false);
            if (!LoneWolfKai.hasBpItem(36))
                mealLarnuma.setEnabled(false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The first switch applies the chosen meal. The hunting choice consumes nothing and only
        // adds a notification.
        switch (item.getItemId())
        {
            case MANGIA_ARTE_CACCIA:
                //
                // Hunting discipline
                //
                addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
                break;

            case MANGIA_OBJ_LAUMSPUR:
                //
                // Pasto Laumspur.
                //
                LoneWolfKai.removeOneBpItem(18);

                addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR);
                break;

            case MANGIA_OBJ_PASTO:
                //
                // Pasto normale.
                //
                LoneWolfKai.removeOneBpItem(17);

                addPendingNotification(R.string.MANGIA_PASTO_NORMALE);
                break;

            case MANGIA_OBJ_LARNUMA:
                //
                // Pasto di Larnuma.
                //
                LoneWolfKai.removeOneBpItem(36);

                addPendingNotification(R.string.MANGIA_PASTO_LARNUMA);
                break;
        }

        // Vado alla sezione successiva solo se decido di mangiare!
        switch (item.getItemId())
        {
            // Only the four eating choices navigate from here. Skipping navigates from its own
            // listener, and other ids only reach super.
            case MANGIA_ARTE_CACCIA:
            case MANGIA_OBJ_LAUMSPUR:
            case MANGIA_OBJ_PASTO:
            case MANGIA_OBJ_LARNUMA:
                handleTheClicks(nextSectionAfterFood);
                break;
        }

        return super.onContextItemSelected(item);
    }


}
