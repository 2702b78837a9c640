/*
 * SAX handler that reads three version triples (maj, med, min) from sections named db_version,
 * db_mk_version and db_imgs_version. A section flag and a part flag are both flipped on start and
 * end tags. characters() writes the text into the field picked by that pair. Every field starts at
 * -1, and BackGroundService reads the public fields after parsing, treating -1 as "not found".
 */
package com.TeltaTo.LoneWolfBiblio.services.XML;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DbVersionXmlHandler extends DefaultHandler 
{
	private boolean inMaj = false;
	private boolean inMed = false;
	private boolean inMin = false;
	private boolean inDb = false;
	private boolean inDbImg = false;
	private boolean inMkDb = false;
	
	public int versionMaj, versionMed, versionMin;
	public int versionMkMaj, versionMkMed, versionMkMin;
	public int versionImgMaj, versionImgMed, versionImgMin;
	
	@Override
	public void startDocument() throws SAXException
	{
		inMaj = false;
		inMed = false;
		inMin = false;
		inDb = false;
		inDbImg = false;
		inMkDb = false;
		// -1 marks a part that was never read; callers skip a database when any of its three parts
		// is still -1.
		versionMaj = -1;
		versionMed = -1;
		versionMin = -1;
		versionMkMaj = -1;
		versionMkMed = -1;
		versionMkMin = -1;
		versionImgMaj = -1;
		versionImgMed = -1;
		versionImgMin = -1;
	}
	
	@Override
	public void endDocument() throws SAXException
	{
		
	}
	
	@Override 
	public void startElement (String NSURI, String lName, String qName,Attributes atts) throws SAXException
	{
		// Prefix matching keeps sections apart: "db_mk_version" and "db_imgs_version" do not start
		// with "db_version".
		if (lName.startsWith("db_version")) inDb = !inDb; 
		if (lName.startsWith("db_mk_version")) inMkDb = !inMkDb;
		if (lName.startsWith("db_imgs_version")) inDbImg = !inDbImg;
		// A maj, med or min element outside any section sets its flag, but characters() ignores
		// its text because no section flag is set.
		if (lName.startsWith("maj")) inMaj = !inMaj; 
		if (lName.startsWith("med")) inMed = !inMed; 
		if (lName.startsWith("min")) inMin = !inMin; 
	}
	
	@Override 
	public void endElement (String NSURI, String lName, String qName) throws SAXException
	{
		if (lName.startsWith("db_version")) inDb = !inDb; 
		if (lName.startsWith("db_mk_version")) inMkDb = !inMkDb;
		if (lName.startsWith("db_imgs_version")) inDbImg = !inDbImg;
		if (lName.startsWith("maj")) inMaj = !inMaj; 
		if (lName.startsWith("med")) inMed = !inMed; 
		if (lName.startsWith("min")) inMin = !inMin; 
	}
	
	@Override
	public void characters(char[] buff,int offset, int length)
	{
		// For example, with <db_mk_version><med>4</med></db_mk_version>, inMkDb and inMed are both
		// true when "4" arrives, so versionMkMed becomes 4.
		if(inDb)
		{
			// parseInt throws NumberFormatException on whitespace or non-numeric text here. The
			// exception leaves the parse and reaches the caller's catch.
			if(inMaj)
				versionMaj = Integer.parseInt(String.copyValueOf(buff,offset,length));
			if(inMed)
				versionMed = Integer.parseInt(String.copyValueOf(buff,offset,length));
			if(inMin)
				versionMin = Integer.parseInt(String.copyValueOf(buff,offset,length));
		}
		if(inMkDb)
		{
			if(inMaj)
				versionMkMaj = Integer.parseInt(String.copyValueOf(buff,offset,length));
			if(inMed)
				versionMkMed = Integer.parseInt(String.copyValueOf(buff,offset,length));
			if(inMin)
				versionMkMin = Integer.parseInt(String.copyValueOf(buff,offset,length));
		}
		if(inDbImg)
		{
			if(inMaj)
				versionImgMaj = Integer.parseInt(String.copyValueOf(buff,offset,length));
			if(inMed)
				versionImgMed = Integer.parseInt(String.copyValueOf(buff,offset,length));
			if(inMin)
				versionImgMin = Integer.parseInt(String.copyValueOf(buff,offset,length));
		}
	}
}
