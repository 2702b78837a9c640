/*
 * Base activity that sets up each screen's layout, action bar, edge-to-edge insets and colour
 * scheme, and gives subclasses random-number-table draws and a queue of user notifications.
 * onCreate loads the game state holders and the subclass's layout, and onStart and
 * restyleViewsInLayout restyle the themed widgets. A draw goes through getRntNumber, which gives
 * its number to a callback: either at once from a dialog or, in grid mode, after the player taps a
 * face-down button in an overlay. Notifications are queued, and showPendingNotifications shows
 * them one at a time as a dialog or a top bar, each dismissal showing the next.
 */
package com.TeltaTo.LoneWolfBiblio.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.gridlayout.widget.GridLayout;

import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.Classes.Abstracts.LwNotification;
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
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWSpinner;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWStatsTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTextView;
import com.TeltaTo.LoneWolfBiblio.Classes.UI.LWTxtTextView;
import com.yasenenko.flashbar.Flashbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Subclasses set the protected fields before calling super.onCreate, because onCreate and onStart
 * read them to build the screen.
 */
public abstract class SimpleActionBarActivity extends AppCompatActivity {

    /**
     * Passed straight to setContentView in onCreate, so a subclass must give it a real layout
     * resource before super.onCreate runs.
     */
    protected int selectResLayout = -1;
    protected int selectResBackground = -1;
    /**
     * Read in onStart to decide whether the action bar shows its up arrow, which
     * onOptionsItemSelected handles by finishing the activity.
     */
    protected boolean setDisplayHomeAsUpEnabled = true;
    /**
     * When true, onStart sets the action bar subtitle to the books_names entry at the index
     * returned by LoneWolfKai.getPlayingBook().
     */
    protected boolean showBookInSubTtl = true;


    /**
     * Created in onCreate, so every random helper here needs onCreate to have run first.
     */
    private Random rnds;


    /**
     * Returns a value from 0 to rangeTo - 1; rangeTo must be positive, since Random.nextInt throws
     * otherwise.
     */
    protected int getRandomNumber(int rangeTo) {
        return rnds.nextInt(rangeTo);
    }

    /**
     * rangeTo is the number of possible values, not the upper bound: (2, 6) returns 2 +
     * nextInt(6), a value from 2 to 7.
     */
    protected int getRandomNumber(int rangeFrom, int rangeTo) {
        return rangeFrom + rnds.nextInt(rangeTo);
    }

    /**
     * Draws one entry of the current random number table at a uniformly chosen index, with no
     * dialog, overlay or repick.
     */
    protected int getRntNumberWithoutGui()
    {

        int[] rnt = RandomNumberTable.getCurrentRnt();
        int rndNumber = rnt[rnds.nextInt(rnt.length)];

        return rndNumber;

    }

    /**
     * Same as the full overload with no reason text and repicks allowed.
     */
    protected void getRntNumber(Consumer<Integer> c)
    {
        getRntNumber("",false,c);
    }

    /**
     * Same as the full overload, with repicks allowed.
     */
    protected void getRntNumber(String reason,Consumer<Integer> c)
    {
        getRntNumber(reason,false,c);
    }

