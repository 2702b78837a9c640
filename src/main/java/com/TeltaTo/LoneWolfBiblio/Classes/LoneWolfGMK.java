/*
 * Extends LoneWolfMK, adding only one public string constant.
 */
package com.TeltaTo.LoneWolfBiblio.classes;

public class LoneWolfGMK extends LoneWolfMK {

    public final static String LIVELLO_NEW_DISCIPLINE_GMK = "NEW_GMK_DISCIPLINE_LEVEL";
}
