/*
 * Converts between Date and a local date-time text of the form yyyy-MM-dd'T'HH:mm:ss, with no
 * zone, in the default time zone. Null or empty input gives null, and so does text that fails to
 * parse. A new formatter is made on every call, so no SimpleDateFormat instance is shared between
 * threads.
 */
package sk.welvilor.common.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConvertTo {
	
	public static Date convertToDate(String dateValue) {
		Date retVal = null;
		if (dateValue != null && dateValue.length() > 0) {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
			try {
				retVal = dateFormat.parse(dateValue);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return retVal;
	}
	
	public static String convertToString(Date date) {
		String retVal = null;
		if (date != null) {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
			retVal = dateFormat.format(date);
		}
		return retVal;
	}

}
