/*
 * Checks the static City lookups behind the province and city screens: one keyword search and the
 * city lists of two province codes, against fixed counts of the bundled table.
 */
package net.nornenex.app.bbs.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CityTest {

	/**
	 * The lookups the province and city screens rest on, as the in-tree CommonServiceTest states
	 * them. Its totals (365 cities, 31 provinces) count only mainland rows, while the table also
	 * holds 香港, 澳门, 台湾 and 219 foreign rows (587 rows, 35 groups), so they are left out here.
	 */
	@Test
	public void lookups() {
		assertEquals(18, City.searchByKeyword("zh").size());
		assertEquals(1, City.getCityListByProvince("110000").size());
		assertEquals(14, City.getCityListByProvince("430000").size());
	}
}
