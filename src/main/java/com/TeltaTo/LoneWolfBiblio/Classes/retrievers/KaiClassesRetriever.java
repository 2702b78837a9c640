/*
 * Picks the class that displays a Kai-series section and returns it as a Class object, not as an
 * instance. Both public entry points turn a record into a section number plus two flags, then
 * delegate to one private resolver. The resolver first checks the book from
 * LoneWolfKai.getPlayingBook together with the section number against a fixed list of one-off
 * section classes. When none matches, it falls back to generic classes chosen by the table flag
 * and then the fight flag. The answer depends on the playing book at call time, so the book must
 * already be set when any lookup runs.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.retrievers;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai.DB_K_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfKai;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.FightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.RntExpndNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.RntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01.Section017;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01.Section021;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01.Section158;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01.Section188;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book01.Section307;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.Section057;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.Section093;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.Section095;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.Section276;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.Section321;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.Section346;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book02.Sections_238_308_GamingNumberedSections;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section010;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section012;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section032;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section061;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section086;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section094;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section152;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section258;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book03.Section294;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book04.Section143;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book04.Section165;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book04.Section173;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book04.UWCombatNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.RestoreInventoryNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section019;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section058;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section127;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section162;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section270;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section331;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section360;
import com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05.Section392;

/**
 * Holds only static lookups and no fields, so each result comes from the arguments and the book
 * number read during the call.
 */
public class KaiClassesRetriever {
    /**
     * Resolves a section record using its own getSectionNumber, getIsRnt and getHasFight values. A
     * null record throws NullPointerException before the lookup starts.
     */
    public static Class getNextKaiSection(DB_K_NumberedSection sec) {
        return getNextKaiSection(sec.getSectionNumber(), sec.getIsRnt(), sec.getHasFight());
    }
    /**
     * Resolves the target of a link. It uses getDestination as the section number and the link's
     * getTabellaDestino and getCombattimento as the flags, so for generic sections the link's
     * stored flags decide the class.
     */
    public static Class getNextKaiSection(DB_K_NextSection sec) {
        return getNextKaiSection(sec.getDestination(), sec.getTabellaDestino(), sec.getCombattimento());
    }

