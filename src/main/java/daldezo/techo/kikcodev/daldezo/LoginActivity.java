/*
 * Shows a login form with an image slider and checks the typed credentials against a list fetched
 * from the login URL. On start it opens the local database and, when a connection exists, sends an
 * already logged-in user straight to MainMenu; otherwise it wires up the login button. A button
 * press checks that both fields are non-empty and then runs GetData. GetData posts the username
 * and password on a background thread, then parses the JSON array reply and matches the fields
 * against it on the UI thread. On a match, gotMainMenu stores the user's id locally, closes the
 * database and replaces this screen with MainMenu.
 */
package daldezo.techo.kikcodev.daldezo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import daldezo.techo.kikcodev.daldezo.Helper.DBManage;
import daldezo.techo.kikcodev.daldezo.Helper.Helper;

public class LoginActivity extends AppCompatActivity {

    DBManage dbManage = new DBManage(this);
    EditText etUser, etPass;
    private String id;
    private String log_id, log_user, log_pass, log_fName, log_lName;
    Helper helper = new Helper();
    private SQLiteDatabase db;
    private Cursor c;
    private SliderLayout sliderShow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The database must be open before checkLogged here and addLoggedData later. It is closed
        // before leaving for MainMenu and when there is no connection.
        dbManage.openDB();

