/*
 * Handles a meal in section 321 through a context menu on btnMangia. The menu offers hunting, an
 * ordinary meal (item 17), Laumspur (item 18), Larnuma (item 36), or skipping the meal. Eating
 * through any of the first four runs through onContextItemSelected, which consumes the item where
 * one is used, queues a notification, hides btnMangia and reveals btnContainer. Skipping is
 * handled by its own listener and always costs 2 endurance. A confirmation dialog appears first
 * when food is still available, or when the character has discipline 2 and the view's tag is "X";
 * otherwise the loss is applied directly.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;

public class Section321 extends NormalNumberedSection {

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The tipoPasto tag must be a String. A null tag would throw at the equalsIgnoreCase calls
        // below when the skip item is clicked or the hunt item is set up.
        final String hasPasto = (String) v.getTag(R.id.tipoPasto);

        // Only btnMangia builds the menu, so any other view registered for it gets an empty menu.
        if(v.getId() == R.id.btnMangia) {
            menu.setHeaderTitle(R.string.FAI_UN_PASTO);
            MenuItem hunt = menu.add(Menu.NONE, MANGIA_ARTE_CACCIA, 1, this.getResources().getString(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE));
            // The labels show how many of each food item the backpack holds, substituted for
            // $NUMBER$.
            final MenuItem m2 = menu.add(Menu.NONE, MANGIA_OBJ_PASTO, 1, this.getResources().getString(R.string.MANGIA_OBJECT_MEAL)
                    .replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(17))));
            final MenuItem m3 = menu.add(Menu.NONE, MANGIA_OBJ_LAUMSPUR, 1, this.getResources().getString(R.string.MANGIA_OBJECT_LAUMSPUR)
                    .replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(18))));
            final MenuItem m4 = menu.add(Menu.NONE, MANGIA_OBJ_LARNUMA, 1, this.getResources().getString(R.string.MANGIA_OBJECT_LARNUMA)
                    .replace("$NUMBER$", String.valueOf(LoneWolfKai.getSpecifiedBpObjectCount(36))));
            // MANGIA_SKIPPA gets its own listener. Returning false lets Android also call
            // onContextItemSelected, where this id reaches only the default branch and so changes
            // nothing there.
            menu.add(Menu.NONE, MANGIA_SKIPPA, 1, R.string.MANGIA_OBJECT_SKIP_MEAL).setOnMenuItemClickListener(
                    new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // These enabled states are read when the item is clicked, after the
                            // lines below have disabled the items for missing food. This condition
                            // is therefore true only when no food item is carried.
                            if(!m2.isEnabled() && !m3.isEnabled() && !m4.isEnabled()){
                                if(LoneWolfKai.hasDiscipline(2)) {
                                    // With the discipline and an "X" tag, skipping still asks for
                                    // confirmation before the 2-endurance loss.
                                    if(hasPasto.equalsIgnoreCase("X")) {
                                        AlertDialog.Builder eatSkipDialog = new AlertDialog.Builder(Section321.this);
                                        eatSkipDialog.setIcon(R.drawable.icon)
                                                .setTitle(R.string.FAI_UN_PASTO)
                                                .setMessage(R.string.MANGIA_NO_PASTO_SICURO_B02_S321)
                                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI_B02_S321);
                                                        // The penalty is applied only after "Yes", and "No"
                                                        // leaves btnMangia in place.
                                                        LoneWolfKai.modifyCurrentEnduranceBy(-2);
                                                        ((Button) findViewById(R.id.btnMangia)).setEnabled(false);
                                                        ((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
                                                        ((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);

                                                        // Refreshes the displayed stats after the endurance
                                                        // change.
                                                        updateStatusLabels();
                                                    }
                                                }).setNegativeButton("No", null).show();
                                    }else{
                                        // With the discipline but no "X" tag, the loss is applied
                                        // straight away with its own message.
                                        addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
                                        LoneWolfKai.modifyCurrentEnduranceBy(-2);
                                        ((Button) findViewById(R.id.btnMangia)).setEnabled(false);
                                        ((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
                                        ((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);

                                        updateStatusLabels();
                                    }

                                }else {
                                    // Without the discipline and without food, the 2-endurance
                                    // loss is applied straight away.
                                    addPendingNotification(R.string.MANGIA_NO_PASTO_B02_S321);
                                    LoneWolfKai.modifyCurrentEnduranceBy(-2);
                                    ((Button) findViewById(R.id.btnMangia)).setEnabled(false);
                                    ((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
                                    ((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);

                                    updateStatusLabels();
                                }
                            }else{
                                // Food is available, so skipping asks for confirmation first.
                                AlertDialog.Builder eatSkipDialog = new AlertDialog.Builder(Section321.this);
                                eatSkipDialog.setIcon(R.drawable.icon)
                                        .setTitle(R.string.FAI_UN_PASTO)
                                        .setMessage(R.string.MANGIA_NO_PASTO_SICURO_B02_S321)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI_B02_S321);
                                                LoneWolfKai.modifyCurrentEnduranceBy(-2);
                                                ((Button) findViewById(R.id.btnMangia)).setEnabled(false);
                                                ((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
                                                ((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);

                                                updateStatusLabels();
                                            }
                                        }).setNegativeButton("No", null).show();
                            }
                            return false;
                        }
                    });

            // Hunting is offered only with discipline 2 and an "X" tag.
            if(LoneWolfKai.hasDiscipline(2) && hasPasto.equalsIgnoreCase("X"))
                hunt.setEnabled(true);
            else
                hunt.setEnabled(false);

            // Each food option is disabled when the backpack lacks that item.
            if(LoneWolfKai.hasBpItem(17) == false)
                m2.setEnabled(false);

            if(LoneWolfKai.hasBpItem(18) == false)
                m3.setEnabled(false);

            if(LoneWolfKai.hasBpItem(36) == false)
                m4.setEnabled(false);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Logger.i("SECT 294 TRYING TO EAT 2");
        // rimuove immediatamente!
        switch (item.getItemId()) {
            // Hunting consumes no item and only queues a notification.
            case MANGIA_ARTE_CACCIA:
                // disciplina della caccia
                addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
                break;

            case MANGIA_OBJ_PASTO:
                // 1 pasto normale
                LoneWolfKai.removeOneBpItem(17);
                addPendingNotification(R.string.MANGIA_PASTO_NORMALE_2_STEP_1);
                break;

            case MANGIA_OBJ_LAUMSPUR:
                // Pasto laumspur!!!
                LoneWolfKai.removeOneBpItem(18);
                addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR_2_STEP_1);
                break;

            case MANGIA_OBJ_LARNUMA:
                // Pasto larnuma!!!
                LoneWolfKai.removeOneBpItem(36);
                addPendingNotification(R.string.MANGIA_PASTO_LARNUMA_2_STEP_1);
                break;

            default:
                break;
        }

        Logger.i("SECT 294 TRYING TO EAT 2.a;");
        // blocco il btnMangia
        switch (item.getItemId()) {
            // Only the four eating options close the meal step, hiding btnMangia and showing the
            // exits. Skipping does this inside its own listener instead.
            case MANGIA_ARTE_CACCIA: case MANGIA_OBJ_PASTO: case MANGIA_OBJ_LAUMSPUR: case MANGIA_OBJ_LARNUMA: {
                ((Button) findViewById(R.id.btnMangia)).setEnabled(false);
                ((Button) findViewById(R.id.btnMangia)).setVisibility(View.GONE);
                ((LinearLayout) findViewById(R.id.btnContainer)).setVisibility(View.VISIBLE);
                break;
            }
        }


        // Returning true marks the selection as handled.
        return true;
    }
}