    /**
     * Special cases are keyed on both book and number because the same number maps to different
     * classes across books. For example, book 2 with section 308 returns
     * Sections_238_308_GamingNumberedSections whatever the flags hold. The flags are dereferenced
     * only after every special case fails, so null flags pass for special sections but throw
     * NullPointerException for generic ones.
     */
    private static Class getNextKaiSection(int sectionNumber, DB_NumberedSection.StringFlags isRnt, DB_NumberedSection.StringFlags hasFight){
        if (LoneWolfKai.getPlayingBook() == 1 && sectionNumber == 17) {
            return Section017.class;
        }else if (LoneWolfKai.getPlayingBook() == 1 && sectionNumber == 21) {
            return Section021.class;
        }else if (LoneWolfKai.getPlayingBook() == 1 && sectionNumber == 158) {
            return Section158.class;
        }else if (LoneWolfKai.getPlayingBook() == 1 && sectionNumber == 188) {
            return Section188.class;
        }else if (LoneWolfKai.getPlayingBook() == 1 && sectionNumber == 307) {
            return Section307.class;

        }else if (LoneWolfKai.getPlayingBook() == 2 && sectionNumber == 57) {
            return Section057.class;
        }else if (LoneWolfKai.getPlayingBook() == 2 && sectionNumber == 93) {
            return Section093.class;
        }else if (LoneWolfKai.getPlayingBook() == 2 && sectionNumber == 95) {
            return Section095.class;
        }else if (LoneWolfKai.getPlayingBook() == 2 && (sectionNumber == 238 || sectionNumber == 308)) {
            // Sections 238 and 308 of book 2 share one class.
            return Sections_238_308_GamingNumberedSections.class;
        }else if (LoneWolfKai.getPlayingBook() == 2 && sectionNumber == 276) {
            return Section276.class;
        }else if (LoneWolfKai.getPlayingBook() == 2 && sectionNumber == 321) {
            return Section321.class;
        }else if (LoneWolfKai.getPlayingBook() == 2 && sectionNumber == 346) {
            return Section346.class;

        }else if (LoneWolfKai.getPlayingBook() == 3 && sectionNumber == 10) {
            return Section010.class;
        }else if (LoneWolfKai.getPlayingBook() == 3 && sectionNumber == 12) {
            return Section012.class;
        }else if (LoneWolfKai.getPlayingBook() == 3 && sectionNumber == 32) {
            return Section032.class;
        }else if (LoneWolfKai.getPlayingBook() == 3 && sectionNumber == 61) {
            return Section061.class;
        }else if (LoneWolfKai.getPlayingBook() == 3 && sectionNumber == 86) {
            return Section086.class;
        }else if (LoneWolfKai.getPlayingBook() == 3 && sectionNumber == 94) {
            return Section094.class;
        }else if (LoneWolfKai.getPlayingBook() == 3 && sectionNumber == 152) {
            return Section152.class;
        }else if (LoneWolfKai.getPlayingBook() == 3 && sectionNumber == 258) {
            return Section258.class;
        }else if (LoneWolfKai.getPlayingBook() == 3 && sectionNumber == 294) {
            return Section294.class;

        }else if (LoneWolfKai.getPlayingBook() == 4 && (sectionNumber == 194 || sectionNumber == 234)) {
            // Book 4 sections 194 and 234 share one class. This test precedes the single-number
            // book 4 cases, and none of those numbers overlap with it.
            return UWCombatNumberedSection.class;
        }else if (LoneWolfKai.getPlayingBook() == 4 && sectionNumber == 143) {
            return Section143.class;
        }else if (LoneWolfKai.getPlayingBook() == 4 && sectionNumber == 165) {
            return Section165.class;
        }else if (LoneWolfKai.getPlayingBook() == 4 && sectionNumber == 173) {
            return Section173.class;

        }else if (LoneWolfKai.getPlayingBook() == 5 && sectionNumber == 14) {
            // Book 5 section 14 goes to RestoreInventoryNumberedSection rather than to a numbered
            // Section class.
            return RestoreInventoryNumberedSection.class;
        }else if (LoneWolfKai.getPlayingBook() == 5 && sectionNumber == 19) {
            return Section019.class;
        }else if (LoneWolfKai.getPlayingBook() == 5 && sectionNumber == 58) {
            return Section058.class;
        }else if (LoneWolfKai.getPlayingBook() == 5 && sectionNumber == 127) {
            return Section127.class;
        }else if (LoneWolfKai.getPlayingBook() == 5 && sectionNumber == 162) {
            return Section162.class;
        }else if (LoneWolfKai.getPlayingBook() == 5 && sectionNumber == 270) {
            return Section270.class;
        }else if (LoneWolfKai.getPlayingBook() == 5 && sectionNumber == 331) {
            return Section331.class;
        }else if (LoneWolfKai.getPlayingBook() == 5 && sectionNumber == 360) {
            return Section360.class;
        }else if (LoneWolfKai.getPlayingBook() == 5 && sectionNumber == 392) {
            return Section392.class;

        }else if (isRnt.is(DB_NumberedSection.StringFlags.X)) {
            // In the generic fallback the table flag is tested before the fight flag, so a section
            // flagged X that also has a fight still gets RntNumberedSection. For example, book 3
            // section 17 with isRnt X lands here, because no book 3 special case uses 17.
            return RntNumberedSection.class;
        }else if (isRnt.is(DB_NumberedSection.StringFlags.E)) {
            // E selects the expanded-table variant. Any other table value falls through to the
            // fight test.
            return RntExpndNumberedSection.class;
        }else if (!hasFight.is(DB_NumberedSection.StringFlags.NO)) {
            // Any fight value other than NO counts as a fight, so every flag except NO routes
            // here.
            return FightNumberedSection.class;

        }else {
            // Reached only when no special case matched, the table flag is neither X nor E, and
            // the fight flag is NO.
            return NormalNumberedSection.class;
        }
    }
}
