package cn.com.garvolix.fitMate.dateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts in the given pattern ("yyyy/MM/dd" in MainActivity) and the "dd/MM/yyyy" form shown
 * to the person.
 */
public class DateUtil {

	private final SimpleDateFormat format;
	private final SimpleDateFormat shownFormat = new SimpleDateFormat("dd/MM/yyyy");

	public DateUtil(String pattern) {
		format = new SimpleDateFormat(pattern);
	}

	/** "2026/12/17" becomes "17/12/2026"; handlerFormatBack undoes it. */
	public String handlerFormat(String date) {
		return shownFormat.format(parse(date, format));
	}

	public String handlerFormatBack(String shownDate) {
		return format.format(parse(shownDate, shownFormat));
	}

	public String getPreviousDay(Date date) {
		return addDays(date, -1);
	}

	public String getNextDay(Date date) {
		return addDays(date, 1);
	}

	/**
	 * The day of month of each of the seven days from the given Sunday to the Saturday, for
	 * example "27 28 29 30 31 01 02".
	 */
	public String getBeginAndEndDayOfWeekFromBeginDate(String begin) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parse(begin, format));
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if (i > 0) {
				days.append(' ');
			}
			days.append(String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days.toString();
	}

	private String addDays(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format.format(calendar.getTime());
	}

	private static Date parse(String text, SimpleDateFormat from) {
		try {
			return from.parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException(text, e);
		}
	}
}
