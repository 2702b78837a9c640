/*
 * Shows a plain numbered section whose next-section choices come from the database. loadButtons
 * builds them on create and rebuilds them after a loot or shop screen returns. Hint entries become
 * text labels, not buttons. An enabled choice with nonzero priority disables all other choices,
 * and a dead character disables every choice. Section 350 adds a button that moves to the next
 * book, either within this series or, from book 12 on, into the GM series when its database file
 * exists and has valid versions.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmStorySoFarSection;

import java.io.File;
import java.util.ArrayList;

public class MkNormalNumberedSection extends MkNumberedSection
{
    /**
     * Last enabled, non-hint choice with nonzero priority found while building; reset to null on
     * every rebuild so a stale button is never kept.
     */
    Button prioritarioAbilitato = null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        selectResLayout = R.layout.bmk_normal_section;
        super.onCreate(savedInstanceState);
        loadButtons();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returning from a combat window: conditions may have changed, rebuild the choices
        if(requestCode == START_LOOT || requestCode == START_SHOP)
        {
            // Rebuilds the choices after a loot or shop screen returns, so each choice's enabled
            // state is computed again; other request codes leave the buttons as they are.
            loadButtons();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the container and the choices list before building, so repeated calls never duplicate
     * buttons; the section 350 button is re-added on each call.
     */
    protected void loadButtons()
    {
        ((LinearLayout)findViewById(R.id.btnContainer)).removeAllViews();
        choices = new ArrayList<>();
        prioritarioAbilitato = null;
        if (mainDB != null)
        {
            ArrayList<DB_M_NextSection> nextSections = mainDB.extractNextSections(level);
            for (final DB_M_NextSection nextSection : nextSections)
            {
                LWButton button = new LWButton(this);
                button.setText(nextSection);
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        LWButton btn = (LWButton) v;
                        // An optional hook set on the button runs before navigation.
                        if (btn.onPreClick != null) btn.onPreClick.run();

                        handleTheClicks(nextSection);
                    }
                });
                // The record's condition decides whether the button starts enabled.
                button.setEnabled(nextSection);
                // When several choices qualify, the last in database order wins, because each
                // later match overwrites the field.
                if (nextSection.getPriority() != 0 && button.isEnabled() && !nextSection.getConditionType().is(DB_Choice.StringCondition.HINT))
                {
                    Logger.v("ENABLING Prioritario: " + nextSection.getChoiceText());
                    prioritarioAbilitato = button;
                }

                // Hint records become 16sp labels and never join choices, so the priority and
                // death steps below leave them untouched.
                if (nextSection.getConditionType().is(DB_Choice.StringCondition.HINT))
                {
                    LWTextView label = new LWTextView(this);
                    label.setText(nextSection.getChoiceText());
                    label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    label.style(this);
                    ((LinearLayout) findViewById(R.id.btnContainer)).addView(label);
                }
                else
                {
                    ((LinearLayout) findViewById(R.id.btnContainer)).addView(button);
                    choices.add(button);
                }
            }
        }
        // Example: three enabled choices where only the second has priority 1; the first and third
        // are disabled, leaving just the second.
        if (prioritarioAbilitato != null)
        {
            for (Button button : choices)
            {
                if (!button.equals(prioritarioAbilitato)) button.setEnabled(false);
            }
        }
        // Runs after the priority step, so a dead character loses even the priority choice.
        if (LoneWolfMK.isDead())
        {
            for (Button button : choices)
            {
                button.setEnabled(false);
            }
        }
        // Section 350 ends a book; the button text is the books_names entry one past the current
        // book number.
        if (level == 350)
        {
            LWButton button = new LWButton(this);
            button.setText(getResources().getStringArray(R.array.books_names)[LoneWolfMK.getPlayingBook()+1]);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = null;
                    // Books before 12 continue in this series. After book 12 the next book needs
                    // the GM database file present and none of its three version parts equal to -1.
                    if (LoneWolfMK.getPlayingBook() < 12)
                    {
                        intent = new Intent(MkNormalNumberedSection.this, MkStorySoFarSection.class);
                    }
                    else if (new File(GmDataBase.getDbPathOffline(getApplicationContext())).exists() && GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MAJ) != -1 && GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED) != -1 && GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MIN) != -1)
                    {
                        // The server version at index 1 is compared with the local MED part; a
                        // mismatch shows a mandatory-update dialog instead of continuing.
                        if (LoneWolf.isNewGmkDBAvailable() && LoneWolf.getGmkDbServerVersion()[1] != GmDataBase.getInstance(getApplicationContext()).getDbVersion(_LWDataBase.DB_VERSION.MED))
                        {
                            Logger.i("GM_SERIES_DB MUST BE UPGRADED");
                            new AlertDialog.Builder(MkNormalNumberedSection.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_MANDATORY_TTL)
                                    .setMessage(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_MANDATORY_MSG_ALT)
                                    .setCancelable(false)
                                    .setPositiveButton("Return to main menu", (dialog, id) -> finish())
                                    .setNegativeButton("Cancel", null)
                                    .show();
                        }
                        else if (!LoneWolf.isNewGmkDBAvailable())
                        {
                            intent = new Intent(MkNormalNumberedSection.this, GmStorySoFarSection.class);
                        }
                        else
                        {
                            Logger.i("GM_SERIES_DB CAN BE UPGRADED");
                            new AlertDialog.Builder(MkNormalNumberedSection.this)
                                    .setIcon(R.drawable.icon)
                                    .setTitle(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_TTL)
                                    .setMessage(R.string.DOWNLOAD_GMK_DB_UPDATE_ONLINE_MSG_ALT)
                                    .setCancelable(false)
                                    .setPositiveButton("Return to main menu", (dialog, id) -> finish())
                                    .setNegativeButton("Cancel", null)
                                    .show();
                        }
                    }
                    else
                    {
                        Logger.w("GM_SERIES_DB DOESN'T EXIST");
                        new AlertDialog.Builder(MkNormalNumberedSection.this)
                                .setIcon(R.drawable.icon)
                                .setTitle(R.string.DOWNLOAD_GMK_DB_NOT_EXISTS_TTL)
                                .setMessage(R.string.DOWNLOAD_GMK_DB_NOT_EXISTS_MSG_ALT)
                                .setCancelable(false)
                                .setPositiveButton("Return to main menu", (dialog, id) -> finish())
                                .setNegativeButton("Cancel", null)
                                .show();
                    }
                    // The dialog branches leave intent null, so the section stays open until the
                    // player picks an option. A chosen screen advances the saved book and resets
                    // the level to -1 before the next story-so-far section opens.
                    if (intent != null)
                    {
                        LoneWolfMK.setPlayingBook(LoneWolfMK.getPlayingBook() + 1);
                        LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                        LoneWolfMK.reconciliate();
                        startActivity(intent);
                        finish();
                    }
                }
            });
            ((LinearLayout)findViewById(R.id.btnContainer)).addView(button);
        }
    }
}
