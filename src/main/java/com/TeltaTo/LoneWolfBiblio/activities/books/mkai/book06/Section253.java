/*
 * Handles this section's meal prompt through a context menu on the eat button. onCreateContextMenu
 * builds six entries: buy food, hunt, three backpack foods showing their counts, and skip. It
 * enables each one according to gold, discipline 2, the "X" meal-type tag and backpack contents.
 * Any entry except skip goes to onContextItemSelected, which applies the cost and notification,
 * then hides the eat button, shows btnContainer and reloads the buttons. Skip has its own
 * listener, which costs 3 endurance, sometimes after a Yes/No dialog.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

public class Section253 extends MkNormalNumberedSection {

    public static final String LIVELLO_RAGGIUNTO = "LIVELLO_RAGGIUNTO";
    /**
     * Menu item id for the buy-food entry. onContextItemSelected switches on it together with the
     * other MANGIA_ ids, so it must not equal any of them.
     */
    public static final int MANGIA_COMPRA_CIBO = 0x59;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Meal-type tag on the view. Only "X", in any case, allows hunting, and it sends skipping
        // to the confirmation dialog instead of the plain penalty.
        String isWildlands = (String) v.getTag(R.id.tipoPasto);
        if (v.getId() == R.id.btnMangia) {
            // Menu mangia
            menu.setHeaderTitle(R.string.FAI_UN_PASTO);

            MenuItem item5 = menu.add(0, MANGIA_COMPRA_CIBO, 1, R.string.MANGIA_PASTO_COMPRA_CIBO);
            MenuItem item1 = menu.add(0, MANGIA_ARTE_CACCIA, 1, getResources().getString(R.string.MANGIA_OBJECT_HUNTING_DISCIPLINE));
            // Each food entry puts its item's current backpack count in place of $NUMBER$. The
            // same item numbers are checked further down and consumed in onContextItemSelected.
            MenuItem item2 = menu.add(0, MANGIA_OBJ_PASTO, 1, getResources().getString(R.string.MANGIA_OBJECT_MEAL).replace("$NUMBER$", String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(17))));
            MenuItem item3 = menu.add(0, MANGIA_OBJ_LAUMSPUR, 1, getResources().getString(R.string.MANGIA_OBJECT_LAUMSPUR).replace("$NUMBER$", String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(18))));
            MenuItem item4 = menu.add(0, MANGIA_OBJ_LARNUMA, 1, getResources().getString(R.string.MANGIA_OBJECT_LARNUMA).replace("$NUMBER$", String.valueOf(LoneWolfMK.getSpecifiedBpObjectCount(36))));

            MenuItem.OnMenuItemClickListener menuSkipMeal = new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // These states are read when skip is tapped, after the enabling below has run.
                    // So they mean the player still holds at least one of the three foods, and
                    // skipping needs confirmation.
                    if (item2.isEnabled() || item3.isEnabled() || item4.isEnabled()) {
                        new AlertDialog.Builder(Section253.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.FAI_UN_PASTO)
                                .setMessage(R.string.MANGIA_NO_PASTO_SICURO)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
                                        // Confirmed skip costs 3 endurance. The eat button is then
                                        // disabled and hidden, and btnContainer is shown so the
                                        // section can continue.
                                        LoneWolfMK.modifyCurrentEnduranceBy(-3);

                                        findViewById(R.id.btnMangia).setEnabled(false);
                                        findViewById(R.id.btnMangia).setVisibility(View.GONE);
                                        findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                                        updateStatusLabels();
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();

                    } else if (!LoneWolfMK.hasDiscipline(2)) {
                        // With no food and no discipline 2, no meal is possible, so the penalty
                        // applies at once without a dialog.
                        addPendingNotification(R.string.MANGIA_NO_PASTO);
                        LoneWolfMK.modifyCurrentEnduranceBy(-3);

                        findViewById(R.id.btnMangia).setEnabled(false);
                        findViewById(R.id.btnMangia).setVisibility(View.GONE);
                        findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                        updateStatusLabels();

                    } else if (!isWildlands.equalsIgnoreCase("X")) {
                        // Discipline 2 is held, but the tag is not "X", so hunting is unavailable
                        // and the penalty applies directly with its own message.
                        addPendingNotification(R.string.MANGIA_PASTO_NO_PASTO_WILDLANDS);
                        LoneWolfMK.modifyCurrentEnduranceBy(-3);

                        findViewById(R.id.btnMangia).setEnabled(false);
                        findViewById(R.id.btnMangia).setVisibility(View.GONE);
                        findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                        updateStatusLabels();

                    } else {
                        // Discipline 2 plus tag "X" means hunting could feed the player, so
                        // skipping asks for confirmation as in the first branch.
                        new AlertDialog.Builder(Section253.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.FAI_UN_PASTO)
                                .setMessage(R.string.MANGIA_NO_PASTO_SICURO)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        addPendingNotification(R.string.MANGIA_NO_PASTO_SICURO_SI);
                                        LoneWolfMK.modifyCurrentEnduranceBy(-3);

                                        findViewById(R.id.btnMangia).setEnabled(false);
                                        findViewById(R.id.btnMangia).setVisibility(View.GONE);
                                        findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                                        updateStatusLabels();
                                    }
                                })
                                .setNegativeButton("No", null)
                                .show();

                    }
                    // Returning false lets the selection also reach onContextItemSelected. There
                    // MANGIA_SKIPPA falls to both default cases and only the superclass handles
                    // it.
                    return false;
                }
            };

            menu.add(0, MANGIA_SKIPPA, 1, R.string.MANGIA_OBJECT_SKIP_MEAL).setOnMenuItemClickListener(menuSkipMeal);

            if (!LoneWolfMK.hasDiscipline(2) || !isWildlands.equalsIgnoreCase("X")) {
                item1.setEnabled(false);
            } else {
                item1.setEnabled(true);
            }

            if (!LoneWolfMK.hasBpItem(17)) {
                item2.setEnabled(false);
            }
            if (!LoneWolfMK.hasBpItem(18)) {
                item3.setEnabled(false);
            }
            if (!LoneWolfMK.hasBpItem(36)) {
                item4.setEnabled(false);
            }
            // Buying food costs 1 gold in onContextItemSelected, so the entry is disabled when the
            // player has none.
            if (LoneWolfMK.getGold() < 1) {
                item5.setEnabled(false);
            }

        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Applies the chosen meal's cost: 1 gold, one backpack item, or nothing for hunting. Each
        // case adds its own notification.
        switch (item.getItemId()) {
            case MANGIA_COMPRA_CIBO:
                LoneWolfMK.addGold(-1);
                addPendingNotification(R.string.MANGIA_PASTO_COMPRA_CIBO_RESULT);
                break;
            case MANGIA_ARTE_CACCIA:
                addPendingNotification(R.string.MANGIA_PASTO_NON_MANGIA);
                break;
            case MANGIA_OBJ_PASTO:
                LoneWolfMK.removeOneBpItem(17);
                addPendingNotification(R.string.MANGIA_PASTO_NORMALE);
                break;
            case MANGIA_OBJ_LAUMSPUR:
                LoneWolfMK.removeOneBpItem(18);
                addPendingNotification(R.string.MANGIA_PASTO_LAUMSPUR);
                break;
            case MANGIA_OBJ_LARNUMA:
                LoneWolfMK.removeOneBpItem(36);
                addPendingNotification(R.string.MANGIA_PASTO_LARNUMA);
                break;
            default:
                break;
        }

        // Closes the meal step for every eating choice by disabling and hiding the eat button,
        // showing btnContainer and calling loadButtons. Other ids, skip included, leave the layout
        // unchanged here.
        switch (item.getItemId()) {
            case MANGIA_ARTE_CACCIA:
            case MANGIA_OBJ_PASTO:
            case MANGIA_OBJ_LAUMSPUR:
            case MANGIA_OBJ_LARNUMA:
            case MANGIA_COMPRA_CIBO:
                findViewById(R.id.btnMangia).setEnabled(false);
                findViewById(R.id.btnMangia).setVisibility(View.GONE);
                findViewById(R.id.btnContainer).setVisibility(View.VISIBLE);
                loadButtons();
                break;

            default:
                break;
        }

        return super.onContextItemSelected(item);
    }
}
