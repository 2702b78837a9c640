/*
 * Kai next-section row that adds LoseObject and GoldCrowns as integers after DB_NextSection reads
 * the shared columns. It uses the same two columns and field names as DB_K_Choice.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NextSection;

public class DB_K_NextSection extends DB_NextSection
{
	private int loseObject;
	private int modifyGoldCrowns;
	
	public DB_K_NextSection() {}
	public DB_K_NextSection(Cursor cursor)
	{
		super(cursor);
		
		loseObject		= cursor.getInt(cursor.getColumnIndex("LoseObject"));
		modifyGoldCrowns= cursor.getInt(cursor.getColumnIndex("GoldCrowns"));
	}
	public int getLoseObject()
	{
		return this.loseObject;
	}
	public int getModifyGoldCrowns()
	{
		return this.modifyGoldCrowns;
	}
}
