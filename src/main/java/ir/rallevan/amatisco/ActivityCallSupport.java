/*
 * Hides the basket parts of the shared top bar, sets a title, and shows MainInfo's phone number.
 * The display and the dial button both read the same getter.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.myClasses.PersianNumber;

/**
 * Shows the shop's number and calls it through the dialer.
 */
public class ActivityCallSupport extends AppCompatActivity {
    ImageButton btnback, btnbasket;
    ImageView imgtitle;
    TextView txtTitle, txtTell;
    Button btnDial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_support);
        getSupportActionBar().hide();
        btnback = findViewById(R.id.btnright);
        btnbasket = findViewById(R.id.btnleft);
        imgtitle = findViewById(R.id.imgtitle);
        txtTitle = findViewById(R.id.txttitle);
        txtTell = findViewById(R.id.txtTell);
        btnDial = findViewById(R.id.btnDial);
        btnback.setImageResource(R.drawable.ic_back_white_24dp);
        btnbasket.setVisibility(View.GONE);
        findViewById(R.id.txtleft).setVisibility(View.GONE);
        txtTitle.setText("تماس با پشتیبانی");
        txtTitle.setVisibility(View.VISIBLE);
        imgtitle.setVisibility(View.GONE);

        // The Persian digits are for display only; the dial intent below uses the number as
        // MainInfo holds it.
        txtTell.setText(PersianNumber.ChangeToPersian(MainInfo.getTell()));
        btnDial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call, so no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MainInfo.getTell())));
            }
        });
    }

    /**
     * Closes the screen. It is public with one View parameter, the signature an android:onClick
     * attribute needs.
     */
    public void serchClick(View v) {
        finish();
    }
}
