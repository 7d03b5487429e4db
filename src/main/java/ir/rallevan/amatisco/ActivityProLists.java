/*
 * Loads one list of products from the server and shows it through ProductListAdapter. The top bar
 * has a basket badge showing MyBasket's item count. The badge is drawn at start and redrawn on
 * every "basketnotif" broadcast, which ActivityAddToBasket sends after adding a product. The
 * receiver is registered in onCreate and removed in onDestroy, and the basket button opens
 * ActivityBasket only for a non-empty basket.
 */
package ir.rallevan.amatisco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.Adapter.ProductListAdapter;
import ir.rallevan.amatisco.Model.Products;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The products of one list: a showcase ("sorting", its list id) or a category group ("kate"),
 * with "title" in the top bar.
 */
public class ActivityProLists extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recProducts;
    ImageButton btnback, btnbasket;
    ImageView imgtitle;
    /**
     * txtnotif is the basket badge in the top bar.
     */
    TextView txtTitle, txtnotif;

    /**
     * Refreshes the basket badge on a "basketnotif" broadcast.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // This runs on each broadcast while the receiver is registered, so the badge follows
        // basket changes made on other screens.
        @Override
        public void onReceive(Context context, Intent intent) {
            ShowBadge();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_lists);
        getSupportActionBar().hide();
        txtnotif = findViewById(R.id.txtnotif);
        txtTitle = findViewById(R.id.txttitle);
        imgtitle = findViewById(R.id.imgtitle);
        btnback = findViewById(R.id.btnright);
        btnbasket = findViewById(R.id.btnleft);
        recProducts = findViewById(R.id.recProLists);
        recProducts.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        btnback.setImageResource(R.drawable.ic_back_white_24dp);
        btnbasket.setOnClickListener(this);
        txtTitle.setText(getIntent().getStringExtra("title"));
        txtTitle.setVisibility(View.VISIBLE);
        imgtitle.setVisibility(View.GONE);

        // The badge is drawn once here because the receiver only reacts to changes made after it
        // is registered.
        ShowBadge();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("basketnotif"));

        // getIntExtra falls back to 0 when an extra is missing, so a caller that passes only one
        // of the two sends 0 for the other.
        GetProducts(getIntent().getIntExtra("sorting", 0), getIntent().getIntExtra("kate", 0));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Hides the badge for an empty basket; otherwise it shows the count in Persian digits.
     */
    private void ShowBadge() {
        if (MyBasket.getSize() != 0) {
            txtnotif.setText(PersianNumber.ChangeToPersian(MyBasket.getSize() + ""));
            txtnotif.setVisibility(View.VISIBLE);
        } else {
            txtnotif.setVisibility(View.GONE);
        }
    }

    public void serchClick(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the basket button is registered with this listener.
        switch (v.getId()) {
            case R.id.btnleft:
                // The basket opens only when it holds at least one item.
                if (MyBasket.getSize() > 0) {
                    startActivity(new Intent(getApplicationContext(), ActivityBasket.class));
                }
                break;
        }
    }

    private void GetProducts(int sort, int kate) {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // sort and kate go to the server exactly as they came in the extras.
            Call<Products> call = apiInterface.GetProductsByCategory("" + Math.random(), "" + Math.random(), sort, kate, 0);
            call.enqueue(new Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View view1 = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        // The server signals success with "200" in the body; any other code is
                        // shown to the user as it is.
                        if (response.body().getSuccess().equals("200")) {
                            // A new adapter is made on each load, with this activity passed as its
                            // context.
                            recProducts.setAdapter(new ProductListAdapter(response.body().getProducts(), ActivityProLists.this));
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), view1, response.body().getSuccess(), 0);
                        }
                    } else {
                        // HTTP errors, network failures and exceptions while enqueueing all show
                        // the same short error text.
                        ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
                    }
                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View view1 = findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
                }
            });
        } catch (Exception ex) {
            View view1 = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
        }
    }
}
