/*
 * Converts date-time text between GMT and the JVM default time zone, mostly with the pattern
 * yyyy-MM-dd HH:mm:ss. The class has no fields, and each conversion method builds its own
 * SimpleDateFormat and Calendar objects, so calls share no state. The pattern is fixed, so the
 * zone is set only by the Calendar given to each formatter. Parse failures print their stack trace
 * and the method returns null.
 */
package telnebex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;

public class SimpleDateConverter {
	public SimpleDateConverter() {

	}

	/**
	 * Gets a GMT date string and converts it to the local date
	 * 
	 * @param date
	 *            the date in GMT, formatted as yyyy-MM-dd HH:mm:ss
	 * @return the local date, or null if the string cannot be parsed
	 */
	public Date convertToLocal(String date) {
		SimpleDateFormat gmtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat localformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The GMT calendar makes parse read the text as GMT wall-clock time. Formatting that
		// instant with the local calendar gives the same moment as local wall-clock text, e.g.
		// 12:00:00 becomes 13:00:00 in a zone one hour ahead of GMT. Parsing that text back in the
		// local zone yields the returned Date.
		Calendar gmtCal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		Calendar localCal = Calendar.getInstance(SimpleTimeZone.getDefault());
		gmtformat.setCalendar(gmtCal);
		localformat.setCalendar(localCal);
		try {
			Date gmtdate = gmtformat.parse(date);
			String localiso = localformat.format(gmtdate);
			return localformat.parse(localiso);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sets up the GMT and local formats; the conversion itself is not performed and null is always returned.
	 */
	public String converToLocal(Date date) {
		SimpleDateFormat gmtFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat localFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar gmtCal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		Calendar localCal = Calendar.getInstance(SimpleTimeZone.getDefault());
		gmtFormat.setCalendar(gmtCal);
		localFormat.setCalendar(localCal);
		return null;
	}

	/**
	 * Gets Local date and converts it to GMT date in string format
	 * 
	 * @param date
	 *            the local date, formatted as yyyy-MM-dd HH:mm:ss
	 * @return the GMT date string, or null if the string cannot be parsed
	 */
	public String convertToGMT(String date) {
		SimpleDateFormat localformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The formatter keeps its default calendar, so the text is read in the JVM default
			// zone before the Date overload formats it in GMT.
			return convertToGMT(localformat.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gets Local date and converts it to GMT date in string format
	 */
	public String convertToGMT(Date date) {
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Only the calendar's zone is set; a Date holds an instant, so the output is that
		// instant's wall-clock time in GMT.
		Calendar gmtCal = Calendar.getInstance(new SimpleTimeZone(0, "GMT"));
		gmt.setCalendar(gmtCal);
		return gmt.format(date);
	}

}
