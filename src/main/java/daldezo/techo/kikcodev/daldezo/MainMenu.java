/*
 * Main screen after login: it reads the stored user id from the local database, then runs two
 * background HTTP GETs keyed by that id, one filling the profile text views and the other filling
 * a list of the user's packages. Each response is parsed on the UI thread from a JSON array into a
 * list of string maps and handed to showData or showDataPackage. Buttons log out by clearing the
 * local store, register for push messages through GCM and post the push id with the user id to the
 * server, or open the profile screen with the first profile row. The fields log_id, push_id and
 * logged_id carry state between steps and must be set before the tasks that read them run.
 * updateData runs from onCreate and again from onResume, so on first start both requests are sent
 * twice.
 */
package daldezo.techo.kikcodev.daldezo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import daldezo.techo.kikcodev.daldezo.Helper.DBManage;
import daldezo.techo.kikcodev.daldezo.Helper.Helper;

public class MainMenu extends AppCompatActivity {
    private TextView txtUserMain,txtName,txtLastName,txtEmail,txtTel;
    /**
     * Of these, only log_id is assigned here, by updateData; both fetch tasks append it to their
     * URLs as the user_id parameter.
     */
    private String log_id, log_user,log_pass,log_fName,log_lName;
    /**
     * Rows of the last profile response, replaced rather than appended by GetProfileById and read
     * at index 0 by the profile button; empty until the first response arrives, so the button does
     * nothing before then.
     */
    ArrayList<HashMap<String,String>> arrayUserData = new ArrayList<>();
    /**
     * Every use below opens the database, does one operation and closes it again.
     */
    DBManage dbManage = new DBManage(this);
    Helper helper= new Helper();
    GoogleCloudMessaging gcm;
    /**
     * PostData sends push_id and logged_id as its form fields, so both must be assigned before it
     * executes; regid is set only by a successful GCM registration in getRegId.
     */
    String push_id,logged_id,regid;
    /**
     * Sender id passed to gcm.register.
     */
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // Every view lookup, data load and button listener depends on a connection; without one
        // the else branch shows an alert and finishes the activity.
        if(helper.isConnectingToInternet(MainMenu.this)){
            // Views must be found before updateData, whose task callbacks write into them.
            findComponent();

            updateData();

            findViewById(R.id.btnLogOut).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the local store before switching to the login screen; finish removes
                    // this screen so Back does not return to it.
                    dbManage.openDB();
                    dbManage.clearData();
                    dbManage.closeDB();
                    startActivity(new Intent(MainMenu.this,LoginActivity.class));
                    finish();
                }
            });

            findViewById(R.id.btnRegistPush).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dbManage.openDB();
                    push_id=dbManage.selectPushID();
                    dbManage.closeDB();

                    // A stored id that is not the marker "non" and is at least three characters
                    // long is reused and posted at once; anything else, such as "non" or a
                    // two-character value, goes through GCM registration first.
                    if(!push_id.equals("non") && push_id.length()>=3){

                        // PostData reads logged_id and push_id from the fields, so both are set
                        // before execute.
                        logged_id=log_id;
                        helper.showAlertDialog(MainMenu.this,"push id ="+push_id+"\nid="+logged_id);
                        PostData p = new PostData();
                        p.execute();

                    }else{
                        getRegId(); // stores and posts the id once it is registered
                    }// on else

                }
            }); // registerPush

            findViewById(R.id.btnProfile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens until GetProfileById has filled arrayUserData. Map keys are
                    // renamed for the extras, e.g. "username" becomes "user" and "name" becomes
                    // "f_name".
                    if(arrayUserData.size()>0){
                        HashMap<String,String> user=arrayUserData.get(0);
                        Intent i=new Intent(MainMenu.this,ProfileActivity.class);
                        i.putExtra("id",user.get("id"));
                        i.putExtra("user",user.get("username"));
                        i.putExtra("pass",user.get("password"));
                        i.putExtra("f_name",user.get("name"));
                        i.putExtra("l_name",user.get("lastname"));
                        i.putExtra("email",user.get("email"));
                        i.putExtra("phone",user.get("tel"));
                        i.putExtra("mobile",user.get("mobile"));
                        startActivity(i);
                    }
                }
            }); // profile

        }else {
            // The alert is shown and the activity then finishes.
            helper.showAlertDialog(this,"ไม่สามารถเชื่อมต่อ Internet","กรุณาเชื่อมต่อ Internet เพื่อใช้งาน...");
            finish();
        }

    }




    /**
     * Must run before showData, which writes into these views.
     */
    public void findComponent(){
        txtUserMain=(TextView)findViewById(R.id.txtUserMain);
        txtName=(TextView)findViewById(R.id.txtName);
        txtLastName=(TextView)findViewById(R.id.txtLastName);
        txtEmail=(TextView)findViewById(R.id.txtEmail);
        txtTel=(TextView)findViewById(R.id.txtTel);
    }

    /**
     * Reads the logged-in id, then starts both fetches; each task shows its own progress dialog
     * and updates its own part of the screen.
     */
    public void updateData(){

        dbManage.openDB();
        log_id = dbManage.selectLoggedID(); // get user id from sqlite
        dbManage.closeDB();

        // The marker "non" means no id is stored; then no request is sent and only the alert is
        // shown.
        if(!log_id.equals("non")){

            GetProfileById getProfile = new GetProfileById();
            getProfile.execute();

            GetDataPackage getDataPackage=new GetDataPackage();
            getDataPackage.execute();

        }else{
            helper.showAlertDialog(MainMenu.this,"ไม่สามารถ ดึงข้อมูล ผู้ใช้งานจาก sqlite");
        }


    } // update_data

    /**
     * Only row 0 is used. With an empty list every view is set to an empty string and the greeting
     * shows no user name.
     */
    public void showData(ArrayList<HashMap<String,String>> arrayList){
        String user="",name="",lastname="",tel="",email="";

        if(arrayList.size()>0){
            user=arrayList.get(0).get("username");
            name=arrayList.get(0).get("name");
            lastname=arrayList.get(0).get("lastname");
            tel=arrayList.get(0).get("tel");
            email=arrayList.get(0).get("email");
        }


        txtUserMain.setText("ยินดีต้อนรับ : "+user);
        txtName.setText(name);
        txtLastName.setText(lastname);
        txtTel.setText(tel);
        txtEmail.setText(email);
    }

    /**
     * Copies five fields of each package row under the keys package, detail, price and status
     * given to CustomListView, turning the raw status code into a display label.
     */
    public void showDataPackage(final ArrayList<HashMap<String, String>> arrData){

        /* data for show -- "rp_id","p_name","p_price","p_type","rp_status"*/


        final ArrayList<HashMap<String,String>> arrayList=new ArrayList<>();

        String rp_id,p_name,p_type,p_price,rp_status;

        for (int i=0;i<arrData.size();i++){
            rp_id= arrData.get(i).get("rp_id");
            p_name= arrData.get(i).get("p_name");
            p_type= arrData.get(i).get("p_type");
            p_price= arrData.get(i).get("p_price");
            rp_status= arrData.get(i).get("rp_status");

            // Any status other than wait or not_paid, including an unknown value such as
            // "approved", gets the label of the last branch.
            if(rp_status.equals("wait")){
                rp_status="รออนุมัติ";
            }else if(rp_status.equals("not_paid")){
                rp_status="ค้างชำระ";
            }else{
                rp_status="ชำระแล้ว";
            }

            HashMap<String,String> hashMap=new HashMap<>();
            hashMap.put("rp_id",rp_id);
            hashMap.put("package",p_type);
            hashMap.put("detail",p_name);
            hashMap.put("price",p_price);
            hashMap.put("status",rp_status);
            arrayList.add(hashMap);
        }

        CustomListView customListView= new CustomListView(arrayList,MainMenu.this);
        ListView myList=(ListView)findViewById(R.id.listView);
        myList.setAdapter(customListView);
        myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // arrayList is captured by the listener, so a position indexes the same row the
                // adapter shows. Only rows carrying the label that not_paid maps to open the
                // payment dialog; since the comparison is on the label, changing that label means
                // changing this check too.
                String rp_id=arrayList.get(position).get("rp_id");
                String st=arrayList.get(position).get("status").toString();
                if(st.equals("ค้างชำระ")){
                    showDialogPayment(rp_id);
                }

            }
        });

    }

    /**
     * rp_id is final so the positive button's listener can pass it to the payment screen; the
     * negative button has no listener and only dismisses.
     */
    public void showDialogPayment(final String rp_id){
        AlertDialog.Builder d=new AlertDialog.Builder(MainMenu.this);
        d.setTitle("TOT Mahasarakham");
        d.setNegativeButton("ยกเลิก",null);
        d.setPositiveButton("ชำระเงินด้วย Paypal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i= new Intent(MainMenu.this,Payment.class);
                i.putExtra("rp_id",rp_id);
                startActivity(i);
            }
        });
        d.show();
    }



    /**
     * Fetches the profile for log_id and parses it on the UI thread. doInBackground returns either
     * the body or an error text; error texts are not JSON, so parsing throws, a toast is shown,
     * and the empty list still reaches showData.
     */
    private class GetProfileById extends AsyncTask<Void,Integer,String>{
        ProgressDialog progressDialog;
        Context context = MainMenu.this;
        /**
         * Read when the task object is built, that is, during updateData.
         */
        String url=helper.getUrlProfile();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Pleas Wait...");

            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            OkHttpClient okHttpClient = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            // The URL is the base plus ?user_id= and log_id; an id of 15 gives base?user_id=15.
            Request request = builder
                    .url(url+"?user_id="+log_id)
                    .build();

            try {
                Response responses = okHttpClient.newCall(request).execute();

                if(responses.isSuccessful()){
                    // string() reads and closes the body; the failure branch closes it explicitly
                    // because it is not read.
                    return responses.body().string();
                }else {
                    responses.body().close();
                    // Failures are returned as text rather than thrown, so onPostExecute always
                    // runs with a string.
                    return "Not Success - code : "+responses.code();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "Error - "+e.getMessage();
            }


        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();

            try {
                // A body that is not a JSON array, including the error texts above, throws here
                // and skips the loop.
                JSONArray jsonArray= new JSONArray(result.trim());

                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    // getString throws if a key is missing, which ends the loop; rows parsed
                    // before the failing one stay in arrayList.
                    String id=jsonObject.getString("u_id");
                    String username=jsonObject.getString("username");
                    String password=jsonObject.getString("password");
                    String name=jsonObject.getString("name");
                    String lastname=jsonObject.getString("lastname");
                    String sex=jsonObject.getString("sex");
                    String birthday=jsonObject.getString("birthday");
                    String idcard=jsonObject.getString("idcard");
                    String tel=jsonObject.getString("tel");
                    String mobile=jsonObject.getString("mobile");
                    String email=jsonObject.getString("email");
                    String address=jsonObject.getString("address");
                    String push_id=jsonObject.getString("push_id");

                    HashMap<String,String> map = new HashMap<>();
                    map.put("id",id);
                    map.put("username",username);
                    map.put("password",password);
                    map.put("name",name);
                    map.put("lastname",lastname);
                    map.put("sex",sex);
                    map.put("birthday",birthday);
                    map.put("idcard",idcard);
                    map.put("tel",tel);
                    map.put("mobile",mobile);
                    map.put("email",email);
                    map.put("address",address);
                    map.put("push_id",push_id);

                    arrayList.add(map);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainMenu.this, "ไม่สามารถเชื่อมต่อกับ server ", Toast.LENGTH_SHORT).show();
            }


            // Replaced even after a failure, so a failed refresh blanks the views and leaves the
            // profile button inert.
            arrayUserData=arrayList;
            showData(arrayList);

        }
    }

    /**
     * Same request and error handling as GetProfileById, against the package URL; each row keeps
     * thirteen fields although showDataPackage reads five of them.
     */
    private class GetDataPackage extends AsyncTask<Void,Integer,String>{

        ProgressDialog progressDialog;
        Context context = MainMenu.this;
        String url = helper.getUrlUserPackage();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(this.context);
            progressDialog.setMessage("Pleas Wait...");

            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            OkHttpClient okHttpClient = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            Request request = builder
                    .url(url+"?user_id="+log_id)
                    .build();

            try {
                Response responses = okHttpClient.newCall(request).execute();

                if(responses.isSuccessful()){
                    return responses.body().string();
                }else {
                    responses.body().close();
                    return "Not Success - code : "+responses.code();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return "Error - "+e.getMessage();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();

            try {
                JSONArray jsonArray= new JSONArray(result.trim());

                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    String rp_id=jsonObject.getString("rp_id");
                    String e_id=jsonObject.getString("e_id");
                    String p_name=jsonObject.getString("p_name");
                    String p_price=jsonObject.getString("p_price");
                    String p_type=jsonObject.getString("p_type");
                    String p_id=jsonObject.getString("p_id");
                    String u_id=jsonObject.getString("u_id");
                    String u_address=jsonObject.getString("u_address");
                    String u_post_code=jsonObject.getString("u_post_code");
                    String u_people_doc=jsonObject.getString("u_people_doc");
                    String rp_create=jsonObject.getString("rp_create");
                    String rp_status=jsonObject.getString("rp_status");
                    String approve_by=jsonObject.getString("approve_by");

                    HashMap<String,String> map = new HashMap<>();
                    map.put("rp_id",rp_id);
                    map.put("e_id",e_id);
                    map.put("p_name",p_name);
                    map.put("p_price",p_price);
                    map.put("p_type",p_type);
                    map.put("p_id",p_id);
                    map.put("u_id",u_id);
                    map.put("u_address",u_address);
                    map.put("u_post_code",u_post_code);
                    map.put("u_people_doc",u_people_doc);
                    map.put("rp_create",rp_create);
                    map.put("rp_status",rp_status);
                    map.put("approve_by",approve_by);

                    arrayList.add(map);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainMenu.this, "ไม่สามารถเชื่อมต่อกับ server ", Toast.LENGTH_SHORT).show();
            }


            // Also called with an empty list after a failure, which installs an empty adapter.
            showDataPackage(arrayList); // data for show -- "rp_id","p_name","p_price","p_type","rp_status"

        }
    }

    /**
     * Registers with GCM in the background and, on success, stores the id locally and posts it.
     * execute returns at once, so the value returned is regid as it stood before this registration
     * finished.
     */
    public String getRegId(){
        AsyncTask<Void,Void,String> task= new AsyncTask<Void, Void, String>() {
            Context context=MainMenu.this;
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog=new ProgressDialog(context);
                progressDialog.setMessage("กำลังลงทะเบียนเพื่อรับการแจ้งเตือน");
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                String msg="";
                try{
                    // The GCM instance is created on first use and kept for later calls.
                    if(gcm == null){
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());

                    }

                    // On IOException regid keeps its previous value, null unless an earlier
                    // registration succeeded.
                    regid = gcm.register(PROJECT_NUMBER);
                    msg ="Device registered, registration ID="+regid;
                    Log.i("GCM", msg);

                }catch (IOException ex){
                    msg = "Error :"+ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                progressDialog.dismiss();

                // Success is judged by regid, not by the msg returned from doInBackground.
                if(regid != null){
                    Toast.makeText(MainMenu.this,"reg_id="+regid,Toast.LENGTH_SHORT).show();
                    push_id=regid;
                    logged_id=log_id;

                    try{
                        dbManage.openDB();
                        // PostData is started only when the local insert reports "success"; it
                        // runs in the background and reads the fields, so closing the database
                        // below does not affect it.
                        if(dbManage.addPushId(logged_id,push_id).equals("success")){

                            PostData p = new PostData();
                            p.execute();
                        }

                        dbManage.closeDB();
                    }catch (Exception e){
                        helper.showAlertDialog(MainMenu.this,"error on push ="+e.toString());
                    }
                }else{
                    helper.showAlertDialog(MainMenu.this,"ไม่สามารถ เชื่อมต่อกับ GCM กรุณาตรวจสอบการเชื่อมต่อ Internet...");
                }

            }
        }.execute(null,null,null);


        return regid;

    } // get regId

    /**
     * Posts push_id and logged_id as form fields to the registration URL and shows the outcome in
     * a toast: "success" for a 2xx code, "error" for any other code or exception.
     */
    private class PostData extends AsyncTask<Void,Integer,String> {
        ProgressDialog progressDialog;
        Context context=MainMenu.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog= new ProgressDialog(context);
            progressDialog.setMessage("กำลังบันทึกข้อมูลไปยัง server ...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            String result="";

            OkHttpClient okHttpClient=new OkHttpClient();

            try{
                RequestBody formBody=new FormEncodingBuilder()
                        .add("push_id",push_id)
                        .add("id",logged_id)
                        .build();

                Request request =new Request.Builder()
                        .url(helper.getUrlPostRegistId())
                        .post(formBody)
                        .build();

                Response response=okHttpClient.newCall(request).execute();
                // The body is not needed, so it is closed before the status check, which reads
                // only the status code.
                response.body().close();

                // A non-2xx code throws into the catch, so result becomes "error".
                if(!response.isSuccessful()) throw new IOException("Unexpected code "+response);

                if(response.isSuccessful()){
                    result="success";
                }

            }catch (Exception e){
                result="error";
                e.printStackTrace();
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            helper.showToast(MainMenu.this,"POST result = "+result);
        }

    } // postData

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads profile and packages each time this screen returns to the foreground.
        updateData();
    }
}
