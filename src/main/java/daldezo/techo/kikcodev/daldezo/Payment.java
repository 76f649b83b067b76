package daldezo.techo.kikcodev.daldezo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import paypal.PayPal;

public class Payment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rp_id = getIntent().getStringExtra("rp_id");
        if (PayPal.pay(rp_id)) {
            Toast.makeText(this, "ชำระเงินรายการ " + rp_id + " เรียบร้อยแล้ว", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "รายการ " + rp_id + " ยังไม่ได้ชำระเงิน", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
