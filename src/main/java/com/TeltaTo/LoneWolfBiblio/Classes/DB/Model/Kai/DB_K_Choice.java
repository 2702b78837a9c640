/*
 * Kai choice row that adds three integer columns, LoseObject, GoldCrowns and ReceiveObject, read
 * after DB_Choice handles the shared ones. All three stay 0 in the no-argument form.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;

public class DB_K_Choice extends DB_Choice
{
	private int loseObject;
	private int modifyGoldCrowns;
	private int receiveObject;
	
	public DB_K_Choice() {}
	public DB_K_Choice(Cursor cursor)
	{
		super(cursor);
		
		loseObject	= cursor.getInt(cursor.getColumnIndex("LoseObject"));
		// The GoldCrowns column feeds modifyGoldCrowns, and DB_K_NextSection reads it the same
		// way.
		modifyGoldCrowns	= cursor.getInt(cursor.getColumnIndex("GoldCrowns"));
		receiveObject	= cursor.getInt(cursor.getColumnIndex("ReceiveObject"));
	}
	public int getLoseObject()
	{
		return this.loseObject;
	}
	public int getModifyGoldCrowns()
	{
		return this.modifyGoldCrowns;
	}
	public int getReceiveObject()
	{
		return this.receiveObject;
	}
}
