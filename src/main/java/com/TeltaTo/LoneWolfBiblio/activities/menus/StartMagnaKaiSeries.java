/*
 * Shows the Magnakai book menu for books 6 to 12 and sends the player into the right screen of a
 * book, using the static game state held in LoneWolfMK. onCreate highlights the book in progress
 * and, when a profile is active, enables the buttons up to the highest book played. It then wires
 * one listener to all seven buttons. Pressing the book in progress resumes it at its saved playing
 * level; pressing another book asks for confirmation, then restarts that book at story-so-far. A
 * RESUME_LAST_BOOK intent extra runs the same resume routing at once, and numbered sections go
 * through handleTheClicks.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.retrievers.MkClassesRetriever;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkStorySoFarSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.RepairMkBookDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.StartMkBookDisciplines;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.StartMkBookEquipment;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.StartMkBookMonastery;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.StartBook06D;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.StartBook06DMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.StartBook11SG;

/**
 * Class StartMagnaKaiSeries
 * <p>
 * The {@link StartMagnaKaiSeries} class initializes and controls the user configuration
 * for a Magnakai series of any book from 6 to 12,
 * displays a dialog to restart when another book is being played, handles click events on the buttons to reset
 * or resume a book, and connects each book to its corresponding activity and section.
 */

public class StartMagnaKaiSeries extends SimpleActionBarActivity {

