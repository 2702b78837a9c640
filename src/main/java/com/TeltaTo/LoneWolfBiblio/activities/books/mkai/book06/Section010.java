/*
 * Shows a section of Book Six with three riverboat ticket buttons above the usual next-section
 * choices. Each ticket button is enabled only if the player holds its price in Gold Crowns. A
 * click adds a special object, takes the price and queues a notice, then disables every ticket and
 * enables every choice, so only one ticket can be bought. Choices start disabled whenever the
 * player holds 10 crowns or more, so a player who can afford a ticket must buy one before going
 * on. A dead player gets every button disabled.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNumberedSection;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Concrete class to represent the Section 10 of Book Six
 * 
 */
public class Section010 extends MkNumberedSection
{

    //	Tickets Info
    private static final int ID_TICKET_TO_LUYEN = 817;
    private static final int ID_TICKET_TO_RHEM = 819;
    private static final int ID_TICKET_TO_EULA = 821;

    // Text Info
    private static final String TOAST_TICKET_TO_LUYEN = "You bought a Riverboat Ticket to Luyen!";
    private static final String TOAST_TICKET_TO_RHEM = "You bought a Riverboat Ticket to Rhem!";
    private static final String TOAST_TICKET_TO_EULA = "You bought a Riverboat Ticket to Eula!";
    private static final String TICKET_TO_LUYEN = "LUYEN - 10 Gold Crowns";
    private static final String TICKET_TO_RHEM = "RHEM - 15 Gold Crowns";
    private static final String TICKET_TO_EULA = "EULA - 20 Gold Crowns";

    // Helper
    ArrayList<LWButton> tickets = new ArrayList<LWButton>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned ahead of super.onCreate so the value is already in place when that call runs;
        // customContainer and btnContainer, looked up below, are expected in this screen.
        selectResLayout = com.TeltaTo.LoneWolfBiblio.R.layout.bmk_normal_section;
        super.onCreate(savedInstanceState);

        OnClickListener ticketListener = new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The first switch pays for the ticket: each case adds its special object and
                // subtracts its price, so Rhem takes 15 and 18 crowns become 3.
                switch (v.getId())
                {
                    case ID_TICKET_TO_LUYEN:
                        LoneWolfMK.addSpecialObject(223);
                        LoneWolfMK.addGold(-10);
                        break;
                    case ID_TICKET_TO_RHEM:
                        LoneWolfMK.addSpecialObject(224);
                        LoneWolfMK.addGold(-15);
                        break;
                    case ID_TICKET_TO_EULA:
                        LoneWolfMK.addSpecialObject(225);
                        LoneWolfMK.addGold(-20);
                        break;
                }

                // The second switch only queues the matching message; an id with no case gets no
                // message, but the buttons below are still toggled.
                switch (v.getId())
                {
                    case ID_TICKET_TO_LUYEN:
                        addPendingNotification(TOAST_TICKET_TO_LUYEN);
                        break;
                    case ID_TICKET_TO_RHEM:
                        addPendingNotification(TOAST_TICKET_TO_RHEM);
                        break;
                    case ID_TICKET_TO_EULA:
                        addPendingNotification(TOAST_TICKET_TO_EULA);
                        break;
                }
                
                // Disabling all three tickets after any purchase stops a second one being bought,
                // and enabling the choices lets the player leave the section.
                for(Button b:tickets)
                    b.setEnabled(false);
                
                for(Button b:choices)
                    b.setEnabled(true);
            }

        };

        // LUYEN
        LWButton luyenButton = new LWButton(this);
        luyenButton.setText(TICKET_TO_LUYEN);
        // The view id ties this button to its case in the listener's switches, so the three ticket
        // ids must differ from each other.
        luyenButton.setId(ID_TICKET_TO_LUYEN);
        luyenButton.setOnClickListener(ticketListener);
        ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.customContainer)).addView(luyenButton);

        // RHEM
        LWButton rhemButton = new LWButton(this);
        rhemButton.setText(TICKET_TO_RHEM);
        rhemButton.setId(ID_TICKET_TO_RHEM);
        rhemButton.setOnClickListener(ticketListener);
        ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.customContainer)).addView(rhemButton);

        // EULA
        LWButton eulaButton = new LWButton(this);
        eulaButton.setText(TICKET_TO_EULA);
        eulaButton.setId(ID_TICKET_TO_EULA);
        eulaButton.setOnClickListener(ticketListener);
        ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.customContainer)).addView(eulaButton);
        
        // The listener and the death check walk this list, so every ticket button has to be added
        // here.
        tickets.add(luyenButton);
        tickets.add(rhemButton);
        tickets.add(eulaButton);
        
        // Each ticket needs its full price: with 17 crowns Eula is off while Rhem and Luyen stay
        // on, and with 9 crowns all three are off.
        if(LoneWolfMK.getGold()<20)
            eulaButton.setEnabled(false);
        if(LoneWolfMK.getGold()<15)
            rhemButton.setEnabled(false);
        if(LoneWolfMK.getGold()<10)
            luyenButton.setEnabled(false);

        // Settings the buttons
        if (mainDB != null)
        {
            List<DB_M_NextSection> nextSections = mainDB.extractNextSections(level);

            for (final DB_M_NextSection nextSection : nextSections)
            {
                LWButton button = new LWButton(this);
                button.setText(nextSection);

                button.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        handleTheClicks(nextSection);
                    }
                });

                ((LinearLayout) findViewById(com.TeltaTo.LoneWolfBiblio.R.id.btnContainer)).addView(button);
                choices.add(button);
                
                // With 10 crowns or more at least one ticket is affordable, so the choices wait
                // for a purchase; with 9 or fewer they stay on, because no ticket can be bought.
                if(LoneWolfMK.getGold()>=10)
                    button.setEnabled(false);
            }
        }

        // Runs last, so it overrides the gold-based enabling above for both lists.
        if (LoneWolfMK.isDead())
        {
            for (Button button : choices)
                button.setEnabled(false);
            
            for(Button button : tickets)
                button.setEnabled(false);
        }
    }
}
