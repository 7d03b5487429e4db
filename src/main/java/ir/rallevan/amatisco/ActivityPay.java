package ir.rallevan.amatisco;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bankgateway.BankGateway;

/**
 * Hands the order's payment to the bank gateway. The result is RESULT_OK only when the gateway
 * confirms the payment, otherwise RESULT_CANCELED.
 */
public class ActivityPay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        getSupportActionBar().hide();

        boolean paid = BankGateway.pay(getIntent().getStringExtra("merch"), getIntent().getStringExtra("user"),
                getIntent().getStringExtra("pass"), getIntent().getStringExtra("amount"), getIntent().getStringExtra("orid"),
                getIntent().getStringExtra("mobile"));
        setResult(paid ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
