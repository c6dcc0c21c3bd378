/*
 * An 11-digit number passes the mobile check and a 10-digit one fails; an email whose domain lacks
 * a suffix fails.
 */
package com.selneza.diancaiba.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ToolTest {

	@Test
	public void mobileAndEmailChecks() {
		assertTrue(Tool.isMobileNO("13812345678"));
		assertFalse(Tool.isMobileNO("1381234567"));
		assertTrue(Tool.isEmailValid("li.ming@example.com"));
		assertFalse(Tool.isEmailValid("li.ming@example"));
	}
}
