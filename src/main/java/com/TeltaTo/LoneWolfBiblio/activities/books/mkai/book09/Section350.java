/*
 * Last section of book 9, which hands the game over to the next book. In onCreate it may add a
 * button that opens BMK09S350RestoreInventoryWindow when LoneWolfMK reports that a weapon
 * retrieval is needed. When that window returns, onActivityResult saves the inventory and marks
 * the retrieval as done. loadButtons then replaces the inherited navigation with a single continue
 * button. The didRecoverWeapons flag links the two: when it is true the button advances the book,
 * and when it is false a dialog first offers to recover the weapons or to skip.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkStorySoFarSection;

public class Section350 extends MkNormalNumberedSection {
    /**
     * Request code for the restore window, matched in onActivityResult.
     */
    private static final int START_RECOVERING = 57;

    LWButton startPH;
    /**
     * True when there is nothing to retrieve, when the retrieval was already done, or once the
     * restore window has been launched; it decides whether the continue button asks first.
     */
    boolean didRecoverWeapons = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        didRecoverWeapons = false;
        // The retrieve button exists only when the game state asks for a retrieval, so startPH
        // stays null otherwise.
        if (LoneWolfMK.needsBMK09InventoryRetrieve()) {
            startPH = new LWButton(this);
            startPH.setText(R.string.BMK09_S350_LBL_RETRIEVE_YOUR_WEAPONS);
            LinearLayout parent = (LinearLayout) findViewById(R.id.customContainer);
            parent.addView(startPH, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            startPH.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once so that a second tap can't open a second restore window.
                    v.setEnabled(false);
                    startActivityForResult(new Intent(Section350.this, BMK09S350RestoreInventoryWindow.class), START_RECOVERING);
                    // Set when the window is launched, not when it returns, so continuing no
                    // longer prompts.
                    didRecoverWeapons = true;
                }
            });
            // The retrieval was done on an earlier visit: the button stays visible but disabled,
            // and continuing is allowed.
            if (LoneWolfMK.didRetrieveBMK09FinalInventory()) {
                startPH.setEnabled(false);
                didRecoverWeapons = true;
            }
        } else {
            // Nothing to retrieve, so the continue button advances directly.
            didRecoverWeapons = true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This runs for any resultCode, including a cancel, and data is unused. The inventory is
        // saved before the retrieval is marked, and reconciliate runs last.
        if (requestCode == START_RECOVERING) {
            LoneWolfMK.saveInventoryForNextBook();
            LoneWolfMK.setBMK09FinalInventoryRetrieved();
            LoneWolfMK.reconciliate();
        }
    }

    @Override
    protected void loadButtons() {
        super.loadButtons();

        // Drops whatever the superclass just added, so the button built below is the only one
        // shown.
        if (((LinearLayout) findViewById(R.id.btnContainer)).getChildCount() > 0) {
            ((LinearLayout) findViewById(R.id.btnContainer)).removeAllViews();
        }

        LWButton mikura = new LWButton(this);
        int curBlogIdx = LoneWolfMK.getPlayingBook();

        // The label is the title at index getPlayingBook(); for example, 9 selects
        // BOOK_TITLE_MAGNAKAI_10. Any value outside 0–12 throws ArrayIndexOutOfBoundsException.
        int txt = (new int[]{R.string.BOOK_TITLE_KAI_01     //0
                , R.string.BOOK_TITLE_KAI_02                                    //1
                , R.string.BOOK_TITLE_KAI_03                                    //2
                , R.string.BOOK_TITLE_KAI_04                                    //3
                , R.string.BOOK_TITLE_KAI_05                                    //4
                , R.string.BOOK_TITLE_MAGNAKAI_06                               //5
                , R.string.BOOK_TITLE_MAGNAKAI_07                               //6
                , R.string.BOOK_TITLE_MAGNAKAI_08                               //7
                , R.string.BOOK_TITLE_MAGNAKAI_09                               //8
                , R.string.BOOK_TITLE_MAGNAKAI_10                               //9
                , R.string.BOOK_TITLE_MAGNAKAI_11                               //10
                , R.string.BOOK_TITLE_MAGNAKAI_12                               //11
                , R.string.BOOK_TITLE_GMKAI_13                                  //12
                })[curBlogIdx];
        mikura.setText(txt);
        mikura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advancing means: book index + 1, level set to the story-so-far stage, state
                // reconciled, then the story-so-far screen is opened and this one finished, so
                // Back does not return here.
                if (didRecoverWeapons) {
                    LoneWolfMK.setPlayingBook(LoneWolfMK.getPlayingBook() + 1);
                    LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                    LoneWolfMK.reconciliate();
                    Intent i = new Intent(Section350.this, MkStorySoFarSection.class);
                    startActivity(i);
                    finish();
                } else {
                    // Weapons not yet recovered: the player chooses between recovering them now
                    // and moving on without them.
                    new AlertDialog.Builder(Section350.this)
                            .setIcon(R.drawable.icon)
                            .setTitle(Section350.this.getResources().getString(R.string.BMK09_S350_RECOVER_WEAPONS_TTL))
                            .setMessage(Section350.this.getResources().getString(R.string.BMK09_S350_RECOVER_WEAPONS_MSG))
                            .setPositiveButton(R.string.BMK09_S350_RECOVER_WEAPONS_BTN01, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Null-checked because the retrieve button is only created
                                    // when a retrieval was needed at onCreate.
                                    if (startPH != null) {
                                        startPH.setEnabled(false);
                                    }

                                    // Launched with the recovery request code, so the save-and-mark
                                    // steps in onActivityResult run for this launch.
                                    startActivityForResult(new Intent(Section350.this, BMK09S350RestoreInventoryWindow.class), START_RECOVERING);
                                    // The next tap on the continue button advances without showing
                                    // this dialog again.
                                    didRecoverWeapons = true;
                                }
                            })
                            .setNegativeButton(R.string.BMK09_S350_RECOVER_WEAPONS_BTN02, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Skips the recovery and advances exactly as the direct path
                                    // does, without saving the inventory.
                                    LoneWolfMK.setPlayingBook(LoneWolfMK.getPlayingBook() + 1);
                                    LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                                    LoneWolfMK.reconciliate();
                                    Intent i = new Intent(Section350.this, MkStorySoFarSection.class);
                                    startActivity(i);
                                    finish();
                                }
                            }).show();
                }
            }
        });
        ((LinearLayout) findViewById(R.id.btnContainer)).addView(mikura);
    }
}
