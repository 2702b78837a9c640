/*
 * Runs a numbered section screen where the reader must discard items before the next-section
 * buttons unlock. onCreate builds one disabled button per next section, then wires three buttons:
 * the discard button fills a popup with checkboxes, Confirm removes the checked items and enables
 * the choices, and Cancel clears the selection so the popup can be opened again. Which list the
 * popup offers depends on the inventory: two items from a backpack of at least three entries,
 * otherwise one weapon and/or one special object. If none of these lists has anything, the choices
 * unlock at once. Three counter/list pairs are shared between the listeners that fill, limit and
 * consume the selection.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Object;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NumberedSection;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Activity for this section. Its state lives in three counter/list pairs, one per inventory list;
 * they are filled when the popup is built and read when the reader confirms.
 */
public class Section270 extends NumberedSection {
    /**
     * Number of checked backpack boxes. The listener keeps it at two or below, and Confirm is
     * enabled only when it is exactly two.
     */
    int numSelectedBpObjs = 0;
    /**
     * Backpack checkboxes, reversed after being built. Each box carries its item's inventory
     * position under the objIdx tag, which Confirm reads back.
     */
    private final ArrayList<LWCheckBox> checkBoxesBp = new ArrayList<>();
    /**
     * Number of checked weapon boxes, capped at one by their listener.
     */
    int numSelectedWpObjs = 0;
    private final ArrayList<LWCheckBox> checkBoxesWp = new ArrayList<>();
    /**
     * Number of checked special-object boxes, capped at one by their listener.
     */
    int numSelectedSpObjs = 0;
    private final ArrayList<LWCheckBox> checkBoxesSp = new ArrayList<>();

    /**
     * Attività che rappresenta la sezione 270 del libro, "b_b05_section_270".
     *
     * @param savedInstanceState ultima istanza salvata del metodo onSaveInstanceSate().
     */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        // The layout id is assigned before super.onCreate is called, so the field is already set
        // during that call.
        selectResLayout = R.layout.b_b05_section_270;

        super.onCreate(savedInstanceState);

        // The discard popup starts hidden; only the discard button's listener makes it visible.
        findViewById(R.id.popupMainLay).setVisibility(View.GONE);

        // Assegnamento opzioni di scelta
        if (mainDB != null) {
            // Caricamento dei riferimenti possibili della sezione
            final ArrayList<DB_K_NextSection> nextSections = mainDB.extractNextSections(level);

            // One button per next section, appended to the container in the order
            // extractNextSections returns them.
            for (final DB_K_NextSection nextSection : nextSections) {
                final LWButton newButton = new LWButton(this);

                newButton.setText(nextSection);

                newButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick (View view) {
                        // Each listener captures its own nextSection, so a click hands that exact
                        // entry to handleTheClicks.
                        Section270.this.handleTheClicks(nextSection);
                    }
                });

                // All buttons go into the same btnContainer and also into choices; the code
                // enables them later through choices.
                final LinearLayout choiceLayoutContainer = findViewById(R.id.btnContainer);
                choiceLayoutContainer.addView(newButton);

                // Disabilitazione dei bottoni
                newButton.setEnabled(false);

