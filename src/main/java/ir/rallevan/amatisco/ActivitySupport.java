/*
 * Shows the support screen, which reuses the shared header with the basket controls hidden and
 * offers two buttons: one opens the call support screen, the other opens tickets only when the
 * stored user token matches a fixed value.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.userInfo;

public class ActivitySupport extends AppCompatActivity implements View.OnClickListener {
    ImageButton btnback, btnbasket;
    TextView titleTxt;
    ImageView titleimg;
    Button btnCall,btnTicket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        getSupportActionBar().hide();
        btnback = findViewById(R.id.btnright);
        btnbasket = findViewById(R.id.btnleft);
        titleimg = findViewById(R.id.imgtitle);
        titleTxt = findViewById(R.id.txttitle);
        btnCall=findViewById(R.id.btnCall);
        btnTicket=findViewById(R.id.btnTickets);
        // Turns the header's right button into a back arrow.
        btnback.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white_24dp));
        // Basket button and its count are hidden because this screen has no basket role.
        btnbasket.setVisibility(View.GONE);
        findViewById(R.id.txtleft).setVisibility(View.GONE);
        titleTxt.setText("پشتیبانی "+getResources().getString(R.string.app_name));
        titleTxt.setVisibility(View.VISIBLE);
        titleimg.setVisibility(View.GONE);
        btnCall.setOnClickListener(this);
        btnTicket.setOnClickListener(this);
    }
    /**
     * Header back handler; takes a View so it can act as a click handler and behaves like the
     * system back key.
     */
    public void serchClick(View v){
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opening call support needs no sign-in.
            case R.id.btnCall:

                startActivity(new Intent(getApplicationContext(),ActivityCallSupport.class));
                break;
            case R.id.btnTickets:
                // Tickets open only when userInfo.getToken() equals "yesyes"; for any other token
                // a message is shown instead of the tickets screen.
                if (userInfo.getToken().equals("yesyes")){
                    startActivity(new Intent(getApplicationContext(),ActivityTickets.class));
                } else {
                    ShowMessage.MessageShow(getApplicationContext(),"برای ارسال تیکت باید وارد شده یا عضو شوید",2);
                }

                break;
        }

    }
}
