/*
 * Two small array helpers: a case-insensitive bubble sort that reorders the given array in place
 * and returns that same array, and a linear search for an int value.
 */
package com.TeltaTo.LoneWolfBiblio.Classes;

public class Utils {

	public static String[] sortStringArray(String[] stringArr){

		boolean sorted = false;
	    String temp;
	    // Repeats passes until one makes no swap; a null element throws NullPointerException.
	    while(!sorted) {
	        sorted = true;
	        for (int i = 0; i < stringArr.length-1; i++) {
	            if (stringArr[i].compareToIgnoreCase(stringArr[i+1]) > 0) {
	                temp = stringArr[i];
	                stringArr[i] = stringArr[i+1];
	                stringArr[i+1] = temp;
	                sorted = false;
	            }
	        }
	    }
		return stringArr;
		
	}
	
	public static boolean ArrayContains(int[] sarr, int targetValue) {
	    for(int s: sarr){
	        if(s == targetValue)
	            return true;
	    }
	    return false;
	}
	
}