        if (helper.isConnectingToInternet(this)) {
            if (dbManage.checkLogged()) {
                Intent i = new Intent(this, MainMenu.class);
                startActivity(i);
                dbManage.closeDB();
                finish();
            }

            findComponent();

            findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked again on each press because it may have dropped
                    // since onCreate ran.
                    if (helper.isConnectingToInternet(LoginActivity.this)) {
                        String user = etUser.getText().toString();
                        String pass = etPass.getText().toString();

                        if (user.length() < 1) {
                            helper.showAlertDialog(LoginActivity.this, "ข้อมูลไม่ครบถ้วน", "กรุณากรอกชื่อผู้ใช้งาน");
                        } else {
                            if (pass.length() < 1) {
                                helper.showAlertDialog(LoginActivity.this, "ข้อมูลไม่ครบถ้วน", "กรุณากรอกรหัสผ่าน");
                            } else {
                                // authen
                                authen(user, pass);
                            }
                        }

                    } else {
                        helper.showAlertDialog(LoginActivity.this, "ไม่สามารถเชื่อมต่อ Internet", "กรุณาเชื่อมต่อ Internet เพื่อใช้งาน...");
                    }
                }
            });

            sliderShow = (SliderLayout) findViewById(R.id.slider);
            ArrayList<Integer> arrPic = new ArrayList<Integer>();
            arrPic.add(R.drawable.slide_1);
            arrPic.add(R.drawable.slide_2);
            arrPic.add(R.drawable.slide_3);
            arrPic.add(R.drawable.slide_4);
            arrPic.add(R.drawable.slide_5);
            arrPic.add(R.drawable.slide_6);
            // Each of the six drawables becomes one slide, scaled to fit the slider.
            for (int i = 0; i < arrPic.size(); i++) {
                DefaultSliderView defaultSliderView = new DefaultSliderView(this);

                defaultSliderView
                        .image(arrPic.get(i))
                        .setScaleType(BaseSliderView.ScaleType.Fit);

                sliderShow.addSlider(defaultSliderView);
            }

        } else {
            // Without a connection no click listener is set, so the login button does nothing and
            // only this alert appears.
            helper.showAlertDialog(this, "ไม่สามารถเชื่อมต่อ Internet", "กรุณาเชื่อมต่อ Internet เพื่อใช้งาน...");
            dbManage.closeDB();
        }


    }

    /**
     * Starts the login asynchronously and returns at once; the outcome is handled in
     * GetData.onPostExecute.
     */
    public void authen(String user, String pass) {
        GetData getData = new GetData();
        getData.execute(user, pass);
    }

    public void findComponent() {
        etUser = (EditText) findViewById(R.id.etUsername);
        etPass = (EditText) findViewById(R.id.etPassword);
    }

    /**
     * Called only after a credential match. A failure to store the id is printed and ignored, so
     * navigation still happens, and the database is closed before MainMenu starts.
     */
    public void gotMainMenu(String logged_id) {
        try {
            dbManage.addLoggedData(logged_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbManage.closeDB();
        Intent intent = new Intent(LoginActivity.this, MainMenu.class);
        startActivity(intent);
        finish();
    }

    private class GetData extends AsyncTask<String, Integer, String> {

        /**
         * These fields are set when the task is created, which happens once per button press.
         */
        Context context = LoginActivity.this;
        String url = helper.getUrlLogin();
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Pleas Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String resultString = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            // Posts a form body whose "username" and "password" fields come from the first and
            // second arguments passed to execute.
            Request request = builder.url(url).post(new FormEncodingBuilder().add("username", params[0]).add("password", params[1]).build()).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                // Every outcome becomes a string: the body on success, or otherwise text such as
                // "Not Success - code : 500" or "Error - ...". That text is not JSON, so
                // onPostExecute fails to parse it and shows the connection toast.
                if (response.isSuccessful()) {
                    resultString = response.body().string();
                } else {
                    // The unread body is closed so that its connection resources are released.
                    response.body().close();
                    resultString = "Not Success - code : " + response.code();
                }

            } catch (IOException e) {
                e.printStackTrace();
                resultString = "Error - " + e.getMessage();
            }
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
            try {
                // The reply must be a JSON array of objects, each holding id, username, password,
                // f_name and l_name. A non-array reply or a missing key throws, shows the server
                // toast and returns before any credential check.
                result = result.trim();
                JSONArray jsonArray = new JSONArray(result);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String id = jsonObject.getString("id");
                    String user = jsonObject.getString("username");
                    String pass = jsonObject.getString("password");
                    String f_name = jsonObject.getString("f_name");
                    String l_name = jsonObject.getString("l_name");

                    HashMap<String, String> itemData = new HashMap<String, String>();
                    itemData.put("id", id);
                    itemData.put("user", user);
                    itemData.put("pass", pass);
                    itemData.put("f_name", f_name);
                    itemData.put("l_name", l_name);

                    arrayList.add(itemData);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "ไม่สามารถเชื่อมต่อกับ server", Toast.LENGTH_SHORT).show();
                return;
            }

            // check user
            boolean checkUser = false, checkPass = false;
            String loginResult = "false";
            // The fields are read again here, so any edits made while the request ran are what
            // gets compared.
            String userFromApp = etUser.getText().toString();
            String passFromApp = etPass.getText().toString();
            // The first row whose username matches decides the result, because both branches of
            // the inner check break. For example, with rows a/1 and b/2 and input b/3, row a
            // leaves checkUser false; row b sets checkUser true and checkPass false, then breaks,
            // so the password toast shows. An empty array leaves checkUser false, so the username
            // toast shows.
            for (int i = 0; i < arrayList.size(); i++) {
                String idFromService = arrayList.get(i).get("id");
                String userFromService = arrayList.get(i).get("user");
                String passFromService = arrayList.get(i).get("pass");
                String f_nameFromService = arrayList.get(i).get("f_name");
                String l_nameFromService = arrayList.get(i).get("l_name");

                if (userFromApp.equals(userFromService)) {
                    checkUser = true;
                    if (passFromApp.equals(passFromService)) {
                        checkPass = true;
                        loginResult = "true";
                        log_id = idFromService;
                        log_user = userFromService;
                        log_pass = passFromService;
                        log_fName = f_nameFromService;
                        log_lName = l_nameFromService;
                        break;
                    } else {
                        checkPass = false;
                    }
                    break;
                } else {
                    checkUser = false;
                }
            }

            // Exactly one of these branches runs. When loginResult is "false", a true checkUser
            // implies checkPass is false, so the last branch fires in that case.
            if (loginResult.equals("true")) {
                Toast.makeText(LoginActivity.this, "ลงชื่อเข้าใช้งานสำเร็จ ยินดีต้อนรับ...", Toast.LENGTH_SHORT).show();
                gotMainMenu(log_id);
            } else if (!checkUser) {
                Toast.makeText(LoginActivity.this, "Username ไม่ถูกต้อง...", Toast.LENGTH_SHORT).show();
            } else if (!checkPass) {
                Toast.makeText(LoginActivity.this, "Password ไม่ถูกต้อง...", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
