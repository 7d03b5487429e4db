/*
 * Draws one row per MyBasket product and the basket total once, in onCreate, then asks the server
 * for shipping cities and fills the spinner when they arrive. The spinner's listener keeps city,
 * the index into cities, in step with the user's pick. The next button reads cities at that index
 * for the shipping cost, free value and city name, and sends them to the next screen along with
 * the total. The order receiver lives from onCreate to onDestroy.
 */
package ir.rallevan.amatisco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rallevan.amatisco.Model.Shippings;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The basket: its lines and total, and the city to ship to. The button goes on to
 * ActivityAddressConfirm; a placed order ("complete") closes this screen.
 */
public class ActivityBasket extends AppCompatActivity implements View.OnClickListener {

    /**
     * The pattern has no fraction digits, so money shows as a whole number. DecimalFormat rounds
     * half-even by default, so 12500.5 shows as 12500 and 12501.5 as 12502.
     */
    static DecimalFormat formatter = new DecimalFormat("#");
    LinearLayout layLines;
    TextView txtTotal;
    MaterialSpinner spinCity;
    Button btnNext;
    /**
     * This list is empty until the shipping response arrives. Until then, onClick's bounds check
     * sends zero shipping and an empty city name.
     */
    List<Shippings.Shipping> cities = new ArrayList<>();
    /** The chosen city's index in cities; the first city until another is picked. */
    int city = 0;

    /**
     * It is registered in onCreate and removed in onDestroy, so it can only finish this activity
     * while the activity exists.
     */
    public BroadcastReceiver mCompletOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);
        getSupportActionBar().hide();

        TextView txtTitle = findViewById(R.id.txttitle);
        txtTitle.setText("سبد خرید");
        txtTitle.setVisibility(View.VISIBLE);
        findViewById(R.id.imgtitle).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.btnright)).setImageResource(R.drawable.ic_back_white_24dp);
        findViewById(R.id.btnleft).setVisibility(View.GONE);
        findViewById(R.id.txtleft).setVisibility(View.GONE);
        findViewById(R.id.txtnotif).setVisibility(View.GONE);

        layLines = findViewById(R.id.basket_lines);
        txtTotal = findViewById(R.id.basket_total);
        spinCity = findViewById(R.id.basket_city);
        btnNext = findViewById(R.id.basket_next);
        btnNext.setOnClickListener(this);

        Typeface face = Typeface.createFromAsset(getAssets(), "iransans.ttf");
        // Rows are built only here, from the basket as it is at creation. Nothing on this screen
        // rebuilds them.
        for (int i = 0; i < MyBasket.getProducts().size(); i++) {
            MyBasketDetail d = MyBasket.getProducts().get(i);
            View row = LayoutInflater.from(this).inflate(R.layout.row_basket_line, layLines, false);
            TextView name = row.findViewById(R.id.bl_name);
            TextView number = row.findViewById(R.id.bl_number);
            TextView tot = row.findViewById(R.id.bl_tot);
            name.setTypeface(face);
            number.setTypeface(face);
            tot.setTypeface(face);
            name.setText(d.getPName());
            // Quantities may be fractional. "#.##" keeps up to two decimals and drops trailing
            // zeros, so 2.0 shows as 2 and 1.5 as 1.5 before the digits become Persian.
            number.setText(PersianNumber.ChangeToPersian(new DecimalFormat("#.##").format(d.getNumber())));
            // The line total is unit price times quantity, cut to a whole number. Price 12000 and
            // number 3 give 36000, which goes through PriceDecor.progress and gets MainInfo's unit
            // appended.
            tot.setText(PriceDecor.progress(formatter.format(d.getPrice() * d.getNumber())) + " " + MainInfo.getUnit());
            layLines.addView(row);
        }
        txtTotal.setTypeface(face);
        // The total comes from MyBasket.GetTotal, not from summing the rows above. It is formatted
        // the same way as the rows.
        txtTotal.setText(PriceDecor.progress(formatter.format(MyBasket.GetTotal())) + " " + MainInfo.getUnit());

        spinCity.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // position indexes the names list, which is built in the same order as cities, so
                // it indexes cities too.
                city = position;
            }
        });
        // This returns at once; the spinner stays empty until the callback runs.
        GetShipping();

        // This is paired with the unregister in onDestroy, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mCompletOrder, new IntentFilter("complete"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mCompletOrder);
        super.onDestroy();
    }

    public void serchClick(View v) {
        finish();
    }

    private void GetShipping() {
        try {
            // The try only catches errors thrown while building or enqueueing the call; failures
            // of the request itself arrive in onFailure. Retrofit runs both callbacks on the main
            // thread, so they may touch views.
            APIClient.GetClient().create(APIInterface.class).GetShipping("" + Math.random(), "" + Math.random()).enqueue(new Callback<Shippings>() {
                @Override
                public void onResponse(Call<Shippings> call, Response<Shippings> response) {
                    View view1 = findViewById(android.R.id.content);
                    // Success needs both an HTTP success and the body's own code "200".
                    if (response.isSuccessful() && response.body().getSuccess().equals("200")) {
                        cities = response.body().getShipping();
                        // This resets the choice to the first city, the default pick before the
                        // user chooses.
                        city = 0;
                        // With no cities the spinner is left as it is. city 0 then fails onClick's
                        // size check, so shipping stays zero.
                        if (cities.size() > 0) {
                            List<String> names = new ArrayList<>();
                            for (int i = 0; i < cities.size(); i++) {
                                names.add(cities.get(i).getCity());
                            }
                            spinCity.setItems(names);
                        }
                    } else {
                        ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا در دریافت هزینه ارسال...!  ", 0);
                    }
                }

                @Override
                public void onFailure(Call<Shippings> call, Throwable t) {
                    View view1 = findViewById(android.R.id.content);
                    // This shows the throwable's own message, unlike the fixed text used for a bad
                    // response.
                    ShowMessage.MessageShow(getApplicationContext(), view1, t.getMessage(), 0);
                }
            });
        } catch (Exception ex) {
            View view1 = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), view1, ex.getMessage(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.basket_next) {
            Intent intent = new Intent(getApplicationContext(), ActivityAddressConfirm.class);
            intent.putExtra("price", MyBasket.GetTotal());
            double shipping = 0, free = 0;
            String cityName = "";
            // This covers the case of no cities, whether the list came back empty or the request
            // has not finished.
            if (city < cities.size()) {
                shipping = cities.get(city).getPrice();
                free = cities.get(city).getFree();
                cityName = cities.get(city).getCity();
            }
            intent.putExtra("shipping", shipping);
            intent.putExtra("free", free);
            intent.putExtra("city", cityName);
            startActivity(intent);
        }
    }
}
