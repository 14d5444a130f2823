/*
 * Checks DateUtil's conversion between yyyy/MM/dd and the shown dd/MM/yyyy form, day stepping
 * across a year end and the end of February in a non-leap year, and a week listing that starts on
 * Sunday 2026/12/27 and crosses into January.
 */
package cn.com.garvolix.fitMate.dateUtil;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class DateUtilTest {

	private final DateUtil dateUtil = new DateUtil("yyyy/MM/dd");

	@Test
	public void shownDateReadsBackAsTheSameDate() {
		assertEquals("17/12/2026", dateUtil.handlerFormat("2026/12/17"));
		assertEquals("2026/12/17", dateUtil.handlerFormatBack("17/12/2026"));
	}

	@Test
	public void daysAndWeeksCrossMonthAndYearEnds() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		assertEquals("2026/12/31", dateUtil.getPreviousDay(format.parse("2027/01/01")));
		assertEquals("2027/01/01", dateUtil.getNextDay(format.parse("2026/12/31")));
		assertEquals("2026/03/01", dateUtil.getNextDay(format.parse("2026/02/28")));
		assertEquals("27 28 29 30 31 01 02",
				dateUtil.getBeginAndEndDayOfWeekFromBeginDate("2026/12/27"));
	}
}