    /**
     * Every branch below that opens a screen first stores the level with setPlayingLevel and
     * reconciliate, then starts the activity and calls finish, so this menu is removed from the
     * back stack.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These three settings are assigned before super.onCreate is called, so they are already
        // in place when the base activity's onCreate runs.
        selectResLayout = R.layout.m_start_magnakai_series;
        selectResBackground = R.drawable.menu_bg;
        showBookInSubTtl = false;
        super.onCreate(savedInstanceState);

        // The action bar can be absent, so the subtitle is set only when one exists.
        if (getSupportActionBar() != null)
            getSupportActionBar().setSubtitle(R.string.MAIN_MENU_SAGA_MAGNAKAI);

        //CONFIGURA IL TESTO DA CARICARE SUI BOTTONI - BOLD DEL LIBRO IN CORSO
        switch (LoneWolfMK.getPlayingBook()) {
            // getTextSize returns pixels, so setting the size again in COMPLEX_UNIT_PX adds
            // exactly 6 px; the title is then wrapped in the highlight placeholder string. A
            // playing book outside 6 to 12 matches no case, and nothing is highlighted.
            case 6:
                ((Button) findViewById(R.id.startMKai06)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Button) findViewById(R.id.startMKai06)).getTextSize() + 6);
                ((Button) findViewById(R.id.startMKai06)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_MAGNAKAI_06)));
                break;
            case 7:
                ((Button) findViewById(R.id.startMKai07)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Button) findViewById(R.id.startMKai07)).getTextSize() + 6);
                ((Button) findViewById(R.id.startMKai07)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_MAGNAKAI_07)));
                break;
            case 8:
                ((Button) findViewById(R.id.startMKai08)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Button) findViewById(R.id.startMKai08)).getTextSize() + 6);
                ((Button) findViewById(R.id.startMKai08)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_MAGNAKAI_08)));
                break;
            case 9:
                ((Button) findViewById(R.id.startMKai09)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Button) findViewById(R.id.startMKai09)).getTextSize() + 6);
                ((Button) findViewById(R.id.startMKai09)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_MAGNAKAI_09)));
                break;
            case 10:
                ((Button) findViewById(R.id.startMKai10)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Button) findViewById(R.id.startMKai10)).getTextSize() + 6);
                ((Button) findViewById(R.id.startMKai10)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_MAGNAKAI_10)));
                break;
            case 11:
                ((Button) findViewById(R.id.startMKai11)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Button) findViewById(R.id.startMKai11)).getTextSize() + 6);
                ((Button) findViewById(R.id.startMKai11)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_MAGNAKAI_11)));
                break;
            case 12:
                ((Button) findViewById(R.id.startMKai12)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Button) findViewById(R.id.startMKai12)).getTextSize() + 6);
                ((Button) findViewById(R.id.startMKai12)).setText(getResources().getString(R.string.BOOK_TITLE_HIGHLIGHTED_PLH, getResources().getString(R.string.BOOK_TITLE_MAGNAKAI_12)));
                break;
        }

        //CONFIGURA IL MESSAGGIO DI PROFILO CORRENTE ATTIVO
        if (LoneWolf.getCurrentActiveProfile().equalsIgnoreCase(""))
            ((TextView) findViewById(R.id.mainMenuActiveProfile)).setText(getResources().getString(R.string.MAIN_MENU_ACTIVE_PROFILE_PLH, " - "));
        else {
            ((TextView) findViewById(R.id.mainMenuActiveProfile)).setText(getResources().getString(R.string.MAIN_MENU_ACTIVE_PROFILE_PLH, LoneWolf.getCurrentActiveProfile()));

            //ABILITA I BOTTONI DEI LIBRI FINO AL MASSIMO LIBRO GIOCATO
            if (LoneWolfMK.getMaxPlayedBook() >= 6)
                findViewById(R.id.startMKai06).setEnabled(true);
            // Each check is independent and only turns a button on, never off; with a max played
            // book of 8, books 6, 7 and 8 are enabled and 9 to 12 keep the state the layout gave
            // them. Without an active profile this whole block is skipped.
            if (LoneWolfMK.getMaxPlayedBook() >= 7)
                findViewById(R.id.startMKai07).setEnabled(true);
            if (LoneWolfMK.getMaxPlayedBook() >= 8)
                findViewById(R.id.startMKai08).setEnabled(true);
            if (LoneWolfMK.getMaxPlayedBook() >= 9)
                findViewById(R.id.startMKai09).setEnabled(true);
            if (LoneWolfMK.getMaxPlayedBook() >= 10)
                findViewById(R.id.startMKai10).setEnabled(true);
            if (LoneWolfMK.getMaxPlayedBook() >= 11)
                findViewById(R.id.startMKai11).setEnabled(true);
            if (LoneWolfMK.getMaxPlayedBook() >= 12)
                findViewById(R.id.startMKai12).setEnabled(true);
        }

        //CORPO DEL LISTENER DEI BOTTONI RESET/RIPRISTINA AL LIVELLO PREVISTO
        View.OnClickListener mListenerButtonsResumeStart = v -> {
            // Any id that is not book 7 starts as 6, which is how the book 6 button is recognised;
            // the later checks override it for books 8 to 12.
            int selectedBook = (v.getId() == R.id.startMKai07) ? 7 : 6;
            if (v.getId() == R.id.startMKai08)
                selectedBook = 8;
            if (v.getId() == R.id.startMKai09)
                selectedBook = 9;
            if (v.getId() == R.id.startMKai10)
                selectedBook = 10;
            if (v.getId() == R.id.startMKai11)
                selectedBook = 11;
            if (v.getId() == R.id.startMKai12)
                selectedBook = 12;
            // selectedBook is reassigned above, so it cannot be captured by the dialog lambda;
            // this unchanged copy can.
            int finalSelectedBook = selectedBook;
            Logger.v("Pressed  Book: " + finalSelectedBook);
            //IL GIOCO PRECEDENTE ERA GIA FINITO
            if (LoneWolfMK.getPlayingBook() == finalSelectedBook - 1 && LoneWolfMK.getPlayingLevel() == 350) {
                // When the book before the selected one stands at level 350, the player moves into
                // the selected book at story-so-far. For example, playing book 7 at level 350 and
                // pressing book 8 sets book 8, so the next check matches and the story-so-far
                // screen opens without the confirmation dialog.
                LoneWolfMK.setPlayingBook(finalSelectedBook);
                LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                LoneWolfMK.reconciliate();
            }
            //IL LIBRO SELEZIONATO E' QUELLO IN CORSO
            if (LoneWolfMK.getPlayingBook() == finalSelectedBook) {
                // The saved level picks the screen: the named and negative levels open fixed setup
                // screens, and any other value is read as a section number.
                switch (LoneWolfMK.getPlayingLevel()) {
                    // Death and story-so-far both reset the level to story-so-far, so after a
                    // death the book restarts from its opening screen.
                    case LoneWolfKai.LEVEL_DEATH:
                    case LoneWolfKai.LEVEL_STORY_SO_FAR:
                        LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                        LoneWolfMK.reconciliate();
                        startActivity(new Intent(this, MkStorySoFarSection.class));
                        finish();
                        break;
                    // At level -21, book 6 uses its own discipline screen, while the later books
                    // share StartMkBookDisciplines.
                    case -21:
                        LoneWolfMK.setPlayingLevel(-21);
                        LoneWolfMK.reconciliate();
                        Intent tmpIntent = new Intent(this, StartMkBookDisciplines.class);
                        if (finalSelectedBook == 6)
                            tmpIntent = new Intent(StartMagnaKaiSeries.this, StartBook06DMK.class);
                        startActivity(tmpIntent);
                        finish();
                        break;
                    case -22:
                        LoneWolfMK.setPlayingLevel(-22);
                        LoneWolfMK.reconciliate();
                        startActivity(new Intent(this, RepairMkBookDisciplines.class));
                        finish();
                        break;
                    // This level opens StartBook06D whichever book is in progress.
                    case LoneWolfKai.LEVEL_NEW_DISCIPLINE:
                        LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_NEW_DISCIPLINE);
                        LoneWolfMK.reconciliate();
                        startActivity(new Intent(this, StartBook06D.class));
                        finish();
                        break;
                    case LoneWolfKai.LEVEL_LEAVE_MONASTERY:
                        LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY);
                        LoneWolfMK.reconciliate();
                        tmpIntent = new Intent(this, StartMkBookMonastery.class);
                        // Book 11 replaces the shared monastery screen with StartBook11SG.
                        if (LoneWolfMK.getPlayingBook() == 11)
                            tmpIntent = new Intent(StartMagnaKaiSeries.this, StartBook11SG.class);
                        startActivity(tmpIntent);
                        finish();
                        break;
                    case LoneWolfKai.LEVEL__NEW_EQUIPMENT:
                        LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL__NEW_EQUIPMENT);
                        LoneWolfMK.reconciliate();
                        startActivity(new Intent(this, StartMkBookEquipment.class));
                        finish();
                        break;
                    default:
                        // Any other level is looked up as a numbered section. If the database
                        // returns null, nothing happens and this menu stays open.
                        DB_M_NumberedSection section = MkDataBase.getInstance(getApplicationContext()).extractNumberedSection(LoneWolfMK.getPlayingLevel());
                        if (section != null)
                            handleTheClicks(section);
                        break;
                }
            } else {
                // A book other than the one in progress needs confirmation, because accepting
                // discards the current position and restarts the new book at story-so-far.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setIcon(R.drawable.icon);
                alert.setTitle(R.string.PLAYING_OTHER_BOOK_TTL).setMessage(R.string.PLAYING_OTHER_BOOK_MSG);
                // The book and level are set, then reconciled, before the story-so-far screen
                // opens, so that screen reads the new state.
                alert.setPositiveButton("OK", (dialog, id) -> {
                    LoneWolfMK.setPlayingBook(finalSelectedBook);
                    LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                    LoneWolfMK.reconciliate();
                    startActivity(new Intent(this, MkStorySoFarSection.class));
                    finish();
                });
                // NO has no listener, so the dialog simply closes and the game state is left
                // unchanged.
                alert.setNegativeButton("NO", null);
                alert.show();
            }
        };

        //RESET  BOTTONI AGGIUNTA CLICK LOGIC
        findViewById(R.id.startMKai06).setOnClickListener(mListenerButtonsResumeStart);
        // All seven buttons share one listener, which tells them apart only by view id.
        findViewById(R.id.startMKai07).setOnClickListener(mListenerButtonsResumeStart);
        findViewById(R.id.startMKai08).setOnClickListener(mListenerButtonsResumeStart);
        findViewById(R.id.startMKai09).setOnClickListener(mListenerButtonsResumeStart);
        findViewById(R.id.startMKai10).setOnClickListener(mListenerButtonsResumeStart);
        findViewById(R.id.startMKai11).setOnClickListener(mListenerButtonsResumeStart);
        findViewById(R.id.startMKai12).setOnClickListener(mListenerButtonsResumeStart);

        //LOGICA DI RIPRISTINO SE RICHIESTA TRAMITE RESUME_LAST_BOOK
        if (getIntent().getBooleanExtra("RESUME_LAST_BOOK", false)) {
            // Resume routes on the book already in progress, with no confirmation. This switch
            // mirrors the one in the button listener, so a change to level routing has to be made
            // in both places to keep them alike.
            switch (LoneWolfMK.getPlayingLevel()) {
                case LoneWolfKai.LEVEL_DEATH:
                case LoneWolfKai.LEVEL_STORY_SO_FAR:
                    LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_STORY_SO_FAR);
                    LoneWolfMK.reconciliate();
                    startActivity(new Intent(this, MkStorySoFarSection.class));
                    finish();
                    break;
                case -21:
                    LoneWolfMK.setPlayingLevel(-21);
                    LoneWolfMK.reconciliate();
                    Intent tmpIntent = new Intent(this, StartMkBookDisciplines.class);
                    // With no selected book here, the book 6 check reads the playing book
                    // directly.
                    if (LoneWolfMK.getPlayingBook() == 6)
                        tmpIntent = new Intent(StartMagnaKaiSeries.this, StartBook06DMK.class);
                    startActivity(tmpIntent);
                    finish();
                    break;
                case -22:
                    LoneWolfMK.setPlayingLevel(-22);
                    LoneWolfMK.reconciliate();
                    startActivity(new Intent(this, RepairMkBookDisciplines.class));
                    finish();
                    break;
                case LoneWolfKai.LEVEL_NEW_DISCIPLINE:
                    LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_NEW_DISCIPLINE);
                    LoneWolfMK.reconciliate();
                    startActivity(new Intent(this, StartBook06D.class));
                    finish();
                    break;
                case LoneWolfKai.LEVEL_LEAVE_MONASTERY:
                    LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY);
                    LoneWolfMK.reconciliate();
                    tmpIntent = new Intent(this, StartMkBookMonastery.class);
                    if (LoneWolfMK.getPlayingBook() == 11)
                        tmpIntent = new Intent(StartMagnaKaiSeries.this, StartBook11SG.class);
                    startActivity(tmpIntent);
                    finish();
                    break;
                case LoneWolfKai.LEVEL__NEW_EQUIPMENT:
                    LoneWolfMK.setPlayingLevel(LoneWolfKai.LEVEL__NEW_EQUIPMENT);
                    LoneWolfMK.reconciliate();
                    startActivity(new Intent(this, StartMkBookEquipment.class));
                    finish();
                    break;
                default:
                    // As in the listener, a level with no matching section leaves the menu on
                    // screen.
                    DB_M_NumberedSection section = MkDataBase.getInstance(getApplicationContext()).extractNumberedSection(LoneWolfMK.getPlayingLevel());
                    if (section != null)
                        handleTheClicks(section);
                    break;
            }
        }
    }

    /**
     * Handles the click event on a numbered section.
     * <li>It creates an intent to launch the next Magnakai section by calling the {@link MkClassesRetriever} class based on the given section.
     * <li>It adds extra data to the intent based on the section's properties, such as an object fight.
     * <li>It starts the activity to display the next section.
     *
     * @param section The clicked section.
     */
    public void handleTheClicks(DB_M_NumberedSection section) {
        // MkClassesRetriever maps the section to the activity class that shows it.
        Intent tmpIntent = new Intent(this, MkClassesRetriever.getNextMkSection(section));
        // The section number is passed as the level reached, together with a fixed SHOULD_FORK
        // marker.
        tmpIntent.putExtra("LIVELLO_RAGGIUNTO", section.getSectionNumber());
        tmpIntent.putExtra("SHOULD_FORK", "SHOULD_FORK");
        // OBJECT_FIGHT is added only when the section's fight flag is O; in every other case the
        // next screen receives no such key.
        if (section.getHasFight().is(DB_NumberedSection.StringFlags.O))
            tmpIntent.putExtra("OBJECT_FIGHT", "OBJECT_FIGHT");
        startActivity(tmpIntent);
        // Like the routing branches in onCreate, this removes the menu once the section screen has
        // been started.
        finish();
    }
}
