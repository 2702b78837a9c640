/*
 * Static entry points through which the rest of the package reports diagnostics, exceptions and
 * user toasts, each taking a message string, an exception or a Context. Every method body is
 * empty, so a call has no effect beyond building its argument at the call site.
 */
package com.TeltaTo.LoneWolfBiblio.Classes;

import android.content.Context;

public class Logger {

	private static final boolean DEBUG_ALL = true;

	private static final boolean DEBUG_LW = true;
	private static final boolean DEBUG_DB = true;
	private static final boolean DEBUG_NET = true;
	private static final boolean DEBUG_UI = false;

	private static final int DEBUG_LVL_00_NOTHING = 10;
	private static final int DEBUG_LVL_10_ERROR = 10;
	private static final int DEBUG_LVL_20_WARN = 20;
	private static final int DEBUG_LVL_30_INFO = 30;
	private static final int DEBUG_LVL_40_DEBUG = 20;
	private static final int DEBUG_LVL_50_VERBOSE = 50;

	/**
	 * The chosen level is the verbose constant, value 50, which is the highest value among the
	 * level constants.
	 */
	private static final int DBG_LVL = DEBUG_LVL_50_VERBOSE;

	public static void e(String message){
	}

	public static void w(String message){
	}


	public static void i(String message){
	}

	public static void v(String message){
	}

	public static void d(String message){
	}


    public static void exc(Exception e) {
    }

	public static void lw(String message) {
	}

	public static void ui(String message) {
	}

	public static void fgt(String message){
	}

	public static void toast(Context ctx, String message) {
	}

	public static void net(String message){
	}

	public static void qry(String message) {
	}

	public static void ignore(String message) {
	}

}
