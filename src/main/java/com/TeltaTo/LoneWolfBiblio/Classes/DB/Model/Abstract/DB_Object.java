/*
 * Holds an inventory object, either read from a cursor row or built in code, and applies its
 * in-game effect when used. Building from a cursor fills name, type, healing, combat bonus, source
 * book, description and backpack slots; inventory position and the start flag are set afterwards
 * through setters. use() reports each effect as a pending notification on the given activity. It
 * updates player state through the static LoneWolfKai, LoneWolfMK and LoneWolfGM classes, picked
 * by the playing book of the current profile. Multi-dose items work by chaining ids: using one id
 * adds the next id to the backpack.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolf;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.R;
import com.TeltaTo.LoneWolfBiblio.activities.SimpleActionBarActivity;

public class DB_Object extends _DBGenericClass {

    /**
     * Maps the one-letter ObjectType column to a category; fromString treats null and any unknown
     * letter as BP_OBJECT, so a row with an unexpected code still loads as a backpack object.
     */
    public static enum ObjectType {
        FOOD("F"),
        MONEY("M"),
        BP_OBJECT("O"),
        POTION("P"),
        SPECIAL("S"),
        WEAPON("W");

        private final String value;

        private ObjectType (String value) {
            this.value = value;
        }

        /**
         * Case-insensitive letter comparison; all the letters are distinct, so it agrees with ==.
         */
        public boolean is(ObjectType v) {
            return this.value.equalsIgnoreCase(v.value);
        }

        public static ObjectType fromString(String v) {
            if(v == null) return ObjectType.BP_OBJECT;
            for(ObjectType f : ObjectType.values()) {
                if(v.equalsIgnoreCase(f.value))
                    return f;
            }
            return ObjectType.BP_OBJECT;
        }

        public String toString() {
            return this.value;
        }
    };

    private String name = "";
    /**
     * Left null by the no-argument constructor until setObjectType is called; the cursor
     * constructor always sets it, defaulting to BP_OBJECT.
     */
    private ObjectType objectType;
    private String description = "";
    private int epCured;
    private int csBonus;
    private int fromBook;
    private int bpSlots;
    /**
     * Stays -1 until setInventoryPosition assigns a value; neither constructor reads it from the
     * cursor.
     */
    private int inventoryPosition = -1;
    private boolean belongsAtStart = false;

    public DB_Object() { }

    /**
     * The superclass constructor reads nothing, so id is assigned here from the ID column. Numeric
     * columns use getInt directly, while text columns go through getStringFromCursor with a
     * default.
     */
    public DB_Object(Cursor c) {
        super(c);

        this.id = c.getInt(c.getColumnIndex("ID"));
        this.name = _LWDataBase.getStringFromCursor(c, "Name", "");
        this.objectType = ObjectType.fromString(_LWDataBase.getStringFromCursor(c, "ObjectType", ""));
        this.epCured = c.getInt(c.getColumnIndex("EpCured"));
        this.csBonus = c.getInt(c.getColumnIndex("CsBonus"));
        this.fromBook = c.getInt(c.getColumnIndex("FromBook"));
        this.description = _LWDataBase.getStringFromCursor(c, "Description", "");
        this.bpSlots = c.getInt(c.getColumnIndex("BPSlots"));
    }

    /**
     * Builds the object without a database row; fields not set here keep their defaults, so
     * epCured is 0 and isUsable() returns false, while bpSlots and inventoryPosition stay 0 and
     * -1.
     */
    public static DB_Object createFireseed0() {
        DB_Object o = new DB_Object();
        o.setId(264);
        o.setName("Fireseed");
        o.setObjectType(ObjectType.SPECIAL);
        o.setDescription("When thrown against a hard surface, these Fireseeds will explode and burn fiercely.");
        o.setBelongsAtStart(false);

        return o;
    }

    public String getName() { return name; }

    public ObjectType getObjectType() {
        return objectType;
    }

    public String getDescription() { return description; }

    public int getEpCured() { return epCured; }

    public int getCsBonus() {
        return csBonus;
    }

    public int getFromBook() { return fromBook; }

    public int getBpSlots() { return bpSlots; }

    public int getInventoryPosition() {
        return inventoryPosition;
    }

    public boolean isBelongsAtStart() {
        return belongsAtStart;
    }

    /* SETTERS */

    public void setId(int id) {
        this.id = id;
    }

    public void setInventoryPosition(int inventoryPosition) {
        this.inventoryPosition = inventoryPosition;
    }

    public void setBelongsAtStart(boolean belongsAtStart) {
        this.belongsAtStart = belongsAtStart;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectType(ObjectType objectType) {
        this.objectType = objectType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBpSlots(int bpSlots) {
        this.bpSlots = bpSlots;
    }

    /**
     * Any nonzero epCured counts, including a negative one, since use() passes the value straight
     * to modifyCurrentEnduranceBy.
     */
    public boolean isUsable() {
        return epCured != 0;
    }

    /**
     * Blocks deletion of specific ids only while a given book is being played, e.g. id 38 is kept
     * during book 2. The book is read from LoneWolfKai for the first two checks and from
     * LoneWolfMK for the last two, and every other combination returns true.
     */
    public boolean isDeletable() {
        if (LoneWolfKai.getPlayingBook() == 2 && id == 38)
            return false;

        if (LoneWolfKai.getPlayingBook() == 7 && id == 250)
            return false;

        if (LoneWolfMK.getPlayingBook() == 11 && (id == 455 || id == 461))
            return false;

        if (LoneWolfMK.getPlayingBook() == 12 && id == 471)
            return false;

        return true;
    }

    /**
     * Membership test on a fixed list of ten ids; every other id, including the 0 of an object
     * built with the no-argument constructor, returns false.
     */
    public boolean isAWeaponLikeSpecial() {
        return id == 14 || id == 35 || id == 39 || id == 70 || id == 80 || id == 88 || id == 210 || id == 451 || id == 453 || id == 476;
    }

    /**
     * Runs every matching block in order rather than stopping at the first, so an item with
     * nonzero epCured and one of the chained ids both heals and advances its chain. The generic
     * usage message is always posted first.
     */
    public void use(SimpleActionBarActivity activity) {
        // Fills the object's name into the $OBJECT_NAME$ placeholder of the localized string.
        activity.addPendingNotification
                (
                        activity
                                .getString(R.string.USING_OBJECT_MSG)
                                .replace("$OBJECT_NAME$", name)
                );

        if (epCured != 0) {
            // For example, epCured 5 replaces $HEALED_ENDURANCE$ with "5" before endurance is
            // changed.
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_CURE)
                                    .replace("$HEALED_ENDURANCE$", String.valueOf(epCured))
                    );

            // Endurance goes to the class for the current profile's book range: books up to 5 use
            // LoneWolfKai, 6 to 12 use LoneWolfMK, and anything above uses LoneWolfGM. For
            // example, a profile in book 8 healing 4 calls LoneWolfMK.modifyCurrentEnduranceBy(4).
            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 5)
                LoneWolfKai.modifyCurrentEnduranceBy(epCured);
            else if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.modifyCurrentEnduranceBy(epCured);
            else
                LoneWolfGM.modifyCurrentEnduranceBy(epCured);
        }

        // Backpack additions use a two-way split, unlike healing: books up to 12 go to LoneWolfMK
        // and later ones to LoneWolfGM, so a profile in books 1 to 5 also adds through LoneWolfMK.
        if (id == 313) { // Larnuma Liqueur, first use
            activity.addPendingNotification(R.string.USED_OBJECT_LARNUMA_LIQUEUR_1);

            // Add the item for the remaining use
            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(366);
            else
                LoneWolfGM.addBpItem(366);
        }

        // The final id of a chain only posts its message and adds nothing, so the chain ends here.
        if (id == 366) { // Larnuma Liqueur, last use
            activity.addPendingNotification(R.string.USED_OBJECT_LARNUMA_LIQUEUR_2);
        }

        // Same two-step pattern as the previous chain: 462 adds 480, and 480 only posts its
        // closing message.
        if (id == 462) { // Silver Flask, first use
            activity.addPendingNotification(R.string.USED_OBJECT_SILVER_FLASK_1);

            // Add the item for the remaining use
            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(480);
            else
                LoneWolfGM.addBpItem(480);
        }

        if (id == 480) { // Silver Flask, last use
            activity.addPendingNotification(R.string.USED_OBJECT_SILVER_FLASK_2);
        }

        // The dose count is a literal substituted into $DOSES$, and each step adds the next id, so
        // using 508, 520, 521, 522 and 523 in turn shows 4, 3, 2, 1 and then the last-dose
        // message.
        if (id == 508) { // Jar of Laumspur - 4
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_LAUMSPUR)
                                    .replace("$DOSES$", "4")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(520);
            else
                LoneWolfGM.addBpItem(520);

        }

        if (id == 520) { // Jar of Laumspur - 3
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_LAUMSPUR)
                                    .replace("$DOSES$", "3")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(521);
            else
                LoneWolfGM.addBpItem(521);

        }

        if (id == 521) { // Jar of Laumspur - 2
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_LAUMSPUR)
                                    .replace("$DOSES$", "2")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(522);
            else
                LoneWolfGM.addBpItem(522);

        }

        if (id == 522) { // Jar of Laumspur - 1
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_LAUMSPUR)
                                    .replace("$DOSES$", "1")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(523);
            else
                LoneWolfGM.addBpItem(523);
        }

        if (id == 523) { // last dose
            activity.addPendingNotification(R.string.USED_OBJECT_JAR_LAUMSPUR_LAST);
        }

        // A second chain with the same messages starts at 3 doses: 604 shows 3 and adds 620, 620
        // shows 2 and adds 621, 621 shows 1 and adds 622, and 622 ends it.
        if (id == 604) { // Jar of Laumspur - 3
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_LAUMSPUR)
                                    .replace("$DOSES$", "3")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(620);
            else
                LoneWolfGM.addBpItem(620);

        }

        if (id == 620) { // Jar of Laumspur - 2
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_LAUMSPUR)
                                    .replace("$DOSES$", "2")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(621);
            else
                LoneWolfGM.addBpItem(621);

        }

        if (id == 621) { // Jar of Laumspur - 1
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_LAUMSPUR)
                                    .replace("$DOSES$", "1")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(622);
            else
                LoneWolfGM.addBpItem(622);
        }

        if (id == 622) { // last dose
            activity.addPendingNotification(R.string.USED_OBJECT_JAR_LAUMSPUR_LAST);
        }

        // Two-step chain: 512 shows 2 and adds 529, 529 shows 1 and adds 530, and 530 only posts
        // the final message.
        if (id == 512) { // Jar of Laumwort - 2
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_LAUMWORT)
                                    .replace("$DOSES$", "2")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(529);
            else
                LoneWolfGM.addBpItem(529);

        }

        if (id == 529) { // Jar of Laumwort - 1
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_LAUMWORT)
                                    .replace("$DOSES$", "1")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(530);
            else
                LoneWolfGM.addBpItem(530);
        }

        if (id == 530) { // last dose
            activity.addPendingNotification(R.string.USED_OBJECT_JAR_LAUMWORT_LAST);
        }

        // Same pattern with three steps: 509 adds 524, 524 adds 525, 525 adds 526, and 526 ends
        // the chain.
        if (id == 509) { // Jar of Alether - 3
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_ALETHER)
                                    .replace("$DOSES$", "3")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(524);
            else
                LoneWolfGM.addBpItem(524);

        }

        if (id == 524) { // Jar of Alether - 2
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_ALETHER)
                                    .replace("$DOSES$", "2")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(525);
            else
                LoneWolfGM.addBpItem(525);

        }

        if (id == 525) { // Jar of Alether - 1
            activity.addPendingNotification
                    (
                            activity
                                    .getString(R.string.USED_OBJECT_JAR_ALETHER)
                                    .replace("$DOSES$", "1")
                    );

            if (LoneWolf.getPlayingBookForProfile(LoneWolf.getCurrentActiveProfile()) <= 12)
                LoneWolfMK.addBpItem(526);
            else
                LoneWolfGM.addBpItem(526);
        }

        if (id == 526) { // last dose
            activity.addPendingNotification(R.string.USED_OBJECT_JAR_ALETHER_LAST);
        }

        // These cures consult LoneWolfGM whatever book is playing, and act only when the matching
        // condition is present; otherwise the item gives no cure message.
        if ((id == 34 || id == 62 || id == 67) && LoneWolfGM.isPoisoned()) { // poison cures
            LoneWolfGM.curePoison();
            activity.addPendingNotification(R.string.TOAST_CURE_POISON);
        }

        // Infection is checked first, so using id 81 or 303 when not infected changes nothing
        // here.
        if ((id == 81 || id == 303) && LoneWolfGM.hasContractedKorovax()) {
            LoneWolfGM.cureKorovaxInfection();
            activity.addPendingNotification(R.string.TOAST_CURE_KOROVAX);
        }

    }
}
