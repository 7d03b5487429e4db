/*
 * Exercises the two product row adapters, in search results and in the home showcases, on the same
 * products. Shared helpers assert quantity controls, price and stock rules, the shoprice gate and
 * where the order buttons lead. Each check is run once per list, so both adapters are held to the
 * same behaviour. The basket is read back through MyBasket after each tap, so the rows' clicks are
 * checked against the stored quantities, not only their text.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ir.rallevan.amatisco.Adapter.ProductListAdapter;
import ir.rallevan.amatisco.Adapter.ProductListAdapterVertic;
import ir.rallevan.amatisco.Model.Product;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The product rows: ProductListAdapter in the search results, ProductListAdapterVertic on home. */
@Config(qualifiers = "w1000dp-h2000dp")
public class ProductRowsTest extends StoreTestBase {
    static View row(RecyclerView rv, int i) {
        SearchTest.names(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The search results for word, out-of-stock products included. */
    static RecyclerView search(String word) throws Exception {
        ActivitySearch a = SearchTest.open();
        // The switch is clicked before searching.
        a.findViewById(R.id.swch).performClick();
        return SearchTest.search(a, word);
    }

    /** Showcase i of the home screen: 0 holds products 1, 3, 5; 1 holds 2, 4, 6. */
    static RecyclerView showcase(int i) throws Exception {
        Activity m = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("prd", "0")).setup().get();
        SearchTest.settle();
        // The showcase's inner product list sits inside the section row at index i.
        return row(m.findViewById(R.id.recVitrin), i).findViewById(R.id.pRec);
    }

    static String text(View r, int id) {
        return ((TextView) r.findViewById(id)).getText().toString();
    }

    static void click(View r, int id, int times) {
        for (int i = 0; i < times; i++) r.findViewById(id).performClick();
    }

    /** Product 4 (min 2, step 2, price 60000). */
    static void controls(View r) {
        assertTrue(r.findViewById(R.id.txtAddTo).isShown());
        click(r, R.id.btnAddTo, 1);
        // The first add sets the min of 2 and hides the add label. Plus gives 4, priced 4 × 60,000
        // = 240,000. Each remove takes off one step of 2, so the second one empties the basket and
        // brings the add controls back.
        assertEquals("۲", text(r, R.id.txtNumber));
        assertFalse(r.findViewById(R.id.txtAddTo).isShown());
        click(r, R.id.btnPlus, 1);
        assertEquals("۴", text(r, R.id.txtNumber));
        assertEquals("240,000 ریال", text(r, R.id.ShowingPrice));
        assertEquals(4f, MyBasket.GetOne("4").getNumber(), 0);
        click(r, R.id.btnRemove, 1);
        assertEquals(2f, MyBasket.GetOne("4").getNumber(), 0);
        click(r, R.id.btnRemove, 1);
        assertEquals(0, MyBasket.getSize());
        assertTrue(r.findViewById(R.id.btnAddTo).isShown() && r.findViewById(R.id.txtAddTo).isShown());
        assertFalse(r.findViewById(R.id.txtNumber).isShown());
    }

    /** Product 1 (off 5000 of 45000), 2 (out of stock, in the basket) and 3 (stock 50, max 5). */
    static void rules(View p1, View p2, View p3) {
        assertEquals("شیر کم چرب", text(p1, R.id.name));
        assertEquals("45,000", text(p1, R.id.lblPrice));
        assertEquals("40,000 ریال", text(p1, R.id.lblEndPrice));
        assertEquals("۱۱.۱۱%", text(p1, R.id.off));
        assertTrue(p1.findViewById(R.id.off).isShown());
        assertFalse(p2.findViewById(R.id.off).isShown());
        assertTrue(p2.findViewById(R.id.lblEnded).isShown());
        assertFalse(p2.findViewById(R.id.btnAddTo).isShown());
        // The out-of-stock product put in the basket beforehand is expected to read back from
        // MyBasket with id "0" once its row is shown.
        assertEquals("0", MyBasket.GetOne("2").getId());
        click(p3, R.id.btnAddTo, 1);
        // Six requests in all, the first add and five plus, stop at the max of 5.
        click(p3, R.id.btnPlus, 5);
        assertEquals("۵", text(p3, R.id.txtNumber));
    }

    static void inBasket(String id) {
        MyBasketDetail d = new MyBasketDetail();
        d.setId(id);
        d.setNumber(1);
        MyBasket.AddPro(d, true);
    }

    static void order(View button, Class<? extends Activity> screen, String name) {
        button.performClick();
        Intent sent = nextStarted((Activity) button.getContext());
        assertEquals(screen.getName(), sent.getComponent().getClassName());
        assertTrue(shows(Robolectric.buildActivity(screen, sent).setup().get(), name));
    }

    @Test
    public void basketControls() throws Exception {
        // With omde off, the search row's order button is hidden while the in-row controls work.
        // Row 1 of showcase 1 is product 4.
        MainInfo.omde = false;
        View r = row(search("آبمیوه"), 0);
        assertFalse(r.findViewById(R.id.addtobasket).isShown());
        controls(r);
        controls(row(showcase(1), 1));
    }

    @Test
    public void pricesStockAndMax() throws Exception {
        MainInfo.omde = false;
        inBasket("2");
        RecyclerView rv = search("ر");
        // Search rows 0 to 2 are products 1, 2 and 3. On home, products 1 and 3 are rows 0 and 1
        // of showcase 0, and product 2 is row 0 of showcase 1. The basket is emptied and refilled
        // between the two passes.
        rules(row(rv, 0), row(rv, 1), row(rv, 2));
        MyBasket.EmptyMyBasket(null);
        inBasket("2");
        RecyclerView s1 = showcase(1);
        rv = showcase(0);
        rules(row(rv, 0), row(s1, 0), row(rv, 1));
    }

    @Test
    public void addNeedsStockForTheFirstQuantity() {
        MainInfo.omde = false;
        List<Product> one = Arrays.asList(new Gson().fromJson(
                "{id:'9',pName:'x',price:1000,off:0,stack:1,min:1,up:2,unit:'',img:'',cat1:'1',cat2:'11'}", Product.class));
        Context c = RuntimeEnvironment.getApplication();
        // Both adapters are bound directly, with no activity, to one product that starts above its
        // stock of 1; an add must leave the basket empty.
        for (RecyclerView.Adapter a : new RecyclerView.Adapter[]{new ProductListAdapter(one, c), new ProductListAdapterVertic(one, c)}) {
            RecyclerView.ViewHolder h = a.onCreateViewHolder(new FrameLayout(c), 0);
            a.onBindViewHolder(h, 0);
            click(h.itemView, R.id.btnAddTo, 1); // starts at 2, only 1 in stock
            assertEquals(0, MyBasket.getSize());
        }
    }

    @Test
    public void shopriceHidesPricesFromGuests() throws Exception {
        MainInfo.setShoprice(1);
        for (View r : new View[]{row(search("شیر"), 0), row(showcase(0), 0)}) {
            assertTrue(r.findViewById(R.id.call).isShown());
            assertFalse(r.findViewById(R.id.lay_price).isShown());
        }
        // In search results the order button follows the same gate as the prices: hidden for a
        // guest and shown once a token is set.
        assertFalse(row(search("شیر"), 0).findViewById(R.id.addtobasket).isShown());
        userInfo.setToken("yesyes");
        for (View r : new View[]{row(search("شیر"), 0), row(showcase(0), 0)}) {
            assertFalse(r.findViewById(R.id.call).isShown());
            assertTrue(r.findViewById(R.id.lay_price).isShown());
        }
        assertTrue(row(search("شیر"), 0).findViewById(R.id.addtobasket).isShown());
    }

    @Test
    public void orderButtonBothWays() throws Exception {
        RecyclerView rv = search("شیر");
        // Product 1 in stock opens add to basket, and out-of-stock product 2 opens its page, from
        // the button or a tap on the row. Showcase 1's buttons behave the same way for products 4
        // and 2.
        assertFalse(row(rv, 0).findViewById(R.id.laykhorder).isShown());
        order(row(rv, 0).findViewById(R.id.addtobasket), ActivityAddToBasket.class, "شیر کم چرب");
        order(row(rv, 1).findViewById(R.id.addtobasket), ActivityProSingle.class, "شیر پرچرب");
        order(row(rv, 1), ActivityProSingle.class, "شیر پرچرب");
        rv = showcase(1);
        order(row(rv, 1).findViewById(R.id.btnBuy), ActivityAddToBasket.class, "آبمیوه پرتقال");
        order(row(rv, 0).findViewById(R.id.btnBuy), ActivityProSingle.class, "شیر پرچرب");
    }
}
