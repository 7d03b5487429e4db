/*
 * Shows the splash layout, stores the tell string in MainInfo, then after 3500 ms opens
 * MainActivity with the "prd" id taken from the launching intent and starts ServiceNotification
 * before closing itself.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

public class splash extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        // Stored before anything else so later screens can read it from MainInfo.
        MainInfo.setTell(getString(R.string.tell));
        String prdId="0";
        // Any failure reading the "prd" extra, including its absence, is swallowed and leaves
        // prdId at "0".
        try {
            if (!getIntent().getStringExtra("prd").equals(null))
                prdId=getIntent().getStringExtra("prd");
        } catch (Exception e){

        }
        // A final copy is needed because the Runnable below captures it.
        final String finalId = prdId;
        // A Handler made in onCreate uses the main thread's looper, so run() executes on the UI
        // thread after the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intt = new Intent(getApplicationContext(), MainActivity.class);
                intt.putExtra("prd", finalId);
                startActivity(intt);
                Intent serv=new Intent(getApplicationContext(),ServiceNotification.class);
                getApplicationContext().startService(serv);
                // Finishing removes the splash so Back from MainActivity does not return here.
                finish();
            }
        }, 3500);
    }
    /**
     * Back is ignored, so the delay cannot be cut short by the back key.
     */
    @Override
    public void onBackPressed(){}
}
