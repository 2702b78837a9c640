/*
 * Small image row holding the id, book, section and raw image blob. It is filled from a cursor
 * with the same column names as DB_BigImage, but has no caption, and getImage returns the stored
 * array itself.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images;

import android.database.Cursor;

public class DB_SmallImage
{
	protected int		id;
	protected int		book;
	protected int		section;
	protected byte[]	image;
	
	public DB_SmallImage(Cursor cursor)
	{
		id			= cursor.getInt(cursor.getColumnIndex	("_ID"));
		book		= cursor.getInt(cursor.getColumnIndex	("Book"));
		section		= cursor.getInt(cursor.getColumnIndex	("Section"));
		image		= cursor.getBlob(cursor.getColumnIndex	("Image"));
	}
	
	public int getId()
	{
		return id;
	}
	public int getBook()
	{
		return book;
	}
	public int getSection()
	{
		return section;
	}
	public byte[] getImage()
	{
		return image;
	}
}
