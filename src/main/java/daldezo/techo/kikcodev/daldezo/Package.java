/*
 * Activity that starts a background GET of the package URL as soon as it is created and parses the
 * response on the UI thread into a list of maps keyed id, user, pass, f_name and l_name. Network
 * failures come back as text rather than exceptions, so the JSON parse in onPostExecute is where
 * every error surfaces, as a toast with the exception text. getLoginData separately copies five
 * intent extras into the log_ fields.
 */
package daldezo.techo.kikcodev.daldezo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import daldezo.techo.kikcodev.daldezo.Helper.Helper;

public class Package extends AppCompatActivity {
    private String log_id, log_user,log_pass,log_fName,log_lName;

    Helper helper= new Helper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);

        GetData getData = new GetData();
        getData.execute();
    }

    /**
     * Throws if the activity was started without extras or any of the five keys is absent, because
     * getExtras and getString then return null and toString is called on it.
     */
    public void getLoginData(){
        Bundle b = getIntent().getExtras();
        log_id=b.getString("id").toString();
        log_user=b.getString("user").toString();
        log_pass=b.getString("pass").toString();
        log_fName=b.getString("f_name").toString();
        log_lName=b.getString("l_name").toString();
    }

    /**
     * Same shape as the fetch tasks in MainMenu, but the URL carries no user_id parameter.
     */
    private class GetData extends AsyncTask<Void,Integer,String> {
        ProgressDialog progressDialog;
        Context context = Package.this;
        String url=helper.getUrlUserPackage();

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
                    .url(url)
                    .build();

            try {
                Response responses = okHttpClient.newCall(request).execute();

                if(responses.isSuccessful()){
                    // string() reads and closes the body; the failure branch closes it itself.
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
                // The error texts from doInBackground fail here, so the toast shows the JSON
                // exception rather than the HTTP code.
                JSONArray jsonArray= new JSONArray(result.trim());

                for (int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    // Each row must carry id, username, password, f_name and l_name; a missing key
                    // throws and the rows after it are not parsed.
                    String id=jsonObject.getString("id");
                    String user=jsonObject.getString("username");
                    String pass=jsonObject.getString("password");
                    String f_name=jsonObject.getString("f_name");
                    String l_name=jsonObject.getString("l_name");

                    HashMap<String,String> map = new HashMap<>();
                    map.put("id",id);
                    map.put("user",user);
                    map.put("pass",pass);
                    map.put("f_name",f_name);
                    map.put("l_name",l_name);
                    arrayList.add(map);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(Package.this, "error : "+e.toString(), Toast.LENGTH_SHORT).show();
            }



        }
    }


}
