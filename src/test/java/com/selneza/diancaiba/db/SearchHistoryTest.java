/*
 * Checks the search history through DBManager: a term added again is kept once, in the newest
 * place, and single and full deletes remove what they should. search wraps one term in a
 * one-element list because insertHistory takes a list.
 */
package com.selneza.diancaiba.db;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

	/**
	 * Opened for each test instance against the test application and closed after each test.
	 */
	private DBManager dm = new DBManager(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		dm.closeDB();
	}

	private void search(String term) {
		List<History> add = new ArrayList<History>();
		History h = new History();
		h.setInfo(term);
		add.add(h);
		dm.insertHistory(add);
	}

	private List<String> terms() {
		List<String> terms = new ArrayList<String>();
		for (History h : dm.getHistory()) {
			terms.add(h.getInfo());
		}
		return terms;
	}

	@Test
	public void repeatedTermKeptOnceAndDeletesWork() {
		search("火锅");
		search("烤鸭");
		search("火锅");
		// After the terms 火锅, 烤鸭, 火锅 the order is 烤鸭 then 火锅, so the repeat replaces its earlier
		// row rather than adding a second.
		assertEquals(List.of("烤鸭", "火锅"), terms());
		dm.deleteSingleHistory("烤鸭");
		assertEquals(List.of("火锅"), terms());
		search("面");
		dm.deleteHistory();
		assertEquals(List.of(), terms());
	}
}