                // Aggiunta del bottone tra i bottoni possibili
                choices.add(newButton);
            }
        }

        // Cancel hides the popup, unchecks the boxes (their listeners bring the counters back
        // down) and re-enables the discard button. The choices stay disabled.
        findViewById(R.id.b05S19CancelDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Nascondo il popup
                findViewById(R.id.popupMainLay).setVisibility(View.GONE);

                // setChecked(false) changes state only on boxes that are checked, so each such box
                // fires its listener once and lowers its counter by one.
                for (final LWCheckBox chkBox : checkBoxesBp) chkBox.setChecked(false);
                for (final LWCheckBox chkBox : checkBoxesWp) chkBox.setChecked(false);
                for (final LWCheckBox chkBox : checkBoxesSp) chkBox.setChecked(false);

                // Only Cancel re-enables the discard button. After Confirm it stays disabled, so
                // the discard can be completed only once.
                findViewById(R.id.b05_section019_discardItems).setEnabled(true);
            }
        });

        // Confirm is enabled only by the checkbox listeners once the required amounts are
        // selected, so this runs with a full selection.
        findViewById(R.id.b05S19ConfirmDiscard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Nascondo il popup
                findViewById(R.id.popupMainLay).setVisibility(View.GONE);

                // Controllo che oggetti selezionati per la rimozione
                // zaino
                for (final LWCheckBox chkBox : checkBoxesBp) {
                    // getTag returns an Object that holds the int stored when the box was built,
                    // and the cast unboxes it. The list was reversed, so boxes are visited from
                    // the last-added item back to the first. When positions rise in build order,
                    // higher positions are removed first, and the lower positions tagged on the
                    // remaining boxes still point at the same items.
                    if (chkBox.isChecked()) LoneWolfKai.removeBpItemAt((int) chkBox.getTag(R.id.objIdx));
                }

                // armi
                for (final LWCheckBox chkBox : checkBoxesWp) {
                    // Same reverse walk over the weapon boxes; at most one of them can be checked.
                    if (chkBox.isChecked()) LoneWolfKai.removeWeaponAt((int) chkBox.getTag(R.id.objIdx));
                }

                // oggetti speciali
                for (final LWCheckBox chkBox : checkBoxesSp) {
                    // Same reverse walk over the special-object boxes; at most one of them can be
                    // checked.
                    if (chkBox.isChecked()) LoneWolfKai.removeSpecialObjectAt((int) chkBox.getTag(R.id.objIdx));
                }

                // Confirming a discard is one of the two ways this screen unlocks the next-section
                // buttons.
                for (Button choice : choices) {
                    choice.setEnabled(true);
                }
            }
        });

        // Builds the popup for whichever inventory list can supply a discard, or unlocks the
        // choices when no list can.
        findViewById(R.id.b05_section019_discardItems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Disattivazione pulsante "ELIMINA OGGETTI"
                findViewById(R.id.b05_section019_discardItems).setEnabled(false);
                // Confirm is disabled each time the popup opens. Only the checkbox listeners turn
                // it back on, once enough boxes are checked.
                findViewById(R.id.b05S19ConfirmDiscard).setEnabled(false);

                // The backpack branch is taken when the backpack holds at least three entries. For
                // example, size 3 gives 3 - 1 = 2 >= 2, while size 2 gives 1 and falls through to
                // weapons and special objects.
                if ((LoneWolfKai.getBackpack().size() - 1) >= 2) { // mostro lo zaino
                    findViewById(R.id.popupMainLay).setVisibility(View.VISIBLE);

                    // Nascondo etichette relative a armi e oggetti speciali e mostro solo quella relativa allo zaino
                    findViewById(R.id.b05s270_ll_removeFromBackpack).setVisibility(View.VISIBLE);
                    // The two parts of the popup are exclusive; this branch hides the
                    // weapons/special-objects part.
                    findViewById(R.id.b05s270_ll_removeFromOthers).setVisibility(View.GONE);

                    // Svuotamento del contenitore
                    final LinearLayout objContainer = findViewById(R.id.containerZaino);
                    // Old checkboxes are removed from the container, so reopening after Cancel
                    // does not show them twice.
                    objContainer.removeAllViews();

                    // Creazione della lista degli oggetti
                    if (KaiDataBase.getInstance(getApplicationContext()) != null) {
                        for (final DB_Object dbObject : LoneWolfKai.getBackpack()) {

                            // Object id 65 gets no checkbox, so it can never be chosen for
                            // discarding here.
                            if (dbObject.getId() == 65) continue; // l'oggetto 65 non è selezionabile

                            final LWCheckBox chkBox = new LWCheckBox(Section270.this);

                            // The tag stores the inventory position that Confirm later passes to
                            // removeBpItemAt.
                            chkBox.setTag(R.id.objIdx, dbObject.getInventoryPosition());

                            chkBox.setText(dbObject.getName());
                            chkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                            chkBox.setGravity(Gravity.CENTER);

                            chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                                    // Aggiorno numero di checkbox selezionati
                                    numSelectedBpObjs += isChecked ? +1 : -1;

                                    // Controllo se ho già selezionato un numero di oggetti per la rimozione
                                    // idoneo
                                    if (numSelectedBpObjs > 2) {
                                        // A third check is undone. Checking raises the counter
                                        // from 2 to 3, then the box is unchecked and the counter
                                        // lowered back to 2, so at most two backpack items stay
                                        // selected.
                                        buttonView.setChecked(false);
                                        numSelectedBpObjs--;
                                    }

                                    // Confirm is enabled only at exactly two selections.
                                    // Unchecking one of them (2 → 1) disables it again.
                                    findViewById(R.id.b05S19ConfirmDiscard).setEnabled(numSelectedBpObjs >= 2);
                                }
                            });

                            checkBoxesBp.add(chkBox);
                            objContainer.addView(chkBox, new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                        }

                        // The list is reversed only after every box is added, so Confirm walks it
                        // from the last-built item backwards.
                        Collections.reverse(checkBoxesBp); // ordine inverso per la rimozione
                    }

                } else {
                    // Both lists have items, so the reader must pick one weapon and one special
                    // object.
                    if (LoneWolfKai.getWeapons().size() >= 1 && LoneWolfKai.getSpecialObjects().size() >= 1) { // mostro sia le armi che gli oggetti speciali
                        // Mostra il popup d'interfaccia
                        findViewById(R.id.popupMainLay).setVisibility(View.VISIBLE);

                        // Mostro la parte relativa ad armi e oggetti speciali
                        findViewById(R.id.b05s270_ll_removeFromBackpack).setVisibility(View.GONE);
                        findViewById(R.id.b05s270_ll_removeFromOthers).setVisibility(View.VISIBLE);

                        // Svuotamento del contenitore
                        final LinearLayout weaponsContainer = findViewById(R.id.containerWeapons);
                        // Both containers are emptied before rebuilding, so reopening after Cancel
                        // starts from a fresh list.
                        weaponsContainer.removeAllViews();

                        final LinearLayout specialObjsContainer = findViewById(R.id.containerSpecials);
                        specialObjsContainer.removeAllViews();

                        // Creazione delle due liste di oggetti
                        if (KaiDataBase.getInstance(getApplicationContext()) != null) {
                            for (final DB_Object dbObject : LoneWolfKai.getWeapons()) {
                                final LWCheckBox chkBox = new LWCheckBox(Section270.this);

                                // Weapon boxes carry the position that Confirm passes to
                                // removeWeaponAt.
                                chkBox.setTag(R.id.objIdx, dbObject.getInventoryPosition());

                                chkBox.setText(dbObject.getName());
                                chkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                chkBox.setGravity(Gravity.CENTER);

                                chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                                        // Aggiorno numero di checkbox selezionati
                                        numSelectedWpObjs += isChecked ? +1 : -1;

                                        // A second weapon check is undone the same way as in the
                                        // backpack list: the counter goes from 1 to 2, then the
                                        // box is unchecked and the counter is lowered back to 1.
                                        if (numSelectedWpObjs > 1) {
                                            buttonView.setChecked(false);
                                            numSelectedWpObjs--;
                                        }

                                        // Confirm needs one box from each list. For example, one
                                        // weapon and no special object keeps it disabled.
                                        findViewById(R.id.b05S19ConfirmDiscard).setEnabled(numSelectedWpObjs >= 1 && numSelectedSpObjs >= 1);
                                    }
                                });

                                checkBoxesWp.add(chkBox);
                                weaponsContainer.addView(chkBox, new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                            }

                            for (final DB_Object dbObject : LoneWolfKai.getSpecialObjects()) {
                                final LWCheckBox chkBox = new LWCheckBox(Section270.this);

                                // Special-object boxes carry the position that Confirm passes to
                                // removeSpecialObjectAt.
                                chkBox.setTag(R.id.objIdx, dbObject.getInventoryPosition());

                                chkBox.setText(dbObject.getName());
                                chkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                chkBox.setGravity(Gravity.CENTER);

                                chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                                        // Aggiorno numero di checkbox selezionati
                                        numSelectedSpObjs += isChecked ? +1 : -1;

                                        // Controllo se ho già selezionato un numero di oggetti per la rimozione
                                        // idoneo
                                        if (numSelectedSpObjs > 1) {
                                            buttonView.setChecked(false);
                                            numSelectedSpObjs--;
                                        }

                                        // This listener shares the two-list rule with the weapon
                                        // listener, so whichever list is completed second enables
                                        // Confirm.
                                        findViewById(R.id.b05S19ConfirmDiscard).setEnabled(numSelectedWpObjs >= 1 && numSelectedSpObjs >= 1);
                                    }
                                });

                                checkBoxesSp.add(chkBox);
                                specialObjsContainer.addView(chkBox, new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                            }

                            // Both lists are reversed after building, so Confirm removes from the
                            // last-built entries first.
                            Collections.reverse(checkBoxesWp); // ordine inverso per la rimozione
                            Collections.reverse(checkBoxesSp); // ordine inverso per la rimozione
                        }
                    } else if (LoneWolfKai.getWeapons().size() >= 1) { // mostro solo le armi
                        // Mostra il popup d'interfaccia
                        findViewById(R.id.popupMainLay).setVisibility(View.VISIBLE);

                        // Mostro solo la relativa etichetta
                        findViewById(R.id.b05s270_ll_removeFromBackpack).setVisibility(View.GONE);
                        findViewById(R.id.b05s270_ll_removeFromOthers).setVisibility(View.VISIBLE);
                        // Only weapons exist: the specials label is hidden and the specials
                        // container is not rebuilt.
                        findViewById(R.id.b05s270_labelSpecials).setVisibility(View.GONE);

                        // Svuotamento del contenitore
                        final LinearLayout weaponsContainer = findViewById(R.id.containerWeapons);
                        weaponsContainer.removeAllViews();

                        // Creazione della lista degli oggetti
                        if (KaiDataBase.getInstance(getApplicationContext()) != null) {
                            for (final DB_Object dbObject : LoneWolfKai.getWeapons()) {
                                final LWCheckBox chkBox = new LWCheckBox(Section270.this);

                                chkBox.setTag(R.id.objIdx, dbObject.getInventoryPosition());

                                chkBox.setText(dbObject.getName());
                                chkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                chkBox.setGravity(Gravity.CENTER);

                                chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                                        // Aggiorno numero di checkbox selezionati
                                        numSelectedWpObjs += isChecked ? +1 : -1;

                                        if (numSelectedWpObjs > 1) {
                                            buttonView.setChecked(false);
                                            numSelectedWpObjs--;
                                        }

                                        // With no special objects, a single checked weapon is
                                        // enough to enable Confirm.
                                        findViewById(R.id.b05S19ConfirmDiscard).setEnabled(numSelectedWpObjs >= 1);
                                    }
                                });

                                checkBoxesWp.add(chkBox);
                                weaponsContainer.addView(chkBox, new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                            }

                            // The list is reversed so that Confirm removes from the last-built
                            // weapon first.
                            Collections.reverse(checkBoxesWp); // ordine inverso per la rimozione
                        }
                    } else if (LoneWolfKai.getSpecialObjects().size() >= 1) { // mostro solo gli oggetti speciali
                        // Mostra il popup d'interfaccia
                        findViewById(R.id.popupMainLay).setVisibility(View.VISIBLE);

                        // Mostro solo la relativa etichetta
                        findViewById(R.id.b05s270_ll_removeFromBackpack).setVisibility(View.GONE);
                        findViewById(R.id.b05s270_ll_removeFromOthers).setVisibility(View.VISIBLE);
                        // Only special objects exist: the weapons label is hidden and the weapons
                        // container is not rebuilt.
                        findViewById(R.id.b05s270_labelWeapons).setVisibility(View.GONE);

                        // Svuotamento del contenitore
                        final LinearLayout specialObjsContainer = findViewById(R.id.containerSpecials);
                        specialObjsContainer.removeAllViews();

                        // Creazione della lista degli oggetti
                        if (KaiDataBase.getInstance(getApplicationContext()) != null) {
                            for (final DB_Object dbObject : LoneWolfKai.getSpecialObjects()) {
                                final LWCheckBox chkBox = new LWCheckBox(Section270.this);

                                chkBox.setTag(R.id.objIdx, dbObject.getInventoryPosition());

                                chkBox.setText(dbObject.getName());
                                chkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                                chkBox.setGravity(Gravity.CENTER);

                                chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                                        // Aggiorno numero di checkbox selezionati
                                        numSelectedSpObjs += isChecked ? +1 : -1;

                                        // Controllo se ho già selezionato un numero di oggetti per la rimozione
                                        // idoneo
                                        if (numSelectedSpObjs > 1) {
                                            buttonView.setChecked(false);
                                            numSelectedSpObjs--;
                                        }

                                        // With no weapons, a single checked special object is
                                        // enough to enable Confirm.
                                        findViewById(R.id.b05S19ConfirmDiscard).setEnabled(numSelectedSpObjs >= 1);
                                    }
                                });

                                checkBoxesSp.add(chkBox);
                                specialObjsContainer.addView(chkBox, new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                            }

                            // The list is reversed so that Confirm removes from the last-built
                            // special object first.
                            Collections.reverse(checkBoxesSp); // ordine inverso per la rimozione
                        }
                    } else { // mostro una notifica che mi dice che non posso eliminare oggetti dallo zaino, tra le armi e tra gli oggetti speciali
                        // Nothing can be discarded, so a notification is queued instead of showing
                        // the popup. The discard button stays disabled while the choices are
                        // enabled just below.
                        addPendingNotification(R.string.B05_SECTION_019_SELECT_DISCARD_ITEMS_NOT_ENOUGH_OBJECTS);

                        // Attivazione pulsanti delle scelte
                        for (Button choice : choices) {
                            choice.setEnabled(true);
                        }
                    }
                }
            }
        });

        // When the character is dead, the discard popup cannot be opened. This file enables the
        // choices only from Confirm or from the no-items branch, so here they stay disabled.
        if (LoneWolfKai.isDead()) {
            findViewById(R.id.b05_section019_discardItems).setEnabled(false);
        }
    }


    /**
     * Applicazione del tema al popup.
     */
    @Override
    protected void setAppearance () {
        // The base theme is applied first. The popup background is then chosen by the color scheme
        // name, compared without regard to case.
        super.setAppearance ();


        // The default scheme uses a drawable resource. A scheme name that matches none of these
        // branches leaves the popup background as it is.
        if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
            findViewById(R.id.theMainPopupLay).setBackgroundResource(R.drawable.facebook_bg2);
        else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
            // Each of the other schemes builds a three-color gradient running from the top-left to
            // the bottom-right corner.
            final int[] colors = new int[] { Color.parseColor("#F2F2F2"), Color.parseColor("#E9E9E9"), Color.parseColor("#F7F7F7")};
            final GradientDrawable dropdown_bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);

            // The gradient replaces the background of the popup layout only; the rest of the
            // screen keeps what super.setAppearance set.
            findViewById(R.id.theMainPopupLay).setBackground(dropdown_bg);
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
            final int[] colors = new int[] { Color.parseColor("#F2F2F2"), Color.parseColor("#FFF6E5"), Color.parseColor("#F7F7F7")};
            final GradientDrawable dropdown_bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);

            findViewById(R.id.theMainPopupLay).setBackground(dropdown_bg);
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
            final int[] colors = new int[] { Color.parseColor("#0E0E0E"), Color.parseColor("#151515"), Color.parseColor("#0E0E0E")};
            final GradientDrawable dropdown_bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);

            findViewById(R.id.theMainPopupLay).setBackground(dropdown_bg);
        } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
            final int[] colors = new int[] { Color.parseColor("#0E0E0E"), Color.parseColor("#2D2F33"), Color.parseColor("#0E0E0E")};
            final GradientDrawable dropdown_bg = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);

            findViewById(R.id.theMainPopupLay).setBackground(dropdown_bg);
        }
    }
}
