/*
 * Large image row holding its id, book, section, blob and caption. It can only be built from a
 * cursor, since it has no no-argument constructor.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Images;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_BigImage
{
	protected int		id;
	protected int		book;
	protected int		section;
	protected byte[]	image;
	protected String	caption;
	
	public DB_BigImage(Cursor cursor)
	{
		id			= cursor.getInt(cursor.getColumnIndex	("_ID"));
		book		= cursor.getInt(cursor.getColumnIndex	("Book"));
		section		= cursor.getInt(cursor.getColumnIndex	("Section"));
		// The blob bytes are kept as the cursor returns them. getImage hands out this same array,
		// so a caller that writes to it changes this object.
		image		= cursor.getBlob(cursor.getColumnIndex	("Image"));
		caption		= _LWDataBase.getStringFromCursor(cursor, "Caption",		"");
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
	public String getCaption()
	{
		return caption;
	}
}
