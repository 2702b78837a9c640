/*
 * Kai numbered-section row: once DB_NumberedSection has read the shared columns, the constructor
 * copies the Kai-only columns into fields. These cover no-damage rules, TD bonus and malus
 * conditions, the received object, and the healing and shop flags, and the getters return them as
 * read. Flag columns become StringFlags via fromString, and text columns use
 * _LWDataBase.getStringFromCursor with an empty fallback.
 */
package com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Kai;

import android.database.Cursor;

import com.TeltaTo.LoneWolfBiblio.Classes.DB.Model.Abstract.DB_NumberedSection;
import com.TeltaTo.LoneWolfBiblio.Classes.DB._LWDataBase;

public class DB_K_NumberedSection extends DB_NumberedSection
{
	protected int arteNoDanni;
	/**
	 * This field has no initialiser, so it is null rather than empty when the object is built with
	 * the no-argument constructor.
	 */
	protected String flagNoDanni;
	
	protected int tdBonus;
	protected int receivedObject;
	
	/**
	 * Still read from HalfDamageWithHealing and exposed by getHealingDimezzaDanni despite the
	 * deprecation mark.
	 */
	@Deprecated
	private StringFlags healingDimezzaDanni	= StringFlags.NO;
	private StringFlags shop					= StringFlags.NO;
	
	/**
	 * The bonus side reads TD_Art_Bonus and TD_minHP_Bonus. The malus side below reads TD_Malus,
	 * TD_Art_Malus and TD_maxHP_Malus.
	 */
	private String	tdBonusDiscipline		= "";
	private int		tdBonusMinEp;
	
	private int		tdMalus					;
	private String	tdMalusDiscipline		= "";
	
	private String tdBonusFlag = "";
	private String tdMalusFlag = "";
	
	private int tdMalusMaxEp;
	
	public DB_K_NumberedSection() {}
	public DB_K_NumberedSection(Cursor cursor)
	{
		super(cursor);
		
		arteNoDanni			= cursor.getInt(cursor.getColumnIndex("NoDamageWithDiscipline")	);
		flagNoDanni			= _LWDataBase.getStringFromCursor(cursor, "NoDamageWithFlag", "");
		
		tdBonus				= cursor.getInt(cursor.getColumnIndex("TD_Bonus")				);
		// ReceiveObjects is read as an integer here, whereas DB_G_NumberedSection reads that
		// column name as text.
		receivedObject		= cursor.getInt(cursor.getColumnIndex("ReceiveObjects")			);
		healingDimezzaDanni	= StringFlags.fromString(cursor.getString(cursor.getColumnIndex("HalfDamageWithHealing")));
		tdBonusDiscipline	= _LWDataBase.getStringFromCursor(cursor, "TD_Art_Bonus",	"");
		tdBonusMinEp		= cursor.getInt(cursor.getColumnIndex("TD_minHP_Bonus")			);
		tdMalus				= cursor.getInt(cursor.getColumnIndex("TD_Malus")				);
		tdMalusDiscipline	= _LWDataBase.getStringFromCursor(cursor, "TD_Art_Malus",	"");
		tdBonusFlag			= _LWDataBase.getStringFromCursor(cursor, "TD_Flag_Bonus", "");
		tdMalusFlag			= _LWDataBase.getStringFromCursor(cursor, "TD_Flag_Malus", "");
		tdMalusMaxEp		= cursor.getInt(cursor.getColumnIndex("TD_maxHP_Malus")			);
		// IsShop is read last and maps to shop, which defaults to NO without a cursor.
		shop				= StringFlags.fromString(cursor.getString(cursor.getColumnIndex("IsShop")));
	}
	
	public int getArteNoDanni()
	{
		return this.arteNoDanni;
	}
	public String getFlagNoDanni()
	{
		return this.flagNoDanni;
	}
	public int getTdBonus()
	{
		return this.tdBonus;
	}
	public int getReceivedObject()
	{
		return this.receivedObject;
	}
	public StringFlags getHealingDimezzaDanni()
	{
		return this.healingDimezzaDanni;
	}
	public String getTdBonusDiscipline()
	{
		return this.tdBonusDiscipline;
	}
	public int getTdBonusMinEp()
	{
		return this.tdBonusMinEp;
	}
	public int getTdMalus()
	{
		return this.tdMalus;
	}
	public String getTdMalusDiscipline()
	{
		return this.tdMalusDiscipline;
	}
	public String getTdBonusFlag()
	{
		return this.tdBonusFlag;
	}
	public String getTdMalusFlag()
	{
		return this.tdMalusFlag;
	}
	public int getTdMalusMaxEp()
	{
		return this.tdMalusMaxEp;
	}
	public StringFlags getShop()
	{
		return this.shop;
	}
}
