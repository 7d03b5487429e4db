/*
 * Drives the basket-to-order flow through the real activities against the test store server.
 * Products are added from search results, the basket picks a city, and ActivityAddressConfirm
 * checks the coupon, payment method and customer details before the order is stored or sent to
 * payment. The helpers chain in order: find, rowAdd or dialogAdd, openBasket, next or checkout,
 * then fill, save or order. They wait on the main looper wherever a server answer must land first.
 * A new order is read from the server's order list at the index the list had before the action.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import bankgateway.BankGateway;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.webService.userInfo;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends StoreTestBase {
    /**
     * The save button's text once an online order is waiting for payment.
     */
    static final String TO_PAY = "انتقال به صفحه پرداخت";
    ActivitySearch s;

    /**
     * Runs before and after each test because userInfo and the gateway's paid flag are static and
     * would carry one test's customer or payment into the next.
     */
    @Before
    @After
    public void reset() {
        userInfo.setName("");
        userInfo.set_mobile("");
        userInfo.setAddress("");
        BankGateway.setPaidForTest(false);
    }

    /**
     * Every test starts from a fresh search screen, which also owns the basket button and the
     * txtnotif view checked after an order.
     */
    @Before
    public void openSearch() {
        s = Robolectric.buildActivity(ActivitySearch.class).setup().get();
    }

    /**
     * Advances the main looper's clock, running posted work and delayed messages that fall due in
     * that time.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View row(Activity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        // A RecyclerView creates no rows until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The first search result for the word. */
    View find(String word) throws Exception {
        RecyclerView rv = s.findViewById(R.id.myRecycler);
        // Each search sets a new adapter, so the wait ends when the adapter differs from the one
        // before the click.
        Object old = rv.getAdapter();
        ((EditText) s.findViewById(R.id.txtsh)).setText(word);
        s.findViewById(R.id.btnsh).performClick();
        waitFor(() -> rv.getAdapter() != old);
        return row(s, R.id.myRecycler, 0);
    }

    /** A result row's add, then its plus. */
    void rowAdd(String word) throws Exception {
        // With omde false a result row shows its own add and plus buttons; add and then plus
        // leaves two units in the basket.
        MainInfo.omde = false;
        View r = find(word);
        r.findViewById(R.id.btnAddTo).performClick();
        r.findViewById(R.id.btnPlus).performClick();
    }

    /** A result row's order button, then ActivityAddToBasket's plus and OK. */
    void dialogAdd(String word, int plus) throws Exception {
        // With omde true the row's order button opens ActivityAddToBasket, where each plus raises
        // the quantity before OK.
        MainInfo.omde = true;
        find(word).findViewById(R.id.addtobasket).performClick();
        // The dialog is built by hand from the intent the order button started, because
        // Robolectric does not launch it.
        Activity d = Robolectric.buildActivity(ActivityAddToBasket.class, nextStarted(s)).setup().get();
        for (int i = 0; i < plus; i++) d.findViewById(R.id.addb_plus).performClick();
        d.findViewById(R.id.addb_ok).performClick();
    }

    /** Basket of 2 x 90,000 (off 8,000 each) and 2 x 40,000 (off 5,000 each). */
    ActivityBasket basket() throws Exception {
        // This product is added first, so it becomes the first line of the order.
        rowAdd("پنیر سفید");
        dialogAdd("شیر کم", 1);
        return openBasket();
    }

    ActivityBasket openBasket() throws Exception {
        s.findViewById(R.id.btnleft).performClick();
        ActivityBasket b = Robolectric.buildActivity(ActivityBasket.class, nextStarted(s)).setup().get();
        // Tehran showing in the city spinner means the cities have loaded.
        waitFor(() -> ((TextView) b.findViewById(R.id.basket_city)).getText().toString().equals("تهران"));
        return b;
    }

    static ActivityAddressConfirm checkout(Intent i) throws Exception {
        ActivityAddressConfirm c = Robolectric.buildActivity(ActivityAddressConfirm.class, i).setup().get();
        RecyclerView rv = c.findViewById(R.id.myrecycler);
        // The adapter appears once the payment methods have loaded.
        waitFor(() -> rv.getAdapter() != null);
        return c;
    }

    static ActivityAddressConfirm next(ActivityBasket b) throws Exception {
        b.findViewById(R.id.basket_next).performClick();
        return checkout(nextStarted(b));
    }

    static void fill(Activity c, String name, String mobile, String address) {
        ((EditText) c.findViewById(R.id.txtname)).setText(name);
        ((EditText) c.findViewById(R.id.txtmoblie)).setText(mobile);
        ((EditText) c.findViewById(R.id.lbladdress)).setText(address);
    }

    static void save(Activity c) {
        idle(3000); // the message before has gone, so the next one shows at once
        c.findViewById(R.id.savekon).performClick();
        // Gives time for the validation message or the order request's answer.
        idle(900);
    }

    static void order(Activity c, int pay) {
        fill(c, "علی رضایی", "09120000000", "تهران، خیابان آزادی، پلاک ۱۲");
        // Row pay picks the payment method: 0 is on delivery, 1 is online.
        row(c, R.id.myrecycler, pay).performClick();
        save(c);
    }

    static int selectedColor(Activity c, int i) {
        // The row's background colour, which changes when the row is selected.
        return ((GradientDrawable) row(c, R.id.myrecycler, i).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void basketGoesToCheckoutWithPickedCity() throws Exception {
        ActivityBasket b = basket();
        List<String> t = texts(b.findViewById(R.id.basket_lines));
        // Each line shows the product, its quantity in Persian digits and price times quantity: 2
        // x 90,000 = 180,000 and 2 x 40,000 = 80,000, together 260,000.
        assertTrue(t.toString(), t.containsAll(List.of("پنیر سفید", "۲", "180,000 ریال", "شیر کم چرب", "80,000 ریال")));
        assertEquals("260,000 ریال", ((TextView) b.findViewById(R.id.basket_total)).getText().toString());
        ((MaterialSpinner) b.findViewById(R.id.basket_city)).getListView().performItemClick(null, 1, 0);
        b.findViewById(R.id.basket_next).performClick();
        Intent i = nextStarted(b);
        assertEquals(ActivityAddressConfirm.class.getName(), i.getComponent().getClassName());
        // Picking spinner item 1 (Shiraz) passes that city's shipping and free-shipping threshold
        // along with the goods total.
        assertEquals(260000, i.getDoubleExtra("price", 0), 0);
        assertEquals(50000, i.getDoubleExtra("shipping", 0), 0);
        assertEquals(1000000, i.getDoubleExtra("free", 0), 0);
        assertEquals("شیراز", i.getStringExtra("city"));
        ActivityAddressConfirm c = checkout(i);
        assertEquals("260,000 ریال", ((TextView) c.findViewById(R.id.price)).getText().toString());
        assertEquals("50,000 ریال", ((TextView) c.findViewById(R.id.shipping)).getText().toString());
        // 260,000 is below the 1,000,000 threshold, so shipping is added: 260,000 + 50,000 =
        // 310,000.
        assertEquals("310,000 ریال", ((TextView) c.findViewById(R.id.total)).getText().toString());
        assertTrue(shows(c, "هزینه ارسال به شیراز"));
    }

    @Test
    public void freeShippingWhenTotalReachesCityFree() throws Exception {
        // Enough of one product that the goods reach the default city's free-shipping threshold,
        // so shipping shows as free and the total is the goods alone.
        dialogAdd("لیقوان", 2);
        ActivityAddressConfirm c = next(openBasket());
        assertEquals("رایگان", ((TextView) c.findViewById(R.id.shipping)).getText().toString());
        assertEquals("630,000 ریال", ((TextView) c.findViewById(R.id.total)).getText().toString());
    }

    @Test
    public void paymentMethodsListActiveOnesAndTapSelects() throws Exception {
        ActivityAddressConfirm c = next(basket());
        RecyclerView rv = c.findViewById(R.id.myrecycler);
        // Only the two active methods are listed; card-to-card is not.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(shows(c, "پرداخت در محل") && shows(c, "پرداخت اینترنتی") && !shows(c, "کارت به کارت"));
        // The colour of an unselected row, used as the reference for both rows afterwards.
        int off = selectedColor(c, 1);
        row(c, R.id.myrecycler, 1).performClick();
        idle(50);
        // Selecting one row deselects the other, in either direction.
        assertNotEquals(off, selectedColor(c, 1));
        assertEquals(off, selectedColor(c, 0));
        row(c, R.id.myrecycler, 0).performClick();
        idle(50);
        assertNotEquals(off, selectedColor(c, 0));
        assertEquals(off, selectedColor(c, 1));
    }

    @Test
    public void couponCheckedThenTakenOffTotal() throws Exception {
        ActivityAddressConfirm c = next(basket());
        EditText k = c.findViewById(R.id.txtkopon);
        k.setText("OFF1");
        c.findViewById(R.id.btnkopon).performClick();
        // OFF1 and WRONG10 are refused with different messages.
        waitFor(() -> shows(c, "کد تخفیف وارد شده معتبر نیست"));
        k.setText("WRONG10");
        c.findViewById(R.id.btnkopon).performClick();
        waitFor(() -> shows(c, "کد تخفیف معتبر نیست"));
        // 290,000 is the 260,000 goods plus the default city's 30,000 shipping; a refused code
        // takes nothing off.
        assertEquals("290,000 ریال", ((TextView) c.findViewById(R.id.total)).getText().toString());
        k.setText("OFF10000");
        c.findViewById(R.id.btnkopon).performClick();
        waitFor(() -> shows(c, "10,000 ریال تخفیف گرفتید."));
        // The accepted code takes 10,000 off (290,000 - 10,000 = 280,000), and the code field is
        // hidden afterwards.
        assertEquals("280,000 ریال", ((TextView) c.findViewById(R.id.total)).getText().toString());
        assertEquals("10,000 ریال", ((TextView) c.findViewById(R.id.koponprice)).getText().toString());
        assertEquals(View.GONE, k.getVisibility());
    }

    @Test
    public void orderPaidOnDelivery() throws Exception {
        ActivityBasket b = basket();
        ActivityAddressConfirm c = next(b);
        // The order count before saving, so the new order is the one at index n.
        int n = server.getOrders().size();
        order(c, 0);
        waitFor(() -> shows(c, "سفارش شما با شماره"));
        Map<String, Object> o = server.getOrders().get(n);
        assertTrue(shows(c, "سفارش شما با شماره " + o.get("id") + " ثبت شد"));
        assertEquals("پرداخت در محل", o.get("paytype"));
        // The customer is "0" because nobody is registered on the device.
        assertEquals("0", o.get("customer"));
        assertEquals(260000.0, o.get("total"));
        // off sums the per-unit discounts times quantity: 2 x 8,000 + 2 x 5,000 = 26,000. It is
        // recorded but not taken from endprice, because prices are already discounted.
        assertEquals(26000.0, o.get("off"));
        assertEquals(290000.0, o.get("endprice"));
        // The date is the Jalali date and time, hence the 14xx year.
        assertTrue((String) o.get("date"), ((String) o.get("date")).matches("14\\d\\d/\\d\\d/\\d\\d - \\d\\d:\\d\\d"));
        String l = o.get("lines").toString();
        assertTrue(l, l.startsWith("[{number=2.0, tot=180000.0, id=3, price=90000.0,") && l.contains("{number=2.0, tot=80000.0, id=1, price=40000.0,"));
        // A stored order empties the basket, hides txtnotif on the search screen, finishes the
        // basket screen and returns RESULT_OK; checkout itself closes after a delay.
        assertEquals(0, MyBasket.getSize());
        assertEquals(View.GONE, s.findViewById(R.id.txtnotif).getVisibility());
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        idle(3500);
        assertTrue(c.isFinishing());
    }

    @Test
    public void onlineOrderGoesToPaymentUnpaidThenPaid() throws Exception {
        ActivityAddressConfirm c = next(basket());
        int n = server.getOrders().size();
        order(c, 1);
        // The payment screen is started once the unpaid order is stored.
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        Map<String, Object> o = server.getOrders().get(n);
        assertEquals("پرداخت نشده", o.get("state"));
        Button btn = c.findViewById(R.id.savekon);
        assertEquals(TO_PAY, btn.getText().toString());
        Intent pay = nextStarted(c);
        assertEquals(ActivityPay.class.getName(), pay.getComponent().getClassName());
        // The amount is the order's endprice, 260,000 + 30,000, as a string.
        assertEquals("290000.0", pay.getStringExtra("amount"));
        assertEquals("" + o.get("id"), pay.getStringExtra("orid"));
        assertEquals("TEST-MERCHANT-0001", pay.getStringExtra("merch"));
        // Leaving while the order is unpaid shows a warning and keeps checkout open.
        c.onBackPressed();
        assertTrue(lastToast().startsWith("وضعیت سفارش پرداخت نشده است!"));
        assertFalse(c.isFinishing());
        Activity p = Robolectric.buildActivity(ActivityPay.class, pay).setup().get();
        // Without the paid flag the payment screen cancels, and that result re-enables the button
        // for another try.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
        shadowOf(c).receiveResult(pay, shadowOf(p).getResultCode(), null);
        assertTrue(btn.isEnabled());
        btn.performClick();
        int toasts = ShadowToast.shownToastCount();
        c.onBackPressed(); // ignored while the state change is on its way
        assertFalse(c.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        waitFor(() -> shadowOf(c).peekNextStartedActivity() != null);
        pay = nextStarted(c);
        // The gateway now reports the payment as made, so ActivityPay returns RESULT_OK; checkout
        // shows success and then finishes after its delay.
        BankGateway.setPaidForTest(true);
        p = Robolectric.buildActivity(ActivityPay.class, pay).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        shadowOf(c).receiveResult(pay, shadowOf(p).getResultCode(), null);
        idle(100);
        assertTrue(shows(c, "پرداخت با موفقیت انجام شد."));
        idle(3500);
        assertTrue(c.isFinishing());
    }

    @Test
    public void orderChecksInTheirOrderAndRegisteredCustomer() throws Exception {
        // A registered customer row makes checkout look the customer up; the wait below ends when
        // userInfo holds id 5.
        new MyDatabaseHelper(s).getWritableDatabase().execSQL("INSERT INTO customer VALUES ('5', '09120000000')");
        ActivityBasket b = basket();
        b.findViewById(R.id.basket_next).performClick();
        Intent i = nextStarted(b);
        ActivityAddressConfirm c = checkout(i);
        waitFor(() -> userInfo.getId().equals("5"));
        assertEquals("yesyes", userInfo.getToken());
        int n = server.getOrders().size();
        // Validation runs in a fixed order (name, mobile, payment method, address), so each save
        // reports only the first failing check.
        fill(c, "علی ر", "0912000000", "");
        save(c);
        assertTrue(shows(c, "نام و نام خانوادگی را کامل وارد کنید."));
        fill(c, "علی رضایی", "0912000000", "");
        save(c);
        assertTrue(shows(c, "شماره تماس خود صحیح وارد کنید."));
        fill(c, "علی رضایی", "09120000000", "");
        save(c);
        assertTrue(shows(c, "یک روش پرداختی انتخاب کنید"));
        row(c, R.id.myrecycler, 0).performClick();
        fill(c, "علی رضایی", "09120000000", "تهران ۱۲");
        save(c);
        assertTrue(shows(c, "آدرس کامل وارد کنید"));
        fill(c, "علی رضایی", "09120000000", "");
        // An empty address is filled with the registered customer's address instead of being
        // refused, and no order is sent.
        save(c);
        assertEquals("تهران، خیابان آزادی، کوچه بهار، پلاک ۱۲", ((EditText) c.findViewById(R.id.lbladdress)).getText().toString());
        idle(1000);
        // None of these saves created an order.
        assertEquals(n, server.getOrders().size());
        // once known, the customer's name and mobile are shown and locked
        ActivityAddressConfirm c2 = checkout(i);
        // A second checkout from the same intent finds the customer's name and mobile already
        // known, shows them and disables both fields.
        EditText name = c2.findViewById(R.id.txtname), mobile = c2.findViewById(R.id.txtmoblie);
        assertEquals("علی رضایی", name.getText().toString());
        assertEquals("09120000000", mobile.getText().toString());
        assertFalse(name.isEnabled() || mobile.isEnabled());
    }

    @Test
    public void refusedOrderAndFailedRequest() throws Exception {
        ActivityBasket b = basket();
        b.findViewById(R.id.basket_next).performClick();
        Intent i = nextStarted(b);
        ActivityAddressConfirm c = checkout(i);
        int n = server.getOrders().size();
        // The basket is emptied after checkout opened, so the server refuses the order and its
        // message is shown.
        MyBasket.EmptyMyBasket(c); // emptied meanwhile: the server refuses an order without lines
        order(c, 0);
        waitFor(() -> shows(c, "سبد خرید خالی است"));
        // A refused order leaves checkout usable: the button is enabled again, no order is stored,
        // the basket screen stays open and the result stays canceled.
        assertTrue(c.findViewById(R.id.savekon).isEnabled());
        assertEquals(n, server.getOrders().size());
        assertFalse(b.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());

        // Nothing listens on port 1, so the request fails outright; changing the base URL makes
        // APIClient build a new client.
        userInfo.setBaseUrl("http://127.0.0.1:1/");
        Activity c2 = Robolectric.buildActivity(ActivityAddressConfirm.class, i).setup().get();
        fill(c2, "علی رضایی", "09120000000", "تهران، خیابان آزادی، پلاک ۱۲");
        save(c2);
        waitFor(() -> shows(c2, "سفارش ثبت نشد...!"));
        assertTrue(c2.findViewById(R.id.savekon).isEnabled());

        // Here the order request gets an HTTP error instead of a connection failure; the button
        // comes back and a back press closes checkout.
        userInfo.setBaseUrl(server.getBaseUrl() + "gone/"); // every request answers 404
        Activity c3 = Robolectric.buildActivity(ActivityAddressConfirm.class, i).setup().get();
        fill(c3, "علی رضایی", "09120000000", "تهران، خیابان آزادی، پلاک ۱۲");
        save(c3);
        waitFor(() -> c3.findViewById(R.id.savekon).isEnabled());
        c3.onBackPressed();
        assertTrue(c3.isFinishing());
    }
}
