package ir.rallevan.amatisco;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;

import java.text.DecimalFormat;

/**
 * Picks a quantity of one product and puts it in the basket. The quantity starts at the larger of
 * min and up, moves in steps of up and stays within the stock. All extras are strings except
 * "off", a float or a double; "min" may be missing.
 */
public class ActivityAddToBasket extends AppCompatActivity implements View.OnClickListener {

    static DecimalFormat intFormatter = new DecimalFormat("#");
    TextView txtname, txtnumber, txtunit, txttotal;
    Button btnplus, btnminus, btnok;
    String id, name;
    double endprice, off;
    float stack;
    int up, start, number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_basket);
        getSupportActionBar().hide();

        txtname = findViewById(R.id.addb_name);
        txtnumber = findViewById(R.id.addb_number);
        txtunit = findViewById(R.id.addb_unit);
        txttotal = findViewById(R.id.addb_total);
        btnplus = findViewById(R.id.addb_plus);
        btnminus = findViewById(R.id.addb_minus);
        btnok = findViewById(R.id.addb_ok);
        Typeface face = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        txtname.setTypeface(face);
        txtnumber.setTypeface(face);
        txtunit.setTypeface(face);
        txttotal.setTypeface(face);
        btnok.setTypeface(face);

        Intent in = getIntent();
        id = in.getStringExtra("id");
        name = in.getStringExtra("name");
        endprice = Double.parseDouble(PersianNumber.ChangeToEnglish(in.getStringExtra("endprice")));
        stack = Float.parseFloat(PersianNumber.ChangeToEnglish(in.getStringExtra("stack")));
        up = Integer.parseInt(PersianNumber.ChangeToEnglish(in.getStringExtra("up")));
        int min = 0;
        if (in.getStringExtra("min") != null)
            min = Integer.parseInt(PersianNumber.ChangeToEnglish(in.getStringExtra("min")));
        off = ((Number) in.getExtras().get("off")).doubleValue();
        String unit = in.getStringExtra("unit");
        if (unit != null && !unit.equals("null"))
            txtunit.setText(unit);

        start = Math.max(min, up);
        number = start;
        txtname.setText(name);
        btnplus.setOnClickListener(this);
        btnminus.setOnClickListener(this);
        btnok.setOnClickListener(this);
        ShowNumber();
    }

    private void ShowNumber() {
        txtnumber.setText(PersianNumber.ChangeToPersian(number + ""));
        txttotal.setText(PriceDecor.progress(intFormatter.format(number * endprice)) + " " + MainInfo.getUnit());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addb_plus:
                if (number + up <= stack) {
                    number += up;
                    ShowNumber();
                }
                break;
            case R.id.addb_minus:
                if (number - up >= start) {
                    number -= up;
                    ShowNumber();
                }
                break;
            case R.id.addb_ok:
                // As the list's add button does: price is the discounted unit price and off the
                // per-unit discount; AddPro(.., false) scales tot and off to the quantity and
                // replaces a line of the same id.
                MyBasketDetail bast = new MyBasketDetail();
                bast.setId(id);
                bast.setName(name);
                bast.setStack(stack);
                bast.setUp(up);
                bast.setPrice(endprice);
                bast.setOff((float) off);
                bast.setNumber(number);
                bast.setTot(endprice);
                MyBasket.AddPro(bast, false);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("basketnotif"));
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
