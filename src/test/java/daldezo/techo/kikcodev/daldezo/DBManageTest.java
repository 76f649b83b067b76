/*
 * Robolectric tests of DBManage's login row. A fresh database reports not logged and "non" as the
 * logged id. The first addPushId inserts the row, later calls update it, and values containing
 * quotes come back unchanged.
 */
package daldezo.techo.kikcodev.daldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import daldezo.techo.kikcodev.daldezo.Helper.DBManage;

@RunWith(RobolectricTestRunner.class)
public class DBManageTest {

    private DBManage dbManage;

    @Before
    public void open() {
        dbManage = new DBManage(RuntimeEnvironment.getApplication());
        dbManage.openDB();
    }

    @Test
    public void firstAddInsertsRowOneAndLaterOnesUpdateIt() {
        assertFalse(dbManage.checkLogged());
        assertEquals("non", dbManage.selectLoggedID());

        assertEquals("success", dbManage.addPushId("3", "push-1"));
        assertTrue(dbManage.checkLogged());
        assertEquals("3", dbManage.selectLoggedID());

        dbManage.addLoggedData("5");
        assertEquals("5", dbManage.selectLoggedID());
        assertEquals("push-1", dbManage.selectPushID());

        assertEquals("success", dbManage.addPushId("9", "push-2"));
        assertEquals("5", dbManage.selectLoggedID());
        assertEquals("push-2", dbManage.selectPushID());
    }

    @Test
    public void quoteInValueSurvives() {
        dbManage.addLoggedData("o'neil");
        dbManage.addPushId("o'neil", "it's");
        assertEquals("o'neil", dbManage.selectLoggedID());
        assertEquals("it's", dbManage.selectPushID());
    }
}
