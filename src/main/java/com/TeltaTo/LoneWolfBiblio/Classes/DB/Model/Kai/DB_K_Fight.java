/*
 * Kai fight row: after DB_Fight reads the shared columns, the constructor adds integer bonuses and
 * three mind-blast settings. The mind-blast values are turned from text into enum values by their
 * fromString methods.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Fight;

public class DB_K_Fight extends DB_Fight
{
	private int lwBonusCsForObject					;
	private int lwBonusCsIfHasObject				;
	/**
	 * The enum fields start at NO only for the no-argument constructor, and the integer fields
	 * default to 0.
	 */
	private StringEnemyMindBlast	enemyMindblast	= StringEnemyMindBlast.NO;
	private StringMindBlastMulti	enemyMindforce	= StringMindBlastMulti.NO;
	private int		lwBonusDamage					;
	private StringMindBlastMulti	lwBonusMindblast= StringMindBlastMulti.NO;
	
	public DB_K_Fight() {}
	public DB_K_Fight(Cursor cursor)
	{
		super(cursor);
		
		// Integer columns are read directly by name, so the query must select each of them.
		lwBonusCsForObject		= cursor.getInt		(cursor.getColumnIndex("LwBonusCsForObject"));
		lwBonusCsIfHasObject	= cursor.getInt		(cursor.getColumnIndex("LwBonusCsIfHasObject"));
		// Two enum types are used here. EnemyHasMindblast maps to StringEnemyMindBlast, while
		// EnemyHasMindforce and LwBonusMindblast share StringMindBlastMulti.
		enemyMindblast			= StringEnemyMindBlast.fromString(cursor.getString(cursor.getColumnIndex("EnemyHasMindblast")));
		enemyMindforce			= StringMindBlastMulti.fromString(cursor.getString(cursor.getColumnIndex("EnemyHasMindforce")));
		lwBonusDamage			= cursor.getInt		(cursor.getColumnIndex("LwBonusDamage"));
		lwBonusMindblast		= StringMindBlastMulti.fromString(cursor.getString(cursor.getColumnIndex("LwBonusMindblast")));
	}
	
	public int getLwBonusCsForObject()
	{
		return this.lwBonusCsForObject;
	}
	public int getLwBonusCsIfHasObject()
	{
		return this.lwBonusCsIfHasObject;
	}
	public StringEnemyMindBlast getEnemyMindblast()
	{
		return this.enemyMindblast;
	}
	public StringMindBlastMulti getEnemyMindforce()
	{
		return this.enemyMindforce;
	}
	public int getLwBonusDamage()
	{
		return this.lwBonusDamage;
	}
	public StringMindBlastMulti getLwBonusMindblast()
	{
		return this.lwBonusMindblast;
	}
}
