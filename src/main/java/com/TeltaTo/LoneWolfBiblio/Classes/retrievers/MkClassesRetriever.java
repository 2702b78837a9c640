/*
 * Picks the class that displays a Magnakai-series section, reading the current book from
 * LoneWolfMK.getPlayingBook, whose special cases cover books 6 to 12. Two public overloads turn
 * either a section record or a next-section link into a number plus two flags, then delegate to a
 * private resolver. The resolver walks a chain of book-plus-number special cases before choosing a
 * generic class. Unlike the Kai lookup, the fight flag is tested before the table flag here, and
 * there are four table variants (X, E, R, B) instead of two. Several books reuse section numbers,
 * so some targets are written with fully qualified names to avoid clashing with an imported class
 * of the same simple name.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.retrievers;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Magnakai.DB_M_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfMK;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkFightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntBowNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntEpNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntExpndNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkRntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.ArcheryT.Section340;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section010;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section017;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section132_148;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section144;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section220;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section245Betting;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section253;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book06.Section284;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section011;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section015RestoreInventory;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section027;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section056;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section090;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section100;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section129;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section131;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section158;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book07.Section178;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08.RiddleSections;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08.Section013;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08.Section242;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08.Section269;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book08.Section305;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section025;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section054;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section091;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section115;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section154;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section155;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section163;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section170_174_312;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section177;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section201;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section204;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section235;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section241;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section261;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section265;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section273;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section314;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section350;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.Section029;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.Section043;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.Section128;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.Section142;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.Section218;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.Section012;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.Section073;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.Section168;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.Section179;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.Section298;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.Section312;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.Section315;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.Section338;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.Section022;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.Section061;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.Section145;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.Section202;
import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.Section206;

/**
 * Holds no fields, so every result comes from the arguments plus LoneWolfMK.getPlayingBook at call
 * time. The playing book must already be the one in use before calling.
 */
public class MkClassesRetriever {
    /**
     * Uses the record's own getSectionNumber, getIsRnt and getHasFight values. A null record
     * throws NullPointerException before any lookup.
     */
    public static Class getNextMkSection(DB_M_NumberedSection sec) {
        return getNextMkSection(sec.getSectionNumber(), sec.getIsRnt(), sec.getHasFight());
    }
    /**
     * Uses getDestination as the number and the link's getTabellaDestino and getCombattimento as
     * the flags, so for generic sections the link's stored flags choose the class.
     */
    public static Class getNextMkSection(DB_M_NextSection sec) {
        return getNextMkSection(sec.getDestination(), sec.getTabellaDestino(), sec.getCombattimento());
    }

