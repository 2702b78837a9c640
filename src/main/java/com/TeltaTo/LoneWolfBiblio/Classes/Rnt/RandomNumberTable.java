/*
 * Keeps one fixed ten-entry array as static state and exposes it only through a copying getter.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.Rnt;

/**
 * The random number table the game draws from: the numbers 0 to 9, each once.
 */
public class RandomNumberTable {

	private static final int[] RNT = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	/**
	 * Returns a copy of the table, so a caller cannot change the one the others draw from.
	 */
	public static int[] getCurrentRnt() {
		return RNT.clone();
	}

}
