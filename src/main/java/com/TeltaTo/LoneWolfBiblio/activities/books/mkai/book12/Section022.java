package com.TeltaTo.LoneWolfBiblio.activities.books.mkai.book12;

import com.TeltaTo.LoneWolfBiblio.activities.books.mkai.MkNormalNumberedSection;

/**
 * Section 22 of book 12, which MkClassesRetriever opens by its number. Nothing in the code asks
 * more of it than a plain section: text, effects and choices come from its database row.
 */
public class Section022 extends MkNormalNumberedSection {

}
