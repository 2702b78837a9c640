/*
 * Rules menu: each of six buttons opens GameRulesDetails with the SELECTED_SUBPAGE extra set to
 * that button's subpage number, and a separate button opens the GameFaqs screen.
 */
package com.TeltaTo.LoneWolfBiblio.activities.menus.game_rules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

public class GameRules extends SimpleActionBarActivity{
    /**
     * Intent extra key under which the chosen subpage number, one of the constants 1 to 6 below,
     * is passed to GameRulesDetails.
     */
    public static final String SELECTED_SUBPAGE = "SELECTED_SUBPAGE";
    public static final int SUBPAGE01_RNT = 1;
    public static final int SUBPAGE02_KAI_CS_EP = 2;
    public static final int SUBPAGE03_GM_CS_EP = 3;
    public static final int SUBPAGE04_EQPMNT = 4;
    public static final int SUBPAGE05_CMBT = 5;
    public static final int SUBPAGE06_CRT = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        selectResLayout = R.layout.m_game_rules;
        selectResBackground = R.drawable.menu_bg;
        showBookInSubTtl = false;
        setDisplayHomeAsUpEnabled = true;
        super.onCreate(savedInstanceState);
        /*
         * Common click listener used by every subpage button in this activity
         */
        View.OnClickListener subpageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all six buttons and picks the subpage from the clicked
                // view's id; an id matching none of them still starts GameRulesDetails, but with
                // no extra.
                Intent choice = new Intent(GameRules.this, GameRulesDetails.class);
                if(v.getId() == R.id.rulesBtnRnt)
                    choice.putExtra(SELECTED_SUBPAGE, SUBPAGE01_RNT);
                else if(v.getId() == R.id.rulesBtnCsEpKay)
                    choice.putExtra(SELECTED_SUBPAGE, SUBPAGE02_KAI_CS_EP);
                else if(v.getId() == R.id.rulesBtnCsEpGm)
                    choice.putExtra(SELECTED_SUBPAGE, SUBPAGE03_GM_CS_EP);
                else if(v.getId() == R.id.rulesBtnEqpmnt)
                    choice.putExtra(SELECTED_SUBPAGE, SUBPAGE04_EQPMNT);
                else if(v.getId() == R.id.rulesBtnCmbt)
                    choice.putExtra(SELECTED_SUBPAGE, SUBPAGE05_CMBT);
                else if(v.getId() == R.id.rulesBtnCrt)
                    choice.putExtra(SELECTED_SUBPAGE, SUBPAGE06_CRT);
                startActivity(choice);
            }
        };
        // apply click listener
        findViewById(R.id.rulesBtnRnt).setOnClickListener(subpageClickListener);
        findViewById(R.id.rulesBtnCsEpKay).setOnClickListener(subpageClickListener);
        findViewById(R.id.rulesBtnCsEpGm).setOnClickListener(subpageClickListener);
        findViewById(R.id.rulesBtnEqpmnt).setOnClickListener(subpageClickListener);
        findViewById(R.id.rulesBtnCmbt).setOnClickListener(subpageClickListener);
        findViewById(R.id.rulesBtnCrt).setOnClickListener(subpageClickListener);
        // The FAQ button gets its own listener, since it opens GameFaqs and passes no subpage.
        findViewById(R.id.btnRulesFaq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GameRules.this, GameFaqs.class));
            }
        });
    }

}
