/*
 * Robolectric tests of MainMenu for user 1 against the stub server. Setup stores the logged id
 * "1", opens the menu, and waits until its loading is done. The tests then check the profile
 * fields, the package rows and their status colours, paying for an unpaid package through Payment,
 * opening ProfileActivity, registering and posting a push id, logging out, and the Package screen.
 * The fields dbManage, menu and list are set in setup and shared by every test.
 */
package daldezo.techo.kikcodev.daldezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import daldezo.techo.kikcodev.daldezo.Helper.DBManage;
import daldezo.techo.kikcodev.daldezo.Helper.Helper;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private DBManage dbManage;
    private MainMenu menu;
    private ListView list;

    /** Logs in user 1 the way LoginActivity stores it, opens MainMenu and waits for its profile and packages. */
    @Before
    public void openMainMenuOfUser1() throws Exception {
        StubServer.start();
        dbManage = new DBManage(RuntimeEnvironment.getApplication());
        dbManage.openDB();
        dbManage.addLoggedData("1");
        menu = Robolectric.setupActivity(MainMenu.class);
        list = (ListView) menu.findViewById(R.id.listView);
        // onCreate and onResume each load both; the last progress dialog closes when all four are done
        StubServer.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Clearing the recorded dialogs lets unpaidRowOpensPaymentThatReportsUnpaid expect no
        // dialog after clicking the paid row.
        ShadowAlertDialog.reset();
    }

    private String text(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // The cast assumes rows get a plain colour background; any other drawable would throw
        // ClassCastException.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void showsProfileAndPackagesOfLoggedUser() {
        assertEquals("ยินดีต้อนรับ : somchai", text(R.id.txtUserMain));
        assertEquals("สมชาย", text(R.id.txtName));
        assertEquals("ใจดี", text(R.id.txtLastName));
        assertEquals("043-711111", text(R.id.txtTel));
        assertEquals("somchai@example.com", text(R.id.txtEmail));

        ListAdapter adapter = list.getAdapter();
        String[] statuses = {"ชำระแล้ว", "ค้างชำระ", "รออนุมัติ"};
        // The seeded packages come in the order paid, unpaid, awaiting approval, and only index 1,
        // the unpaid one, is yellow.
        for (int i = 0; i < 3; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals(statuses[i], ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
            assertEquals(i == 1 ? Color.YELLOW : Color.TRANSPARENT, background(row));
        }
        assertEquals("Internet", ((TextView) adapter.getView(0, null, list).findViewById(R.id.txtPackage)).getText());
        // a recycled unpaid row shown for a paid package loses its yellow
        assertEquals(Color.TRANSPARENT, background(adapter.getView(0, adapter.getView(1, null, list), list)));
    }

    @Test
    public void unpaidRowOpensPaymentThatReportsUnpaid() {
        // The arguments are view, position, id. Position 0 is the paid row, so no dialog may
        // appear; position 1 is the unpaid row, and its confirm dialog is used next.
        list.performItemClick(null, 0, 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        list.performItemClick(null, 1, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the button click, so the Payment intent
        // has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(menu).getNextStartedActivity();
        assertEquals(Payment.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("rp_id"));

        // Payment handles everything in onCreate: PayPal.pay returns false here, so the unpaid
        // toast for package 2 appears and the activity finishes.
        Payment payment = Robolectric.buildActivity(Payment.class, pay).create().get();
        assertEquals("รายการ 2 ยังไม่ได้ชำระเงิน", ShadowToast.getTextOfLatestToast());
        assertTrue(payment.isFinishing());
    }

    @Test
    public void profileButtonOpensProfileWithLoadedUser() {
        menu.findViewById(R.id.btnProfile).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // setup() runs the full lifecycle with the intent that the profile button started.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        // These are user 1's seeded values, in the same order as the ids array below.
        String[] expected = {"somchai", "1234", "สมชาย", "ใจดี", "043-711111", "081-2345678", "somchai@example.com"};
        int[] ids = {R.id.etUsername, R.id.etPassword, R.id.etFirstName, R.id.etLastName, R.id.etPhone, R.id.etMobile, R.id.etEmail};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((EditText) profile.findViewById(ids[i])).getText().toString());
        }
    }

    @Test
    public void registerPushStoresAndPostsRegistrationId() throws Exception {
        View button = menu.findViewById(R.id.btnRegistPush);
        button.performClick();
        // one press registers, then stores and posts the id
        StubServer.waitFor(() -> ShadowToast.showedToast("POST result = success"));
        // regid comes from GoogleCloudMessaging.register, which derives it from the package name
        // and sender ids, so it is the same on each run.
        assertTrue(ShadowToast.showedToast("reg_id=" + menu.regid));

        assertEquals(menu.regid, dbManage.selectPushID());
        // Reads the profile back over HTTP; the \A delimiter takes the whole response as one
        // token, and this confirms that the server stored the posted push_id.
        String profile = new Scanner(new URL(new Helper().getUrlProfile() + "?user_id=1").openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        assertEquals(menu.regid, new JSONArray(profile).getJSONObject(0).getString("push_id"));

        // Clearing the toasts makes the second wait depend on a new POST result, not the first
        // one.
        ShadowToast.reset();
        button.performClick();
        // the dialog with the stored id comes just before PostData's progress dialog
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        AlertDialog stored = (AlertDialog) dialogs.get(dialogs.size() - 2);
        assertEquals("push id =" + menu.regid + "\nid=1", shadowOf(stored).getMessage().toString());
        StubServer.waitFor(() -> ShadowToast.showedToast("POST result = success"));
    }

    @Test
    public void logOutKeepsPushIdAndOpensLogin() {
        // A push id stored before logout must survive it.
        dbManage.addPushId("1", "push-123");
        menu.findViewById(R.id.btnLogOut).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        dbManage.openDB();
        // After logout the row reports "0", an empty logged id, and the earlier push id.
        assertEquals("0", dbManage.selectData());
        assertEquals("", dbManage.selectLoggedID());
        assertEquals("push-123", dbManage.selectPushID());
    }

    @Test
    public void packageScreenOpensWithItsLayout() {
        Package screen = Robolectric.setupActivity(Package.class);
        // The content root holds exactly one child, the layout the screen inflated.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }
}
