/*
 * Supplies the shared behaviour for book screens: picks from the current random number table,
 * applies the selected colour scheme, and runs a queue of notifications. getRntNumber first checks
 * whether zero counts as ten in the current section. It then either draws a number at once, with
 * optional repick dialogs, or overlays a grid of shuffled face-down buttons on
 * theMainSectionContainer. In the grid case, a CompletableFuture delivers the final value to the
 * caller's Consumer and removes the overlay. setAppearance and restyleViewsInLayout read the
 * scheme name from LoneWolf and style the action bar, backgrounds and custom LW widgets.
 * Notifications are shown one at a time as dialogs or Flashbars, and each dismissal either shows
 * the next or asks the user to pick a notification style.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.gridlayout.widget.GridLayout;

import com.TeltaTo.LoneWolfBiblio.Classes.Abstracts.LwNotification;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.GmDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.KaiDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.MkDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.Classes.Rnt.RandomNumberTable;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWChapNumTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWCheckBox;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWRadioButton;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWStatsTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.TeltaTo.LoneWolfBiblio.R;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public abstract class BookActionBarActivity extends AppCompatActivity
{
    /**
     * Notifications waiting to be shown. Index 0 is always the next one: priority adds insert
     * there and normal adds append at the end.
     */
    List<LwNotification> notificationsQueue = new ArrayList<>();
    /**
     * True while a notification dialog or Flashbar is on screen. showPendingNotifications returns
     * early while it is set, which keeps notifications to one at a time. Only the dismiss
     * listeners clear it.
     */
    boolean activeNotification = false;
    boolean activeDialog = false;
    /**
     * Created in onCreate. Every draw in this class goes through it, so calling any picker before
     * onCreate would dereference null.
     */
    private Random rnds;
    /**
     * Buttons of the manual picker grid. Each holds its table value in the rntNumber tag, and the
     * same button objects are reshuffled and reused for the second round after a repick.
     */
    private List<LWButton> pickerButtons = new ArrayList<>();
    /**
     * Value chosen in the first round of the manual picker. It stays -1 until a button is pressed
     * and is reset at the start of every getRntNumber call.
     */
    private int firstPick = -1;
    /**
     * Set true once a repick is confirmed, so the next button press is stored in secondPick
     * instead of firstPick.
     */
    private boolean isSecondPicking = false;
    /**
     * Value chosen in the repick round. It is only set after isSecondPicking is true and stays -1
     * otherwise.
     */
    private int secondPick = -1;
    /**
     * The notification-style chooser while it is open, otherwise null. The notification dismiss
     * listeners read it to decide whether to ask for a style or to keep showing the queue.
     */
    AlertDialog choicer = null;


    /**
     * Returns a value from 0 to bound - 1. bound must be positive, or Random.nextInt throws
     * IllegalArgumentException.
     */
    public int getRandomNumber(
            int bound
    )
    {
        return rnds.nextInt(bound);
    }


    /**
     * The second argument is the count of possible values, not an upper limit: getRandomNumber(1,
     * 6) returns 1 to 6, and getRandomNumber(10, 5) returns 10 to 14.
     */
    protected int getRandomNumber(
            int min,
            int bound
    )
    {
        return rnds.nextInt(bound) + min;
    }


    /**
     * Picks one entry of the current table uniformly, with no dialogs, no repick offer and no
     * zero-to-ten conversion. An empty table makes nextInt throw.
     */
    protected int getRntNumberWithoutGui()
    {
        int[] rnt = RandomNumberTable.getCurrentRnt();
        return rnt[rnds.nextInt(rnt.length)];
    }


    /**
     * Shortcut with no reason text and repicks allowed.
     */
    protected void getRntNumber(
            Consumer<Integer> result
    )
    {
        getRntNumber("", false, result);
    }


    /**
     * Shortcut with a reason shown to the user and repicks allowed.
     */
    protected void getRntNumber(
            String reason,
            Consumer<Integer> result
    )
    {
        getRntNumber(reason, false, result);
    }


    /**
     * Delivers the result only through the Consumer. With the fast picker and no repick, it is
     * called before this method returns. Otherwise it is called later from a click handler. The
     * picker state lives in shared fields, so it is reset here at the start of each call.
     */
    protected void getRntNumber(
            String reason,
            Boolean disableRepick,
            Consumer<Integer> result
    )
    {
        // Clears the previous pick: firstPick and secondPick go back to -1, the old grid buttons
        // are dropped, and the next press counts as a first pick.
        firstPick = -1;
        secondPick = -1;
        pickerButtons.clear();
        isSecondPicking = false;
        //retrieve information about 0 being 10 in this RTN
        boolean zeroIs10 = false;
        // The playing book number selects the database that holds the current section: 13 and
        // above reads the Grandmaster data, 6 to 12 the Magnakai data, and anything lower the Kai
        // data. If the lookup throws, the catch below leaves zeroIs10 false.
        try
        {
            if ( LoneWolfKai.getPlayingBook() >= 13 )
            {
                // A null section, meaning the current level has no stored entry, leaves zeroIs10
                // false.
                DB_G_NumberedSection section = GmDataBase.getInstance( getApplicationContext() ).extractNumberedSection( LoneWolfGM.getPlayingLevel() );
                if ( section != null )
                {
                    zeroIs10 = section.getRnt_0Eq10();
                }
            }
            else
            {
                if ( LoneWolfKai.getPlayingBook() >= 6 )
                {
                    DB_M_NumberedSection section = MkDataBase.getInstance( getApplicationContext() ).extractNumberedSection( LoneWolfMK.getPlayingLevel() );
                    if ( section != null )
                    {
                        zeroIs10 = section.getRnt_0Eq10();
                    }
                }
                else
                {
                    DB_K_NumberedSection section = KaiDataBase.getInstance( getApplicationContext() ).extractNumberedSection( LoneWolfMK.getPlayingLevel() );
                    if ( section != null )
                    {
                        zeroIs10 = section.getRnt_0Eq10();
                    }
                }
            }
        }
        catch ( Exception ignored ) {}

        // Fast mode draws straight from the table without showing the number grid.
        if ( LoneWolf.UseRntFastPicker() )
        {
            final int[] rntNumber = RandomNumberTable.getCurrentRnt();
            // A uniform pick from the table; the same array is reused for the repick draw below.
            int firstNumber = rntNumber[rnds.nextInt( rntNumber.length )];
            // The repick is only offered when the player has repicks left and the caller did not
            // set disableRepick. Otherwise the number is delivered immediately.
            if ( LoneWolfKai.hasRntRepicksAvailable() && ! disableRepick )
            {
                // Final copies are needed because the anonymous listeners can only capture
                // effectively final locals, and firstNumber is reassigned in the else branch
                // below.
                final int number = firstNumber;
                final boolean is0_10 = zeroIs10;
                // setCancelable(false) stops Back or an outside tap from closing the offer without
                // a choice being made.
                new AlertDialog.Builder( this )
                        .setTitle( R.string.NEW_PROFILE_FAST_PICKING_REPICK_TTL )
                        .setMessage( getString( R.string.NEW_PROFILE_FAST_PICKING_REPICK_MSG, ( reason.length() > 0 ? reason + "\n\n" : "" ), number, LoneWolfKai.numRntRepicksAvailable() ) )
                        .setCancelable( false )
                        .setPositiveButton( R.string.NEW_PROFILE_FAST_PICKING_REPICK_OK, new DialogInterface.OnClickListener()
                        {
                            public void onClick( DialogInterface dialog, int id )
                            {
                                // The repick is spent before the second number is drawn, so it
                                // stays used even if the player then keeps the first number.
                                LoneWolfKai.useRntRepick();
                                // Drawn independently from the same table, so it can equal the
                                // first number.
                                int secondNumber = rntNumber[rnds.nextInt( rntNumber.length )];
                                // When the activity is finishing, the comparison dialog is not
                                // built and the Consumer receives no value.
                                if ( ! isFinishing() )
                                {
                                    new AlertDialog.Builder( BookActionBarActivity.this )
                                            .setTitle( R.string.NEW_PROFILE_REPICKED_STAT_TTL )
                                            .setMessage( getString( R.string.NEW_PROFILE_REPICKED_STAT_MSG, number, secondNumber ) )
                                            .setCancelable( false )
                                            .setPositiveButton( getString( R.string.NEW_PROFILE_REPICKED_STAT_BTN, number ), new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick( DialogInterface dialogInterface, int said )
                                                {
                                                    // Zero becomes ten only when the section says so.
                                                    // For example, with is0_10 true a drawn 0 is
                                                    // delivered as 10, while 7 is delivered as 7 either
                                                    // way.
                                                    if ( is0_10 && number == 0 )
                                                    {
                                                        result.accept( number + 10 );
                                                    }
                                                    else
                                                    {
                                                        result.accept( number );
                                                    }
                                                }
                                            } )
                                            .setNegativeButton( getString( R.string.NEW_PROFILE_REPICKED_STAT_BTN, secondNumber ), new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                public void onClick( DialogInterface dialogInterface, int saic )
                                                {
                                                    // The same zero-to-ten rule applies to the second
                                                    // number when the player picks it.
                                                    if ( is0_10 && secondNumber == 0 )
                                                    {
                                                        result.accept( secondNumber + 10 );
                                                    }
                                                    else
                                                    {
                                                        result.accept( secondNumber );
                                                    }
                                                }
                                            } )
                                            .show();
                                }
                            }
                        } )
                        .setNegativeButton( getString( R.string.NEW_PROFILE_FAST_PICKING_REPICK_NO, number ), new DialogInterface.OnClickListener()
                        {
                            // Declining the repick keeps the first number and uses none of the
                            // player's repicks.
                            public void onClick( DialogInterface dialog, int id )
                            {
                                if ( is0_10 && number == 0 )
                                {
                                    result.accept( number + 10 );
                                }
                                else
                                {
                                    result.accept( number );
                                }
                            }
                        } )
                        .show();
            }
            else
            {
                // No repick is possible here, so the result is delivered synchronously. With
                // zeroIs10 a drawn 0 becomes 10.
                if ( zeroIs10 && firstNumber == 0 )
                {
                    firstNumber = firstNumber + 10;
                    result.accept( firstNumber );
                }
                else
                {
                    result.accept( firstNumber );
                }
            }
        }
        else
        {
            // Completed exactly once, by whichever control ends the pick. Later complete calls on
            // an already completed future return false and have no effect.
            CompletableFuture<Integer> numberPicked = new CompletableFuture<>();
            // Inflated without a parent because it is attached later to theMainSectionContainer
            // and removed again once the pick is done.
            LinearLayout mainLayout = ( LinearLayout ) getLayoutInflater().inflate( R.layout.rnt_number_extractor, null, false );
            // INVISIBLE hides the result and repick areas but keeps their space, so the grid does
            // not jump when they appear after a press.
            mainLayout.findViewById( R.id.rntResultShowContainer ).setVisibility( View.INVISIBLE );
            mainLayout.findViewById( R.id.rntRepickContainer ).setVisibility( View.INVISIBLE );
            mainLayout.findViewById( R.id.rntSecondResultShowContainer ).setVisibility( View.INVISIBLE );

            final LWTxtTextView repickRuleResult = ( LWTxtTextView ) mainLayout.findViewById( R.id.repickRntResult );
            repickRuleResult.setText( getString( R.string.REPICK_RNT_RESULT, LoneWolfKai.numRntRepicksAvailable() ) );

            // GONE removes the repick and second-result areas from the layout entirely, because
            // they can never be used for this pick.
            if ( disableRepick )
            {
                mainLayout.findViewById( R.id.rntRepickContainer ).setVisibility( View.GONE );
                mainLayout.findViewById( R.id.rntSecondResultShowContainer ).setVisibility( View.GONE );
            }
            // A non-empty reason is shown above the grid; an empty reason hides that view and
            // frees its space.
            if ( reason.length() > 0 )
            {
                ( ( LWTxtTextView ) mainLayout.findViewById( R.id.rntReason ) ).setText( reason );
            }
            else
            {
                mainLayout.findViewById( R.id.rntReason ).setVisibility( View.GONE );
            }

            // Final copy so the listeners below can capture it.
            final boolean is0_10 = zeroIs10;
            // The info button explains the two picking styles. Its OK button permanently switches
            // to the fast picker and runs the fast draw right here, completing the same future so
            // the overlay is removed by the usual thenApply step.
            mainLayout.findViewById( R.id.rntInfo ).setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    new AlertDialog.Builder( BookActionBarActivity.this )
                            .setIcon( R.drawable.icon )
                            .setTitle( R.string.RNT_STYLE_TTL )
                            .setMessage( R.string.RNT_STYLE_MSG )
                            .setCancelable( true )
                            .setPositiveButton( "OK", new DialogInterface.OnClickListener()
                            {

                                public void onClick( DialogInterface dialog, int which )
                                {
                                    // Stored as a preference, so later calls to getRntNumber take
                                    // the fast branch directly.
                                    LoneWolf.SetRntFastPicker( true );
                                    final int[] rntNumber = RandomNumberTable.getCurrentRnt();
                                    int firstNumber = rntNumber[rnds.nextInt( rntNumber.length )];
                                    // Same rule as the fast branch: the repick is offered only
                                    // with repicks left and disableRepick false.
                                    if ( LoneWolfKai.hasRntRepicksAvailable() && ! disableRepick )
                                    {
                                        final int number = firstNumber;
                                        new AlertDialog.Builder( BookActionBarActivity.this )
                                                .setTitle( R.string.NEW_PROFILE_FAST_PICKING_REPICK_TTL )
                                                .setMessage( getString( R.string.NEW_PROFILE_FAST_PICKING_REPICK_MSG, ( reason.length() > 0 ? reason + "\n\n" : "" ), number, LoneWolfKai.numRntRepicksAvailable() ) )
                                                .setCancelable( false )
                                                .setPositiveButton( R.string.NEW_PROFILE_FAST_PICKING_REPICK_OK, new DialogInterface.OnClickListener()
                                                {
                                                    public void onClick( DialogInterface dialog, int id )
                                                    {
                                                        // The repick is used before the second draw, exactly
                                                        // as in the fast branch.
                                                        LoneWolfKai.useRntRepick();
                                                        int secondNumber = rntNumber[rnds.nextInt( rntNumber.length )];
                                                        new AlertDialog.Builder( BookActionBarActivity.this )
                                                                .setTitle( R.string.NEW_PROFILE_REPICKED_STAT_TTL )
                                                                .setMessage( getString( R.string.NEW_PROFILE_REPICKED_STAT_MSG, number, secondNumber ) )
                                                                .setCancelable( false )
                                                                .setPositiveButton( getString( R.string.NEW_PROFILE_REPICKED_STAT_BTN, number ), new DialogInterface.OnClickListener()
                                                                {
                                                                    @Override
                                                                    public void onClick( DialogInterface dialogInterface, int said )
                                                                    {
                                                                        // Zero is already turned into 10 here. thenApply
                                                                        // below converts only 0, so a 10 passes through it
                                                                        // unchanged.
                                                                        if ( is0_10 && number == 0 )
                                                                        {
                                                                            numberPicked.complete( number + 10 );
                                                                        }
                                                                        else
                                                                        {
                                                                            numberPicked.complete( number );
                                                                        }
                                                                    }
                                                                } )
                                                                .setNegativeButton( getString( R.string.NEW_PROFILE_REPICKED_STAT_BTN, secondNumber ), new DialogInterface.OnClickListener()
                                                                {
                                                                    @Override
                                                                    public void onClick( DialogInterface dialogInterface, int saic )
                                                                    {
                                                                        if ( is0_10 && secondNumber == 0 )
                                                                        {
                                                                            numberPicked.complete( secondNumber + 10 );
                                                                        }
                                                                        else
                                                                        {
                                                                            numberPicked.complete( secondNumber );
                                                                        }
                                                                    }
                                                                } )
                                                                .show();
                                                    }
                                                } )
                                                .setNegativeButton( getString( R.string.NEW_PROFILE_FAST_PICKING_REPICK_NO, firstNumber ), new DialogInterface.OnClickListener()
                                                {
                                                    // Keeping the first number completes the future
                                                    // without using a repick.
                                                    public void onClick( DialogInterface dialog, int id )
                                                    {
                                                        if ( is0_10 && number == 0 )
                                                        {
                                                            numberPicked.complete( number + 10 );
                                                        }
                                                        else
                                                        {
                                                            numberPicked.complete( number );
                                                        }
                                                    }
                                                } )
                                                .show();
                                    }
                                    else
                                    {
                                        // No repick available or allowed, so the future is
                                        // completed at once with the drawn number.
                                        if ( is0_10 && firstNumber == 0 )
                                        {
                                            numberPicked.complete( firstNumber + 10 );
                                        }
                                        else
                                        {
                                            numberPicked.complete( firstNumber );
                                        }
                                    }
                                }
                            } )
                            .setNegativeButton( "Cancel", null )
                            .show();
                }
            } );
            // The overlay background follows the scheme name. A scheme name that matches none of
            // these five keeps whatever background the inflated layout already has.
            if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Lone Wolf Saga Default" ) )
            {
                // A three-stop gradient running top-right to bottom-left. The other schemes below
                // use top-left to bottom-right.
                int[] colors = {
                        Color.parseColor( "#CA9F6C" ),
                        Color.parseColor( "#F0D8BB" ),
                        Color.parseColor( "#E1B178" )
                };
                GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TR_BL, colors );
                mainLayout.setBackground( gradientDrawable );
            }
            else
            {
                if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Black on White" ) )
                {
                    int[] colors = {
                            Color.parseColor( "#F2F2F2" ),
                            Color.parseColor( "#E9E9E9" ),
                            Color.parseColor( "#F7F7F7" )
                    };
                    GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                    mainLayout.setBackground( gradientDrawable );
                }
                else
                {
                    if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Blue on White" ) )
                    {
                        int[] colors = {
                                Color.parseColor( "#F2F2F2" ),
                                Color.parseColor( "#FFF6E5" ),
                                Color.parseColor( "#F7F7F7" )
                        };
                        GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                        mainLayout.setBackground( gradientDrawable );
                    }
                    else
                    {
                        if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "White on Black" ) )
                        {
                            int[] colors = {
                                    Color.parseColor( "#0E0E0E" ),
                                    Color.parseColor( "#151515" ),
                                    Color.parseColor( "#0E0E0E" )
                            };
                            GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                            mainLayout.setBackground( gradientDrawable );
                        }
                        else
                        {
                            if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Green on Black" ) )
                            {
                                int[] colors = {
                                        Color.parseColor( "#0E0E0E" ),
                                        Color.parseColor( "#2D2F33" ),
                                        Color.parseColor( "#0E0E0E" )
                                };
                                GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                                mainLayout.setBackground( gradientDrawable );
                            }
                        }
                    }
                }
            }

            //Create the number selection
            final int[] rnt = RandomNumberTable.getCurrentRnt();
            // Boxed into a list because Collections.shuffle needs a List; the int array itself is
            // never reordered.
            final ArrayList<Integer> rntCopy = new ArrayList<>();
            for ( int number : rnt )
            {
                rntCopy.add( number );
            }
            // Shuffled so a button's position reveals nothing about its value. There is one button
            // per table entry, so repeated values in the table give repeated buttons.
            Collections.shuffle( rntCopy );
            for ( int i = 0 ; i < rntCopy.size() ; i++ )
            {
                LWButton btn = new LWButton( this );
                // Every button starts face down as "_" until any one of them is pressed.
                btn.setText( "_" );
                btn.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
                // The value travels with the button in its tag, which is why the buttons can be
                // reshuffled for a repick without losing it.
                btn.setTag( R.id.rntNumber, rntCopy.get( i ) );
                pickerButtons.add( btn );
                // One press reveals every value and disables every button, so each round accepts
                // exactly one pick.
                btn.setOnClickListener( view ->
                {
                    for ( int k = 0 ; k < pickerButtons.size() ; k++ )
                    {
                        LWButton b = pickerButtons.get( k );
                        b.setText( ( ( Integer ) b.getTag( R.id.rntNumber ) ) + "" );
                        b.setEnabled( false );
                    }
                    // The pressed button's value; it is then shown in bold and enlarged by 8 so it
                    // stands out among the revealed values.
                    int thisNumber = ( Integer ) view.getTag( R.id.rntNumber );
                    //Make the view's text bold
                    ( ( LWButton ) view ).setTypeface( ( ( LWButton ) view ).getTypeface(), Typeface.BOLD );
                    //Make the view's text bigger
                    ( ( LWButton ) view ).incrementTextSize( 8 );
                    // In the first round the value goes to firstPick and the first result area. In
                    // the repick round it goes to secondPick, and both closers are enabled so the
                    // player can keep either number.
                    if ( ! isSecondPicking )
                    {
                        firstPick = thisNumber;
                        mainLayout.findViewById( R.id.rntResultShowContainer ).setVisibility( View.VISIBLE );
                        ( ( LWChapNumTextView ) mainLayout.findViewById( R.id.rntResultShow ) ).setText( thisNumber + "" );
                    }
                    else
                    {
                        secondPick = thisNumber;
                        mainLayout.findViewById( R.id.rntSecondResultShowContainer ).setVisibility( View.VISIBLE );
                        ( ( LWChapNumTextView ) mainLayout.findViewById( R.id.rntSecondResultShow ) ).setText( thisNumber + "" );
                        mainLayout.findViewById( R.id.rntResultCloser ).setEnabled( true );
                        mainLayout.findViewById( R.id.rntSecondResultCloser ).setEnabled( true );
                    }
                    // The repick controls appear after a press only while repicks remain and
                    // disableRepick is false.
                    if ( LoneWolfKai.hasRntRepicksAvailable() && ! disableRepick )
                    {
                        findViewById( R.id.rntRepickContainer ).setVisibility( View.VISIBLE );
                    }
                } );

                ( ( GridLayout ) mainLayout.findViewById( R.id.rntNumbersContainer ) ).addView( btn );
                // The row spec has weight 0 and the column spec weight 1, so the buttons in a row
                // share the grid's width evenly.
                btn.setLayoutParams( new GridLayout.LayoutParams(
                        GridLayout.spec( GridLayout.UNDEFINED, 0f ),
                        GridLayout.spec( GridLayout.UNDEFINED, 1f )
                ) );

            }
            // The first closer ends the pick with firstPick and the second closer with secondPick.
            // The zero-to-ten conversion happens later in thenApply.
            final View.OnClickListener complete = new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    numberPicked.complete( firstPick );
                }
            };
            final View.OnClickListener completeSecondOne = new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    numberPicked.complete( secondPick );
                }
            };
            // Only the first closer is wired to firstPick; the second-round closer is wired
            // separately below.
            mainLayout.findViewById( R.id.rntResultCloser ).setOnClickListener( complete );
            mainLayout.findViewById( R.id.rntSecondResultCloser ).setOnClickListener( completeSecondOne );
            // The repick confirmation offers three choices. OK spends a repick and restarts the
            // grid for a second round. Keep ends with the first pick. Cancel closes the dialog and
            // leaves the overlay as it is.
            View.OnClickListener repickOnClick = new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    new AlertDialog.Builder( BookActionBarActivity.this )
                            .setIcon( R.drawable.icon )
                            .setTitle( R.string.REPICK_CONFIRM_TTL )
                            .setMessage( getString( R.string.REPICK_CONFIRM_MSG, LoneWolfKai.numRntRepicksAvailable() ) )
                            .setCancelable( true )
                            .setPositiveButton( "OK", new DialogInterface.OnClickListener()
                            {
                                public void onClick( DialogInterface dialog, int id )
                                {
                                    // Hiding the help button also removes the switch to the fast
                                    // picker during the second round.
                                    mainLayout.findViewById( R.id.rntInfo ).setVisibility( View.INVISIBLE ); //hide the help button
                                    //Repick account for use
                                    LoneWolfKai.useRntRepick();
                                    //Switch to the Rnt Repick logic
                                    isSecondPicking = true;
                                    //Remove the first Picking Buttons
                                    ( ( GridLayout ) mainLayout.findViewById( R.id.rntNumbersContainer ) ).removeAllViews();
                                    //Disable the buttons displaying the Result
                                    mainLayout.findViewById( R.id.rntResultCloser ).setEnabled( false );
                                    // Disabling the repicker keeps a second repick from being
                                    // started in the same call.
                                    mainLayout.findViewById( R.id.rntResultRepicker ).setEnabled( false );
                                    //Regenerate the buttons
                                    Collections.shuffle( pickerButtons );
                                    //(within the buttons there already is the association between Id and actual number - so no problems)
                                    for ( int i = 0 ; i < pickerButtons.size() ; i++ )
                                    {
                                        // The grid was emptied just above, so each button has no
                                        // parent and can be added again. addView on a view that
                                        // still has a parent throws IllegalStateException.
                                        LWButton btn = pickerButtons.get( i );
                                        // Undoes the bold text and larger size applied when the
                                        // button was revealed in the first round.
                                        btn.setTypeface( btn.getTypeface(), Typeface.NORMAL ) ;
                                        btn.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
                                        btn.setText( "_" );
                                        // Re-enabled and face down again, so the second round
                                        // accepts one new press.
                                        btn.setEnabled( true );

                                        ( ( GridLayout ) mainLayout.findViewById( R.id.rntNumbersContainer ) ).addView( btn );
                                        btn.setLayoutParams( new GridLayout.LayoutParams(
                                                GridLayout.spec( GridLayout.UNDEFINED, 0f ),
                                                GridLayout.spec( GridLayout.UNDEFINED, 1f )
                                        ) );
                                    }
                                }
                            } )
                            .setNeutralButton( R.string.REPICK_CONFIRM_KEEP, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick( DialogInterface dialog, int which )
                                {
                                    // Keep ends the pick with the first number; isSecondPicking is
                                    // never set, so no repick is used.
                                    numberPicked.complete( firstPick );
                                }
                            } )
                            .setNegativeButton( "Cancel", null )
                            .show();
                }
            };
            // The repicker is the only entry into the second round; its click handler decides
            // whether the round starts.
            mainLayout.findViewById( R.id.rntResultRepicker ).setOnClickListener( repickOnClick );
            //create the layout for the selector
            //will have to add after the GUI has been created
            runOnUiThread( new Runnable()
            {
                @Override
                public void run()
                {
                    ( ( RelativeLayout ) findViewById( R.id.theMainSectionContainer ) ).addView( mainLayout, new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT ) );
                }
            } );
            // Runs on the thread that completes the future, which is the UI thread here because
            // every completion comes from a click handler. That is why the Consumer can touch
            // views. For example, with zeroIs10 a picked 0 is delivered as 10 before the overlay
            // is removed.
            numberPicked.thenApply( ( t ) ->
            {
                //store the number selected
                result.accept( is0_10 && t == 0 ? 10 : t );
                //remove the Picker Layout
                runOnUiThread( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ( ( RelativeLayout ) findViewById( R.id.theMainSectionContainer ) ).removeView( mainLayout );
                    }
                } );
                return t;
            } );

        }

    }


    /**
     * Logs the subclass name, then creates the random source. Subclasses must call through here
     * before drawing any number.
     */
    @Override
    public void onCreate(
            Bundle savedInstanceState
    )
    {
        Logger.v( "Starting " + this.getClass().getSimpleName() + " Activity." );
        super.onCreate( savedInstanceState );
        rnds = new Random();
    }


    /**
     * Runs on every start, not just the first. It enables edge-to-edge drawing and installs the
     * toolbar if the layout has one. It also fits the main bar container between the system bars.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        EdgeToEdge.enable( this ); //enforces Edge to Edge layout
        // Layouts without my_toolbar keep whatever action bar the theme gives them.
        if ( findViewById( R.id.my_toolbar ) != null )
        {
            Toolbar myToolbar = ( Toolbar ) findViewById( R.id.my_toolbar );
            setSupportActionBar( myToolbar );
        }
        if ( findViewById( R.id.theMainBarContainerLay ) != null )
        {
            // The top and bottom margins follow the system bar and cutout insets. For example,
            // insets of 80 px on top and 120 px on the bottom give those same margins. Returning
            // CONSUMED stops the insets from reaching child views, so they are not applied a
            // second time.
            ViewCompat.setOnApplyWindowInsetsListener( findViewById( R.id.theMainBarContainerLay ), ( v, insets ) ->
            {
                Insets myInsets = insets.getInsets( WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout() );
                // The cast assumes the container's parent hands out MarginLayoutParams; a plain
                // ViewGroup.LayoutParams would throw ClassCastException here.
                final ViewGroup.MarginLayoutParams mlp = ( ViewGroup.MarginLayoutParams ) v.getLayoutParams();
                mlp.topMargin = myInsets.top;
                mlp.bottomMargin = myInsets.bottom;
                v.setLayoutParams( mlp );

                return WindowInsetsCompat.CONSUMED;
            } );
        }
        // These Window methods exist from API 29 on. setAppearance sets the navigation-bar
        // contrast the other way, so whichever of the two runs later decides the final value.
        if ( Build.VERSION.SDK_INT >= 29 )
        {
            getWindow().setNavigationBarContrastEnforced( true );
            getWindow().setStatusBarContrastEnforced( false );
        }
    }


    /**
     * Returns null when the current layout has no theMainParentLay. A view of another type under
     * that id throws ClassCastException.
     */
    protected RelativeLayout getParentView()
    {
        return ( RelativeLayout ) findViewById( R.id.theMainParentLay ); //MUST use a RelativeLayout here!
    }


    /**
     * Styles the screen for the current colour scheme: it sets up the toolbar and the action bar's
     * rounded gradient, then the page background and, when present, the object panel and its
     * overlay. It needs a content view that contains theMainParentLay, because getParentView() is
     * dereferenced without a null check.
     */
    protected void setAppearance()
    {
        EdgeToEdge.enable( this ); //enforces Edge to Edge layout
        if ( findViewById( R.id.my_toolbar ) != null )
        {
            Toolbar myToolbar = ( Toolbar ) findViewById( R.id.my_toolbar );
            setSupportActionBar( myToolbar );
        }

        // The subtitle is looked up in books_names at the playing book number. That array needs an
        // entry at this index, or the lookup throws ArrayIndexOutOfBoundsException.
        if ( getSupportActionBar() != null )
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled( true );
            getSupportActionBar().setSubtitle( getResources().getStringArray( R.array.books_names )[LoneWolfKai.getPlayingBook()] );
        }
        if ( Build.VERSION.SDK_INT >= 29 )
        {
            getWindow().setNavigationBarContrastEnforced( false );
            getWindow().setStatusBarContrastEnforced( false );
        }
        if ( getSupportActionBar() != null )
        {
            // The action bar height is read from the theme only to round the corners. If the
            // attribute does not resolve, the height stays 0 and the corners stay square.
            TypedValue typedValue = new TypedValue();
            int actionBarHeight = 0;
            if ( getTheme().resolveAttribute( android.R.attr.actionBarSize, typedValue, true ) )
            {
                actionBarHeight = TypedValue.complexToDimensionPixelSize( typedValue.data, getResources().getDisplayMetrics() );
            }
            // These defaults stay in place for any scheme name not listed below.
            int[] colors = {
                    Color.parseColor( "#594710" ),
                    Color.parseColor( "#705914" )
            };

            if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Lone Wolf Saga Default" ) )
            {
                colors[0] = Color.parseColor( "#594710" );
                colors[1] = Color.parseColor( "#705914" );
            }
            else
            if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Black on White" ))
            {
                // Black on White and White on Black share the same action bar gradient.
                colors[0] = Color.parseColor( "#101010" );
                colors[1] = Color.parseColor( "#565656" );
            }
            else
            if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "White on Black" ))
            {
                colors[0] = Color.parseColor( "#101010" );
                colors[1] = Color.parseColor( "#565656" );
            }
            else
            if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Blue on White" ))
            {
                colors[0] = Color.parseColor( "#203470" );
                colors[1] = Color.parseColor( "#4169E1" );
            }
            else
            if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Green on Black" ))
            {
                colors[0] = Color.parseColor( "#205030" );
                colors[1] = Color.parseColor( "#307848" );
            }
            final GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TOP_BOTTOM, colors );
            // A radius of half the height gives fully rounded ends. For example, a bar 168 px tall
            // gets a radius of 84 px.
            gradientDrawable.setCornerRadius( ( ( float ) actionBarHeight ) / 2f );
            getSupportActionBar().setBackgroundDrawable( gradientDrawable );
        }
        // The default scheme uses a drawable resource, while the other four use gradients. An
        // unmatched scheme name leaves the parent's existing background.
        if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Lone Wolf Saga Default" ) )
        {
            getParentView().setBackgroundResource( R.drawable.normal );
        }
        else
        {
            if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Black on White" ) )
            {
                int[] colors = {
                        Color.parseColor( "#F2F2F2" ),
                        Color.parseColor( "#E9E9E9" ),
                        Color.parseColor( "#F7F7F7" )
                };
                GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                getParentView().setBackground( gradientDrawable );
            }
            else
            {
                if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Blue on White" ) )
                {
                    int[] colors = {
                            Color.parseColor( "#F2F2F2" ),
                            Color.parseColor( "#FFF6E5" ),
                            Color.parseColor( "#F7F7F7" )
                    };
                    GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                    getParentView().setBackground( gradientDrawable );
                }
                else
                {
                    if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "White on Black" ) )
                    {
                        int[] colors = {
                                Color.parseColor( "#0E0E0E" ),
                                Color.parseColor( "#151515" ),
                                Color.parseColor( "#0E0E0E" )
                        };
                        GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                        getParentView().setBackground( gradientDrawable );
                    }
                    else
                    {
                        if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Green on Black" ) )
                        {
                            int[] colors = {
                                    Color.parseColor( "#0E0E0E" ),
                                    Color.parseColor( "#2D2F33" ),
                                    Color.parseColor( "#0E0E0E" )
                            };
                            GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                            getParentView().setBackground( gradientDrawable );
                        }
                    }
                }
            }
        }
        // Only layouts that contain both containers get these backgrounds: the outer panel a
        // gradient, and mainObjsContainer, the full-screen overlay around it, a semi-transparent fill.
        if ( findViewById( R.id.outerObjsContainer ) != null && findViewById( R.id.mainObjsContainer ) != null )
        {
            if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Lone Wolf Saga Default" ) )
            {
                int[] colors = {
                        Color.parseColor( "#CA9F6C" ),
                        Color.parseColor( "#F0D8BB" ),
                        Color.parseColor( "#E1B178" )
                };
                GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TR_BL, colors );
                findViewById( R.id.outerObjsContainer ).setBackground( gradientDrawable );
                // The default, White on Black and Green on Black schemes share one overlay colour;
                // Black on White and Blue on White share another.
                findViewById( R.id.mainObjsContainer).setBackgroundColor( Color.parseColor( "#AF000000" ) );
            }
            else
            {
                if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Black on White" ) )
                {
                    int[] colors = {
                            Color.parseColor( "#F2F2F2" ),
                            Color.parseColor( "#E9E9E9" ),
                            Color.parseColor( "#F7F7F7" )
                    };
                    GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                    findViewById( R.id.outerObjsContainer ).setBackground( gradientDrawable );
                    findViewById( R.id.mainObjsContainer).setBackgroundColor( Color.parseColor( "#CFFFFFFF" ) );
                }
                else
                {
                    if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Blue on White" ) )
                    {
                        int[] colors = {
                                Color.parseColor( "#F2F2F2" ),
                                Color.parseColor( "#FFF6E5" ),
                                Color.parseColor( "#F7F7F7" )
                        };
                        GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                        findViewById( R.id.outerObjsContainer ).setBackground( gradientDrawable );
                        findViewById( R.id.mainObjsContainer).setBackgroundColor( Color.parseColor( "#CFFFFFFF" ) );
                    }
                    else
                    {
                        if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "White on Black" ) )
                        {
                            int[] colors = {
                                    Color.parseColor( "#0E0E0E" ),
                                    Color.parseColor( "#151515" ),
                                    Color.parseColor( "#0E0E0E" )
                            };
                            GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                            findViewById( R.id.outerObjsContainer ).setBackground( gradientDrawable );
                            findViewById( R.id.mainObjsContainer).setBackgroundColor( Color.parseColor( "#AF000000" ) );
                        }
                        else
                        {
                            if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Green on Black" ) )
                            {
                                int[] colors = {
                                        Color.parseColor( "#0E0E0E" ),
                                        Color.parseColor( "#2D2F33" ),
                                        Color.parseColor( "#0E0E0E" )
                                };
                                GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.TL_BR, colors );
                                findViewById( R.id.outerObjsContainer ).setBackground( gradientDrawable );
                                findViewById( R.id.mainObjsContainer).setBackgroundColor( Color.parseColor( "#AF000000" ) );
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Walks the view tree depth first and calls restyle on each custom LW widget it finds. A
     * ViewGroup is only descended into and is never restyled itself. The instanceof checks are not
     * exclusive, so a view that matches several of these types gets restyle called once for each
     * type it matches.
     */
    public void restyleViewsInLayout(
            ViewGroup layout
    )
    {
        for ( int j = 0 ; j < layout.getChildCount() ; j++ )
        {
            View v = layout.getChildAt( j );
            if ( v instanceof ViewGroup )
            {
                restyleViewsInLayout( ( ViewGroup ) v );
            }
            else
            {
                if ( v != null )
                {
                    if ( v instanceof LWChapNumTextView )
                    {
                        ( ( LWChapNumTextView ) v ).restyle( this );
                    }
                    if ( v instanceof LWTextView )
                    {
                        ( ( LWTextView ) v ).restyle( this );
                    }
                    if ( v instanceof LWButton )
                    {
                        ( ( LWButton ) v ).restyle( this );
                    }
                    if ( v instanceof LWStatsTextView )
                    {
                        ( ( LWStatsTextView ) v ).restyle( this );
                    }
                    if ( v instanceof LWTxtTextView )
                    {
                        ( ( LWTxtTextView ) v ).restyle( this );
                    }
                    if ( v instanceof LWCheckBox )
                    {
                        ( ( LWCheckBox ) v ).restyle( this );
                    }
                    if ( v instanceof LWRadioButton )
                    {
                        ( ( LWRadioButton ) v ).restyle( this );
                    }
                }
            }
        }
    }


    /**
     * Resuming shows anything still waiting in the queue. If a notification is already visible,
     * showPendingNotifications returns at once.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        this.showPendingNotifications();
    }

    /**
     * Resolves the resource id to text before queuing it at the front.
     */
    public void addPriorityPendingNotification(
            int text_Id
    )
    {
        addPriorityPendingNotification( this.getResources().getString( text_Id ) );
    }


    /**
     * Inserted at index 0, so it is shown ahead of everything already waiting. It is displayed at
     * once when nothing is currently visible.
     */
    public void addPriorityPendingNotification(
            String txt
    )
    {
        notificationsQueue.add( 0, new LwNotification( txt ) );
        if ( ! activeNotification )
        {
            this.showPendingNotifications();
        }
    }


    /**
     * Resolves the resource id to text before appending it to the queue.
     */
    public void addPendingNotification(
            int text_Id
    )
    {
        addPendingNotification( this.getResources().getString( text_Id ) );
    }


    /**
     * Appended at the end, so it waits behind every earlier notification. It is displayed at once
     * when nothing is currently visible.
     */
    public void addPendingNotification(
            String txt
    )
    {
        notificationsQueue.add( new LwNotification( txt ) );
        if ( ! activeNotification )
        {
            this.showPendingNotifications();
        }
    }


    /**
     * Shows the head of the queue and removes it right away, since the dialog or Flashbar is
     * dismissed later through a listener. For example, with queue [A, B], A is shown and the queue
     * becomes [B]. When A is dismissed, the listener calls back here and B is shown.
     */
    protected void showPendingNotifications()
    {
        if ( activeNotification )
        {
            return;
        }
        // A finishing activity drops the whole queue, so nothing is shown on a window that is
        // closing.
        if ( isFinishing() )
        {
            notificationsQueue.clear();
        }
        if ( ! notificationsQueue.isEmpty() )
        {
            activeNotification = true;
            LwNotification LNTxt = notificationsQueue.get( 0 );
            // Uses a dialog when the global style is "Dialog" or when this one notification's own
            // type is "Dialog", regardless of the global style.
            if ( LoneWolf.getNotificationsStyle().equalsIgnoreCase( "Dialog" ) ||
                    LNTxt.notificationType.equalsIgnoreCase( "Dialog" ) ) //show them as Dialogs if the option selected is to show them as dialog (or if programmatically forced to be displayed as dialog)
            {
                new AlertDialog.Builder( this )
                        .setIcon( R.drawable.icon )
                        .setTitle( "Notification" )
                        .setMessage( Html.fromHtml( LNTxt.notification, Html.FROM_HTML_MODE_LEGACY )
                        )
                        .setCancelable( true )
                        .setPositiveButton( "OK", null )
                        .setOnDismissListener( new DialogInterface.OnDismissListener()
                        {
                            @Override
                            public void onDismiss( DialogInterface dialog )
                            {
                                // Clears the flag first so the next notification can be shown. If
                                // no chooser is open and the auto-dismiss setting has never been
                                // changed, the user is asked for a style instead. The rest of the
                                // queue then waits until something calls showPendingNotifications
                                // again, such as a chooser button adding its test message or
                                // onResume.
                                activeNotification = false;
                                if ( choicer == null )
                                {
                                    if ( ! LoneWolf.hasModifiedAutoDismissableNotifications() )
                                    {
                                        askForPreferredNotificationStyle();//ask for a preference
                                    }
                                    else
                                    {
                                        showPendingNotifications();
                                    }
                                }
                                else
                                {
                                    showPendingNotifications();
                                }
                            }
                        } )
                        .show();
            }
            else //show them as some sort of Popup
            {
                //general settings
                int notificationColor = Color.parseColor( "#CA9F6C" );//default color
                //get the color to apply
                if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Lone Wolf Saga Default" ) )
                {
                    notificationColor = Color.parseColor( "#CA9F6C" );
                }
                else if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Black on White" ) )
                {
                    notificationColor = Color.parseColor( "#0E0E0E" );
                }
                else if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Blue on White" ) )
                {
                    notificationColor = Color.parseColor( "#0E0E0E" );
                }
                else if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "White on Black" ) )
                {
                    notificationColor = Color.parseColor( "#F2F2F2" );
                }
                else if ( LoneWolf.getAppearanceColorScheme().equalsIgnoreCase( "Green on Black" ) )
                {
                    notificationColor = Color.parseColor( "#F2F2F2" );
                }
                //get the Fbar duration to apply
                int Fbar_duration = -2;

                // -2 means no timed dismissal. Only a positive value is passed to the builder, so
                // the slow style gives 4500 ms, the fast style 2000 ms, and every other style sets
                // no duration.
                if ( LoneWolf.getNotificationsStyle().equalsIgnoreCase( "Popup - Slow Auto dismiss" ) )
                {
                    Fbar_duration = 4500;
                }
                if ( LoneWolf.getNotificationsStyle().equalsIgnoreCase( "Popup - Fast Auto dismiss" ) )
                {
                    Fbar_duration = 2000;
                }

                // Shown at the top with a shadow and a blocking overlay. The title is a single
                // space, and the text style comes from LWTxtTextView's short-message settings.
                Flashbar.Builder fbb = new Flashbar.Builder( this )
                        .gravity( Flashbar.Gravity.TOP )
                        .title( " " )
                        .message( Html.fromHtml( LNTxt.notification, Html.FROM_HTML_MODE_LEGACY ) )
                        .castShadow( true )
                        .showOverlay()
                        .overlayBlockable()
                        .messageColor( LWTxtTextView.shortMessageTextColor() )
                        .messageTypeface( LWTxtTextView.shortMessageTextTf( this ) )
                        .messageSizeInSp( LWTxtTextView.shortMessageTextDimensionSp( this ) )
                        .backgroundColor( notificationColor );

                if ( Fbar_duration > 0 )
                {
                    fbb.duration( Fbar_duration );
                }

                // Without auto-dismiss, an OK action dismisses the bar; with auto-dismiss, tapping
                // outside the bar dismisses it.
                if ( ! LoneWolf.areAutoDismissableNotifications() )
                {
                    fbb.positiveActionText( "OK" )
                            .positiveActionTextColor( LWTxtTextView.shortMessageActionTextColor() )
                            .positiveActionTextTypeface( LWTxtTextView.shortMessageActionTextTf( this ) )
                            .positiveActionTextSizeInSp( LWTxtTextView.shortMessageActionTextDimenionSp( this ) )
                            .positiveActionTapListener( ( bar ) -> bar.dismiss() );
                }
                else
                {
                    fbb.dismissOnTapOutside();
                }
                // Only onDismissed acts. It follows the same rules as the dialog path: clear the
                // flag, then either ask for a style or show the next notification.
                fbb.barDismissListener( ( new Flashbar.OnBarDismissListener()
                {
                    @Override
                    public void onDismissing(
                            @NonNull Flashbar flashbar,
                            boolean b
                    ) {}


                    @Override
                    public void onDismissProgress(
                            @NonNull Flashbar flashbar,
                            float v
                    ) {}


                    @Override
                    public void onDismissed(
                            @NonNull Flashbar flashbar,
                            @NonNull Flashbar.DismissEvent dismissEvent
                    )
                    {
                        activeNotification = false;
                        if ( choicer == null )
                        {
                            if ( ! LoneWolf.hasModifiedAutoDismissableNotifications() )
                            {
                                askForPreferredNotificationStyle();
                            }
                            else
                            {
                                showPendingNotifications();
                            }
                        }
                        else
                        {
                            showPendingNotifications();
                        }
                    }
                } ) );
                fbb.show();
            }
            // The head is removed right after show(), while the notification is still on screen,
            // so the next call finds the following item at index 0.
            if ( ! notificationsQueue.isEmpty() )
            {
                notificationsQueue.remove( 0 );
            }
        }
    }


    /**
     * Builds the style chooser on the UI thread with four buttons. Each button saves its style
     * name, closes the chooser and queues a test message at the front, so the chosen style is seen
     * at once. The chooser cannot be cancelled; "Ask me again later" closes it without changing
     * the style.
     */
    private void askForPreferredNotificationStyle()
    {
        runOnUiThread( () ->
        {
            LinearLayout linLay = new LinearLayout( this );
            linLay.setOrientation( LinearLayout.VERTICAL );
            linLay.setGravity( Gravity.CENTER );

            Button dialog = new Button( this );
            // These button labels, and the names saved below, are the exact strings that
            // showPendingNotifications compares against, so they have to stay identical.
            dialog.setText( "Dialog" );
            dialog.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    LoneWolf.setNotificationsStyle( "Dialog" );
                    if ( choicer != null )
                    {
                        choicer.dismiss();
                    }
                    // choicer is cleared before the test message is queued. The chooser's dismiss
                    // listener also clears it.
                    choicer = null;
                    addPriorityPendingNotification( R.string.NOTIFICATIONS_STYLE_TEST_MSG );
                }
            } );
            Button manualDismiss = new Button( this );
            manualDismiss.setText( "Popup - Manual dismiss" );
            manualDismiss.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    LoneWolf.setNotificationsStyle( "Popup - Manual dismiss" );
                    if ( choicer != null )
                    {
                        choicer.dismiss();
                    }
                    choicer = null;
                    addPriorityPendingNotification( R.string.NOTIFICATIONS_STYLE_TEST_MSG );
                }
            } );
            Button slowDismissOperation = new Button( this );
            slowDismissOperation.setText( "Popup - Slow Auto dismiss" );
            slowDismissOperation.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    LoneWolf.setNotificationsStyle( "Popup - Slow Auto dismiss" );
                    if ( choicer != null )
                    {
                        choicer.dismiss();
                    }
                    choicer = null;
                    addPriorityPendingNotification( R.string.NOTIFICATIONS_STYLE_TEST_MSG );
                }
            } );
            Button fastDismissOperation = new Button( this );
            fastDismissOperation.setText( "Popup - Fast Auto dismiss" );
            fastDismissOperation.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    LoneWolf.setNotificationsStyle( "Popup - Fast Auto dismiss" );
                    if ( choicer != null )
                    {
                        choicer.dismiss();
                    }
                    choicer = null;
                    addPriorityPendingNotification( R.string.NOTIFICATIONS_STYLE_TEST_MSG );
                }
            } );

            // The same wrap-content params are shared by all four buttons, so each keeps its
            // natural size and is centred by the layout's gravity.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            linLay.addView( dialog, params );
            linLay.addView( manualDismiss, params );
            linLay.addView( slowDismissOperation, params );
            linLay.addView( fastDismissOperation, params );
            // If building or showing the chooser throws, the exception is dropped and choicer
            // keeps its previous value.
            try
            {
                choicer = new AlertDialog.Builder( this )
                        .setIcon( R.drawable.icon )
                        .setTitle( R.string.NOTIFICATIONS_STYLE_TTL )
                        .setMessage( R.string.NOTIFICATIONS_STYLE_MSG )
                        .setView( linLay )
                        .setCancelable( false )
                        .setNegativeButton( "Ask me again later", null )
                        .setOnDismissListener( ( dialog1 -> choicer = null ) )
                        .show();
            }
            catch ( Exception ignored )
            {

            }
        } );
    }

}
