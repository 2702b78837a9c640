/*
 * Picks the activity class that should display a Grandmaster-series book section, returning a
 * Class object rather than an instance. Two public overloads take a next-section link or a
 * numbered section record and unpack each into the same four values: a section number, a
 * destiny-table flag, a fight flag and a cloesian flag. Both pass these to one private selector.
 * The selector first matches the currently playing book, read from LoneWolfGM, and the section
 * number against a fixed set of hand-written section classes for books 13 to 20. If none matches,
 * it falls back to generic classes chosen from the flags. Because the result depends on
 * LoneWolfGM.getPlayingBook(), the playing book must be set before either overload is called, or
 * the special cases for the wrong book are applied.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.retrievers;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster.DB_G_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.Logger;
import com.TeltaTo.LoneWolfBiblio.Classes.LoneWolfGM;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmCloesianSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmFightNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmNormalNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntBowNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntEpNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.GmRntNumberedSection;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.Section058;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.Section081;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.Section158_227;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book13.Section245;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14.Section075;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14.Section086;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14.Section230;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book14.Section_127_181_220_319;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15.Section156;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15.Section203;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15.Section212;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15.Section238;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15.Section_089_221;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book15.Sections_247_299;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section004;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section038;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section064;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section082;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section092;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section109;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section112;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section207;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section226;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section290;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section330;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Section345;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Sections_018_210_272;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Sections_023_341;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Sections_057_157_225;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Sections_164_235;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book16.Sections_169_332;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section069;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section123;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section124;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section171;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section181;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section184;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section201;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section213;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section220;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section312;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Sections_035_281_287;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Section028;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Section041;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Section128;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Section154;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Section163;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Section317;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Section323;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Section325;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Section331;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Sections_034_046_076_213_242;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Sections_236_290_335;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Section017;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Section065;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Section177;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Section228;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Section252;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Section305;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Section321;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Sections_006_312;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Sections_037_103_144;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Sections_062_158_220_257_338;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Section015;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Section048;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Section144;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Section164;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Section190;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Section229;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Section315;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Sections_129_151;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Sections_255_261;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Sections_281_303;
import com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book20.Sections_297_338;

/**
 * Holds no state and has only static methods, so it is never instantiated and can be called from
 * anywhere the playing book is already known.
 */
public class GmClassesRetriever {

    /**
     * Used when following a link to another section: the link's destination supplies the number,
     * getTabellaDestino the destiny-table flag, getCombattimento the fight flag and getCloesian
     * the cloesian flag. These are the same four roles the numbered-section overload fills, so
     * both kinds of input go through an identical choice.
     */
    public static Class getNextGmSection(DB_G_NextSection section) {
        return getNextGmSection(section.getDestination(), section.getTabellaDestino(), section.getCombattimento(), section.getCloesian());
    }

    /**
     * Used when opening a section record directly: getIsRnt fills the destiny-table role and
     * getHasFight the fight role. For the same book, number and flags, this overload gives the
     * same class as the link overload.
     */
    public static Class getNextGmSection(DB_G_NumberedSection nSection) {
        return getNextGmSection(nSection.getSectionNumber(), nSection.getIsRnt(), nSection.getHasFight(), nSection.getCloesian());
    }

