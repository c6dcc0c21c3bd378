/*
 * One label per day of the year with its weekday: index 59 is 29 February in 2024 but 1 March in
 * 2025.
 */
package com.selneza.diancaiba.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WheelTimeValueTest {

	@Test
	public void dayLabelsCountTheLeapDay() {
		String[] leap = WheelTimeValue.getMonthDayWeekDay("2024");
		assertEquals(366, leap.length);
		assertEquals("2月29日 周四", leap[59]);
		assertEquals("12月31日 周二", leap[365]);
		String[] plain = WheelTimeValue.getMonthDayWeekDay("2025");
		assertEquals(365, plain.length);
		assertEquals("3月1日 周六", plain[59]);
	}
}
