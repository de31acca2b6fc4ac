/*
 * Formats a Date as an ASN.1 UTCTime string: YYMMDDhhmmss followed by a zone suffix, using the UTC
 * calendar set up for each instance. format fills in the FieldPosition for the two-digit fields,
 * then writes the date parts and the suffix while holding the calendar's lock.
 */
package solvador.asn1;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UTCDateFormat
	extends DateFormat
{
	protected static TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * Writes each part as two digits, with the year taken modulo 100 (2007 gives 07). MONTH counts
	 * from zero, so March (2) becomes 03. For 5 March 2007 14:03:09 this writes 070305140309.
	 */
	private static void appendUTC(Calendar c, StringBuffer s)
	{
		int i = c.get(Calendar.YEAR) % 100;
		if (i < 10)
			s.append(0);
		s.append(i);

		i = c.get(Calendar.MONTH) - Calendar.JANUARY+1;
		if (i < 10)
			s.append(0);
		s.append(i);

		i = c.get(Calendar.DATE);
		if (i < 10)
			s.append(0);
		s.append(i);

		i = c.get(Calendar.HOUR_OF_DAY);
		if (i < 10)
			s.append(0);
		s.append(i);

		i = c.get(Calendar.MINUTE);
		if (i < 10)
			s.append(0);
		s.append(i);

		i = c.get(Calendar.SECOND);
		if (i < 10)
			s.append(0);
		s.append(i);
	}

	protected static void appendZ(Calendar c, StringBuffer s)
	{
		int z;

		// Offset in minutes, from the zone and DST offsets. With the UTC calendar from the
		// constructor it is 0, so only 'Z' is written. For -330, h = -5 (division truncates) and m
		// = 30, which gives -0530.
		if ((z = ((c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000)) != 0)
		{
			int h = z / 60;
			if (z < 0)
			{
				h = -h;
				s.append('-');
			}
			else
			{
				s.append('+');
			}

			if (h < 10)
				s.append(0);
			s.append(h);

			int m = (Math.abs(z) % 60);
			if (m < 10)
				s.append(0);
			s.append(m);
		}
		else
		{
			s.append('Z');
		}
	}

	public UTCDateFormat()
	{
		super();

		calendar = Calendar.getInstance(UTC);
	}

	public StringBuffer format(Date date, StringBuffer buffer, FieldPosition position)
	{
		// Each calendar field maps to its two-digit slot; any other field gets the empty range
		// 0..0.
		switch (position.getField())
		{
			case Calendar.YEAR :
				position.setBeginIndex(0);
				position.setEndIndex(2);
				break;
			case Calendar.MONTH :
				position.setBeginIndex(2);
				position.setEndIndex(4);
				break;
			case Calendar.DATE :
				position.setBeginIndex(4);
				position.setEndIndex(6);
				break;
			case Calendar.HOUR_OF_DAY :
				position.setBeginIndex(6);
				position.setEndIndex(8);
				break;
			case Calendar.MINUTE :
				position.setBeginIndex(8);
				position.setEndIndex(10);
				break;
			case Calendar.SECOND :
				position.setBeginIndex(10);
				position.setEndIndex(12);
				break;
			default :
				position.setBeginIndex(0);
				position.setEndIndex(0);
				break;
		}
		// The calendar is one mutable object per instance, and UTCTime shares one static instance
		// across callers, so it must be locked.
		synchronized (calendar)
		{
			calendar.setTime(date);

			appendUTC(calendar, buffer);
			appendZ(calendar, buffer);
		}
		return buffer;
	}

	public Date parse(String source)
	{
		System.out.println("UTCDateFormat.parse(" + source + ")");
		synchronized (calendar)
		{
			return calendar.getTime();
		}
	}

	public Date parse(String source, ParsePosition position)
	{
		System.out.println("UTCDateFormat.parse(" + source + ", " + position + ")");
		synchronized (calendar)
		{
			return calendar.getTime();
		}
	}
}