    /**
     * The first condition that holds wins, so every book-and-number special case beats the flag
     * checks. For example, in book 16 section 4 gives Section004 even if its fight flag is set.
     * The numbers are only compared within their book, so the same number can map to different
     * classes in different books, and a number with no entry for the current book falls through to
     * the flags.
     */
    private static Class getNextGmSection(int number, DB_NumberedSection.StringFlags destinyTable, DB_NumberedSection.StringFlags fight, DB_NumberedSection.StringFlags cloesian) {

        // Logs the inputs before any branch is taken, so the log shows what the decision was based
        // on even when a generic class is chosen. A null flag is simply concatenated as "null".
        Logger.d("Choosing next section with parameters: destinyTable " + destinyTable + " - combat " + fight + " - cloesian " + cloesian + " - nextSection: " + number);

        // getPlayingBook() is read again in every condition rather than once. The book 13 entries
        // catch only numbers 58, 81, 158, 227 and 245. Any other book 13 number, or section 58 in
        // another book, falls through to the later checks.
        if (LoneWolfGM.getPlayingBook() == 13 && number == 58) {
            return Section058.class;
        } else if (LoneWolfGM.getPlayingBook() == 13 && number == 81) {
            return Section081.class;
        } else if (LoneWolfGM.getPlayingBook() == 13 && (number == 158 || number == 227)) {
            return Section158_227.class;
        } else if (LoneWolfGM.getPlayingBook() == 13 && number == 245) {
            return Section245.class;
        } else if (LoneWolfGM.getPlayingBook() == 14 && number == 75) {
            return Section075.class;
        } else if (LoneWolfGM.getPlayingBook() == 14 && number == 86) {
            return Section086.class;
        } else if (LoneWolfGM.getPlayingBook() == 14 && (number == 127 || number == 181 || number == 220 || number == 319)) {
            return Section_127_181_220_319.class;
        } else if (LoneWolfGM.getPlayingBook() == 14 && number == 230) {
            return Section230.class;
        } else if (LoneWolfGM.getPlayingBook() == 15 && (number == 89 || number == 221)) {
            return Section_089_221.class;
        } else if (LoneWolfGM.getPlayingBook() == 15 && number == 156) {
            return Section156.class;
        } else if (LoneWolfGM.getPlayingBook() == 15 && number == 203) {
            return Section203.class;
        } else if (LoneWolfGM.getPlayingBook() == 15 && number == 212) {
            return Section212.class;
        } else if (LoneWolfGM.getPlayingBook() == 15 && number == 238) {
            return Section238.class;
        } else if (LoneWolfGM.getPlayingBook() == 15 && (number == 247 || number == 299)) {
            return Sections_247_299.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 4) {
            return Section004.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && (number == 18 || number == 210 || number == 272)) {
            return Sections_018_210_272.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && (number == 23 || number == 341)) {
            return Sections_023_341.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 38) {
            return Section038.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && (number == 57 || number == 157 || number == 225)) {
            return Sections_057_157_225.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 64) {
            return Section064.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 82) {
            return Section082.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 92) {
            return Section092.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 109) {
            return Section109.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 112) {
            return Section112.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && (number == 164 || number == 235)) {
            return Sections_164_235.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && (number == 169 || number == 332)) {
            return Sections_169_332.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 207) {
            return Section207.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 226) {
            return Section226.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 290) {
            return Section290.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 330) {
            return Section330.class;
        } else if (LoneWolfGM.getPlayingBook() == 16 && number == 345) {
            return Section345.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && (number == 35 || number == 281 || number == 287)) {
            return Sections_035_281_287.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 69) {
            return Section069.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 75) {
            return com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book17.Section075.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 124) {
            return Section124.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 123) {
            return Section123.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 171) {
            return Section171.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 181) {
            return Section181.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 184) {
            return Section184.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 201) {
            return Section201.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 213) {
            return Section213.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 220) {
            return Section220.class;
        } else if (LoneWolfGM.getPlayingBook() == 17 && number == 312) {
            return Section312.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && number == 28) {
            return Section028.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && (number == 34 || number == 46 || number == 76 || number == 213 || number == 242)) {
            return Sections_034_046_076_213_242.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && number == 41) {
            return Section041.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && number == 128) {
            return Section128.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && number == 154) {
            return Section154.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && number == 163) {
            return Section163.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && (number == 236 || number == 290 || number == 335)) {
            return Sections_236_290_335.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && number == 317) {
            return Section317.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && number == 323) {
            return Section323.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && number == 325) {
            return Section325.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && number == 331) {
            return Section331.class;
        } else if (LoneWolfGM.getPlayingBook() == 18 && number == 345) {
            return com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book18.Section345.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && (number == 6 || number == 312)) {
            return Sections_006_312.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && number == 17) {
            return Section017.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && (number == 37 || number == 103 || number == 144)) {
            return Sections_037_103_144.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && (number == 62 || number == 158 || number == 220 || number == 257 || number == 338)) {
            return Sections_062_158_220_257_338.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && number == 65) {
            return Section065.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && number == 69) {
            return com.TeltaTo.LoneWolfBiblio.activities.books.gmkai.book19.Section069.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && number == 177) {
            return Section177.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && number == 228) {
            return Section228.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && number == 252) {
            return Section252.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && number == 305) {
            return Section305.class;
        } else if (LoneWolfGM.getPlayingBook() == 19 && number == 321) {
            return Section321.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && number == 15) {
            return Section015.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && number == 48) {
            return Section048.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && (number == 129 || number == 151)) {
            return Sections_129_151.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && number == 144) {
            return Section144.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && number == 164) {
            return Section164.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && number == 190) {
            return Section190.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && number == 229) {
            return Section229.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && (number == 255 || number == 261)) {
            return Sections_255_261.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && (number == 281 || number == 303)) {
            return Sections_281_303.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && (number == 297 || number == 338)) {
            return Sections_297_338.class;
        } else if (LoneWolfGM.getPlayingBook() == 20 && number == 315) {
            return Section315.class;
        } else if (destinyTable != null && destinyTable.is(DB_NumberedSection.StringFlags.X)) {
            return GmRntNumberedSection.class;
        } else if (destinyTable != null && destinyTable.is(DB_NumberedSection.StringFlags.E)) {
            return GmRntEpNumberedSection.class;
        } else if (destinyTable != null && destinyTable.is(DB_NumberedSection.StringFlags.B)) {
            return GmRntBowNumberedSection.class;
        } else if (cloesian != null && cloesian.is(DB_NumberedSection.StringFlags.X)) {
            return GmCloesianSection.class;
        } else if (!fight.is(DB_NumberedSection.StringFlags.NO)) {
            return GmFightNumberedSection.class;
        } else {
            return GmNormalNumberedSection.class;
        }
    }
}
