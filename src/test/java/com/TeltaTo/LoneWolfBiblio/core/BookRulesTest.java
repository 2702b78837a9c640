package com.TeltaTo.LoneWolfBiblio.core;

import android.app.Activity;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.RntNumberedSection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.TeltaTo.LoneWolfBiblio.core.CorePlay.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the base book screen and the character classes that the purchase jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BookRulesTest {

    @Before
    public void setUp() throws Exception {
        newPlayer();
    }

    @Test
    public void aZeroPickedOnTheGridCountsAsTenWhereTheSectionSaysSo() {
        kaiSql("UPDATE NumberedSections SET Rnt0Eq10 = ? WHERE Book = ? AND Section = ?", 1, 1, 2);
        kaiSql("UPDATE Choices SET Condition = ? WHERE Book = ? AND Parent = ? AND Destination = ?", "5 - 10", 1, 2, 4);
        Activity two = section(RntNumberedSection.class, 2);
        two.findViewById(R.id.extractNumber).performClick();
        idle();
        pick(two, 0);
        assertFalse(withText(two, "If you picked 0 to 4, turn to 3.").isEnabled());
        assertTrue(withText(two, "If you picked 5 to 9, turn to 4.").isEnabled());
    }
}
