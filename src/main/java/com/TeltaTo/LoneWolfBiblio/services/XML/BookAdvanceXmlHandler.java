/*
 * SAX handler that collects a book title and lists of phase names, status numbers, max numbers and
 * type strings. Each list gets one entry per matching text chunk, in document order. Start and end
 * tags flip a boolean flag per element kind, and characters() stores text according to the flags
 * that are set. The lists fill independently, so the same index lines up across them only when
 * every phase supplies each element once.
 */
package com.TeltaTo.LoneWolfBiblio.services.XML;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BookAdvanceXmlHandler extends DefaultHandler 
{
	public String bookName;
	public ArrayList<String> fasi = new ArrayList<String>();
	public ArrayList<Integer> advances = new ArrayList<Integer>();
	public ArrayList<Integer> maximums = new ArrayList<Integer>();
	public ArrayList<String> units = new ArrayList<String>();
	
	private boolean inBookName = false;
	private boolean inPhase = false;
	private boolean inAdvance = false;
	private boolean inMaximum = false;
	private boolean inUnit = false;
	private boolean phaseStarted = false;
	
	@Override
	public void startDocument() throws SAXException
	{
		// Puts every "in element" flag back to false, so parsing begins outside all tracked
		// elements.
		inBookName = false;
		inPhase = false;
		inAdvance = false;
		inMaximum = false;
		inUnit = false;
	}
	
	@Override
	public void endDocument() throws SAXException
	{
		
	}
	
	@Override 
	public void startElement (String NSURI, String lName, String qName,Attributes atts) throws SAXException
	{
		// Each new name element starts a new phase entry. Text for one name that arrives over
		// several characters() calls is then joined into a single entry.
		if (lName.startsWith("name")) phaseStarted = false;
		// Elements are matched by prefix, and each flag flips on both start and end. A tag such as
		// "maximum" counts as "max", and "names" counts as "name".
		if (lName.startsWith("book_title")) inBookName = !inBookName; 
		if (lName.startsWith("name")) inPhase = !inPhase; 
		if (lName.startsWith("status")) inAdvance = !inAdvance; 
		if (lName.startsWith("max")) inMaximum = !inMaximum; 
		if (lName.startsWith("type")) inUnit = !inUnit; 
	}
	
	@Override 
	public void endElement (String NSURI, String lName, String qName) throws SAXException
	{
		if (lName.startsWith("book_title")) inBookName = !inBookName; 
		if (lName.startsWith("name")) inPhase = !inPhase; 
		if (lName.startsWith("status")) inAdvance = !inAdvance; 
		if (lName.startsWith("max")) inMaximum = !inMaximum;
		if (lName.startsWith("type")) inUnit = !inUnit; 
	}
	
	@Override
	public void characters(char[] buff,int offset, int length)
	{	
		if(inBookName)
		{
			bookName = String.copyValueOf(buff,offset,length);
		}	
		if(inPhase)
		{
			if (phaseStarted)
			{
				// Appends this chunk to the last phase entry, which the first chunk of this name
				// created.
				fasi.set(fasi.size() - 1, fasi.get(fasi.size() - 1) + String.copyValueOf(buff,offset,length));
			}
			else
			{
				fasi.add(String.copyValueOf(buff,offset,length));
				phaseStarted = true;
			}
		}
		if(inAdvance)
		{
			// Each chunk is parsed as an integer. Whitespace or non-digit text inside a status
			// element throws NumberFormatException, which ends the whole parse.
			advances.add(Integer.parseInt(String.copyValueOf(buff,offset,length)));
		}
		if(inMaximum)
		{
			maximums.add(Integer.parseInt(String.copyValueOf(buff,offset,length)));
		}
		if(inUnit)
		{
			units.add(String.copyValueOf(buff,offset,length));
		}
	}
}
