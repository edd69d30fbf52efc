/*
 * Checks the static data helpers of Board and City: the board list loaded from JSON, the full city
 * list, a slug prefix search, the province list, and the cities under a province code.
 */
package net.nornenex.app.bbs.test.service;

import android.test.AndroidTestCase;

import java.util.ArrayList;
import java.util.List;

import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.model.City;

public class CommonServiceTest extends AndroidTestCase {

    public void testGetBoardListFromJson() {
        List<Board> list = Board.getBoardListFromJson();
        if (list == null) {
            list = Board.getBoardListFromJson(getContext(), "Desktop.json");
        }
        assertNotNull(list);
        assertEquals(21, list.size());
        assertEquals(list.get(0).getBoardName(), "磨房微博");
    }

    public void testSearchCity() {
        String keyword = "zh";

        long startTime = System.currentTimeMillis();
        List<City> targetList = new ArrayList<City>();
        for (City city : City.getAllCity()) {

            // A city matches if either its short slug or its full slug starts with the keyword;
            // the two tests are ORed, so a city matching both is added only once.
            if (city.getShortSlug().startsWith(keyword) || city.getSlug().startsWith(keyword))

            {
                targetList.add(city);
            }
        }
        long endTime = System.currentTimeMillis();
        // Integer division truncates to whole seconds, so a loop that takes 850 ms prints 0.
        System.out.println(((endTime - startTime)) / 1000);
        assertEquals(18, targetList.size());
    }

    public void testGetAllCity() {
        assertEquals(365, City.getAllCity().size());
        assertTrue(!City.getAllCity().get(0).hasChild());
        assertTrue(City.getAllCity().get(2).hasChild());
    }

    public void testGetProvinceList() {
        assertEquals(31, City.getProvinceList().size());
        assertTrue(!City.getAllCity().get(0).hasChild());
        assertTrue(City.getAllCity().get(2).hasChild());
    }

    public void testGetCityListByProvince() {
        // "110000" must yield a single city while "430000" yields 14, so both a one-entry and a
        // multi-entry province are covered.
        assertEquals(1, City.getCityListByProvince("110000").size());
        assertEquals(14, City.getCityListByProvince("430000").size());
    }
}