    /**
     * Buttons of the open grid picker, kept so a click can reveal every button and a repick can
     * reshuffle the same ones. They and the pick fields below belong to one picker, so calls to
     * getRntNumber must not overlap.
     */
    private List<LWButton> pickerButtons=new ArrayList<>();
    /**
     * Values chosen in the first and second grid passes; -1 until a button is tapped.
     */
    private int firstPick=-1,secondPick=-1;
    /**
     * Set when the player confirms a repick, so the next button tap fills secondPick instead of
     * firstPick.
     */
    private boolean isSecondPicking=false;
    /**
     * Gives one table value to c. In fast mode it is drawn at once and confirmed by dialog;
     * otherwise the player picks it from a grid overlay. When repicks remain and noRepick is
     * false, the player may draw again once, using up one repick, and choose either value.
     * noRepick is unboxed, so it must not be null.
     */
    protected void getRntNumber(String reason, Boolean noRepick,Consumer<Integer> c)
    {

        // Reset the shared picker state from any earlier call before a new picker is built.
        firstPick=-1;secondPick=-1;
        isSecondPicking=false;
        pickerButtons.clear();

        // Fast mode: the number comes from a uniform draw of the table, with no grid.
        if(LoneWolf.UseRntFastPicker())
        {

            int[] rnt = RandomNumberTable.getCurrentRnt();
            int rndNumber1 = rnt[rnds.nextInt(rnt.length)];

            // With no repick left, or with noRepick set, the first draw goes to c straight away.
            if(LoneWolfKai.hasRntRepicksAvailable() && !noRepick)
            {

                new AlertDialog.Builder(this)
                        .setTitle(R.string.NEW_PROFILE_FAST_PICKING_REPICK_TTL)
                        .setMessage(getString(R.string.NEW_PROFILE_FAST_PICKING_REPICK_MSG,(reason.length()>0 ? reason+"\n\n":""),rndNumber1,LoneWolfKai.numRntRepicksAvailable()))
                        .setCancelable(false)
                        .setPositiveButton(R.string.NEW_PROFILE_FAST_PICKING_REPICK_OK, (dialog, which) -> {

                            // The repick is used up as soon as the player accepts, before the
                            // second value is drawn.
                            LoneWolfKai.useRntRepick();

                            // Second draw from the same table; both values are shown and the
                            // player's button choice is the one passed to c.
                            int rndNumber2 = rnt[rnds.nextInt(rnt.length)];

                            new AlertDialog.Builder(this)
                                    .setTitle(R.string.NEW_PROFILE_REPICKED_STAT_TTL)
                                    .setMessage(getString(R.string.NEW_PROFILE_REPICKED_STAT_MSG,rndNumber1,rndNumber2))
                                    .setCancelable(false)
                                    .setPositiveButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN,rndNumber1), (dialog1, which1) -> c.accept(rndNumber1))
                                    .setNegativeButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN,rndNumber2), (dialog12, which12) -> c.accept(rndNumber2)).show();

                        }).setNegativeButton(getString(R.string.NEW_PROFILE_FAST_PICKING_REPICK_NO,rndNumber1), (dialog, which) -> c.accept(rndNumber1)).show();

            }else
                c.accept(rndNumber1);

        }else
        {
            // Every route through the grid overlay completes this future, and c runs from its
            // thenApply. Only the first complete() takes effect, so c is called once even if
            // several buttons could complete it.
            CompletableFuture<Integer> cmpltblNumber = new CompletableFuture<>();

            // Inflated with no parent, so it takes no layout params until it is added to
            // theMainSectionContainer below.
            LinearLayout ll=(LinearLayout)getLayoutInflater().inflate(R.layout.rnt_number_extractor,null,false);

            // Result and repick areas stay hidden but keep their space until a button is tapped.
            ll.findViewById(R.id.rntResultShowContainer).setVisibility(View.INVISIBLE);
            ll.findViewById(R.id.rntRepickContainer).setVisibility(View.INVISIBLE);
            ll.findViewById(R.id.rntSecondResultShowContainer).setVisibility(View.INVISIBLE);
            ((LWTxtTextView)ll.findViewById(R.id.repickRntResult)).setText(getString(R.string.REPICK_RNT_RESULT,LoneWolfKai.numRntRepicksAvailable()));
            // With repicks turned off their areas are removed from the layout, not just hidden.
            if(noRepick)
            {
                ll.findViewById(R.id.rntRepickContainer).setVisibility(View.GONE);
                ll.findViewById(R.id.rntSecondResultShowContainer).setVisibility(View.GONE);
            }

            // An empty reason hides its label; any other text is shown above the grid.
            if(reason.length()>0)
                ((LWTxtTextView)ll.findViewById(R.id.rntReason)).setText(reason);
            else
                ((LWTxtTextView)ll.findViewById(R.id.rntReason)).setVisibility(View.GONE);

            // Info button: its OK turns on the fast picker setting and then finishes this draw the
            // fast way, completing the same future so the overlay closes.
            ll.findViewById(R.id.rntInfo).setOnClickListener(v->{

                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.RNT_STYLE_TTL)
                        .setMessage(R.string.RNT_STYLE_MSG)
                        .setCancelable(true)
                        .setPositiveButton("OK", (dialog, which) -> {

                            // The setting stays changed, so later calls take the fast path
                            // directly.
                            LoneWolf.SetRntFastPicker(true);

                            int[] rnt2 = RandomNumberTable.getCurrentRnt();
                            int rndNumber1 = rnt2[rnds.nextInt(rnt2.length)];

                            if(LoneWolfKai.hasRntRepicksAvailable() && !noRepick)
                            {

                                new AlertDialog.Builder(this)
                                        .setTitle(R.string.NEW_PROFILE_FAST_PICKING_REPICK_TTL)
                                        .setMessage(getString(R.string.NEW_PROFILE_FAST_PICKING_REPICK_MSG,(reason.length()>0 ? reason+"\n\n":""),rndNumber1,LoneWolfKai.numRntRepicksAvailable()))
                                        .setCancelable(false)
                                        .setPositiveButton(R.string.NEW_PROFILE_FAST_PICKING_REPICK_OK, (dialog1, which1) -> {

                                            LoneWolfKai.useRntRepick();

                                            int rndNumber2 = rnt2[rnds.nextInt(rnt2.length)];

                                            new AlertDialog.Builder(this)
                                                    .setTitle(R.string.NEW_PROFILE_REPICKED_STAT_TTL)
                                                    .setMessage(getString(R.string.NEW_PROFILE_REPICKED_STAT_MSG,rndNumber1,rndNumber2))
                                                    .setCancelable(false)
                                                    .setPositiveButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN,rndNumber1), (dialog12, which12) -> cmpltblNumber.complete(rndNumber1))
                                                    .setNegativeButton(getString(R.string.NEW_PROFILE_REPICKED_STAT_BTN,rndNumber2), (dialog13, which13) -> cmpltblNumber.complete(rndNumber2)).show();

                                        }).setNegativeButton(getString(R.string.NEW_PROFILE_FAST_PICKING_REPICK_NO,rndNumber1), (dialog1, which1) -> cmpltblNumber.complete(rndNumber1)).show();

                            }else
                                cmpltblNumber.complete(rndNumber1);


                        })
                        .setNegativeButton("Cancel", null)
                        .show();

            });

            // Overlay background follows the colour scheme; a scheme not named here leaves the
            // layout's own background.
            if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
                ll.setBackground(new GradientDrawable(GradientDrawable.Orientation.TR_BL,new int[]{Color.parseColor("#CA9F6C"), Color.parseColor("#F0D8BB"), Color.parseColor("#E1B178")}));
            else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
                ll.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR,new int[]{Color.parseColor("#F2F2F2"), Color.parseColor("#E9E9E9"), Color.parseColor("#F7F7F7")}));
            else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
                ll.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR,new int[]{Color.parseColor("#F2F2F2"), Color.parseColor("#FFF6E5"), Color.parseColor("#F7F7F7")}));
            else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
                ll.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR,new int[]{Color.parseColor("#0E0E0E"), Color.parseColor("#151515"), Color.parseColor("#0E0E0E")}));
            else if(LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
                ll.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR,new int[]{Color.parseColor("#0E0E0E"), Color.parseColor("#2D2F33"), Color.parseColor("#0E0E0E")}));

            // One button per table entry, shuffled so positions say nothing about values. A value
            // that appears several times in the table gets as many buttons.
            ArrayList<Integer> items=new ArrayList<>();
            for(int i:RandomNumberTable.getCurrentRnt())
                items.add(i);
            Collections.shuffle(items);

            for(int i=0;i<items.size();i++)
            {
                // Each button starts face down as "_" at 16sp; the real value is kept only in its
                // tag.
                LWButton button = new LWButton(this);
                button.setText("_");
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                // Read back on click, both to reveal every button and to know which value was
                // picked.
                button.setTag(R.id.rntNumber,items.get(i));
                pickerButtons.add(button);
                // One tap ends a pass: all buttons show their values and are disabled, and the
                // tapped one is bolded and enlarged.
                button.setOnClickListener(v->{

                    for(int j=0;j<pickerButtons.size();j++)
                    {
                        LWButton b1=pickerButtons.get(j);
                        b1.setText("" + (int)b1.getTag(R.id.rntNumber));
                        b1.setEnabled(false);
                    }

                    int rntSelected=(int)v.getTag(R.id.rntNumber);
                    ((LWButton)v).setTypeface(((LWButton)v).getTypeface(), Typeface.BOLD);
                    ((LWButton)v).incrementTextSize(8);

                    // First pass fills firstPick; after a repick it fills secondPick and enables
                    // both closers so either value can be kept.
                    if(!isSecondPicking)
                    {
                        firstPick=rntSelected;
                        ll.findViewById(R.id.rntResultShowContainer).setVisibility(View.VISIBLE);
                        ((LWChapNumTextView)ll.findViewById(R.id.rntResultShow)).setText(""+rntSelected);
                    }else
                    {
                        secondPick=rntSelected;
                        ll.findViewById(R.id.rntSecondResultShowContainer).setVisibility(View.VISIBLE);
                        ((LWChapNumTextView)ll.findViewById(R.id.rntSecondResultShow)).setText(""+rntSelected);
                        ll.findViewById(R.id.rntResultCloser).setEnabled(true);
                        ll.findViewById(R.id.rntSecondResultCloser).setEnabled(true);
                    }

                    // Repick area appears only while repicks remain and noRepick is false.
                    if(LoneWolfKai.hasRntRepicksAvailable() && !noRepick)
                        findViewById(R.id.rntRepickContainer).setVisibility(View.VISIBLE);

                });
                ((GridLayout)ll.findViewById(R.id.rntNumbersContainer)).addView(button);
                // Row weight 0 and column weight 1, so the grid's columns share the width equally.
                GridLayout.LayoutParams par = new GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, 0.0f),
                        GridLayout.spec(GridLayout.UNDEFINED, 1.0f)
                );
                button.setLayoutParams(par);
            }

            // Keeps the first value; the future passes it to c and removes the overlay.
            ll.findViewById(R.id.rntResultCloser).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cmpltblNumber.complete(firstPick);
                }
            });

            // Keeps the second value; this closer is enabled only after a second pick.
            ll.findViewById(R.id.rntSecondResultCloser).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cmpltblNumber.complete(secondPick);
                }
            });

            // Repick asks first; OK starts a second pass, Keep completes with firstPick, Cancel
            // leaves the overlay as it is.
            ll.findViewById(R.id.rntResultRepicker).setOnClickListener(v->{
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.REPICK_CONFIRM_TTL)
                        .setMessage(getString(R.string.REPICK_CONFIRM_MSG, LoneWolfKai.numRntRepicksAvailable()))
                        .setCancelable(true)
                        .setPositiveButton("OK", (dialog, which) -> {

                            // Hiding info stops a switch to fast mode during the second pass.
                            ll.findViewById(R.id.rntInfo).setVisibility(View.INVISIBLE);
                            // The repick is spent as soon as it is confirmed, before the player
                            // taps a new button.
                            LoneWolfKai.useRntRepick();
                            isSecondPicking=true;
                            ((GridLayout)ll.findViewById(R.id.rntNumbersContainer)).removeAllViews();
                            // First closer and the repicker are disabled, so after a repick only
                            // the second closer can finish the draw.
                            ll.findViewById(R.id.rntResultCloser).setEnabled(false);
                            ll.findViewById(R.id.rntResultRepicker).setEnabled(false);
                            // The same buttons are reshuffled, reset face down and added again, so
                            // the second pass uses the same table values in a new order.
                            Collections.shuffle(pickerButtons);

                            for(int i=0;i<pickerButtons.size();i++)
                            {
                                LWButton button=pickerButtons.get(i);
                                button.setTypeface(button.getTypeface(), Typeface.NORMAL);
                                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                button.setText("_");
                                button.setEnabled(true);
                                ((GridLayout)ll.findViewById(R.id.rntNumbersContainer)).addView(button);
                                GridLayout.LayoutParams par = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 0.0f),
                                        GridLayout.spec(GridLayout.UNDEFINED, 1.0f));
                                button.setLayoutParams(par);
                            }

                        })
                        .setNeutralButton(R.string.REPICK_CONFIRM_KEEP, (dialog1, which) -> cmpltblNumber.complete(firstPick))
                        .setNegativeButton("Cancel", null)
                        .show();
            });

            // Overlay fills theMainSectionContainer, so the subclass layout must contain a
            // RelativeLayout with that id.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((RelativeLayout)findViewById(R.id.theMainSectionContainer)).addView(ll, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }
            });

            // thenApply runs in the thread that completes the future, here the click listener's UI
            // thread, so c runs before the overlay is removed.
            cmpltblNumber.thenApply(generatedNumber->{
                c.accept(generatedNumber);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((RelativeLayout)findViewById(R.id.theMainSectionContainer)).removeView(ll);
                    }
                });

                return generatedNumber;
            });

        }

    }

    /**
     * Table draw plus one: a drawn value v is returned as v + 1.
     */
    protected int getRntNumberWith1Equals0()
    {

        int rndNumber=getRntNumberWithoutGui();

        return rndNumber+1;

    }


    /**
     * Pending notifications in display order; index 0 is next, and priority entries are inserted
     * there.
     */
    List<LwNotification> notificationsQueue=new ArrayList<>();
    /**
     * True while a dialog or bar is showing; adding to the queue starts display only when it is
     * false, and the dismiss listeners clear it.
     */
    boolean activeNotification=false;
    boolean activeDialog=false;

    Handler handler = new Handler();
    /**
     * Order matters: rnds and the game state holders are set up before the layout, and
     * setContentView runs before any findViewById below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.v("Starting " + this.getClass().getSimpleName() + " Activity.");

        super.onCreate(savedInstanceState);

        rnds=new Random();

        // Each holder gets the application context, not the activity, before any screen code reads
        // settings or game state from them.
        LoneWolf.init(getApplicationContext());
        LoneWolfKai.init(getApplicationContext());
        LoneWolfMK.init(getApplicationContext());
        LoneWolfGM.init(getApplicationContext());

        this.setContentView(selectResLayout);

        setAppearance();

        EdgeToEdge.enable(this);

        // Layouts without my_toolbar keep the theme's own action bar, if any.
        if(findViewById(R.id.my_toolbar)!=null) {
            Toolbar myToolbar = findViewById(R.id.my_toolbar);
            setSupportActionBar(myToolbar);
        }


        // Insets listener: the bar container gets top and bottom margins equal to the system bar
        // and cutout insets. Returning CONSUMED stops the insets reaching its children, so they
        // are not padded twice.
        if((findViewById(R.id.theMainBarContainerLay))!=null)
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theMainBarContainerLay), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                lp.topMargin = systemBars.top;
                lp.bottomMargin = systemBars.bottom;
                v.setLayoutParams(lp);
                return WindowInsetsCompat.CONSUMED;
            });

    	// These window calls exist only from Android 10, hence the version check.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
	        getWindow().setNavigationBarContrastEnforced(true);
    	    getWindow().setStatusBarContrastEnforced(false);
    	}

    }


    /**
     * Action bar settings are made here as well as in onCreate, so they are applied again each
     * time the activity becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // Rebuilds the options menu so it matches the action bar settings just set.
            this.invalidateOptionsMenu();

            getSupportActionBar().setDisplayHomeAsUpEnabled(setDisplayHomeAsUpEnabled);

            // books_names must have an entry at the playing book's index, or the array lookup
            // throws.
            if(showBookInSubTtl)
                getSupportActionBar().setSubtitle(getResources().getStringArray(R.array.books_names)[LoneWolfKai.getPlayingBook()]);
        }

        // Needs theMainParentLay in the layout, because restyleViewsInLayout reads the group's
        // children without a null check.
        restyleViewsInLayout(getParentView());


    }

    /**
     * Up arrow closes this activity; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }

        super.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns null when the current layout has no theMainParentLay; setAppearance checks for that.
     */
    protected RelativeLayout getParentView()
    {
        return ((RelativeLayout) findViewById(R.id.theMainParentLay));
    }

    /**
     * Reapplies the colour scheme, then walks the view tree depth first and calls restyle on every
     * LW widget. Each nested group calls setAppearance again, since every recursive call begins
     * with it.
     */
    public void restyleViewsInLayout(ViewGroup vg)
    {
        setAppearance();

        // Child groups are walked recursively; other children are matched against the LW widget
        // types below.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                restyleViewsInLayout((ViewGroup) child);
            }else if(vg instanceof LWSpinner)
            {
                ((LWSpinner)vg).restyle(this);
            }else
            {
                if(child!=null) {
                    // The checks are separate ifs, not else-ifs, so a view that is an instance of
                    // more than one of these types is restyled once for each.
                    if(child instanceof LWChapNumTextView)
                        ((LWChapNumTextView) child).restyle(this);
                    if(child instanceof LWTextView)
                        ((LWTextView) child).restyle(this);
                    if(child instanceof LWButton)
                        ((LWButton) child).restyle(this);
                    if(child instanceof LWStatsTextView)
                        ((LWStatsTextView) child).restyle(this);
                    if(child instanceof LWTxtTextView)
                        ((LWTxtTextView) child).restyle(this);
                    if(child instanceof LWCheckBox)
                        ((LWCheckBox) child).restyle(this);
                    if(child instanceof LWRadioButton)
                        ((LWRadioButton) child).restyle(this);
                }
            }
        }
    }

    /**
     * Applies the colour scheme to the action bar, the main parent view and the mastery discipline
     * containers, each only where it exists.
     */
    protected void setAppearance()
    {
        if(getSupportActionBar()!=null) {
            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            // If the theme has no actionBarSize, the height stays 0 and the bar corners stay
            // square.
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

            // Starts with the default scheme's colours, so an unrecognised scheme name still gets
            // a gradient.
            int[] gradientColors = new int[]{Color.parseColor("#594710"), Color.parseColor("#705914")};

            if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
                gradientColors[0] = Color.parseColor("#594710");
                gradientColors[1] = Color.parseColor("#705914");
            } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
                gradientColors[0] = Color.parseColor("#101010");
                gradientColors[1] = Color.parseColor("#565656");
            } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
                gradientColors[0] = Color.parseColor("#101010");
                gradientColors[1] = Color.parseColor("#565656");
            }else  if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
                gradientColors[0] = Color.parseColor("#203470");
                gradientColors[1] = Color.parseColor("#4169E1");
            }  else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
                gradientColors[0] = Color.parseColor("#205030");
                gradientColors[1] = Color.parseColor("#307848");
            }

            GradientDrawable mode = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
            // Corner radius is half the bar height: a 112px bar gets a 56px radius, which rounds
            // its ends fully.
            mode.setCornerRadius(actionBarHeight / 2.0f);

            getSupportActionBar().setBackgroundDrawable(mode);
        }
        // Unlike the action bar, an unknown scheme here leaves the parent background as it is.
        if(getParentView()!=null) {
            if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
                getParentView().setBackgroundResource(R.drawable.normal);
            } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White")) {
                int[] colors = {Color.parseColor("#F2F2F2"), Color.parseColor("#E9E9E9"), Color.parseColor("#F7F7F7")};
                GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                getParentView().setBackground(g);
            } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
                int[] colors = {Color.parseColor("#F2F2F2"), Color.parseColor("#FFF6E5"), Color.parseColor("#F7F7F7")};
                GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                getParentView().setBackground(g);
            } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black")) {
                int[] colors = {Color.parseColor("#0E0E0E"), Color.parseColor("#151515"), Color.parseColor("#0E0E0E")};
                GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                getParentView().setBackground(g);
            }else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
                int[] colors = {Color.parseColor("#0E0E0E"), Color.parseColor("#2D2F33"), Color.parseColor("#0E0E0E")};
                GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
                getParentView().setBackground(g);
            }
        }

        // Only layouts with both mastery discipline containers are changed; the two schemes in
        // each pair share one style.
        if((findViewById(R.id.innerContainerMasteryDisciplines))!=null && (findViewById(R.id.extContainerMasteryDisciplines))!=null) {
            if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default")) {
                findViewById(R.id.extContainerMasteryDisciplines).setBackgroundColor(Color.parseColor("#AFFFFFFF"));
                findViewById(R.id.innerContainerMasteryDisciplines).setBackgroundResource(R.drawable.menu_bg);
            } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White") || LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White")) {
                int[] colors = {Color.parseColor("#F2F2F2"), Color.parseColor("#FFF6E5"), Color.parseColor("#F7F7F7")};
                GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);

                findViewById(R.id.extContainerMasteryDisciplines).setBackground(g);
                findViewById(R.id.innerContainerMasteryDisciplines).setBackground(g);
            } else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black") || LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black")) {
                findViewById(R.id.extContainerMasteryDisciplines).setBackgroundColor(Color.parseColor("#AFFFFFFF"));
                findViewById(R.id.innerContainerMasteryDisciplines).setBackgroundColor(Color.parseColor("#FF000000"));
            }
        }

    }

    /**
     * Shows notifications queued while the activity was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();

        showPendingNotifications();

    }

    /**
     * Resolves the string resource and queues it ahead of everything already waiting.
     */
    public void addPriorityPendingNotification(int resNotificationString)
    {
        addPriorityPendingNotification(getResources().getString(resNotificationString));
    }
    public void addPriorityPendingNotification(String notification)
    {
        // Goes to index 0, so it is shown next, after the notification that is showing now.
        notificationsQueue.add(0,new LwNotification(notification));
        if(!activeNotification)
            showPendingNotifications();
    }
    public void addPendingNotification(int resNotificationString)
    {
        addPendingNotification(getResources().getString(resNotificationString));
    }
    /**
     * Adds at the end of the queue; shows at once only if nothing is showing now.
     */
    public void addPendingNotification(String notification)
    {
        notificationsQueue.add(new LwNotification(notification));
        if(!activeNotification)
            showPendingNotifications();
    }

    /**
     * This entry is shown as a dialog, even when the notifications style setting asks for popups.
     */
    public void addPendingNotificationForcingDialog(String title, String message)
    {
        notificationsQueue.add(LwNotification.NewDialog(title, message));
        if(!activeNotification)
            showPendingNotifications();
    }
    /**
     * Shows the queue head if nothing is showing. Each dismiss listener clears the flag and calls
     * this again, so the queue drains one entry at a time.
     */
    protected void showPendingNotifications() {

        if(activeNotification)
            return;

        // A finishing activity drops its queue, so nothing is shown on a closing screen.
        if(isFinishing())
            notificationsQueue.clear();

        if (!notificationsQueue.isEmpty()) {
            activeNotification = true;

            LwNotification not = notificationsQueue.get(0);

            // A dialog is used when the global style is "Dialog" or this entry's type is "Dialog";
            // otherwise a Flashbar at the top.
            if(LoneWolf.getNotificationsStyle().equalsIgnoreCase("Dialog") || not.notificationType.equalsIgnoreCase("Dialog"))
            {

                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.icon)
                        .setTitle(not.notificationTitle)
                        .setMessage(Html.fromHtml(not.notification,Html.FROM_HTML_MODE_LEGACY))
                        .setCancelable(true)
                        .setPositiveButton("OK", null)
                        .setOnDismissListener(dialog -> {
                            // Dismissing by any means, button or outside tap, moves on to the next
                            // entry.
                            activeNotification=false;
                            showPendingNotifications();
                        })
                        .show();

            }else {

                // Bar colour depends on the scheme: light schemes get a dark bar and dark schemes
                // a light one, with the default scheme's colour as fallback.
                int shortNBackcolor = Color.parseColor("#CA9F6C");

                if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Lone Wolf Saga Default"))
                    shortNBackcolor = Color.parseColor("#CA9F6C");
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Black on White"))
                    shortNBackcolor = Color.parseColor("#0E0E0E");
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Blue on White"))
                    shortNBackcolor = Color.parseColor("#0E0E0E");
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("White on Black"))
                    shortNBackcolor = Color.parseColor("#F2F2F2");
                else if (LoneWolf.getAppearanceColorScheme().equalsIgnoreCase("Green on Black"))
                    shortNBackcolor = Color.parseColor("#F2F2F2");

                // non-positive keeps the bar shown until dismissed
                int notificationTime = -2;
                // Only the two auto-dismiss styles set a positive duration; any other style leaves
                // the bar up until dismissed.
                if(LoneWolf.getNotificationsStyle().equalsIgnoreCase("Popup - Slow Auto dismiss"))
                    notificationTime = 4500;
                if(LoneWolf.getNotificationsStyle().equalsIgnoreCase("Popup - Fast Auto dismiss"))
                    notificationTime = 2000;
                Flashbar.Builder builder = new Flashbar.Builder(this)
                        .gravity(Flashbar.Gravity.TOP)
                        .title(" ")
                        .message(Html.fromHtml(not.notification,Html.FROM_HTML_MODE_LEGACY))
                        .castShadow(true)
                        .showOverlay()
                        .overlayBlockable()
                        .messageColor(LWTxtTextView.shortMessageTextColor())
                        .messageTypeface(LWTxtTextView.shortMessageTextTf(this))
                        .messageSizeInSp(LWTxtTextView.shortMessageTextDimensionSp(this))
                        .backgroundColor(shortNBackcolor);
                // Duration is set only when positive, so the bar's own default applies otherwise.
                if(notificationTime>0)
                    builder.duration(notificationTime);
                // Without auto-dismiss the bar gets an OK action that dismisses it; with it, a tap
                // outside the bar dismisses it.
                if(!LoneWolf.areAutoDismissableNotifications()) {

                    builder.positiveActionText("OK")
                            .positiveActionTextColor(LWTxtTextView.shortMessageActionTextColor())
                            .positiveActionTextTypeface(LWTxtTextView.shortMessageActionTextTf(this))
                            .positiveActionTextSizeInSp(LWTxtTextView.shortMessageActionTextDimenionSp(this))
                            .positiveActionTapListener((bar -> bar.dismiss()));

                }else
                    builder.dismissOnTapOutside();

                builder.barDismissListener(new Flashbar.OnBarDismissListener() {
                            @Override
                            public void onDismissProgress(Flashbar flashbar, float v) {
                            }
                            @Override
                            public void onDismissing(Flashbar flashbar, boolean b) {
                            }
                            @Override
                            public void onDismissed(Flashbar flashbar, Flashbar.DismissEvent dismissEvent) {
                        // Same hand-off as the dialog path: clear the flag and show the next
                        // entry.
                        activeNotification = false;
                        showPendingNotifications();
                                }
                });

                builder.show();
            }
            // The shown head is removed straight after it is shown, so when a dismiss listener
            // calls this method again, index 0 holds the next entry.
            if (!notificationsQueue.isEmpty())
                notificationsQueue.remove(0);
        }
    }

}
