/*
 * Tests the database layer against the server whose user, password and URL come from
 * app.properties, so it needs that server to be reachable. One DatabaseInterface serves a category
 * lookup, a beat-transition insert and a read-back, while a separate Database inserts the category
 * row the transitions hang on. The test checks that the interface still answers after
 * insertBeatTransition closes its connection, and that closing twice does not throw.
 */
package database;

import static org.junit.Assert.*;

import data.BeatTransition;

import java.io.FileInputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Properties;

import org.junit.Test;

/**
 * Against the database of app.properties.
 */
public class DatabaseTest {

    /**
     * Reads app.properties from the working directory and returns user, password and URL in the
     * order both constructors take them; a missing key yields null in its slot.
     */
    private static String[] settings() throws Exception {
        Properties prop = new Properties();
        prop.load(new FileInputStream("app.properties"));
        return new String[]{prop.getProperty("DB_USER"), prop.getProperty("DB_PASS"), prop.getProperty("DB_URL")};
    }

    @Test
    public void oneInterfaceOutlivesTheConnectionItsStepsClose() throws Exception {
        String[] s = settings();
        DatabaseInterface dbi = new DatabaseInterface(s[0], s[1], s[2]);
        assertTrue(dbi.isDatabaseConnectionUp());
        // The nanoTime suffix keeps the category name new on every run, and the owner nobody makes
        // the call answer -1 instead of an id.
        int category = dbi.insertOrGetCategory("dbtest" + System.nanoTime(), "nobody");
        assertEquals(-1, category);

        Database db = new Database(s[0], s[1], s[2]);
        // The generated key returned by insert becomes the category id that the transitions below
        // are stored under.
        int id = db.insert("INSERT INTO pbmc.category(user_id, category_name) VALUES(0, 'dbtest" + System.nanoTime() + "')");
        ResultSet rs = db.select("SELECT id FROM pbmc.category WHERE id = " + id);
        assertTrue(rs.first());

        ArrayList<BeatTransition> bt = new ArrayList<>();
        bt.add(new BeatTransition("G", "D", 75));
        // insertBeatTransition closes the connection; the next call opens it again
        dbi.insertBeatTransition(bt, id);
        // The 75 given to the G-to-D transition must come back from a fresh read at [7][2] of the
        // returned matrix.
        assertEquals(75, dbi.getBeatTransition(id)[7][2]);
        dbi.closeConnection();
        // Closing an already closed interface must pass without an exception.
        dbi.closeConnection();
        db.closeConnection();
    }
}
