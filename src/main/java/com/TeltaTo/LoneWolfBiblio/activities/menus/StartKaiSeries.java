/*
 * Menu screen for the five Kai books. It highlights the book currently being played and, when a
 * profile is active, enables the buttons up to the furthest book reached. A press is routed to the
 * screen that matches the stored playing level. Progress is read and written through static
 * LoneWolfKai methods, and every change of book or level is followed by reconciliate() before the
 * next activity starts. Two intent extras let a caller skip the menu, and numbered sections are
 * loaded from KaiDataBase and passed to handleTheClicks, which asks KaiClassesRetriever for the
 * target activity class.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.retrievers.KaiClassesRetriever;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StartKaiBookDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StartKaiBookEquipment;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StartKaiBookMonastery;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.StorySoFarSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01.StartNewGame;

public class StartKaiSeries extends SimpleActionBarActivity {

    /**
     * Intent extra key: when true, onCreate resets the level to story-so-far and opens
     * StorySoFarSection without waiting for a press.
     */
    public static final String DIRECT_START_BOOK_01 = "DIRECT_START_BOOK_01";
    /**
     * Intent extra key: when true, onCreate routes to the screen for the stored playing level,
     * just as a press on the playing book's button would.
     */
    public static final String RESUME_LAST_BOOK = "RESUME_LAST_BOOK";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // These are assigned before super.onCreate, so they are already in place when the
        // superclass initialisation runs.
        selectResLayout = R.layout.m_start_kai_series;
        selectResBackground = R.drawable.menu_bg;
        showBookInSubTtl = false;

        super.onCreate(savedInstanceState);

        // setNavigationBarContrastEnforced exists only from API 29, hence the version guard.
        if (Build.VERSION.SDK_INT >= 29) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        // Highlight the button of the book being played...
        switch (LoneWolfKai.getPlayingBook()) {
            // getTextSize returns pixels, so the new size is set in COMPLEX_UNIT_PX, and 42px
            // becomes 46px. A playing book outside 1 to 5 leaves every button unchanged.
            case 1:
                ((Button) findViewById(R.id.startKai01)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (((Button) findViewById(R.id.startKai01)).getTextSize()+4));
                ((Button) findViewById(R.id.startKai01)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_KAI_01)));
                break;
            case 2:
                ((Button) findViewById(R.id.startKai02)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (((Button) findViewById(R.id.startKai02)).getTextSize()+4));
                ((Button) findViewById(R.id.startKai02)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_KAI_02)));
                break;
            case 3:
                ((Button) findViewById(R.id.startKai03)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (((Button) findViewById(R.id.startKai03)).getTextSize()+4));
                ((Button) findViewById(R.id.startKai03)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_KAI_03)));
                break;
            case 4:
                ((Button) findViewById(R.id.startKai04)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (((Button) findViewById(R.id.startKai04)).getTextSize()+4));
                ((Button) findViewById(R.id.startKai04)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_KAI_04)));
                break;
            case 5:
                ((Button) findViewById(R.id.startKai05)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (((Button) findViewById(R.id.startKai05)).getTextSize()+4));
                ((Button) findViewById(R.id.startKai05)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_KAI_05)));
                break;
        }


        // With an empty profile name the label shows " - " and no button is enabled here, so
        // buttons 2 to 5 keep the state the layout gives them.
        if (LoneWolf.getCurrentActiveProfile().equalsIgnoreCase("")) {
            ((TextView) findViewById(R.id.mainMenuActiveProfile)).setText(getResources().getString(R.string.MAIN_MENU_ACTIVE_PROFILE_PLH, " - "));
        } else {
            ((TextView) findViewById(R.id.mainMenuActiveProfile)).setText(getResources().getString(R.string.MAIN_MENU_ACTIVE_PROFILE_PLH, LoneWolf.getCurrentActiveProfile()));

            // Enable the books the user has already reached...
            if (LoneWolfKai.getMaxPlayedBook() >= 2) {
                // The thresholds are cumulative. A max played book of 3 enables buttons 2 and 3
                // but not 4 or 5, and button 1 is never touched.
                findViewById(R.id.startKai02).setEnabled(true);
            }
            if (LoneWolfKai.getMaxPlayedBook() >= 3) {
                findViewById(R.id.startKai03).setEnabled(true);
            }
            if (LoneWolfKai.getMaxPlayedBook() >= 4) {
                findViewById(R.id.startKai04).setEnabled(true);
            }
            if (LoneWolfKai.getMaxPlayedBook() >= 5) {
                findViewById(R.id.startKai05).setEnabled(true);
            }
        }

        // One listener serves all five buttons. The clicked view id is mapped to a book number
        // that starts at 1, so startKai01 counts as book 1.
        View.OnClickListener listener = view -> {
            int bookCliccato = 1;
            if (view.getId() == R.id.startKai02) {
                bookCliccato = 2;
            }
            if (view.getId() == R.id.startKai03) {
                bookCliccato = 3;
            }
            if (view.getId() == R.id.startKai04) {
                bookCliccato = 4;
            }
            if (view.getId() == R.id.startKai05) {
                bookCliccato = 5;
            }

            Logger.v("Pressed  Book: " + bookCliccato);

            // If the previous book has been concluded, we switch to the new active book...
            if (LoneWolfKai.getPlayingBook() == bookCliccato-1 && LoneWolfKai.getPlayingLevel() == 350) {
                // This runs only when the clicked book directly follows the playing book and the
                // level is 350. With book 2 at level 350, clicking book 3 moves play to book 3 at
                // story-so-far, and the equality check below then matches and routes there.
                LoneWolfKai.setPlayingBook(bookCliccato);
                LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                LoneWolfKai.reconciliate();
            }

            // Now lets verify that the selected active book is not another not-yet-played book...
            if (LoneWolfKai.getPlayingBook() == bookCliccato) {
                // Already playing this book. Going to the level
                int rawNextSection = LoneWolfKai.getPlayingLevel();

                // Death, story-so-far and character-created all restart at story-so-far. The level
                // is stored and reconciled before the activity starts.
                if (rawNextSection == LoneWolfKai.LEVEL_DEATH || rawNextSection == LoneWolfKai.LEVEL_STORY_SO_FAR || rawNextSection == LoneWolfKai.LEVEL_CHAR_CREATED) {
                    LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                    LoneWolfKai.reconciliate();
                    startActivity(new Intent(StartKaiSeries.this, StorySoFarSection.class));
                    finish();

                } else if (rawNextSection == LoneWolfKai.LEVEL_START_NEW_GAME) {
                    // Each special setup level opens its own screen. finish() removes this menu
                    // from the back stack.
                    startActivity(new Intent(StartKaiSeries.this, StartNewGame.class));
                    finish();
                } else if (rawNextSection == LoneWolfKai.LEVEL_NEW_DISCIPLINE) {
                    startActivity(new Intent(StartKaiSeries.this, StartKaiBookDisciplines.class));
                    finish();
                } else if (rawNextSection == LoneWolfKai.LEVEL_LEAVE_MONASTERY) {
                    startActivity(new Intent(StartKaiSeries.this, StartKaiBookMonastery.class));
                    finish();
                } else if (rawNextSection == LoneWolfKai.LEVEL__NEW_EQUIPMENT) {
                    startActivity(new Intent(StartKaiSeries.this, StartKaiBookEquipment.class));
                    finish();
                } else {
                    // Any other level is treated as a numbered section number. If the database
                    // returns null, nothing happens and the menu stays open.
                    DB_K_NumberedSection lastExtractedSection = KaiDataBase.getInstance(getApplicationContext()).extractNumberedSection(rawNextSection);
                    if (lastExtractedSection != null) {
                        handleTheClicks(lastExtractedSection);
                    }
                }

            } else {

                // The lambda below needs an effectively final copy, because bookCliccato is
                // reassigned above.
                int finalBookCliccato = bookCliccato;
                // Clicking any book other than the playing one asks for confirmation. OK switches
                // the playing book and starts it at its story-so-far, while NO only dismisses the
                // dialog and leaves the stored progress unchanged.
                new AlertDialog.Builder(StartKaiSeries.this).setIcon(R.drawable.icon)
                        .setTitle(R.string.PLAYING_OTHER_BOOK_TTL)
                        .setMessage(R.string.PLAYING_OTHER_BOOK_MSG)
                        .setPositiveButton("OK", (dialogInterface, i) -> {
                            LoneWolfKai.setPlayingBook(finalBookCliccato);
                            LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                            LoneWolfKai.reconciliate();
                            startActivity(new Intent(StartKaiSeries.this, StorySoFarSection.class));
                            finish();
                        }).setNegativeButton("NO", null).show();

            }
        };

        findViewById(R.id.startKai01).setOnClickListener(listener);
        findViewById(R.id.startKai02).setOnClickListener(listener);
        findViewById(R.id.startKai03).setOnClickListener(listener);
        findViewById(R.id.startKai04).setOnClickListener(listener);
        findViewById(R.id.startKai05).setOnClickListener(listener);

        // The playing book is not changed here; only the level is reset, so the story-so-far shown
        // is that of whatever book is stored as playing.
        if (getIntent().getBooleanExtra(DIRECT_START_BOOK_01, false)) {
            LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
            LoneWolfKai.reconciliate();
            startActivity(new Intent(StartKaiSeries.this, StorySoFarSection.class));
            finish();
        }

        // This repeats the routing of the listener's same-book branch, without the book comparison
        // or the confirmation dialog.
        if (getIntent().getBooleanExtra(RESUME_LAST_BOOK, false)) {
            // Already playing this book. Going to the level
            int rawNextSection = LoneWolfKai.getPlayingLevel();

            if (rawNextSection == LoneWolfKai.LEVEL_DEATH || rawNextSection == LoneWolfKai.LEVEL_STORY_SO_FAR || rawNextSection == LoneWolfKai.LEVEL_CHAR_CREATED) {
                LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                LoneWolfKai.reconciliate();
                startActivity(new Intent(StartKaiSeries.this, StorySoFarSection.class));
                finish();

            } else if (rawNextSection == LoneWolfKai.LEVEL_START_NEW_GAME) {
                startActivity(new Intent(StartKaiSeries.this, StartNewGame.class));
                finish();
            } else if (rawNextSection == LoneWolfKai.LEVEL_NEW_DISCIPLINE) {
                startActivity(new Intent(StartKaiSeries.this, StartKaiBookDisciplines.class));
                finish();
            } else if (rawNextSection == LoneWolfKai.LEVEL_LEAVE_MONASTERY) {
                startActivity(new Intent(StartKaiSeries.this, StartKaiBookMonastery.class));
                finish();
            } else if (rawNextSection == LoneWolfKai.LEVEL__NEW_EQUIPMENT) {
                startActivity(new Intent(StartKaiSeries.this, StartKaiBookEquipment.class));
                finish();
            } else {
                DB_K_NumberedSection lastExtractedSection = KaiDataBase.getInstance(getApplicationContext()).extractNumberedSection(rawNextSection);
                if (lastExtractedSection != null) {
                    handleTheClicks(lastExtractedSection);
                }
            }
        }

    }

    /**
     * The target activity class comes from KaiClassesRetriever for this section. The section
     * number goes in "LIVELLO_RAGGIUNTO" and the SHOULD_FORK marker is added, then this menu is
     * closed.
     */
    public void handleTheClicks(DB_K_NumberedSection sectionClasse) {


        Intent intent = new Intent(StartKaiSeries.this, KaiClassesRetriever.getNextKaiSection(sectionClasse));
        intent.putExtra("LIVELLO_RAGGIUNTO", sectionClasse.getSectionNumber());

        // ADD the fork button to this section
        intent.putExtra("SHOULD_FORK", "SHOULD_FORK");

        startActivity(intent);
        finish();
    }

}
