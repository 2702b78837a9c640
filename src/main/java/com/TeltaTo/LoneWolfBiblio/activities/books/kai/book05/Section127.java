package com.TeltaTo.LoneWolfBiblio.activities.books.kai.book05;

import com.TeltaTo.LoneWolfBiblio.activities.books.kai.NormalNumberedSection;

/**
 * Section 127 of book 5, opened by KaiClassesRetriever. It shows the section and its choices from
 * the database like the plain sections beside it.
 */
public class Section127 extends NormalNumberedSection {
}
