/*
 * Grandmaster next-section row that adds one flag, read from the IsCloesian column and converted
 * with StringFlags.fromString after the parent constructor runs.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NextSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;

public class DB_G_NextSection extends DB_NextSection
{
	/**
	 * Defaults to NO only for objects built without a cursor.
	 */
	protected DB_NumberedSection.StringFlags cloesian = DB_NumberedSection.StringFlags.NO;
	
	public DB_G_NextSection() {}
	public DB_G_NextSection(Cursor cursor)
	{
		super(cursor);
		cloesian = DB_NumberedSection.StringFlags.fromString(cursor.getString(cursor.getColumnIndex("IsCloesian")));
	}
	
	public DB_NumberedSection.StringFlags getCloesian()
	{
		return cloesian;
	}
}
