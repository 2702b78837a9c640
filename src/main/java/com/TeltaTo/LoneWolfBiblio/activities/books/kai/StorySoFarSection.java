/*
 * Shows the story-so-far text at the start of a book, prepares the LoneWolfKai profile for that
 * book, then routes to the next start-up screen. onCreate bumps the book-start counter, forks and
 * resets per-book state, and revives a dead character. For later books it also restores flags from
 * earlier books before clearing those of the current book. The proceed button sets the playing
 * level and picks StartNewGame, StartKaiBookDisciplines, StartKaiBookEquipment or
 * StartKaiBookMonastery.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.kai;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Flag;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01.StartNewGame;

import java.util.ArrayList;

public class StorySoFarSection extends SimpleActionBarActivity {
    KaiDataBase mainDB;
    /**
     * Numbered section 0 is fetched as the story-so-far text; nothing here changes this field.
     */
    int level = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.b_normal_section;
        selectResBackground = R.drawable.normal;
        showBookInSubTtl = true;
        super.onCreate(savedInstanceState);

        mainDB = KaiDataBase.getInstance(getApplicationContext());

        LoneWolf.incrementBookStartsCounter();
        LoneWolfKai.fork();

        LoneWolfKai.resetWayPoints();
        LoneWolfKai.invalidateBookmarks();
        LoneWolfKai.resetEasyfightsUsage();
        LoneWolfKai.resetNumRntRepicksAvailable();


        // A character who died in the previous run is brought back before the book starts.
        if(LoneWolfKai.isDead())
            LoneWolfKai.resuscitate();
            

        ((TextView) findViewById(R.id.numberContainer)).setText(getResources().getString(R.string.STORY_SO_FAR));

        if (mainDB != null) {

            // Book 1 has no earlier books, so it skips the restore step.
            if(LoneWolfKai.getPlayingBook()>1) {
                ArrayList<DB_Flag> flagsUpToBook = mainDB.extractFlagsUpToBook(LoneWolfKai.getPlayingBook());
                for (DB_Flag flag : flagsUpToBook)
                    LoneWolfKai.restoreFlagForThisBook(flag.getName());
            }


            // Clear the flags of the playing book
            ArrayList<DB_Flag> remainingFlags = mainDB.extractFlags(LoneWolfKai.getPlayingBook());
            // Clearing runs after restoring, so any flag returned by both queries ends up false.
            for (DB_Flag flag : remainingFlags)
                LoneWolfKai.setFlag(flag.getName(), false);


            DB_K_NumberedSection fetchedBookmark = mainDB.extractNumberedSection(level);


            // If section 0 is missing, the text area keeps its layout content.
            if (fetchedBookmark != null) {

                LWTextView contentArea = findViewById(R.id.sectionContainer);
                String description = fetchedBookmark.getDescription().replace("\n", "<BR/>");
                contentArea.setText(description);
            }
        }


        ((LinearLayout) findViewById(R.id.btnContainer)).setGravity(Gravity.RIGHT); // Aligns buttons



            // The button is built in code and added to btnContainer, whose gravity was set to the
            // right just above.
            LWButton button = new LWButton(StorySoFarSection.this);
            button.setText(getResources().getString(R.string.GENERIC_STRING_PROCEED));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Book 1 keeps this level and goes to StartNewGame; later books overwrite the
                    // level below and reconcile a second time.
                    LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_START_NEW_GAME); // After Story so far
                    LoneWolfKai.reconciliate();

                    Intent i = new Intent(StorySoFarSection.this, StartNewGame.class);

                    if (LoneWolfKai.getPlayingBook() > 1) {

                        // Only the furthest book reached gets a new discipline. When an earlier
                        // book is replayed, books 2 to 4 go to equipment and book 5 or later goes
                        // to the monastery; for example, playing book 3 with 5 reached leads to
                        // equipment.
                        if( LoneWolfKai.getPlayingBook() == LoneWolfKai.getMaxPlayedBook()) {
                            LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_NEW_DISCIPLINE); // - 2 : Disciplines
                            i = new Intent(StorySoFarSection.this, StartKaiBookDisciplines.class );
                        } else {

                            if(LoneWolfKai.getPlayingBook() < 5) {
                                LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL__NEW_EQUIPMENT); // - 4 - Equipment
                                i = new Intent(StorySoFarSection.this, StartKaiBookEquipment.class);
                            }
                            else {
                                LoneWolfKai.setPlayingLevel(LoneWolfKai.LEVEL_LEAVE_MONASTERY); // - 3 : Monastery
                                i = new Intent(StorySoFarSection.this, StartKaiBookMonastery.class);
                            }
                        }

                        LoneWolfKai.reconciliate();
                    }


                    startActivity(i);
                    finish();
                }
            });
            // Now we can finally add our button to the layout
            ((LinearLayout) findViewById(R.id.btnContainer)).addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        

    }


    @Override
    protected void onDestroy()
    {
        // Only defers to the parent; nothing is released here.
        super.onDestroy();
    }

}
