/*
 * Drives the search screen against the local store server: each test opens the activity, types a
 * word or picks filters, and reads back the product names the result list shows. The helpers share
 * one rule: after anything that may send a request, settle waits until the app's HTTP client has
 * no running or queued calls and then runs the main looper, so replies have reached their
 * callbacks before an assertion reads the screen. names needs every result row laid out, so it
 * idles the looper first, and the screen is made large enough to hold all rows.
 */
package ir.rallevan.amatisco;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rallevan.amatisco.webService.APIClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The tall window keeps every result row laid out at once; findViewHolderForAdapterPosition gives
 * null for a row that is not laid out, and names would then fail.
 */
@Config(qualifiers = "w1000dp-h2000dp")
public class SearchTest extends StoreTestBase {
    /** Lets every request the app sent reach its callback (none pending means none was sent). */
    static void settle() throws Exception {
        // The client's call factory is the OkHttpClient, whose dispatcher counts the calls still
        // running or waiting.
        Dispatcher d = ((OkHttpClient) APIClient.GetClient().callFactory()).dispatcher();
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
        // A reply that finished just after the last poll may still be waiting on the main looper,
        // so the looper is run once more.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivitySearch open() throws Exception {
        ActivitySearch a = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        // Waits for the requests the screen sends as it starts, such as the group list that fills
        // the first spinner.
        settle();
        return a;
    }

    static RecyclerView search(ActivitySearch a, String word) throws Exception {
        ((EditText) a.findViewById(R.id.txtsh)).setText(word);
        a.findViewById(R.id.btnsh).performClick();
        settle();
        return a.findViewById(R.id.myRecycler);
    }

