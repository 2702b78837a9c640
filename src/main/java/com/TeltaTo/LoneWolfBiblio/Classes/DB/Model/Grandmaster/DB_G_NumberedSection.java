/*
 * Grandmaster numbered-section row: the cursor constructor lets DB_NumberedSection read the shared
 * columns. It then pulls a StringFlags value, the received-objects text, one integer and five rnt
 * text columns from the same row. The getters return the stored values exactly as they were read.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Grandmaster;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_G_NumberedSection extends DB_NumberedSection
{
	/**
	 * The no-argument form keeps NO and empty strings. noDamageWithDiscipline has no initialiser
	 * and stays 0.
	 */
	protected DB_NumberedSection.StringFlags cloesian = StringFlags.NO;
	private String	receivedObjects = "";
	
	protected int noDamageWithDiscipline;
	private String	rntBonusWithDisciplines				= "";
	private String	rntBonusWithMinimumEp				= "";
	private String	rntMalusWithMaximumEp				= "";
	private String	rntBonusWithLevel					= "";
	private String	rntBonusWithObject					= "";
	
	public DB_G_NumberedSection() {}
	public DB_G_NumberedSection(Cursor cursor)
	{
		super(cursor);
		
		cloesian		= StringFlags.fromString(cursor.getString(cursor.getColumnIndex("IsCloesian")));
		// The field name differs from its column: receivedObjects is filled from ReceiveObjects.
		// It is kept as text here, while DB_K_NumberedSection reads the same column name as an
		// integer.
		receivedObjects				= _LWDataBase.getStringFromCursor(cursor, "ReceiveObjects",						"");
		noDamageWithDiscipline		= cursor.getInt(cursor.getColumnIndex("NoDamageWithDiscipline"));
		
		// The column names are shorter than the fields. RntDisciplineBonus, RntBonusEp,
		// RntMalusEp, RntBonusLvl and RntBonusObj feed the five rnt fields in declaration order.
		rntBonusWithDisciplines		= _LWDataBase.getStringFromCursor(cursor, "RntDisciplineBonus", 	"");
		rntBonusWithMinimumEp		= _LWDataBase.getStringFromCursor(cursor, "RntBonusEp", 			"");
		rntMalusWithMaximumEp		= _LWDataBase.getStringFromCursor(cursor, "RntMalusEp",				"");
		rntBonusWithLevel			= _LWDataBase.getStringFromCursor(cursor, "RntBonusLvl",			"");
		rntBonusWithObject			= _LWDataBase.getStringFromCursor(cursor, "RntBonusObj",			"");
	}
	public DB_NumberedSection.StringFlags getCloesian()
	{
		return cloesian;
	}
	public String getReceivedObjects()
	{
		return this.receivedObjects;
	}
	public int getNoDamageWithDiscipline()
	{
		return this.noDamageWithDiscipline;
	}
	public String getRntBonusWithDisciplines()
	{
		return this.rntBonusWithDisciplines;
	}
	public String getRntBonusWithMinimumEp()
	{
		return this.rntBonusWithMinimumEp;
	}
	public String getRntMalusWithMaximumEp()
	{
		return this.rntMalusWithMaximumEp;
	}
	public String getRntBonusWithLevel()
	{
		return this.rntBonusWithLevel;
	}
	public String getRntBonusWithObject()
	{
		return this.rntBonusWithObject;
	}
}
