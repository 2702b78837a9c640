/*
 * Grandmaster fight row: after DB_Fight reads the shared columns, the constructor copies the
 * Grandmaster-only fight modifiers from the same cursor row into fields that the getters return
 * unchanged. Text columns go through _LWDataBase.getStringFromCursor with an empty fallback, while
 * integer columns are read straight from the cursor. Nothing is computed here, so interpreting the
 * values is left to callers.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Fight;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_G_Fight extends DB_Fight
{
	private String	enemyShowName						= "";
	private String	lwMalusCsIfNotHasDisciplines		= "";
	private String	lwBonusCsIfHasDisciplines			= "";
	
	/**
	 * These three have no initialiser, so they are 0 until the cursor constructor sets them.
	 */
	private int	lwMalusCs								;
	private int	lwMalusCsRounds							;
	private int	lwDisciplineForNoDamagePerRound			;
	
	/**
	 * The defaults of 1 here, and -1 and 0 below, only apply to the no-argument constructor. The
	 * cursor constructor overwrites every one of them from its column.
	 */
	private int mindblastMultip							= 1;
	private int psisurgeMultip							= 1;
	private int kaisurgeMultip							= 1;
	private int kaiblastMultip							= 1;
	private int kairayMultip							= 1;
	
	private int lwUnarmedRounds							= -1;
	private int lwSuffersDamagePerRound					= 0;
	private int stopFightIfEnemyEpUnder					= 0;
	
	public DB_G_Fight() {}
	public DB_G_Fight(Cursor cursor)
	{
		super(cursor);
		
		enemyShowName						= _LWDataBase.getStringFromCursor(cursor, "EnemyShowName",						"");
		// Integer columns are looked up by name with getColumnIndex, which returns -1 when the
		// query did not select that column. Each of these names must therefore be in the result
		// set.
		lwMalusCs							= cursor.getInt(cursor.getColumnIndex("LwMalusCs"));
		lwMalusCsRounds						= cursor.getInt(cursor.getColumnIndex("LwMalusCsRounds"));
		lwBonusCsIfHasDisciplines			= _LWDataBase.getStringFromCursor(cursor, "LwBonusCsIfHasDisciplines",			"");
		lwMalusCsIfNotHasDisciplines		= _LWDataBase.getStringFromCursor(cursor, "LwMalusCsIfNotHasDisciplines",		"");
		
		mindblastMultip = cursor.getInt(cursor.getColumnIndex("MindblastMultip"));
		psisurgeMultip 	= cursor.getInt(cursor.getColumnIndex("PsisurgeMultip"));
		kaisurgeMultip 	= cursor.getInt(cursor.getColumnIndex("KaisurgeMultip"));
		kaiblastMultip 	= cursor.getInt(cursor.getColumnIndex("KaiblastMultip"));
		kairayMultip 	= cursor.getInt(cursor.getColumnIndex("KairayMultip"));
		
		// These four are read in a different order from their declarations. The order does not
		// matter, because each lookup is by column name.
		stopFightIfEnemyEpUnder = cursor.getInt(cursor.getColumnIndex("StopFightIfEnemyEpUnder"));
		lwUnarmedRounds = cursor.getInt(cursor.getColumnIndex("LwUnarmedRounds"));
		lwSuffersDamagePerRound = cursor.getInt(cursor.getColumnIndex("LwSuffersDamagePerRound"));
		lwDisciplineForNoDamagePerRound = cursor.getInt(cursor.getColumnIndex("LwDisciplineForNoDamagePerRound"));
	}
	public String getEnemyShowName()
	{
		return this.enemyShowName;
	}
	public int getLwMalusCs()
	{
		return this.lwMalusCs;
	}
	public int getLwMalusCsRounds()
	{
		return this.lwMalusCsRounds;
	}
	public String getLwBonusCsIfHasDisciplines()
	{
		return this.lwBonusCsIfHasDisciplines;
	}
	public String getLwMalusCsIfNotHasDisciplines()
	{
		return this.lwMalusCsIfNotHasDisciplines;
	}
	public int getStopFightIfEnemyEpUnder()
	{
		return stopFightIfEnemyEpUnder;
	}
	public int getLwUnarmedRounds()
	{
		return this.lwUnarmedRounds;
	}
	public int getLwSuffersDamagePerRound()
	{
		return this.lwSuffersDamagePerRound;
	}
	public int getLwDisciplineForNoDamagePerRound()
	{
		return this.lwDisciplineForNoDamagePerRound;
	}
	public int getMindblastMultip()
	{
		return this.mindblastMultip;
	}
	public int getPsisurgeMultip()
	{
		return this.psisurgeMultip;
	}
	public int getKaisurgeMultip()
	{
		return this.kaisurgeMultip;
	}
	public int getKaiblastMultip()
	{
		return this.kaiblastMultip; 
	}
	public int getKairayMultip()
	{
		return this.kairayMultip;
	}
}
