/*
 * Loads the board list from JSON, saves it through BoardDAO.reSave, then reads it back for user ID
 * "3" and checks the count and the first board's name.
 */
package net.nornenex.app.bbs.test;

import android.test.AndroidTestCase;

import java.util.List;

import net.nornenex.app.bbs.model.Board;
import net.nornenex.app.bbs.service.dao.BoardDAO;

public class BoardDAOTest extends AndroidTestCase {

    public void testReSave() {

        BoardDAO boardDAO = new BoardDAO(getContext());

        List<Board> list = Board.getBoardListFromJson();
        // A null result from the no-argument loader falls back to the bundled "Desktop.json"
        // asset, read through the test context.
        if (list == null) {
            list = Board.getBoardListFromJson(getContext(), "Desktop.json");
        }
        boardDAO.reSave(list);

        List<Board> boards = boardDAO.getBoardByUserID("3");

        assertNotNull(boards);
        assertEquals(21, boards.size());

        assertEquals(boards.get(0).getBoardName(), "磨房微博");
    }
}
