/*
 * ASN.1 UTCTime value (universal tag 23) holding a Date and its text form. The constructors derive
 * the text from the date through one shared UTCDateFormat.
 */
package solvador.asn1;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class UTCTime extends Any
{
	private static final DateFormat FORMAT = new UTCDateFormat();
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private static final String ENCODING = "US-ASCII";

	public static final int TAG = 23;
	public static final String NAME = "UTCTime";
	public static final Type TYPE =  Type.makePrimitive(TAG, NAME);

	protected Date value;
	protected String string;

	public UTCTime()
	{
		this.type = TYPE;
		this.value = new Date();
		this.string = FORMAT.format(this.value);
	}

	public UTCTime(Date value)
	{
		this.type = TYPE;
		this.value = value;
		this.string = FORMAT.format(this.value);
	}

	public Date getValue()
	{
		return value;
	}

	/**
	 * The text is stored before parsing. format() returns this stored text as given rather than
	 * formatting value again.
	 */
	public void setValue(String value) throws ParseException
	{
		this.string = value;
		this.value  = FORMAT.parse(value);
	}

	public String format()
	{
		return string;
	}
}
