/*
 * Button that shows a DB_NextSection's choice text, styles itself from the appearance settings
 * read through LoneWolf, and sets its enabled state from a condition checked against player state
 * in LoneWolfKai and LoneWolfMK. Both constructors record the text size in sp before any styling.
 * style later rebuilds the size from that recorded value, so restyle can run again after the
 * settings change without the size growing. In the layout editor the settings-driven styling is
 * skipped and a plain red bold look is used. setEnabled(DB_NextSection) reads a condition type and
 * a condition string and changes only the view's enabled state.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;

public class LWButton extends AppCompatButton {

    public Runnable onPreClick = null;
    public DB_NextSection nextSection = null;
    /**
     * Pixels per sp on this display, including the user's font scale; px sizes from getTextSize
     * are divided by it to get sp. It is refreshed on every style call.
     */
    float densityScaleF = 1.0f;

    /**
     * Text size in sp after the superclass applied the XML attributes and before any styling;
     * style resets to it first so repeated styling does not compound.
     */
    private final float originalTextSize;

    public LWButton(Context context) {
        super(context);
        // Read before the conversion below; with the default of 1.0 the stored sp value would be
        // off by the display scale.
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        originalTextSize = this.getTextSize() / this.densityScaleF;
        // isInEditMode is true in the layout editor, where the settings-driven style is not
        // applied and a simple placeholder look is drawn instead.
        if (!isInEditMode()){
            style(context);
        }
        else {
            customStyle();
        }
    }

    public LWButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        originalTextSize = this.getTextSize() / this.densityScaleF;
        if (!isInEditMode()){
            style(context);
        }
        else {
            customStyle();
        }
    }

    /**
     * Can be called again after the appearance settings change, because the size is rebuilt from
     * originalTextSize rather than from the current size.
     */
    public void restyle(Context context) {
        style(context);
    }

    private void style(Context context) {

        float textSA;

        densityScaleF = context.getResources().getDisplayMetrics().scaledDensity;
        // Size before this pass, kept only for the log line below.
        textSA = this.getTextSize() / this.densityScaleF;

        // Typeface follows the text-style setting; an unmatched setting keeps the current
        // typeface.
        if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/tasti.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/testi.ttf"));
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {
            this.setTypeface(Typeface.DEFAULT);
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {
            this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenDyslexic-Regular.otf"));
        }

        // per-font correction factor applied to the text size
        float correction = 1.0f;
        // An unmatched style leaves correction at 1.0.
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {
            correction = 1.00f;
        }
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {
            correction = 1.05f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {
            correction = 0.75f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {
            correction = 0.65f;
        }

        Logger.ui("LwButton DropDownItem text:" + this.getText());
        Logger.ui("LwButton DropDownItem densityScalef: " + densityScaleF + " textsize: " + this.getTextSize() + " textSizeRef: " + LoneWolf.getAppearanceTextSizeRef()  + " corrrettivo: " + correction);
        // Resetting to the original first makes the next line start from the constructor's size
        // instead of the size scaled by an earlier pass.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, originalTextSize);
        // Final size in sp is (original + size ref) × correction + 2. Example: original 14 sp, ref
        // 2, System Fonts gives (14 + 2) × 0.75 + 2 = 14 sp, and Lone Wolf Saga 2 gives 16 × 1.05
        // + 2 = 18.8 sp.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((this.getTextSize() / densityScaleF) + LoneWolf.getAppearanceTextSizeRef()) * correction + 2.0f);
        Logger.ui("LwButton DropDownItem SPs calculation - PRIMA: " + textSA + " DOPO: " + this.getTextSize() / densityScaleF);

        this.setTextColor(Color.BLACK);

        // Both values are in pixels, so together they raise the button's z by 8 px for shadow
        // drawing.
        this.setElevation(4.0f);
        this.setTranslationZ(4.0f);
    }

    /**
     * Grows the text from its current size rather than from originalTextSize, so each call adds
     * size ref plus textSizeInc again and reapplies the correction. Example with correction 1.0,
     * ref 2 and inc 1: 14 sp becomes (14 + 2 + 1) × 1 + 2 = 19 sp, and a second call gives 24 sp.
     */
    public void incrementTextSize(int textSizeInc) {

        // per-font correction factor applied to the text size
        float correction = 1.0f;
        
        if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 1")) {
            correction = 1.00f;
        }
        else if(LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Lone Wolf Saga 2")) {
            correction = 1.05f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("System Fonts")) {
            correction = 0.75f;
        }
        else if (LoneWolf.getAppearanceTextStyle().equalsIgnoreCase("Open Dyslexic")) {
            correction = 0.65f;
        }

        // Uses the densityScaleF stored by the last constructor or style call.
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, (( this.getTextSize() / densityScaleF) + LoneWolf.getAppearanceTextSizeRef() + textSizeInc) * correction + 2.0f);
    }

    /**
     * Placeholder look for the layout editor; it changes only colour and typeface and leaves the
     * size as inflated.
     */
    public void customStyle() {
        this.setTextColor(Color.RED);
        this.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * @deprecated
     * Only the button text is used; the other parameters are ignored.
     * @param buttonText the text shown on the button
     * @param nextChapterNum ignored
     * @param nextSectionOnSuccess ignored
     * @param nextSectionElse ignored
     */
    @Deprecated
    public void setText(String buttonText, String nextChapterNum, String nextSectionOnSuccess, String nextSectionElse) {
        this.setText(buttonText);
    }

    /**
     * Only the choice text is read here; the condition fields are handled by
     * setEnabled(DB_NextSection).
     */
    public void setText(DB_NextSection nextSection) {

        this.setText(nextSection.getChoiceText());
    }

    /**
     * Evaluates nextSection's condition string against player state. Several branches call
     * setEnabled(false) only when the check fails and otherwise leave the button as it was, and an
     * unmatched condition type changes nothing, so the result depends on the state the button had
     * before the call. Numeric parts go through Integer.parseInt and throw NumberFormatException
     * if they carry spaces or other text.
     */
    public void setEnabled(DB_NextSection nextSection) {

        if (nextSection.getConditionType().is(DB_Choice.StringCondition.DISCIPLINE)) {
            // A condition containing both words is split on "or" first. Example: "12or31" gives
            // ["12","31"], and the button is enabled if either discipline is held.
            if (nextSection.getCondition().contains("or")) {
                String[] array = nextSection.getCondition().split("or");
                boolean condition = false;
                // Once condition is true, || skips its right side, so later parts are neither
                // parsed nor checked.
                for (String num : array)
                    condition = condition
                            || LoneWolfKai.hasDiscipline(Integer.parseInt(num));
                this.setEnabled(condition);
            } else if (nextSection.getCondition().contains("and")) {
                String[] array = nextSection.getCondition().split("and");
                boolean condition = true;
                for (String num : array)
                    condition = condition
                            && LoneWolfKai.hasDiscipline(Integer.parseInt(num));
                this.setEnabled(condition);
            } else if (!LoneWolfKai.hasDiscipline(Integer.parseInt(nextSection.getCondition()))) {
                this.setEnabled(false);
            }
        } else if (nextSection.getConditionType().is(DB_Choice.StringCondition.OBJECT)) {
            //with this the choice is displayed but disabled
            if (nextSection.getCondition().equalsIgnoreCase("Torcia")) {
                // Enabled with special object 63, or backpack item 261, or backpack items 25 and 1
                // together.
                if (!LoneWolfMK.hasSpecialObject(63)
                        && !LoneWolfMK.hasBpItem(261)
                        && !(LoneWolfMK.hasBpItem(25) && LoneWolfMK
                        .hasBpItem(1)))
                    this.setEnabled(false);
                else
                    this.setEnabled(true);

            } else if (nextSection.getCondition().equalsIgnoreCase("Torcia1")) {
                // Same as the check above, without the special-object alternative.
                if (!LoneWolfMK.hasBpItem(261)
                        && !(LoneWolfMK.hasBpItem(25) && LoneWolfMK
                        .hasBpItem(1)))
                    this.setEnabled(false);
                else
                    this.setEnabled(true);

            } else if (nextSection.getCondition().equalsIgnoreCase("FireSeed")) {
                // Enabled when the fire seed count is above zero.
                if (LoneWolfMK.getNumFireseeds() > 0)
                    this.setEnabled(true);
                else
                    this.setEnabled(false);

            } else if (nextSection.getCondition().equalsIgnoreCase("BOW")) {
                // Needs weapon 103, weapon 214 or special object 210, plus at least one arrow.
                if ((LoneWolfMK.hasWeapon(103)
                        || LoneWolfMK.hasWeapon(214) || LoneWolfMK
                        .hasSpecialObject(210))
                        && LoneWolfMK.getNumArrows() > 0)
                    this.setEnabled(true);
                else
                    this.setEnabled(false);

            } else if (nextSection.getCondition().equalsIgnoreCase("BOW2")) {
                // Same bow check, but it needs at least two arrows.
                if ((LoneWolfMK.hasWeapon(103)
                        || LoneWolfMK.hasWeapon(214) || LoneWolfMK
                        .hasSpecialObject(210))
                        && LoneWolfMK.getNumArrows() > 1)
                    this.setEnabled(true);
                else
                    this.setEnabled(false);
            } else if (nextSection.getCondition().equalsIgnoreCase("BOWZ")) {
                // Same bow check, with special object 473 in place of arrows.
                if ((LoneWolfMK.hasWeapon(103)
                        || LoneWolfMK.hasWeapon(214) || LoneWolfMK
                        .hasSpecialObject(210))
                        && LoneWolfMK.hasSpecialObject(473))
                    this.setEnabled(true);
                else
                    this.setEnabled(false);

            } else if (nextSection.getCondition().contains("or")) {
                // Each part counts as held if it is found among backpack items, special objects or
                // weapons; with "or", any held part enables the button.
                String[] array = nextSection.getCondition().split("or");
                boolean condition = false;

                for (String num : array) {
                    int number = Integer.parseInt(num);
                    condition = condition || (LoneWolfKai.hasBpItem(number)
                            || LoneWolfKai.hasSpecialObject(number)
                            || LoneWolfKai.hasWeapon(number));
                }
                this.setEnabled(condition);
            } else if (nextSection.getCondition().contains("and")) {
                // With "and", every part must be held in one of the three collections.
                String[] array = nextSection.getCondition().split("and");
                boolean condition = true;

                for (String num : array) {
                    int number = Integer.parseInt(num);
                    condition = condition
                            && (LoneWolfKai.hasBpItem(number)
                            || LoneWolfKai.hasSpecialObject(number) || LoneWolfKai
                            .hasWeapon(number));
                }
                this.setEnabled(condition);
            } else if ((!LoneWolfKai.hasSpecialObject(Integer
                    .parseInt(nextSection.getCondition()))
                    && !LoneWolfKai.hasBpItem(Integer.parseInt(nextSection.getCondition())) && !LoneWolfKai
                    .hasWeapon(Integer.parseInt(nextSection.getCondition())))) {
                // A single object disables the button only when its number is in none of the three
                // collections; otherwise the state is left as is.
                this.setEnabled(false);
            }
        }
        else if (nextSection.getConditionType().is(DB_Choice.StringCondition.MONEY_GREATER)) {
            //ex_1: 10Gor6L = go only if have 10 gold or 6 lune or more
            //ex_2: 6L = go only if 6 lune or more
            //ex_3: 3K = go only if 3 kika or more
            //ex_4: 10 = go only if 10 gold or more
            if(nextSection.getCondition().contains("or")) {
                // The format is <gold>G or <lune>L, gold first. Example: "10Gor6L" splits to
                // ["10G","6L"]; 6 or more lune or 10 or more gold returns early and leaves the
                // button unchanged, and only failing both disables it.
                String[] array = nextSection.getCondition().split("or");
                if (LoneWolfMK.getLune() >= Integer.parseInt(array[1].replace("L",""))) {
                    return;
                }
                if (LoneWolfMK.getGold() >= Integer.parseInt(array[0].replace("G",""))) {
                    return;
                }
                this.setEnabled(false);
            }
            else if(nextSection.getCondition().endsWith("L")) {
                if (LoneWolfMK.getLune() < Integer.parseInt(nextSection.getCondition().replace("L",""))) {
                    this.setEnabled(false);
                }
            }
            else if(nextSection.getCondition().endsWith("K")) {
                if (LoneWolfMK.getKika() < Integer.parseInt(nextSection.getCondition().replace("K",""))) {
                    this.setEnabled(false);
                }
            }
            else {
                // With no suffix, the whole string is the gold amount.
                if (LoneWolfMK.getGold() < Integer.parseInt(nextSection.getCondition())) {
                    this.setEnabled(false);
                }
            }
        }
        else if (nextSection.getConditionType().is(DB_Choice.StringCondition.MONEY_LESSER)) {
            // Gold above this value disables the button. Example: condition "5" with 7 gold
            // disables it, and 5 gold leaves it as it was.
            int gold = Integer.parseInt(nextSection.getCondition());
            if (LoneWolfKai.getGold() > gold) {
                this.setEnabled(false);
            }
        }
        else if (nextSection.getConditionType().is(DB_Choice.StringCondition.EP_GREATER)) {
            int edg = Integer.parseInt(nextSection.getCondition());
            // Sets the state both ways; the bound is inclusive, so endurance equal to the value
            // enables the button.
            this.setEnabled(LoneWolfKai.getCurrentEndurance() >= edg);
        }
        else if (nextSection.getConditionType().is(DB_Choice.StringCondition.EP_LESSER)) {
            int lfg = Integer.parseInt(nextSection.getCondition());
            // Inclusive upper bound, set both ways like the branch above.
            this.setEnabled(LoneWolfKai.getCurrentEndurance() <= lfg);
        }
        else if (nextSection.getConditionType().is(DB_Choice.StringCondition.TRUE_FLAG)) {
            // Flag lookups default to false, so an unknown flag disables the button here and
            // enables it under FALSE_FLAG.
            if (LoneWolfKai.getFlag(nextSection.getCondition(), false)) {
                this.setEnabled(true);
            } else {
                this.setEnabled(false);
            }
        }
        else if (nextSection.getConditionType().is(DB_Choice.StringCondition.FALSE_FLAG)) {
            if (!LoneWolfKai.getFlag(nextSection.getCondition(), false)) {
                this.setEnabled(true);
            } else {
                this.setEnabled(false);
            }
        }
    }

    /**
     * Replaces any earlier runnable; passing null clears onPreClick.
     */
    public void setOnPreClickRunnable(Runnable runnable) {
        this.onPreClick = runnable;
    }

}
