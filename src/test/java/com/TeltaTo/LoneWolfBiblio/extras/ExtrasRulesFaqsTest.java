/*
 * Checks the rules screens and the FAQs. MainMenu opens GameRules, and each of its six buttons
 * opens GameRulesDetails on the matching ViewPager page. There, a label must load text taken from
 * an asset under game_rules, or from a string resource for the last page. The FAQ tests start a
 * StubServer and expect GameFaqs to list the three served questions, to show a failure dialog with
 * an empty list when the server is down, and to fetch again after coming back without keeping the
 * old rows.
 */
package com.TeltaTo.LoneWolfBiblio.extras;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.TeltaTo.LoneWolfBiblio.AppHost;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWGameRulesTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.menus.MainMenu;
import com.TeltaTo.LoneWolfBiblio.activities.menus.game_rules.GameFaqs;
import com.TeltaTo.LoneWolfBiblio.activities.menus.game_rules.GameRules;
import com.TeltaTo.LoneWolfBiblio.activities.menus.game_rules.GameRulesDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import stubserver.StubServer;

import static com.TeltaTo.LoneWolfBiblio.extras.ExtrasWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules pages and the FAQs. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasRulesFaqsTest {

    @Test
    public void mainMenuOpensTheRulesAndEachRulesButtonOpensItsPageWithTheAssetText() throws Exception {
        // Parallel arrays: index i holds the button, the label on the opened page, and the asset
        // its text must come from; null marks the combat results table, whose text is a string
        // resource.
        int[] buttons = {R.id.rulesBtnRnt, R.id.rulesBtnCsEpKay, R.id.rulesBtnCsEpGm, R.id.rulesBtnEqpmnt, R.id.rulesBtnCmbt, R.id.rulesBtnCrt};
        int[] labels = {R.id.lbl01, R.id.lbl02, R.id.lbl03, R.id.lbl04, R.id.lbl05, R.id.lbl06};
        String[] files = {"01_rnt.txt", "02_kai_cs_ep.txt", "03_gm_cs_ep.txt", "04_equipment.txt", "05_combat.txt", null};
        Context context = ExtrasWorld.newPlayer(1);
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        menu.findViewById(R.id.gameRules).performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameRules.class.getName(), opened.getComponent().getClassName());
        GameRules rules = Robolectric.buildActivity(GameRules.class, opened).setup().get();

        for (int i = 0; i < buttons.length; i++) {
            rules.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(rules).getNextStartedActivity();
            assertEquals(GameRulesDetails.class.getName(), next.getComponent().getClassName());
            GameRulesDetails details = Robolectric.buildActivity(GameRulesDetails.class, next).setup().get();

            // A button's index in the array is the pager page it must open, 0 to 5.
            assertEquals(i, ((ViewPager) details.findViewById(R.id.thePager)).getCurrentItem());
            String expected = files[i] == null ? context.getString(R.string.RULES_MENU_BTN_COMBAT_RESULTS_TABLE_DETAILS)
                    : firstLine(context, "game_rules/" + files[i]);
            // The label keeps its text as the HTML last loaded with a base URL. Only the first
            // line of the expected text is searched for: for an asset that is its first line plus
            // <br/>, and for the resource it is that resource's first line.
            String shown = shadowOf((LWGameRulesTextView) details.findViewById(labels[i])).getLastLoadDataWithBaseURL().data;
            assertTrue(files[i] + ": " + shown, shown.contains(expected.split("\n")[0]));
        }
    }

    @Test
    public void faqsShowTheServedQuestionsAndTheFailureMessageWithTheServerStopped() throws Exception {
        ExtrasWorld.newPlayer(1);
        // Stopped in finally so that a failing assertion cannot leave the server running into the
        // offline half below.
        StubServer server = StubServer.start();
        GameFaqs faqs;
        try {
            faqs = Robolectric.buildActivity(GameFaqs.class).setup().get();
            LinearLayout list = faqs.findViewById(R.id.innerFaqsContainer);
            waitFor(() -> list.getChildCount() == 3);
            TextView question = list.getChildAt(0).findViewById(R.id.faqQuestion);
            assertEquals("Where are my saved games kept?", question.getText().toString());
            // Clicking a question must show its answer.
            question.performClick();
            assertTrue(list.getChildAt(0).findViewById(R.id.faqAnswer).isShown());
        } finally {
            server.stop();
        }

        faqs = Robolectric.buildActivity(GameFaqs.class).setup().get();
        String failure = faqs.getString(R.string.MAIN_MENU_ERROR_MSG_GET_ONLINE_DATA_FOR_NEXT_BOOK);
        // latestDialog is checked on each turn, since the dialog appears only after the fetch has
        // failed; the list must then stay empty.
        waitFor(() -> AppHost.latestDialog() != null && AppHost.visibleTexts(AppHost.latestDialog().getWindow().getDecorView()).contains(failure));
        assertEquals(0, ((LinearLayout) faqs.findViewById(R.id.innerFaqsContainer)).getChildCount());
    }

    @Test
    public void comingBackToTheFaqsFetchesThemAgainWithoutDoubling() throws Exception {
        ExtrasWorld.newPlayer(1);
        StubServer server = StubServer.start();
        try {
            ActivityController<GameFaqs> controller = Robolectric.buildActivity(GameFaqs.class).setup();
            LinearLayout list = controller.get().findViewById(R.id.innerFaqsContainer);
            waitFor(() -> list.getChildCount() == 3);

            View first = list.getChildAt(0);

            // Going through pause, stop, restart and resume fetches the FAQs again. A new first
            // row shows the list was rebuilt, and a count of 3 rather than 6 shows the old rows
            // were removed.
            controller.pause().stop().restart().resume();
            waitFor(() -> list.getChildAt(0) != first);
            assertEquals(3, list.getChildCount());
        } finally {
            server.stop();
        }
    }

    /**
     * Reads only an asset's first line and appends <br/>, the form that line takes in the loaded
     * HTML; try-with-resources closes the reader.
     */
    private static String firstLine(Context context, String asset) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(asset)))) {
            return in.readLine() + "<br/>";
        }
    }
}
