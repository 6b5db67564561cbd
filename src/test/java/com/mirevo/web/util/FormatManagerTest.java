package com.mirevo.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class FormatManagerTest {

	/** A locale's default date pattern keeps its quoted words, so they print as words. */
	@Test
	public void defaultDatePatternKeepsTheLocalesLiteralText() {
		Locale es = new Locale("es", "ES");
		String pattern = DatetimeFormatManager.getDefaultPattern(null, Types.DATE, es);
		assertEquals("5 de enero de 2024", new SimpleDateFormat(pattern, es).format(new GregorianCalendar(2024, 0, 5).getTime()));
	}

	/** The managers cache a format, and each request gets a copy of its own. */
	@Test
	public void eachRequestGetsItsOwnFormat() {
		NumberFormatManager numbers = new NumberFormatManager();
		assertNotSame(numbers.getFormat(Locale.US, "#,##0.00", Types.DOUBLE), numbers.getFormat(Locale.US, "#,##0.00", Types.DOUBLE));
		DatetimeFormatManager dates = new DatetimeFormatManager();
		TimeZone utc = TimeZone.getTimeZone("UTC");
		assertNotSame(dates.getFormat(Locale.US, utc, "yyyy-MM-dd", Types.DATE), dates.getFormat(Locale.US, utc, "yyyy-MM-dd", Types.DATE));
	}
}