    /** The product names the list shows. */
    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a layout pass
        // Each row is read through its view holder, so a missing adapter or a row not laid out
        // throws instead of giving a shorter list.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.name)).getText().toString());
        return out;
    }

    /** A user's pick in the spinner's popup list. */
    static void pick(ActivitySearch a, int spinner, int i) {
        ((MaterialSpinner) a.findViewById(spinner)).getListView().performItemClick(null, i, i);
    }

    @Test
    public void textSearchReplacesTheList() throws Exception {
        ActivitySearch a = open();
        // Only one of the two milk products appears; the stock filter leaves the other out until
        // the stock switch is turned, as the stock test below shows.
        assertEquals(asList("شیر کم چرب"), names(search(a, "شیر")));
        EditText t = a.findViewById(R.id.txtsh);
        t.setText("نوشابه");
        // The keyboard's search action runs the same search as the button and replaces the list.
        t.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(asList("نوشابه مشکی"), names(a.findViewById(R.id.myRecycler)));
        // A word that no product name contains gives an empty list, and the screen then shows its
        // nothing-found text.
        assertEquals(0, search(a, "xyz").getAdapter().getItemCount());
        assertTrue(shows(a, "موردی یافت نشد"));
    }

    @Test
    public void categoryFilterNarrowsTheSearch() throws Exception {
        ActivitySearch a = open();
        MaterialSpinner s1 = a.findViewById(R.id.spinnerCat1), s2 = a.findViewById(R.id.spinnerCat2);
        // An "all" entry comes ahead of the server's groups, so index 2 below is the second group.
        assertEquals(asList("همه", "لبنیات", "نوشیدنی"), s1.getItems());
        pick(a, R.id.spinnerCat1, 2);
        assertEquals(asList("آبمیوه", "نوشابه"), s2.getItems());
        // a new group shows its first sub-group, the one the search is narrowed to
        assertEquals("آبمیوه", s2.getText().toString());
        // An empty word passes the server's name check, a contains test, for every product, so
        // only the sub-group narrows this search.
        assertEquals(asList("آبمیوه پرتقال"), names(search(a, "")));
        pick(a, R.id.spinnerCat2, 1);
        // Changing the group after a sub-group was picked resets the second spinner to the new
        // group's first sub-group.
        pick(a, R.id.spinnerCat1, 1);
        assertTrue(s2.isShown());
        assertEquals(asList("شیر", "پنیر"), s2.getItems());
        assertEquals("شیر", s2.getText().toString());
        assertEquals(asList("شیر کم چرب"), names(search(a, "")));
        pick(a, R.id.spinnerCat2, 1);
        assertEquals(asList("پنیر سفید", "پنیر لیقوان"), names(search(a, "")));
        // The word and the sub-group apply together: only one of the two cheeses has the word in
        // its name.
        assertEquals(asList("پنیر سفید"), names(search(a, "سفید")));
        // "all" hides the sub-groups and clears both: no text then sends nothing, the list stays
        pick(a, R.id.spinnerCat1, 0);
        assertFalse(s2.isShown());
        assertEquals(asList("پنیر سفید"), names(search(a, "")));
        // A word still searches, now across every group: a milk product is found although the
        // sub-group was cheese.
        assertEquals(asList("شیر کم چرب"), names(search(a, "شیر")));
    }

    @Test
    public void stockSwitchRerunsASearchThatFoundSomething() throws Exception {
        ActivitySearch a = open();
        RecyclerView rv = a.findViewById(R.id.myRecycler);
        ((EditText) a.findViewById(R.id.txtsh)).setText("شیر");
        // The switch is turned before any search has filled the list, so nothing is rerun and the
        // list stays without an adapter.
        a.findViewById(R.id.swch).performClick();
        settle();
        assertNull(rv.getAdapter());
        // With the switch on, the search also returns the milk product that the default stock
        // filter leaves out.
        assertEquals(asList("شیر کم چرب", "شیر پرچرب"), names(search(a, "شیر")));
        // Turning the switch back reruns the last search, and the list drops that product again.
        a.findViewById(R.id.swch).performClick();
        settle();
        assertEquals(asList("شیر کم چرب"), names(rv));
    }

    @Test
    public void topBarAndTabs() throws Exception {
        ActivitySearch a = open();
        a.findViewById(R.id.btnleft).performClick();
        // With an empty basket the basket button opens nothing.
        assertNull(nextStarted(a));
        MyBasket.AddPro(new MyBasketDetail(), true);
        // The badge takes the basket count when this broadcast arrives; the expected count is
        // written in Persian digits.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("basketnotif"));
        settle();
        assertEquals("۱", ((TextView) a.findViewById(R.id.txtnotif)).getText().toString());
        a.findViewById(R.id.btnleft).performClick();
        assertEquals(ActivityBasket.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.btnright).performClick();
        assertTrue(a.isFinishing());
        int[] tabs = {R.id.navi_home, R.id.navi_cat, R.id.navi_prof, R.id.navi_basket};
        // Each other tab finishes the screen and returns that tab's index in the tabs array as the
        // menu extra of the result.
        for (int m = 0; m < 4; m++) {
            a = Robolectric.buildActivity(ActivitySearch.class).setup().get();
            ((BottomNavigationView) a.findViewById(R.id.mainnavigation)).setSelectedItemId(tabs[m]);
            assertEquals(m, shadowOf(a).getResultIntent().getIntExtra("menu", -1));
            assertTrue(a.isFinishing());
        }
        a = open();
        ((BottomNavigationView) a.findViewById(R.id.mainnavigation)).setSelectedItemId(R.id.navi_srch);
        assertFalse(a.isFinishing());
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("complete"));
        settle();
        assertTrue(a.isFinishing());
        // a closed search screen hears them no more
        MyBasket.EmptyMyBasket(a);
        // The basket was emptied before this screen is built, so a visible badge on it could only
        // come from the broadcasts sent after it is destroyed.
        ActivityController<ActivitySearch> c = Robolectric.buildActivity(ActivitySearch.class).setup();
        settle();
        // Destroying the screen has to unregister both receivers; the checks below fail if either
        // one still reacts.
        ActivitySearch closed = c.destroy().get();
        MyBasket.AddPro(new MyBasketDetail(), true);
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("basketnotif"));
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("complete"));
        settle();
        assertNotEquals(View.VISIBLE, closed.findViewById(R.id.txtnotif).getVisibility());
        assertFalse(closed.isFinishing());
    }
}
