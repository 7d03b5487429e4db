/*
 * Swaps two lists in one screen area under the bottom navigation: the showcases, loaded at start,
 * and the category groups, loaded on the first visit to the categories tab. Each load is an
 * asynchronous Retrofit call whose callback either installs an adapter or shows a message, using
 * the server's own status text when it is not "200". A local broadcast keeps the basket badge in
 * step with MyBasket. A product id given in the "prd" extra is fetched and forwarded to the
 * product page. Search runs as a child activity whose result chooses the tab to show.
 */
package ir.rallevan.amatisco;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ir.rallevan.amatisco.Adapter.VitrinAdapter;
import ir.rallevan.amatisco.Model.Catgoryone;
import ir.rallevan.amatisco.Model.KateOne;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.Model.Products;
import ir.rallevan.amatisco.Model.Vitrin;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main screen: the showcases (home tab), the category groups (categories tab) and the bottom
 * navigation that ActivitySearch shares.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Marks results that come back from ActivitySearch; onActivityResult ignores any other request
     * code.
     */
    static final int REQUEST_SEARCH = 1;

    RecyclerView recVitrin, recCats;
    BottomNavigationView navigationView;
    ImageButton btnbasket;
    TextView txtnotif;
    /**
     * Stays null until GetCats succeeds; the categories tab uses that to load only once, and
     * CatsAdapter reads its rows and count straight from this field.
     */
    List<Catgoryone> cats1;

    /**
     * Refreshes the basket badge on a "basketnotif" broadcast.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so updating the badge view here
            // is allowed.
            ShowBadge();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // getSupportActionBar returns null when the theme has no action bar, so this line needs a
        // theme that provides one.
        getSupportActionBar().hide();
        txtnotif = findViewById(R.id.txtnotif);
        btnbasket = findViewById(R.id.btnleft);
        btnbasket.setOnClickListener(this);
        // Both lists occupy the same area, and onNavigationItemSelected shows one and hides the
        // other.
        recVitrin = findViewById(R.id.recVitrin);
        recVitrin.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recCats = findViewById(R.id.recMainCats);
        recCats.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        navigationView = findViewById(R.id.mainnavigation);
        navigationView.setOnNavigationItemSelectedListener(this);

        // Draws the badge once from the current basket size, then the receiver registered next
        // redraws it on each later "basketnotif" broadcast; txtnotif must already be found above.
        ShowBadge();
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("basketnotif"));

        GetVitrin();

        // A missing extra (null) or "0" means there is no product to open, so only a real id
        // starts a product request after the showcase request.
        String prd = getIntent().getStringExtra("prd");
        if (prd != null && !prd.equals("0")) {
            OpenProduct(prd);
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate so that no later broadcast calls ShowBadge once the
        // activity is gone.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Reads MyBasket.getSize() for both the check and the text. With 3 items the badge shows "3"
     * passed through PersianNumber.ChangeToPersian. An empty basket sets the badge to GONE, so it
     * takes no space.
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
        // Ends this activity and returns to the screen below it in the back stack.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the left header button is handled; any other view using this listener does nothing.
        switch (v.getId()) {
            case R.id.btnleft:
                OpenBasket();
                break;
        }
    }

    private void OpenBasket() {
        // The basket opens only when it holds at least one item.
        if (MyBasket.getSize() > 0) {
            startActivity(new Intent(getApplicationContext(), ActivityBasket.class));
        }
    }

    /**
     * Home and categories stay selected; search, basket and profile only open their screen, and
     * returning false leaves the previous tab selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navi_home:
                recCats.setVisibility(View.GONE);
                recVitrin.setVisibility(View.VISIBLE);
                return true;
            case R.id.navi_cat:
                recVitrin.setVisibility(View.GONE);
                recCats.setVisibility(View.VISIBLE);
                // Loads only while cats1 is still null. A failed load leaves it null, so the next
                // tap on this tab tries again.
                if (cats1 == null) {
                    GetCats();
                }
                return true;
            case R.id.navi_srch:
                // The chosen tab comes back through onActivityResult under REQUEST_SEARCH.
                startActivityForResult(new Intent(getApplicationContext(), ActivitySearch.class), REQUEST_SEARCH);
                return false;
            case R.id.navi_basket:
                OpenBasket();
                return false;
            case R.id.navi_prof:
                startActivity(new Intent(getApplicationContext(), ActivitySupport.class));
                return false;
        }
        return false;
    }

    /**
     * ActivitySearch returns the tab the user picked there as "menu": 0 home, 1 categories,
     * 2 profile, 3 basket.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return, one with another request code or one without data leaves the current
        // tab as it is.
        if (requestCode != REQUEST_SEARCH || resultCode != RESULT_OK || data == null) {
            return;
        }
        // setSelectedItemId acts like a tap and runs onNavigationItemSelected. 1 shows the
        // categories and loads them if needed, 2 opens ActivitySupport, and 3 opens the basket
        // only when it has items. A missing "menu" extra reads as 0 (home), and any value above 3
        // does nothing.
        switch (data.getIntExtra("menu", 0)) {
            case 0:
                navigationView.setSelectedItemId(R.id.navi_home);
                break;
            case 1:
                navigationView.setSelectedItemId(R.id.navi_cat);
                break;
            case 2:
                navigationView.setSelectedItemId(R.id.navi_prof);
                break;
            case 3:
                navigationView.setSelectedItemId(R.id.navi_basket);
                break;
        }
    }

    /**
     * Called once from onCreate. On success it installs a VitrinAdapter on recVitrin; any other
     * outcome only shows a message and leaves the list without an adapter.
     */
    private void GetVitrin() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Vitrin> call = apiInterface.ProductsByVitrin("" + Math.random(), 0);
            call.enqueue(new Callback<Vitrin>() {
                @Override
                public void onResponse(Call<Vitrin> call, Response<Vitrin> response) {
                    View view1 = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        // success is a string status: "200" means the list is present, and any
                        // other value is shown to the user as the message text itself.
                        if (response.body().getSuccess().equals("200")) {
                            recVitrin.setAdapter(new VitrinAdapter(response.body().getVitrin(), MainActivity.this));
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), view1, response.body().getSuccess(), 0);
                        }
                    } else {
                        // The HTTP reply was not a success, so the fixed error text is shown and
                        // the body is not read.
                        ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
                    }
                }

                @Override
                public void onFailure(Call<Vitrin> call, Throwable t) {
                    View view1 = findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
                }
            });
        } catch (Exception ex) {
            View view1 = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
        }
    }

    /**
     * Requested from the categories tab only while cats1 is null, and again after a failed
     * attempt.
     */
    private void GetCats() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<KateOne> call = apiInterface.getKateOne("" + Math.random(), "" + Math.random());
            call.enqueue(new Callback<KateOne>() {
                @Override
                public void onResponse(Call<KateOne> call, Response<KateOne> response) {
                    View view1 = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            // cats1 must be set before the adapter is attached, because
                            // CatsAdapter holds no list of its own and reads this field for its
                            // size and rows.
                            cats1 = response.body().getCatgoryone();
                            recCats.setAdapter(new CatsAdapter());
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), view1, response.body().getSuccess(), 0);
                        }
                    } else {
                        ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
                    }
                }

                @Override
                public void onFailure(Call<KateOne> call, Throwable t) {
                    View view1 = findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
                }
            });
        } catch (Exception ex) {
            View view1 = findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(), view1, "  خطا...!  ", 0);
        }
    }

    /**
     * Loads the product splash was started with and opens its page with the extras that
     * ProductListAdapter's row tap sends.
     */
    private void OpenProduct(String prd) {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // Integer.parseInt throws for a non-numeric id before enqueue is reached, and the
            // catch below then shows the error text.
            Call<Products> call = apiInterface.ProductsByID("" + Math.random(), Integer.parseInt(prd));
            call.enqueue(new Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View view1 = findViewById(android.R.id.content);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            // Only the first product of the returned list is opened.
                            Product p = response.body().getProducts().get(0);
                            Intent intent = new Intent(MainActivity.this, ActivityProSingle.class);
                            intent.putExtra("id", p.getId());
                            intent.putExtra("name", p.getPName());
                            intent.putExtra("price", p.getPrice());
                            // Subtracts the discount as an amount, not a percent: price 50000 with
                            // off 5000 sends endprice 45000.0 as a double.
                            intent.putExtra("endprice", (p.getPrice() - p.getOff()));
                            intent.putExtra("img", p.getImg());
                            // Sends the discount as text without a trailing decimal zero: off
                            // 5000.0 gives "5000.0", which becomes "5000".
                            String offS = "" + p.getOff();
                            offS = offS.replace(".0", "");
                            offS = offS.replace(".۰", "");
                            intent.putExtra("off", offS);
                            // Stock, up and min are sent as strings: stack 12.0 is sent as "12.0"
                            // and min 2 as "2". id, name, price, img and both categories keep
                            // their own types.
                            intent.putExtra("stack", "" + p.getStack());
                            intent.putExtra("cat1", p.getCat1());
                            intent.putExtra("cat2", p.getCat2());
                            intent.putExtra("up", "" + p.getUp());
                            intent.putExtra("min", "" + p.getMin());
                            startActivity(intent);
                        } else {
                            ShowMessage.MessageShow(getApplicationContext(), view1, response.body().getSuccess(), 0);
                        }
                    } else {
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

    /**
     * The category groups; a tap opens ActivityProLists with the group's id as "kate" and its
     * name as "title".
     */
    class CatsAdapter extends RecyclerView.Adapter<CatsAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            TextView name;

            Holder(View v) {
                super(v);
                name = v.findViewById(R.id.txtMainCat);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(MainActivity.this).inflate(R.layout.row_main_cat, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Each bind reads the row from the activity's cats1, and the listener captures this
            // row's Catgoryone, so a recycled holder opens the group it shows now.
            final Catgoryone cat = cats1.get(position);
            holder.name.setText(cat.getCatname());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, ActivityProLists.class);
                    // The id arrives as a string and is sent as an int; an id that is not a number
                    // makes parseInt throw inside this click handler.
                    i.putExtra("kate", Integer.parseInt(cat.getId()));
                    i.putExtra("title", cat.getCatname());
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            // This adapter is attached only after GetCats has set cats1, and nothing sets it back
            // to null, so cats1 is never null here.
            return cats1.size();
        }
    }
}
