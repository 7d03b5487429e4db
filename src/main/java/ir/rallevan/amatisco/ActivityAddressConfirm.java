/*
 * Collects the buyer's name, phone, address, optional discount code and payment method, shows the
 * basket price plus shipping, and submits the basket as an order to the web service. onCreate
 * reads price, shipping and the free-shipping threshold from the launching intent, fills the form
 * from the shared userInfo and loads payment methods through GetPayments. On the save click,
 * onClick validates the form and setOrder posts the order; for an online method chngeOrderState
 * marks the order unpaid and Pay opens ActivityPay, whose result arrives in onActivityResult. The
 * fields Price, off, mpay and back are shared across these asynchronous callbacks, and back keeps
 * the back button inert while a request runs.
 */
package ir.rallevan.amatisco;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import ir.rallevan.amatisco.Adapter.AdapterPayments;
import ir.rallevan.amatisco.Model.Customer;
import ir.rallevan.amatisco.Model.Message;
import ir.rallevan.amatisco.Model.Payment;
import ir.rallevan.amatisco.Model.Payments;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.myClasses.MyDate;
import ir.rallevan.amatisco.myClasses.PersianNumber;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.myClasses.ShowMessage;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;
import ir.rallevan.amatisco.webService.userInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class ActivityAddressConfirm extends AppCompatActivity implements View.OnClickListener {
    /**
     * free is the free-shipping threshold from the intent. Price starts as the basket subtotal,
     * gains shipping in onCreate and loses any coupon discount in Koponing, and that final value
     * is sent with the order and to ActivityPay.
     */
    double free,Price;
    TextView txtpriceshipping, txtshipping, txtPrice;
    EditText txtName, txtTell, txtAdrees, txtComment, txtkopon;
    LinearLayout layone, laytwo,layPay;
    Button btnSave, btnEmal;
    ImageButton btnback;
    View parentLayout;
    SwipeRefreshLayout pullToRefresh;
    TextView txtcontact, txtship, lblkopon, lblkoponprice, lblkoponv;
    /**
     * Shipping cost from the intent, forced to 0 in onCreate when the subtotal reaches the
     * free-shipping threshold.
     */
    double shipping;
    /**
     * Holds only the payment methods whose isActive() is 1; GetPayments replaces the list on each
     * successful load, and onClick and setOrder read the selected entry from it.
     */
    List<Payment> mpay;
    RecyclerView myrec;
    AdapterPayments mAdapter;
    /**
     * Request code that onActivityResult matches to recognise the reply from ActivityPay.
     */
    final int PAYMENT_RESULT = 8500;
    /**
     * Pattern "#" prints whole numbers without grouping or decimals, so 12500.6 is formatted as
     * "12501" before PriceDecor decorates it.
     */
    static DecimalFormat formatter = new DecimalFormat("#");
    /**
     * Name of the selected payment method, set in onClick and sent with the order; it stays empty
     * when no methods were loaded.
     */
    String paytype = "";
    private String android_id = "";
    /**
     * Set in setOrder's response: 0 for an offline method, so the screen closes after
     * confirmation, and 1 for an online method, so the flow continues to payment.
     */
    int after = 0;
    /**
     * When non-empty, this state is sent instead of the unpaid state when the button is in payment
     * mode.
     */
    String orstate = "";

    /**
     * Does nothing while back is false. When the button shows the payment-step text, the first
     * press only warns and counts; a second press within 3 seconds leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (back) {
            if (baknum < 1) {
                if (btnSave.getText().equals("انتقال به صفحه پرداخت")) {
                    ShowMessage.MessageShow(getApplicationContext(), "وضعیت سفارش پرداخت نشده است!\n" +
                            "برای انتقال به صفحه پرداخت اقدام کنید\n" +
                            "برای بازگشت دوباره دکمه بازگشت را بزنید", 2);
                    baknum++;
                } else
                    super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }

        // Every press schedules a reset of the counter after 3000 ms, so after a pause the warning
        // is shown again instead of leaving.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                baknum = 0;
            }
        }, 3000);
    }

    /**
     * False while an order or order-state request is in flight; every failure and completion path
     * of those requests sets it back to true.
     */
    boolean back = true;
    /**
     * Back presses counted since the last reset, compared in onBackPressed.
     */
    int baknum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_confirm);
        getSupportActionBar().hide();

        // A failure leaves android_id empty; the value is sent with the coupon and order requests.
        try {
            this.android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        mpay = new ArrayList<>();
        MyDatabaseHelper h = new MyDatabaseHelper(getApplicationContext());
        // Refreshes userInfo from the server in the background for a registered user whose id is
        // not "0". The form fields below are filled from userInfo right away, so they may show the
        // values from before this reply.
        if (h.HaveRegister()) {
            if (!h.GetId().equals("0"))
                GetMyInfo(h.GetId(), h.GetMobile());
        }


        parentLayout = findViewById(android.R.id.content);
        pullToRefresh = findViewById(R.id.pullToRefresh);
        txtship = findViewById(R.id.ship);
        myrec = findViewById(R.id.myrecycler);
        // Missing extras default to 0; with free at 0 the free-shipping check below never applies.
        Price = getIntent().getDoubleExtra("price", 0);
        shipping = getIntent().getDoubleExtra("shipping", 0);
        free = getIntent().getDoubleExtra("free",0);
        String city=getIntent().getStringExtra("city");
        layPay = findViewById(R.id.laypayment);
        // A null city throws here and is caught, leaving the label's layout text; a one-character
        // city gets the generic shipping label.
        try {
            if (city.length() > 1)
                txtship.setText("هزینه ارسال به " + getIntent().getStringExtra("city") + ":");
            else
                txtship.setText("هزینه ارسال:");
        }catch (Exception e){}
        // Free shipping once the subtotal reaches the threshold: with free 500000 and Price
        // 520000, shipping becomes 0; with Price 480000 it is kept.
        if(free>0){
            if(Price >= free){
                shipping = 0;
            }
        }
        txtComment = findViewById(R.id.txtcomment);
        txtAdrees = findViewById(R.id.lbladdress);
        lblkopon = findViewById(R.id.kopon);
        lblkoponprice = findViewById(R.id.koponprice);
        txtcontact = findViewById(R.id.txtcontact);
        txtcontact.setText("در صورت بروز هرگونه مشکل در ثبت سفارش با شماره پشتیبانی زیر تماس بگیرید\n" + MainInfo.getTell());
        txtkopon = findViewById(R.id.txtkopon);
        lblkoponv = findViewById(R.id.koponv);
        btnEmal = findViewById(R.id.btnkopon);
        btnEmal.setOnClickListener(this);
        txtName = findViewById(R.id.txtname);
        txtTell = findViewById(R.id.txtmoblie);
        txtPrice = findViewById(R.id.total);
        txtshipping = findViewById(R.id.shipping);
        txtpriceshipping = findViewById(R.id.price);
        layone = findViewById(R.id.laytitleone);
        laytwo = findViewById(R.id.laytitletwo);
        btnSave = findViewById(R.id.savekon);
        btnback = findViewById(R.id.btnright);
        btnback.setImageResource(R.drawable.ic_back_primary_24dp);
        btnback.setEnabled(true);
        txtAdrees.setText(userInfo.getAddress());
        txtName.setText(userInfo.getName());
        txtTell.setText(userInfo.get_mobile());
        // This line shows the subtotal before shipping; the total line below shows it with
        // shipping.
        txtpriceshipping.setText(PriceDecor.progress(formatter.format(Price))+" "+MainInfo.getUnit());
        // Price now includes shipping, for example 520000 + 30000 = 550000. Koponing subtracts
        // shipping again so the coupon is priced on the subtotal.
        Price+=shipping;
        txtPrice.setText(PriceDecor.progress(formatter.format(Price))+" "+MainInfo.getUnit());
        if (shipping > 0)
            txtshipping.setText(PriceDecor.progress(formatter.format(shipping)) + " "+MainInfo.getUnit());
        else
            txtshipping.setText("رایگان");




        // A guest with id "0" may type name and phone. For a registered user they are locked to
        // the stored values.
        if (userInfo.getId().equals("0")) {
            txtName.setEnabled(true);
            txtTell.setEnabled(true);
        } else {
            txtName.setEnabled(false);
            txtTell.setEnabled(false);
        }
        btnSave.setOnClickListener(this);
        // The listener clears the spinner right after starting GetPayments; the response callback
        // clears it again when the list arrives.
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GetPayments();
                pullToRefresh.setRefreshing(false);
            }
        });
        MyDatabaseHelperHelp h2 = new MyDatabaseHelperHelp(getApplicationContext());
        // Shows the tap-target hint on the save button once; the key is recorded so later visits
        // skip it.
        if (!h2.HaveHelp("SAVEORDERYEK")) {
            new MaterialTapTargetPrompt.Builder(this)
                    .setTarget(btnSave)
                    .setPrimaryText("ثبت نهایی")
                    .setSecondaryText("توضیحات لازم را در کادر مربوطه وارد کنید و این دکمه را بزنید.")
                    .setBackgroundColour(getResources().getColor(R.color.colorHelp))
                    .setFocalColour(getResources().getColor(R.color.colorTransparent))
                    .show();
            h2.InsertHelpData("SAVEORDERYEK");
        }
        // Hides any soft keyboard opened by focus on the form when the screen appears.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(parentLayout.getWindowToken(), 0);

        GetPayments();
    }


    /**
     * Goes through onBackPressed, so the in-flight guard and the double-press warning apply to
     * this button too.
     */
    public void serchClick(View v) {
        onBackPressed();
    }

    /**
     * Sends the code, with its digits converted to English, together with the subtotal without
     * shipping. A numeric reply is the discount: it is stored in off, subtracted from Price, and
     * the code input is replaced by a discount row. Any other reply text is shown as an error. An
     * unsuccessful HTTP reply shows nothing.
     */
    private void Koponing() {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Message> ckopon = apiInterface.Koponing("" + Math.random(), userInfo.getId(), Price-shipping,
                    PersianNumber.ChangeToEnglish(txtkopon.getText().toString()),android_id);
            ckopon.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    if (response.isSuccessful()) {
                        try {
                            // A reply of "20000" gives off = 20000 and turns a total of 550000
                            // into 530000. A text reply throws NumberFormatException and its text
                            // is shown by the catch below.
                            off = Double.parseDouble(response.body().getMessage());
                            Price -= off;
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, PriceDecor.progress(formatter.format(off)) + " "+MainInfo.getUnit()+" تخفیف گرفتید.", 2);
                            // Hiding the code field and its button means the UI allows only one
                            // discount to be applied.
                            txtkopon.setVisibility(View.GONE);
                            lblkoponv.setVisibility(View.GONE);
                            btnEmal.setVisibility(View.GONE);
                            lblkopon.setText("کد تخفیف:");
                            lblkoponprice.setText(PriceDecor.progress(formatter.format(off)) + " "+MainInfo.getUnit());
                            txtPrice.setText(PriceDecor.progress(formatter.format(Price))+" "+MainInfo.getUnit());
                            lblkopon.setVisibility(View.VISIBLE);
                            lblkoponprice.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getMessage(), 0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "خطای رخ داده کد ۴۰۰.", 0);
                }
            });
        } catch (Exception e) {
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "خطای رخ داده کد ۴۰۳.", 0);
        }
    }

    /**
     * Loads the payment methods with the user's token and keeps those with isActive() == 1 in a
     * new adapter laid out in two columns. The payment section is hidden when none remain. A reply
     * whose success code is not "200" leaves the previous list and adapter in place.
     */
    private void GetPayments() {
        try {
            pullToRefresh.setRefreshing(true);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Payments> getpayments = apiInterface.GetPayments(userInfo.getToken(), "" + Math.random());
            getpayments.enqueue(new Callback<Payments>() {
                @Override
                public void onResponse(Call<Payments> call, Response<Payments> response) {
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            mpay = new ArrayList<>();
                            List<Payment> px = response.body().getPayment();
                            for (int i = 0; i < px.size(); i++) {
                                if (px.get(i).isActive() == 1)
                                    mpay.add(px.get(i));
                            }
                            mAdapter = new AdapterPayments(mpay, getApplicationContext());
                            myrec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                            myrec.setAdapter(mAdapter);
                            pullToRefresh.setRefreshing(false);
                            if (mpay.size() > 0)
                                layPay.setVisibility(View.VISIBLE);
                            else
                                layPay.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Payments> call, Throwable t) {
                    pullToRefresh.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            pullToRefresh.setRefreshing(false);
        }
    }

    /**
     * On a "200" reply, copies the customer's name, address, phones, blacklist flag and referrer
     * into the static userInfo, and sets the id and a fixed token. Failures and other replies
     * leave userInfo unchanged.
     */
    private void GetMyInfo(final String cusid, final String mob) {
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Customer> getCus = apiInterface.getCustomer("" + Math.random(), cusid, mob);
            getCus.enqueue(new Callback<Customer>() {
                @Override
                public void onResponse(Call<Customer> call, Response<Customer> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess().equals("200")) {
                            userInfo.setName(response.body().getCName());
                            userInfo.setId(cusid);
                            userInfo.setToken("yesyes");
                            userInfo.setAddress(response.body().getAddress());
                            userInfo.set_phone(response.body().getPhone());
                            userInfo.set_mobile(response.body().getMobile());
                            userInfo.setBlacklist(response.body().getBlack());
                            userInfo.setMoaref(response.body().getMoaref());
                        }
                    }
                }

                @Override
                public void onFailure(Call<Customer> call, Throwable t) {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Handles both the coupon button and the save button, which acts either as the order step or
     * as the payment step depending on its text.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnkopon:
                // Codes shorter than 5 characters are rejected locally without calling the server.
                if (txtkopon.getText().length() < 5)
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "کد تخفیف وارد شده معتبر نیست", 0);
                else {
                    Koponing();
                }
                break;
            case R.id.savekon:
                // After an online order is saved the button switches to the payment step
                if (btnSave.getText().toString().equals("انتقال به صفحه پرداخت")) {
                    // With orstate empty, the unpaid state is sent, and a "200" reply from
                    // chngeOrderState then opens Pay again.
                    if (orstate != "") {
                        chngeOrderState(orstate, userInfo.getOrderid());
                    } else {
                        chngeOrderState("پرداخت نشده", userInfo.getOrderid());
                    }
                } else {
                    // Checks run in this order and stop at the first failure: name of at least 6
                    // characters, phone of at least 11, a selected payment method when any are
                    // listed, then the address.
                    if (txtName.getText().toString().length() < 6)
                        ShowMessage.MessageShow(getApplicationContext(), parentLayout, "نام و نام خانوادگی را کامل وارد کنید.", 2);
                    else {
                        if (txtTell.getText().toString().length() < 11)
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, "شماره تماس خود صحیح وارد کنید.", 2);
                        else {
                            // When no methods are listed, this check is skipped and the order goes
                            // out with an empty paytype.
                            if (mpay.size() > 0) {
                                boolean s = true;
                                // The first selected method wins; its name becomes paytype.
                                for (int i = 0; i < mpay.size(); i++) {
                                    if (mpay.get(i).isSelected()) {
                                        paytype = mpay.get(i).getPayname();
                                        s = false;
                                        break;
                                    }
                                }
                                if (s) {
                                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "یک روش پرداختی انتخاب کنید", 2);
                                    return;
                                }
                            }


                            // An address of 1 to 9 characters is rejected. An empty one is also
                            // rejected, but the stored address is put back into the field, so the
                            // next press can pass.
                            if (txtAdrees.getText().toString().length() > 0 && txtAdrees.getText().toString().length() < 10)
                                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "آدرس کامل وارد کنید", 2);
                            else {
                                if (txtAdrees.getText().toString().length() == 0) {
                                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "آدرس کامل وارد کنید", 2);
                                    txtAdrees.setText(userInfo.getAddress());
                                } else {
                                    // Locks the button and the back key and switches the title
                                    // layouts before waiting 900 ms. setOrder then receives the
                                    // customer id read from the local database.
                                    pullToRefresh.setRefreshing(true);
                                    btnSave.setEnabled(false);
                                    back = false;
                                    laytwo.setVisibility(View.GONE);
                                    layone.setVisibility(View.VISIBLE);
                                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "در حال ثبت سفارش... لطفا صبر کنید", 2);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            MyDatabaseHelper h = new MyDatabaseHelper(getApplicationContext());
                                            setOrder(h.GetId());
                                        }
                                    }, 900);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    double off=0;

    /**
     * Builds one detail row per basket product and a readable summary text, then posts the order.
     * The reply has the form "200&<order id>": on success the id is stored, the basket is emptied,
     * "complete" and "basketnotif" broadcasts go out and the result is set to RESULT_OK. Then an
     * offline method closes the screen and an online one continues to chngeOrderState. Every
     * failure path unlocks the form.
     */
    private void setOrder(String v) {
        btnSave.setEnabled(false);
        myrec.setEnabled(false);
        back = false;
        try {
            // The referrer id is sent as -1 when userInfo holds 0.
            int kh = -1;
            if (userInfo.getMoaref() != 0)
                kh = userInfo.getMoaref();
            // Produces the order time as the Shamsi date, " - " and HH:mm, with all digits
            // converted to English.
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            Date date = new Date();
            String tim = df.format(date);
            String date_only = PersianNumber.ChangeToEnglish(MyDate.getCurrentShamsidate() + " - " + tim);
            List<MyBasketDetail> mydetailbuy = new ArrayList<>();
            for (int i = 0; i < MyBasket.getProducts().size(); i++) {
                try {
                    MyBasketDetail at = new MyBasketDetail();
                    // Line total is unit price times quantity, for example 25000 × 3 = 75000.
                    double d = MyBasket.getProducts().get(i).getPrice() * MyBasket.getProducts().get(i).getNumber();
                    at.setTot(d);
                    at.setPrice(MyBasket.getProducts().get(i).getPrice());
                    at.setNumber(MyBasket.getProducts().get(i).getNumber());
                    at.setId(MyBasket.getProducts().get(i).getId());
                    mydetailbuy.add(at);
                } catch (Exception e) {
                    myrec.setEnabled(true);
                    btnSave.setEnabled(true);
                    back = true;
                    btnback.setEnabled(true);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, e.getMessage() + "ثبت نشد", 0);
                    return;
                }
            }
            // The summary repeats what the form shows. The shipping entry copies the displayed
            // text, which may be the free-shipping word rather than a number.
            String tozihat = "نام: " + txtName.getText();
            tozihat += "\nشماره تماس: " + txtTell.getText();
            tozihat += "\nآدرس: " + txtAdrees.getText();
            tozihat += "\nهزینه ارسال: " + txtshipping.getText();

            if (off > 0)
                tozihat += "\nکد تخفیف: " + PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(off)));

            // The total discount combines the coupon amount with the basket's own discount. For
            // example, 20000 + 15000 gives 35000 in the summary.
            double tof = off + MyBasket.GetOff();
            if (tof > 0)
                tozihat += "\nتخفیف کل: " + PriceDecor.progress(PersianNumber.ChangeToEnglish(formatter.format(tof)));
            if (txtComment.getText().toString().length() > 0)
                tozihat += "\nتوضیحات: " + txtComment.getText().toString();
            // The details go as JSON, with the digits converted to English after serialisation so
            // every number in the string is in English digits.
            String jsonDetail = new Gson().toJson(mydetailbuy);
            jsonDetail = PersianNumber.ChangeToEnglish(jsonDetail);
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // Sends the basket total, the combined discount and Price, which already includes
            // shipping and has the coupon subtracted, along with paytype, the summary, the JSON
            // details and the device id.
            Call<Message> buyCall = apiInterface.buyorder("" + Math.random(), "" + Math.random(), date_only, "" + kh,
                    v, MyBasket.GetTotal() + "", MyBasket.GetOff() + off, Price + "", paytype, tozihat, 0 + "", 0 + "", 1 + "", jsonDetail,android_id);
            buyCall.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    pullToRefresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        // A reply of "200&1534" splits into "200" and "1534", and 1534 becomes the
                        // stored order id.
                        String[] xs = response.body().getMessage().split("&");
                        if (xs[0].equals("200")) {
                            userInfo.setOrderid(Integer.parseInt(PersianNumber.ChangeToEnglish(xs[1])));
                            Intent returnIntent = new Intent("complete");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(returnIntent);
                            Intent intent = new Intent("basketnotif");
                            intent.putExtra("ordered", true);
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                            // The basket is emptied right after the order is saved, before any
                            // online payment, so a later payment failure does not restore it.
                            MyBasket.EmptyMyBasket(getApplicationContext());

                            Intent returnIntent2 = new Intent();
                            setResult(RESULT_OK, returnIntent2);



                            // Copies the selected method's merchant id, user, pass and payment
                            // type into userInfo for Pay to read. Both branches copy the same
                            // fields and differ only in the value of after.
                            for (int i = 0; i < mpay.size(); i++) {
                                if (mpay.get(i).isSelected()) {
                                    if (mpay.get(i).isIsonline() == 0) {
                                        after = 0;
                                        userInfo.setMerchentid(PersianNumber.ChangeToEnglish(mpay.get(i).getMerchentid()));
                                        userInfo.setUser(PersianNumber.ChangeToEnglish(mpay.get(i).getUser()));
                                        userInfo.setPass(PersianNumber.ChangeToEnglish(mpay.get(i).getPass()));
                                        userInfo.setPaymant(PersianNumber.ChangeToEnglish(mpay.get(i).getPaytype()));
                                    } else {
                                        after = 1;
                                        userInfo.setMerchentid(PersianNumber.ChangeToEnglish(mpay.get(i).getMerchentid()));
                                        userInfo.setUser(PersianNumber.ChangeToEnglish(mpay.get(i).getUser()));
                                        userInfo.setPass(PersianNumber.ChangeToEnglish(mpay.get(i).getPass()));
                                        userInfo.setPaymant(PersianNumber.ChangeToEnglish(mpay.get(i).getPaytype()));
                                    }
                                }
                            }
                            // After an offline order, the confirmation stays visible for 3.5
                            // seconds before the screen closes.
                            if (after == 0) {
                                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "    سفارش شما با شماره " + xs[1] + " ثبت شد. \n   با تشکر از شما به زودی با شما تماس خواهیم گرفت.   ", 1);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 3500);
                            } else if (after == 1) {
                                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "    سفارش شما با شماره " + xs[1] + " ثبت شد. ", 1);
                                btnSave.setText("انتقال به صفحه پرداخت");
                                chngeOrderState("پرداخت نشده", userInfo.getOrderid());
                            }
                        } else {
                            myrec.setEnabled(true);
                            btnSave.setEnabled(true);
                            back = true;
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getMessage() + "ثبت نشد", 0);
                        }
                    } else {
                        myrec.setEnabled(true);
                        btnSave.setEnabled(true);
                        back = true;
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    myrec.setEnabled(true);
                    btnSave.setEnabled(true);
                    back = true;
                    btnback.setEnabled(true);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "سفارش ثبت نشد...!\n" + t.getMessage(), 0);
                }
            });
        } catch (Exception e) {
            myrec.setEnabled(true);
            btnSave.setEnabled(true);
            back = true;
            btnback.setEnabled(true);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, e.getMessage() + "ثبت نشد", 0);
        }

    }

    /**
     * Sends the new state for the order id. On a "200" reply, the unpaid state opens Pay. Any
     * other state shows success, and after 3.5 seconds it broadcasts, empties the basket, sets
     * RESULT_OK and closes. Non-200 replies and failures re-enable the button.
     */
    private void chngeOrderState(final String s, int oruser) {
        btnSave.setEnabled(false);
        back = false;
        try {
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            Call<Message> orderState = apiInterface.chngeOrderPayment(s, oruser);
            orderState.enqueue(new Callback<Message>() {
                @Override
                public void onResponse(Call<Message> call, Response<Message> response) {
                    pullToRefresh.setRefreshing(false);
                    // back is restored as soon as any reply arrives, before its code is checked.
                    back = true;
                    if (response.isSuccessful()) {
                        if (response.body().getMessage().equals("200")) {
                            if (s == "پرداخت نشده") {
                                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "لطفا منتظر بمانید درحال انتقال به صفحه پرداخت...!", 2);
                                Toast.makeText(getApplicationContext(), "لطفا منتظر بمانید درحال انتقال به صفحه پرداخت...!", Toast.LENGTH_SHORT).show();
                                Pay();
                            } else {
                                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "پرداخت با موفقیت انجام شد." +
                                        "\nبه زودی با شما تماس خواهیم گرفت", 1);
                                Toast.makeText(getApplicationContext(), "پرداخت با موفقیت انجام شد." +
                                        "\nبه زودی با شما تماس خواهیم گرفت", Toast.LENGTH_SHORT).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent returnIntent = new Intent("complete");
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(returnIntent);
                                        Intent intent = new Intent("basketnotif");
                                        intent.putExtra("ordered", true);
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                        MyBasket.EmptyMyBasket(getApplicationContext());

                                        Intent returnIntent2 = new Intent();
                                        setResult(RESULT_OK, returnIntent2);

                                        finish();
                                    }
                                }, 3500);
                            }

                        } else {
                            // For states other than unpaid, a failed reply relabels the button.
                            // The new text no longer matches the payment-step text, so the next
                            // click runs the order validation again.
                            if (s != "پرداخت نشده") {
                                btnSave.setText("تکمیل فرایند خرید");
                            }
                            btnSave.setEnabled(true);
                            ShowMessage.MessageShow(getApplicationContext(), parentLayout, response.body().getMessage() + " خطایی رخ داده ", 0);
                        }
                    } else {
                        btnSave.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<Message> call, Throwable t) {
                    back = true;
                    btnSave.setEnabled(true);
                    btnback.setEnabled(true);
                    pullToRefresh.setRefreshing(false);
                    ShowMessage.MessageShow(getApplicationContext(), parentLayout, "سفارش ثبت نشد...!\n" + t.getMessage(), 0);
                }
            });
        } catch (Exception e) {
            back = true;
            btnSave.setEnabled(true);
            btnback.setEnabled(true);
            pullToRefresh.setRefreshing(false);
            ShowMessage.MessageShow(getApplicationContext(), parentLayout, e.getMessage() + "ثبت نشد", 0);
        }
    }

    /**
     * Passes the merchant id, user, pass and payment type copied in setOrder, plus the mobile, the
     * order id and Price as the amount, to ActivityPay.
     */
    private void Pay() {
        myrec.setEnabled(false);
        Intent mainP = new Intent(getApplicationContext(), ActivityPay.class);
        mainP.putExtra("merch", userInfo.getMerchentid());
        mainP.putExtra("user", userInfo.getUser());
        mainP.putExtra("pass", userInfo.getPass());
        mainP.putExtra("mobile", userInfo.get_mobile());
        mainP.putExtra("orid", userInfo.getOrderid() + "");
        // Price goes as a double string, so 530000 is sent as "530000.0".
        mainP.putExtra("amount", Price + "");
        mainP.putExtra("paymant", userInfo.getPaymant());
        startActivityForResult(mainP, PAYMENT_RESULT);
    }

    /**
     * On RESULT_OK, shows success and closes after 3.5 seconds. Any other result re-enables the
     * button; its text still names the payment step, so the next press sends the unpaid state and
     * opens Pay again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PAYMENT_RESULT) {
            if (resultCode == RESULT_OK) {
                ShowMessage.MessageShow(getApplicationContext(), parentLayout, "پرداخت با موفقیت انجام شد." +
                        "\nبه زودی با شما تماس خواهیم گرفت", 1);
                Toast.makeText(getApplicationContext(), "پرداخت با موفقیت انجام شد." +
                        "\nبه زودی با شما تماس خواهیم گرفت", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3500);
            } else {
                btnSave.setEnabled(true);
            }
        }
    }
}
