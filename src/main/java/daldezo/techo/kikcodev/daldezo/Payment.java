/*
 * Reads the "rp_id" extra, asks PayPal.pay to settle that package, and toasts whether it was paid.
 * It then finishes at once, so the activity never shows a screen of its own.
 */
package daldezo.techo.kikcodev.daldezo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import daldezo.techo.kikcodev.daldezo.Helper.Helper;
import paypal.PayPal;

public class Payment extends AppCompatActivity {

    Helper helper = new Helper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no "rp_id" extra this is null, and string concatenation then prints "null" in the
        // toast.
        String rp_id = getIntent().getStringExtra("rp_id");
        if (PayPal.pay(rp_id)) {
            helper.showToast(this, "ชำระเงินรายการ " + rp_id + " เรียบร้อยแล้ว");
        } else {
            helper.showToast(this, "รายการ " + rp_id + " ยังไม่ได้ชำระเงิน");
        }
        finish();
    }
}
