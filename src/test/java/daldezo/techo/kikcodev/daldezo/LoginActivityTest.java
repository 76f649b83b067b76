/*
 * Drives LoginActivity under Robolectric against the stub HTTP server, which is started before
 * each test. Covered are a good login, the wrong-username and wrong-password toasts, an
 * unreachable server, alerts for empty fields, the jump straight to MainMenu when a logged row
 * exists, the slider's slide count, and the offline alert on both LoginActivity and MainMenu.
 * Results of network requests are awaited with StubServer.waitFor; checks that only need a dialog
 * read the latest alert at once.
 */
package daldezo.techo.kikcodev.daldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import daldezo.techo.kikcodev.daldezo.Helper.DBManage;
import daldezo.techo.kikcodev.daldezo.Helper.Helper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /** The slider's Picasso keeps one instance, with its threads, across tests: each test gets its own. */
    @After
    public void shutDownPicasso() throws Exception {
        // Reflection reaches Picasso's private static singleton field, which has no public reset.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        // The field is cleared before shutdown, so the stopped instance is never handed out again.
        singleton.set(null, null);
        // picasso is null when nothing in the test created an instance.
        if (picasso != null) picasso.shutdown();
    }

    /**
     * Builds a fully started activity, fills both fields and presses login, and returns the
     * activity so callers can inspect the intents it started.
     */
    private LoginActivity login(String user, String pass) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.etUsername)).setText(user);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(pass);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    private static String latestAlert() {
        // getLatestAlertDialog is null when no alert has been shown, and latestAlert then returns
        // null instead of failing.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void seededUserLogsInAndOpensMainMenu() throws Exception {
        // somchai with password 1234 is the seeded user whose id the test later expects to be "1".
        LoginActivity activity = login("somchai", "1234");
        StubServer.waitFor(() -> ShadowToast.showedToast("ลงชื่อเข้าใช้งานสำเร็จ ยินดีต้อนรับ..."));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A separate DBManage on the activity reads what the login stored.
        DBManage dbManage = new DBManage(activity);
        dbManage.openDB();
        assertTrue(dbManage.checkLogged());
        assertEquals("1", dbManage.selectLoggedID());
    }

    @Test
    public void unknownUserAndWrongPasswordGetTheirToasts() throws Exception {
        login("nobody", "1234");
        StubServer.waitFor(() -> ShadowToast.showedToast("Username ไม่ถูกต้อง..."));
        // The second login gets its own activity, and only that one is checked for having started
        // nothing.
        LoginActivity activity = login("somchai", "wrong");
        StubServer.waitFor(() -> ShadowToast.showedToast("Password ไม่ถูกต้อง..."));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverThatDoesNotAnswerGivesCannotReachServerToast() throws Exception {
        // URL_SERVER is static and StubServer.start takes its port from it, so the finally block
        // must restore it or later tests would aim at the dead port.
        String server = Helper.URL_SERVER;
        Helper.URL_SERVER = "http://localhost:1/";
        try {
            login("somchai", "1234");
            StubServer.waitFor(() -> ShadowToast.showedToast("ไม่สามารถเชื่อมต่อกับ server"));
        } finally {
            Helper.URL_SERVER = server;
        }
    }

    @Test
    public void emptyUsernameOrPasswordShowsItsAlert() {
        // Empty fields are rejected before any request is made, so the alert is read at once
        // without waitFor.
        login("", "1234");
        assertEquals("กรุณากรอกชื่อผู้ใช้งาน", latestAlert());
        login("somchai", "");
        assertEquals("กรุณากรอกรหัสผ่าน", latestAlert());
    }

    @Test
    public void loggedRowOpensMainMenuAtOnce() {
        // Stores a logged id before the activity starts, so LoginActivity goes to MainMenu and
        // finishes itself during setup.
        DBManage dbManage = new DBManage(RuntimeEnvironment.getApplication());
        dbManage.openDB();
        dbManage.addLoggedData("2");

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MainMenu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sliderHoldsTheSixSlides() {
        SliderLayout slider = (SliderLayout) Robolectric.setupActivity(LoginActivity.class).findViewById(R.id.slider);
        ViewPagerEx pager = (ViewPagerEx) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // getRealCount gives the number of real slides rather than the enlarged count the infinite
        // adapter reports.
        assertEquals(6, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
    }

    @Test
    public void withoutNetworkBothScreensAskForInternet() {
        LoginActivity online = Robolectric.setupActivity(LoginActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Helper.isConnectingToInternet return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((EditText) online.findViewById(R.id.etUsername)).setText("somchai");
        online.findViewById(R.id.btnLogin).performClick();
        assertEquals("กรุณาเชื่อมต่อ Internet เพื่อใช้งาน...", latestAlert());
        // Clearing the recorded alerts keeps the next assertion from reading the previous one.
        ShadowAlertDialog.reset();

        // With the network still absent, a new LoginActivity shows the alert during setup, without
        // any click.
        Robolectric.setupActivity(LoginActivity.class);
        assertEquals("กรุณาเชื่อมต่อ Internet เพื่อใช้งาน...", latestAlert());
        ShadowAlertDialog.reset();

        // MainMenu is only created, and it shows the alert and finishes itself within onCreate.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class).create().get();
        assertEquals("กรุณาเชื่อมต่อ Internet เพื่อใช้งาน...", latestAlert());
        assertTrue(menu.isFinishing());
    }
}
