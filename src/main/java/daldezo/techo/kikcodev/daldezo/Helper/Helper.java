/*
 * Bundles the small utilities the activities share: a network check, alert dialog and toast
 * shortcuts, and builders for the web service endpoint URLs. Each URL getter appends its path to
 * the static URL_SERVER when it is called, so reassigning that field, as LoginActivityTest does,
 * redirects every later request.
 */
package daldezo.techo.kikcodev.daldezo.Helper;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Helper {

    // base address of the web service; stubs/server.py serves it on this machine
    public static String URL_SERVER = "http://localhost:8080/";

    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so a null result counts as
        // not connected.
        return info != null && info.isConnected();
    }

    public void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder d = new AlertDialog.Builder(context);
        d.setTitle(title);
        d.setMessage(message);
        // A positive button with a null listener only closes the dialog.
        d.setPositiveButton("ตกลง", null);
        d.show();
    }

    public void showAlertDialog(Context context, String message) {
        // The null title gives a dialog with just the message and the button.
        showAlertDialog(context, null, message);
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public String getUrlLogin() {
        return URL_SERVER + "login";
    }

    public String getUrlProfile() {
        return URL_SERVER + "profile";
    }

    public String getUrlUserPackage() {
        return URL_SERVER + "user_package";
    }

    public String getUrlPostRegistId() {
        return URL_SERVER + "post_regist_id";
    }
}
