package ir.rallevan.amatisco;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bankgateway.BankGateway;

import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;

import java.text.DecimalFormat;

/**
 * Hands the order's payment to the bank gateway. The result is RESULT_OK only when the gateway
 * confirms the payment, otherwise RESULT_CANCELED.
 */
public class ActivityPay extends AppCompatActivity {

    static DecimalFormat formatter = new DecimalFormat("#");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        getSupportActionBar().hide();

        String amount = getIntent().getStringExtra("amount");
        TextView txtStatus = findViewById(R.id.pay_status);
        TextView txtAmount = findViewById(R.id.pay_amount);
        Typeface face = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        txtStatus.setTypeface(face);
        txtAmount.setTypeface(face);
        txtAmount.setText(PriceDecor.progress(formatter.format(Double.parseDouble(PersianNumber.ChangeToEnglish(amount))))
                + " " + MainInfo.getUnit());

        boolean paid = BankGateway.pay(getIntent().getStringExtra("merch"), getIntent().getStringExtra("user"),
                getIntent().getStringExtra("pass"), amount, getIntent().getStringExtra("orid"),
                getIntent().getStringExtra("mobile"));
        setResult(paid ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