    /**
     * Each special case needs both book and number. For example, 312 maps to Section170_174_312 in
     * book 9 but to Section312 in book 11, and 338 maps to RiddleSections in book 8 but to
     * Section338 in book 11. The flags are dereferenced only after all special cases fail, so null
     * flags throw only for generic sections.
     */
    private static Class getNextMkSection(int sectionNumber, DB_NumberedSection.StringFlags isRnt, DB_NumberedSection.StringFlags hasFight){
        if (LoneWolfMK.getPlayingBook() == 6 && sectionNumber == 10) {
            return Section010.class;
        }else if (LoneWolfMK.getPlayingBook() == 6 && sectionNumber == 17) {
            return Section017.class;
        }else if (LoneWolfMK.getPlayingBook() == 6 && (sectionNumber == 132 || sectionNumber == 148)) {
            // Book 6 sections 132 and 148 share one class.
            return Section132_148.class;
        }else if (LoneWolfMK.getPlayingBook() == 6 && sectionNumber == 144) {
            return Section144.class;
        }else if (LoneWolfMK.getPlayingBook() == 6 && sectionNumber == 220) {
            return Section220.class;
        }else if (LoneWolfMK.getPlayingBook() == 6 && sectionNumber == 245) {
            return Section245Betting.class;
        }else if (LoneWolfMK.getPlayingBook() == 6 && sectionNumber == 253) {
            return Section253.class;
        }else if (LoneWolfMK.getPlayingBook() == 6 && sectionNumber == 284) {
            return Section284.class;
        }else if (LoneWolfMK.getPlayingBook() == 6 && sectionNumber == 340) {
            // Section340 here is the book 6 class imported from the ArcheryT package. Book 10's
            // section 340 is named in full further down to keep the two apart.
            return Section340.class;

        }else if (LoneWolfMK.getPlayingBook() == 7 && sectionNumber == 11) {
            // Section011 is the book07 import, which is why book 9's section 11 below must use its
            // full name.
            return Section011.class;
        }else if (LoneWolfMK.getPlayingBook() == 7 && sectionNumber == 15) {
            // Book 7 section 15 uses a restore-inventory class instead of a plain numbered one.
            return Section015RestoreInventory.class;
        }else if (LoneWolfMK.getPlayingBook() == 7 && sectionNumber == 27) {
            return Section027.class;
        }else if (LoneWolfMK.getPlayingBook() == 7 && sectionNumber == 56) {
            return Section056.class;
        }else if (LoneWolfMK.getPlayingBook() == 7 && sectionNumber == 90) {
            return Section090.class;
        }else if (LoneWolfMK.getPlayingBook() == 7 && sectionNumber == 100) {
            return Section100.class;
        }else if (LoneWolfMK.getPlayingBook() == 7 && sectionNumber == 129) {
            return Section129.class;
        }else if (LoneWolfMK.getPlayingBook() == 7 && sectionNumber == 131) {
            return Section131.class;
        }else if (LoneWolfMK.getPlayingBook() == 7 && sectionNumber == 158) {
            return Section158.class;
        }else if (LoneWolfMK.getPlayingBook() == 7 && sectionNumber == 178) {
            return Section178.class;

        }else if (LoneWolfMK.getPlayingBook() == 8 && sectionNumber == 13) {
            return Section013.class;
        }else if (LoneWolfMK.getPlayingBook() == 8 && sectionNumber == 242) {
            return Section242.class;
        }else if (LoneWolfMK.getPlayingBook() == 8 && sectionNumber == 269) {
            return Section269.class;
        }else if (LoneWolfMK.getPlayingBook() == 8 && sectionNumber == 305) {
            return Section305.class;
        }else if (LoneWolfMK.getPlayingBook() == 8 && (sectionNumber == 112 || sectionNumber == 126 || sectionNumber == 141 || sectionNumber == 338)) {
            // Book 8 sections 112, 126, 141 and 338 all share RiddleSections. This test follows
            // the single-number book 8 cases, none of which use these numbers, so the order
            // changes nothing.
            return RiddleSections.class;

        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 11) {
            // Fully qualified because the simple name Section011 already refers to the book07
            // import used in the book 7 branch.
            return com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book09.Section011.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 25) {
            return Section025.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 54) {
            return Section054.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 91) {
            return Section091.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 115) {
            return Section115.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 154) {
            return Section154.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 155) {
            return Section155.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 163) {
            return Section163.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 177) {
            return Section177.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 201) {
            return Section201.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 204) {
            return Section204.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 241) {
            return Section241.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 235) {
            // Book 9 tests 241 before 235. The numbers are distinct, so this order does not change
            // any result.
            return Section235.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 261) {
            return Section261.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 265) {
            return Section265.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 273) {
            return Section273.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && (sectionNumber == 170 || sectionNumber == 174 || sectionNumber == 312)) {
            // Book 9 sections 170, 174 and 312 share one class. Section 312 in book 11 resolves
            // separately further down.
            return Section170_174_312.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 314) {
            return Section314.class;
        }else if (LoneWolfMK.getPlayingBook() == 9 && sectionNumber == 350) {
            return Section350.class;

        }else if (LoneWolfMK.getPlayingBook() == 10 && sectionNumber == 29) {
            return Section029.class;
        }else if (LoneWolfMK.getPlayingBook() == 10 && sectionNumber == 43) {
            return Section043.class;
        }else if (LoneWolfMK.getPlayingBook() == 10 && sectionNumber == 128) {
            return Section128.class;
        }else if (LoneWolfMK.getPlayingBook() == 10 && sectionNumber == 142) {
            return Section142.class;
        }else if (LoneWolfMK.getPlayingBook() == 10 && sectionNumber == 218) {
            return Section218.class;
        }else if (LoneWolfMK.getPlayingBook() == 10 && sectionNumber == 265) {
            // Fully qualified because the simple name Section265 refers to the book09 import.
            return com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.Section265.class;
        }else if (LoneWolfMK.getPlayingBook() == 10 && sectionNumber == 340) {
            // Fully qualified because the simple name Section340 refers to the book06 ArcheryT
            // import.
            return com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book10.Section340.class;

        }else if (LoneWolfMK.getPlayingBook() == 11 && sectionNumber == 12) {
            return Section012.class;
        }else if (LoneWolfMK.getPlayingBook() == 11 && sectionNumber == 25) {
            // Fully qualified because the simple name Section025 refers to the book09 import.
            return com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book11.Section025.class;
        }else if (LoneWolfMK.getPlayingBook() == 11 && sectionNumber == 73) {
            return Section073.class;
        }else if (LoneWolfMK.getPlayingBook() == 11 && sectionNumber == 168) {
            return Section168.class;
        }else if (LoneWolfMK.getPlayingBook() == 11 && sectionNumber == 179) {
            return Section179.class;
        }else if (LoneWolfMK.getPlayingBook() == 11 && sectionNumber == 298) {
            return Section298.class;
        }else if (LoneWolfMK.getPlayingBook() == 11 && sectionNumber == 312) {
            return Section312.class;
        }else if (LoneWolfMK.getPlayingBook() == 11 && sectionNumber == 315) {
            return Section315.class;
        }else if (LoneWolfMK.getPlayingBook() == 11 && sectionNumber == 338) {
            return Section338.class;

        }else if (LoneWolfMK.getPlayingBook() == 12 && sectionNumber == 22) {
            return Section022.class;
        }else if (LoneWolfMK.getPlayingBook() == 12 && sectionNumber == 43) {
            // Fully qualified because the simple name Section043 refers to the book10 import.
            return com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12.Section043.class;
        }else if (LoneWolfMK.getPlayingBook() == 12 && sectionNumber == 61) {
            return Section061.class;
        }else if (LoneWolfMK.getPlayingBook() == 12 && sectionNumber == 145) {
            return Section145.class;
        }else if (LoneWolfMK.getPlayingBook() == 12 && sectionNumber == 206) {
            return Section206.class;
        }else if (LoneWolfMK.getPlayingBook() == 12 && sectionNumber == 202) {
            return Section202.class;

        }else if (!hasFight.is(DB_NumberedSection.StringFlags.NO)) {
            // The fight test comes first in this series. A generic section with any fight value
            // other than NO gets MkFightNumberedSection even if it also carries a table flag,
            // which is the reverse of the Kai order. For example, book 6 section 5 with a fight
            // and isRnt X resolves here.
            return MkFightNumberedSection.class;

        }else if (isRnt.is(DB_NumberedSection.StringFlags.X)) {
            // X, E, R and B each select a separate table variant. A table value matching none of
            // them falls through to the normal class.
            return MkRntNumberedSection.class;
        }else if (isRnt.is(DB_NumberedSection.StringFlags.E)) {
            return MkRntExpndNumberedSection.class;
        }else if (isRnt.is(DB_NumberedSection.StringFlags.R)) {
            return MkRntEpNumberedSection.class;
        }else if (isRnt.is(DB_NumberedSection.StringFlags.B)) {
            return MkRntBowNumberedSection.class;

        }else {
            // Reached only when no special case matched, the fight flag is NO, and the table flag
            // is none of X, E, R or B.
            return MkNormalNumberedSection.class;
        }
    }
}
