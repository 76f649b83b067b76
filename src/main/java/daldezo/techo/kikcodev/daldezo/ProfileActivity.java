/*
 * Shows a profile form filled from the launching intent's extras. onCreate sets the layout, copies
 * the eight string extras into fields, binds the seven EditText views and writes each value into
 * its view.
 */
package daldezo.techo.kikcodev.daldezo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

public class ProfileActivity extends AppCompatActivity{
    private EditText etUsername ;
    private EditText etPassword ;
    private EditText etFirstname ;
    private EditText etLastname ;
    private EditText etPhone ;
    private EditText etMobile ;
    private EditText etEmail ;

    private  String log_id;
    private  String log_user;
    private  String log_pass;
    private  String log_fName;
    private  String log_lName;
    private  String log_phone;
    private  String log_mobile;
    private  String log_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        getLoginData () ;

        // findViewById searches the layout set above, so this call must follow setContentView, and
        // the setText calls below need the fields it fills.
        findComponent() ;

        etUsername.setText(log_user);
        etPassword.setText(log_pass);
        etFirstname.setText(log_fName);
        etLastname.setText(log_lName);
        etEmail.setText(log_email);
        etMobile.setText(log_mobile);
        etPhone.setText(log_phone);

    }

    public void findComponent(){
       etUsername    = (EditText)findViewById(R.id.etUsername);
       etPassword    = (EditText)findViewById(R.id.etPassword);
       etFirstname   = (EditText)findViewById(R.id.etFirstName);
       etLastname    = (EditText)findViewById(R.id.etLastName);
       etPhone       = (EditText)findViewById(R.id.etPhone);
       etMobile      = (EditText)findViewById(R.id.etMobile);
       etEmail       = (EditText)findViewById(R.id.etEmail);
    }

    /**
     * Each key (id, user, pass, f_name, l_name, email, phone and mobile) must be present: a
     * missing key gives null and toString then throws, as it also does when the activity is
     * started without extras and b is null.
     */
    public void getLoginData () {
        Bundle b = getIntent().getExtras();
        log_id  = b.getString("id").toString();
        log_user  = b.getString("user").toString();
        log_pass  = b.getString("pass").toString();
        log_fName  = b.getString("f_name").toString();
        log_lName  = b.getString("l_name").toString();
        log_email  = b.getString("email").toString();
        log_phone  = b.getString("phone").toString();
        log_mobile  = b.getString("mobile").toString();
    }
}
