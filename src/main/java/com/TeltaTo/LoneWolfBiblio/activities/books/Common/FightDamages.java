/*
 * Declares an empty public class with no fields or methods.
 */
package com.TeltaTo.LoneWolfBiblio.activities.books.Common;

public class FightDamages {

}
