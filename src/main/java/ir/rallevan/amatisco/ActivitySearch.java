/*
 * Runs the product search screen, which queries a web service with a typed word, an in-stock
 * switch and an optional group and sub-group, then lists the results in a RecyclerView. GetCats,
 * called last in onCreate, fills cats1 and cats2 asynchronously, and the spinner listeners read
 * those lists to set cat1 and cat2. SearchKon reads the shared fields word, mojudi, cat1 and cat2
 * and replaces the list's adapter on each successful reply. Local broadcasts keep the basket badge
 * current and close the screen, and the bottom navigation hands a "menu" code back to the caller
 * before finishing.
 */
package ir.rallevan.amatisco;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rallevan.amatisco.Adapter.ProductListAdapter;
import ir.rallevan.amatisco.Model.Catgoryone;
import ir.rallevan.amatisco.Model.Catgorytwo;
import ir.rallevan.amatisco.Model.KateOne;
import ir.rallevan.amatisco.Model.KateTwo;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.Model.Products;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySearch extends AppCompatActivity implements View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {
    Button btnOK;
    RecyclerView recBySearch;
    EditText txtSrch;
    ImageButton btnback;
    Switch mojud;
    BottomNavigationView navigationView;
    ImageView imgtitle;
    TextView txtTitle,txtnotif;

    LinearLayout layCat1,layCat2;
    ImageButton btnbasket;
    MaterialSpinner spinCat1,spinCat2;

    List<Catgoryone> cats1;
    List<Catgorytwo> cats2,catefilter;

    /**
     * Stock threshold sent with each search; 0 while the switch is checked, -10000 otherwise.
     */
    int mojudi=0;
    /**
     * Becomes true after the first search that returns at least one product and is never cleared,
     * so from then on toggling the stock switch repeats the search.
     */
    boolean sherched=false;
    ProductListAdapter adapterBySearch;
    List<Product> pBySearch;
    /**
     * Group and sub-group ids sent to the server; 0 for both means no category filter, which is
     * the state after choosing the first spinner entry.
     */
    int cat1=0,cat2=0;

    /**
     * Closes this screen when a "complete" broadcast arrives.
     */
    public BroadcastReceiver mCompletOrder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Refreshes the basket badge on each "basketnotif" broadcast, showing the count in Persian
     * digits or hiding the badge when the basket is empty.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyBasket.getSize()!=0){
                txtnotif.setText(PersianNumber.ChangeToPersian(MyBasket.getSize()+""));
                txtnotif.setVisibility(View.VISIBLE);
            } else {
                txtnotif.setVisibility(View.GONE);
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The layout supplies its own header (title, back and basket buttons), so the default
        // action bar is hidden.
        getSupportActionBar().hide();
        txtnotif=findViewById(R.id.txtnotif);
        txtTitle=findViewById(R.id.txttitle);
        btnOK=findViewById(R.id.btnsh);
        txtSrch=findViewById(R.id.txtsh);
        imgtitle=findViewById(R.id.imgtitle);
        btnOK.setOnClickListener(this);
        recBySearch=findViewById(R.id.myRecycler);

        txtTitle.setText("جستجوی محصول");
        txtTitle.setVisibility(View.VISIBLE);
        imgtitle.setVisibility(View.GONE);
        btnback =findViewById(R.id.btnright);
        mojud=findViewById(R.id.swch);
        // Starting checked matches the initial mojudi of 0.
        mojud.setChecked(true);
        navigationView=findViewById(R.id.mainnavigation);

        btnback.setImageResource(R.drawable.ic_back_white_24dp);
        btnbasket=findViewById(R.id.btnleft);
        btnbasket.setOnClickListener(this);
        spinCat1=findViewById(R.id.spinnerCat1);
        spinCat2=findViewById(R.id.spinnerCat2);
        layCat1=findViewById(R.id.layCat1);
        layCat2=findViewById(R.id.layCat2);
        // The sub-group row stays hidden until a group other than the first entry is picked.
        layCat2.setVisibility(View.GONE);

        mojud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mojud.isChecked()){
                    mojudi=0;
                } else {
                    // a negative stock threshold also lists items that are out of stock
                    mojudi=-10000;
                }
                // Without an earlier non-empty result there is nothing to refresh, so only the
                // threshold changes.
                if (sherched){
                    SearchKon();
                }
            }
        });

        // The receiver only reacts to later broadcasts, so the badge is set once here from the
        // current basket size.
        if (MyBasket.getSize()!=0){
            txtnotif.setText(PersianNumber.ChangeToPersian(MyBasket.getSize()+""));
            txtnotif.setVisibility(View.VISIBLE);
        } else {
            txtnotif.setVisibility(View.GONE);
        }

        // The item is selected before the listener is attached, so this initial selection never
        // reaches onNavigationItemSelected.
        navigationView.setSelectedItemId(R.id.navi_srch);
        navigationView.setOnNavigationItemSelectedListener(this);

        txtSrch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(txtSrch.getWindowToken(), 0);
                    SearchKon();
                }
                // Returning false lets the editor's default handling still run after the search
                // starts.
                return false;
            }
        });

        spinCat1.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Index 0 is the extra first entry GetCats puts before the groups, so it clears
                // both filters.
                if (position==0){
                    layCat2.setVisibility(View.GONE);
                    cat1=0;
                    cat2=0;


                } else {
                    layCat2.setVisibility(View.VISIBLE);
                    // Spinner positions are shifted by one against cats1; position 3, for example,
                    // maps to cats1.get(2).
                    cat1=Integer.parseInt(cats1.get(position-1).getId());
                    catefilter=new ArrayList<Catgorytwo>();

                    // Keeps only the sub-groups whose getCat() equals the chosen group's id
                    // string, in cats2's order.
                    for (int i=0;i<cats2.size();i++){
                        if (cats2.get(i).getCat().equals(cats1.get(position-1).getId())){

                            catefilter.add(cats2.get(i));
                        }
                    }
                    // Starts cat2 at the first sub-group, matching the spinner's index 0 set
                    // below.
                    cat2=Integer.parseInt(catefilter.get(0).getId());
                    String[] items=new String[catefilter.size()];
                    for (int p=0;p<catefilter.size();p++){
                        items[p]=catefilter.get(p).getCat1name();

                    }
                    spinCat2.setItems(items);
                    spinCat2.setSelectedIndex(0);
                }




            }
        });
        spinCat2.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // catefilter and spinCat2's items are built in the same order, so the position
                // indexes catefilter directly.
                cat2=Integer.parseInt(catefilter.get(position).getId());


            }
        });
        // Both receivers are registered here and unregistered in onDestroy, so they live as long
        // as the activity.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMessageReceiver, new IntentFilter("basketnotif"));
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mCompletOrder,new IntentFilter("complete"));
        GetCats();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mCompletOrder);
        super.onDestroy();
    }

    /**
     * Fills the category filter: spinCat1 lists "all" then the groups into cats1, and cats2 holds
     * every sub-group, filtered per group when one is picked.
     */
    private void GetCats(){
        try {
            APIInterface apiInterface=APIClient.GetClient().create(APIInterface.class);
            // Each call passes fresh Math.random() strings as arguments; the two requests below
            // run independently and may answer in either order.
            apiInterface.getKateOne("" + Math.random(),"" + Math.random()).enqueue(new Callback<KateOne>() {
                @Override
                public void onResponse(Call<KateOne> call, Response<KateOne> response) {
                    // Only a successful HTTP reply whose success field is "200" fills the spinner;
                    // anything else leaves it unchanged.
                    if (response.isSuccessful() && response.body().getSuccess().equals("200")){
                        cats1=response.body().getCatgoryone();
                        // One slot more than cats1 so the first entry can be the extra item ahead
                        // of the groups.
                        String[] items=new String[cats1.size()+1];
                        items[0]="همه";
                        for (int p=0;p<cats1.size();p++){
                            items[p+1]=cats1.get(p).getCatname();
                        }
                        spinCat1.setItems(items);
                    }
                }

                @Override
                public void onFailure(Call<KateOne> call, Throwable t) {
                    ShowMessage.MessageShow(getApplicationContext(),findViewById(android.R.id.content),t.getMessage(),0);
                }
            });
            apiInterface.getKateTwo("" + Math.random(),0).enqueue(new Callback<KateTwo>() {
                @Override
                public void onResponse(Call<KateTwo> call, Response<KateTwo> response) {
                    if (response.isSuccessful() && response.body().getSuccess().equals("200")){
                        cats2=response.body().getCatgorytwo();
                    }
                }

                // A failed sub-group request shows no message and leaves cats2 as it was.
                @Override
                public void onFailure(Call<KateTwo> call, Throwable t) {
                }
            });
        } catch (Exception ex){
            ShowMessage.MessageShow(getApplicationContext(),findViewById(android.R.id.content),ex.getMessage(),0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnsh:
                // Hides the keyboard before searching so the result list is not covered.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(txtSrch.getWindowToken(), 0);

                SearchKon();
                break;
            case R.id.btnleft:
                // The basket screen opens only when the basket holds at least one item; otherwise
                // the tap does nothing.
                if (MyBasket.getSize()>0) {
                    Intent intent = new Intent(getApplicationContext(), ActivityBasket.class);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Takes a View so it can serve as a click handler; it simply closes the screen.
     */
    public void serchClick(View v){
        finish();
    }

    private void SearchKon(){
        String word=txtSrch.getText().toString();
        // With no category and an empty word there is nothing to query, so no request is sent; a
        // chosen category alone, with an empty word, still searches.
        if (cat1==0&&cat2==0&&word.length()<1){
            return;
        }
        try {
            APIInterface apiInterface=APIClient.GetClient().create(APIInterface.class);
            // The stock threshold and both category ids go with the word, so the switch and
            // spinners shape the results.
            Call<Products> call=apiInterface.ProductsByShearch("YOUR_API_KEY",word,mojudi,cat1,cat2);
            call.enqueue(new Callback<Products>() {
                @Override
                public void onResponse(Call<Products> call, Response<Products> response) {
                    View view1=findViewById(android.R.id.content);
                    if (response.isSuccessful()){
                        if (response.body().getSuccess().equals("200")){
                            pBySearch=response.body().getProducts();
                            // A fresh adapter and layout manager replace the previous list on each
                            // successful reply.
                            adapterBySearch=new ProductListAdapter(pBySearch,ActivitySearch.this);
                            recBySearch.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                            recBySearch.setAdapter(adapterBySearch);
                            // An empty result still replaces the list (clearing it) and shows a
                            // not-found message, but leaves sherched untouched.
                            if (pBySearch.size()<1){
                                ShowMessage.MessageShow(getApplicationContext(),view1,"  موردی یافت نشد...!  ",1);
                            } else {
                                sherched=true;
                            }

                        } else {
                            // When the server answers with a code other than "200", that code
                            // itself is shown as the message.
                            ShowMessage.MessageShow(getApplicationContext(),view1,response.body().getSuccess(),0);
                        }
                    } else {
                        // HTTP-level errors get a fixed error message instead of the server's
                        // code.
                        ShowMessage.MessageShow(getApplicationContext(),view1,"  خطا...!  ",0);
                    }

                }

                @Override
                public void onFailure(Call<Products> call, Throwable t) {
                    View view1=findViewById(android.R.id.content);
                    ShowMessage.MessageShow(getApplicationContext(),view1,t.getMessage(),0);
                }
            });
        } catch (Exception ex){
            View view1=findViewById(android.R.id.content);
            ShowMessage.MessageShow(getApplicationContext(),view1,ex.getMessage(),0);
        }
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The caller receives the "menu" extra as 0 home, 1 categories, 2 profile or 3 basket,
        // with RESULT_OK.
        Intent intt=new Intent();
        switch (item.getItemId()){
            case R.id.navi_home:
                intt.putExtra("menu",0);
                setResult(RESULT_OK,intt);
                finish();
                return true;
            case R.id.navi_cat:
                intt.putExtra("menu",1);
                setResult(RESULT_OK,intt);
                finish();
                return true;

            case R.id.navi_prof:
                intt.putExtra("menu",2);
                setResult(RESULT_OK,intt);
                finish();
                return true;
            case R.id.navi_basket:
                intt.putExtra("menu",3);
                setResult(RESULT_OK,intt);
                finish();
                return true;
            case R.id.navi_srch:
                // Search is this screen, so selecting it again keeps the screen open.
                return true;

        }
        // Any other item closes the screen without setting a result.
        finish();
        return true;
    }
}
