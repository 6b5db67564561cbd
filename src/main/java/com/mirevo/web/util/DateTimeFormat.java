/*
 * A SimpleDateFormat that carries an ID so that HashManager subclasses can cache it. Every
 * constructor except the no-argument one installs a new GregorianCalendar, for either the given
 * zone or the default zone, which sets the zone used when formatting and parsing. destroy does
 * nothing, so removing an instance from a manager leaves it usable.
 */
package com.mirevo.web.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTimeFormat extends SimpleDateFormat implements Manageable, Discardable
{
	private static final long serialVersionUID = 1L;
	
	private ID id;

	public DateTimeFormat(ID id)
	{
		// The default locale's pattern and calendar are kept.
		super();
		this.id = id;
	}
	
	public DateTimeFormat(ID id, TimeZone timezone)
	{
		super();
		GregorianCalendar gc = new GregorianCalendar(timezone);
		setCalendar(gc);
		this.id = id;		
	}

	public DateTimeFormat(ID id, String pattern)
	{
		// SimpleDateFormat throws IllegalArgumentException for an invalid pattern.
		// DatetimeFormatManager relies on this to fall back to a default pattern.
		super(pattern);
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
		setCalendar(gc);
		this.id = id;
	}
	
	public DateTimeFormat(ID id, String pattern, TimeZone timezone)
	{
		super(pattern);
		GregorianCalendar gc = new GregorianCalendar(timezone);
		setCalendar(gc);
		this.id = id;
	}
	
	public DateTimeFormat(ID id, String pattern, DateFormatSymbols formatData)
	{
		super(pattern, formatData);
		GregorianCalendar gc = new GregorianCalendar(TimeZone.getDefault());
		setCalendar(gc);
		this.id = id;
	}
	
	public DateTimeFormat(ID id, String pattern, DateFormatSymbols formatData, TimeZone timezone)
	{
		super(pattern, formatData);
		GregorianCalendar gc = new GregorianCalendar(timezone);
		setCalendar(gc);
		this.id = id;
	}

	public ID getID() {
		return id;
	}

	public void destroy() {
		// do nothing
	}
}
