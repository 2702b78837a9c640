/*
 * Kai discipline row that adds nothing to DB_Discipline and only forwards the cursor to it.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_Discipline;

public class DB_K_Discipline extends DB_Discipline
{
	public DB_K_Discipline() {}
	public DB_K_Discipline(Cursor cursor)
	{
		super(cursor);
	}
}
