/*
 * Grandmaster choice row that adds no fields, leaving all cursor reading to DB_Choice.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Choice;

public class DB_G_Choice extends DB_Choice
{
	public DB_G_Choice() {}
	public DB_G_Choice(Cursor cursor)
	{
		super(cursor);
	}
}
