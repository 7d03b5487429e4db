/*
 * Drives the store's main screen in Robolectric tests, along with the screens it opens: the home
 * sections, the categories tab, search, profile and basket, the product named at start, a failed
 * request, the notification service and the section adapter. Most tests build a MainActivity from
 * a "prd" extra, click a view and read the Intent it starts through nextStarted. That Intent is
 * then used to build the next activity, so each test follows the same path the user takes.
 * Asynchronous loading is awaited with waitFor instead of being assumed finished after setup.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import ir.rallevan.amatisco.Adapter.VitrinAdapter;
import ir.rallevan.amatisco.Model.Vitrin;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.webService.userInfo;

public class MainTest extends StoreTestBase {
    /**
     * The test application's context, used to build Intents, reach system services and open the
     * app's databases.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the activity through create, start and resume with the given "prd" extra; the other
     * tests pass "0" for a plain start.
     */
    static MainActivity main(String prd) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("prd", prd)).setup().get();
    }

    static RecyclerView rv(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Returns -1 when no adapter is set yet, so a wait for a given count cannot pass before the
     * list is filled.
     */
    static int count(RecyclerView r) {
        return r.getAdapter() == null ? -1 : r.getAdapter().getItemCount();
    }

    /**
     * Only valid once the position has a view holder; callers that depend on a later row wait for
     * findViewHolderForAdapterPosition to be non-null first.
     */
    static View row(RecyclerView r, int i) {
        return r.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Gives the class name of the next started activity, or null when nothing was started, so the
     * tests can assert that a tap opened nothing.
     */
    static String started(Activity a) {
        Intent i = nextStarted(a);
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void homeShowsSectionsAndSeeAllListsThem() throws Exception {
        final MainActivity m = main("0");
        waitFor(() -> shows(m, "پیشنهاد ویژه"));
        assertTrue(shows(m, "شیر کم چرب") && shows(m, "مشاهده همه"));
        // Taps the "see all" button of the first section; the Intent it starts carries sorting 1,
        // and building the list screen from that same Intent shows that section's three products
        // only.
        row(rv(m, R.id.recVitrin), 0).findViewById(R.id.list).performClick();
        Intent i = nextStarted(m);
        assertEquals(1, i.getIntExtra("sorting", 0));
        final ActivityProLists l = Robolectric.buildActivity(ActivityProLists.class, i).setup().get();
        waitFor(() -> count(rv(l, R.id.recProLists)) == 3);
        assertTrue(shows(l, "پیشنهاد ویژه") && shows(l, "نوشابه مشکی") && !shows(l, "شیر پرچرب"));
    }

    @Test
    public void categoriesTabListsAGroupsProducts() throws Exception {
        final MainActivity m = main("0");
        // After the categories tab is chosen, the test waits for two categories and a laid-out
        // second row before tapping it; that row's list is expected to hold two products of that
        // group only.
        m.findViewById(R.id.navi_cat).performClick();
        final RecyclerView cats = rv(m, R.id.recMainCats);
        waitFor(() -> count(cats) == 2 && cats.findViewHolderForAdapterPosition(1) != null);
        assertTrue(shows(m, "لبنیات") && !shows(m, "مشاهده همه"));
        row(cats, 1).performClick();
        final ActivityProLists l = Robolectric.buildActivity(ActivityProLists.class, nextStarted(m)).setup().get();
        waitFor(() -> count(rv(l, R.id.recProLists)) == 2);
        assertTrue(shows(l, "نوشیدنی") && shows(l, "نوشابه مشکی") && !shows(l, "شیر"));
    }

    /** Each tab picked in search comes back as its "menu" number and main goes to that tab. */
    @Test
    public void searchReturnsTheTabAndMainGoesThere() throws Exception {
        MainActivity m = main("0");
        MyBasketDetail d = new MyBasketDetail();
        d.setId("1");
        d.setNumber(1);
        // One item is put in the basket first so that choosing the basket tab actually opens
        // ActivityBasket; with an empty basket it opens nothing.
        MyBasket.AddPro(d, true);
        int[] tabs = {R.id.navi_cat, R.id.navi_home, R.id.navi_prof, R.id.navi_basket};
        String[] opens = {null, null, ActivitySupport.class.getName(), ActivityBasket.class.getName()};
        int[] menus = {1, 0, 2, 3};
        // Each round opens search, picks a tab there, checks the "menu" result and feeds it back
        // to main. For example, k = 2 picks navi_prof, expects menu 2, and main then starts
        // ActivitySupport.
        for (int k = 0; k < 4; k++) {
            m.findViewById(R.id.navi_srch).performClick();
            Intent si = nextStarted(m);
            ActivitySearch s = Robolectric.buildActivity(ActivitySearch.class, si).setup().get();
            ((BottomNavigationView) s.findViewById(R.id.mainnavigation)).setSelectedItemId(tabs[k]);
            assertTrue(s.isFinishing());
            assertEquals(menus[k], shadowOf(s).getResultIntent().getIntExtra("menu", -1));
            shadowOf(m).receiveResult(si, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
            assertEquals(opens[k], started(m));
            // Only the first two rounds stay on main: the categories list is visible after the
            // categories tab and gone after home.
            if (k < 2) assertEquals(k == 0 ? View.VISIBLE : View.GONE, rv(m, R.id.recMainCats).getVisibility());
        }
    }

    @Test
    public void profileOpensSupportAndBasketOpensOnceFilledWithItsBadge() throws Exception {
        MainActivity m = main("0");
        for (String tab : new String[]{"خانه", "دسته بندی", "جستجو", "پروفایل"}) assertTrue(shows(m, tab));
        m.findViewById(R.id.navi_prof).performClick();
        assertEquals(ActivitySupport.class.getName(), started(m));
        // While the basket is empty, neither the basket tab nor btnleft starts anything.
        m.findViewById(R.id.navi_basket).performClick();
        m.findViewById(R.id.btnleft).performClick();
        assertNull(started(m));
        MyBasketDetail d = new MyBasketDetail();
        d.setId("1");
        d.setNumber(1);
        MyBasket.AddPro(d, true);
        // The badge is only refreshed by the "basketnotif" broadcast, so one is sent after the
        // basket changes; one product gives the Persian digit one.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("basketnotif"));
        final TextView badge = m.findViewById(R.id.txtnotif);
        waitFor(() -> badge.isShown() && badge.getText().toString().equals("۱"));
        m.findViewById(R.id.navi_basket).performClick();
        assertEquals(ActivityBasket.class.getName(), started(m));
        m.findViewById(R.id.btnleft).performClick();
        assertEquals(ActivityBasket.class.getName(), started(m));
    }

    @Test
    public void productNamedAtStartOpensItsPageWithTheListRowsExtras() throws Exception {
        final ActivityProLists l = Robolectric.buildActivity(ActivityProLists.class,
                new Intent(app(), ActivityProLists.class).putExtra("sorting", 1)).setup().get();
        waitFor(() -> count(rv(l, R.id.recProLists)) == 3 && rv(l, R.id.recProLists).findViewHolderForAdapterPosition(1) != null);
        // Tapping row 1 of the list records the extras a normal tap sends; the forwarded Intent
        // must carry the same keys and equal values, "stack" aside.
        row(rv(l, R.id.recProLists), 1).performClick();
        Intent tap = nextStarted(l);
        final MainActivity m = main("3");
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        Intent i = nextStarted(m);
        assertEquals(ActivityProSingle.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("id"));
        assertEquals(tap.getExtras().keySet(), i.getExtras().keySet());
        for (String k : tap.getExtras().keySet()) if (!k.equals("stack")) assertEquals(k, tap.getExtras().get(k), i.getExtras().get(k));
        final Activity p = Robolectric.buildActivity(ActivityProSingle.class, i).setup().get();
        waitFor(() -> shows(p, "پنیر سفید"));
    }

    @Test
    public void unknownProductAndFailedRequestShowTheAppsMessage() throws Exception {
        // An unknown id shows the not-found message and starts no page.
        final MainActivity m = main("99");
        waitFor(() -> shows(m, "محصول یافت نشد"));
        assertNull(started(m));
        // Points the web service at a local port where requests fail, so the next start must show
        // the error text.
        userInfo.setBaseUrl("http://127.0.0.1:1/");
        final MainActivity f = main("0");
        waitFor(() -> shows(f, "خطا"));
    }

    @Test
    public void notificationsArePostedAndATapOpensSplashWithTheirProduct() throws Exception {
        // A customer row is written before the service starts. One start command must post exactly
        // two notifications, and the service then stops itself.
        new MyDatabaseHelper(app()).getWritableDatabase().execSQL("INSERT INTO customer (id, mobile) VALUES (?, ?)", new Object[]{"5", "09120000000"});
        Service s = Robolectric.buildService(ServiceNotification.class).create().startCommand(0, 1).get();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        final ShadowNotificationManager shadow = shadowOf(nm);
        waitFor(() -> shadow.size() == 2);
        assertTrue(shadowOf(s).isStoppedBySelf());
        for (Notification n : shadow.getAllNotifications()) {
            assertEquals(ServiceNotification.CHANNEL_ID, nm.getNotificationChannel(n.getChannelId()).getId());
            // Each notification's tap opens splash, and its "prd" is "1" only for the one titled
            // with the offer text, else "0".
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(splash.class.getName(), tap.getComponent().getClassName());
            boolean offer = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("تخفیف ویژه");
            assertEquals(offer ? "1" : "0", tap.getStringExtra("prd"));
        }
    }

    @Test
    public void vitrinAdapterHidesOnlyEmptySectionsAlsoWhenRowsAreReused() {
        // Section a has no products and b has one; binding a and then b on the same holder checks
        // that a reused row becomes visible again.
        Vitrin v = new Gson().fromJson("{vitrin:[{name:'a',products:[]},{name:'b',products:[{id:'1'}]}]}", Vitrin.class);
        VitrinAdapter a = new VitrinAdapter(v.getVitrin(), app());
        VitrinAdapter.MyViewHolder h = a.onCreateViewHolder(new FrameLayout(app()), 0);
        a.onBindViewHolder(h, 0);
        assertEquals(View.GONE, h.itemView.getVisibility());
        a.onBindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.itemView.getVisibility());
    }
}
