/*
 * Tests the product page, ActivityProSingle. It is reached by starting MainActivity with a "prd"
 * id and building the page from the Intent main starts. The tests cover prices and discount, the
 * shoprice gate, the album and its dots, the related products, video, reviews, sharing, the basket
 * round trip, quantity steps and the one-time help prompts. The helpers advance the main looper by
 * set amounts of time so posted work, animations and timed messages run before assertions. Shared
 * static state such as userInfo and MainInfo is set in the tests before a page is opened.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.webService.userInfo;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** The product page, opened as a "prd" at start opens it (MainActivity.OpenProduct). */
public class ProductPageTest extends StoreTestBase {
    /**
     * The one-slot array lets the lambda store the Intent it found, since a lambda cannot assign a
     * local. The page counts as loaded only once both the comments list and the related list have
     * adapters.
     */
    ActivityProSingle open(String prd) throws Exception {
        MainActivity m = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("prd", prd)).setup().get();
        Intent[] sent = new Intent[1];
        waitFor(() -> (sent[0] = nextStarted(m)) != null);
        ActivityProSingle p = Robolectric.buildActivity(ActivityProSingle.class, sent[0]).setup().get();
        waitFor(() -> rv(p, R.id.recyclerComments).getAdapter() != null && rv(p, R.id.recyclerByRelation).getAdapter() != null);
        return p;
    }

    static RecyclerView rv(Activity a, int id) {
        return a.findViewById(id);
    }

    static View row(Activity a, int id, int i) {
        // Running pending main-looper tasks first lets a recent scroll or bind lay out its rows
        // before the holder is looked up.
        idle(0);
        return rv(a, id).findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Each click is followed by 300 ms of looper time so handlers and short animations it
        // posts have run.
        idle(300);
    }

    static void see(Activity a, String t) throws Exception {
        // Each poll advances the looper by 100 ms, so text that appears after a delay can still be
        // seen.
        waitFor(() -> { idle(100); return shows(a, t); });
    }

    /**
     * Asserts the started screen's class and returns the Intent, so callers can build that screen
     * from it.
     */
    static Intent started(Activity a, Class<?> c) {
        Intent i = nextStarted(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void detailsShowNamePricesDiscountAndBasketState() throws Exception {
        ActivityProSingle p = open("1");
        assertEquals("شیر کم چرب", text(p, R.id.txtname));
        assertEquals("45,000 ریال", text(p, R.id.MainPrice));
        assertEquals("40,000 ریال", text(p, R.id.offedPrice));
        // The discount is shown as a percentage of the main price: 5,000 off 45,000 is 11.111%,
        // and 45,000 minus 5,000 gives the offered 40,000.
        assertEquals("11.111%", text(p, R.id.off));
        assertTrue(shown(p, R.id.offedPrice) && shown(p, R.id.off) && shown(p, R.id.khat));
        assertEquals("در سبد خرید شما نیست", text(p, R.id.isInBasket));
        assertTrue(p.findViewById(R.id.bttoorder).isEnabled());
        assertFalse(shown(p, R.id.call));
    }

    @Test
    public void shopriceGateOutOfStockAndNoDiscount() throws Exception {
        // With shoprice on and no token, a guest sees the call prompt in place of prices and the
        // order button. After setToken the same product shows its price and is marked out of stock
        // with the button disabled.
        MainInfo.setShoprice(1);
        ActivityProSingle p = open("2");
        assertTrue(text(p, R.id.call).startsWith("برای استعلام قیمت وارد شوید یا تماس بگیرید"));
        assertTrue(shown(p, R.id.call));
        assertFalse(shown(p, R.id.lay_price) || shown(p, R.id.bttoorder));

        userInfo.setToken("yesyes");
        p = open("2");
        assertFalse(shown(p, R.id.call));
        assertTrue(shown(p, R.id.MainPrice));
        assertEquals("52,000 ریال", text(p, R.id.MainPrice));
        assertFalse(shown(p, R.id.off) || shown(p, R.id.offedPrice) || shown(p, R.id.khat));
        assertEquals("ناموجود", text(p, R.id.bttoorder));
        assertFalse(p.findViewById(R.id.bttoorder).isEnabled());
    }

    @Test
    public void albumDotsFollowScrollAndTapZooms() throws Exception {
        ActivityProSingle p = open("1");
        waitFor(() -> rv(p, R.id.recyclerAlbum).getAdapter().getItemCount() == 3);
        assertTrue(shown(p, R.id.recyclerAlbumnedh));
        assertEquals(3, rv(p, R.id.recyclerAlbumnedh).getAdapter().getItemCount());
        // The dots track the album: dot_on marks the current image only. A smooth scroll to image
        // 1 is given 2 s of looper time before the dots are read again.
        assertEquals(R.drawable.dot_on, dot(p, 0));
        assertEquals(R.drawable.dot_off, dot(p, 1));
        rv(p, R.id.recyclerAlbum).smoothScrollToPosition(1);
        idle(2000);
        assertEquals(R.drawable.dot_off, dot(p, 0));
        assertEquals(R.drawable.dot_on, dot(p, 1));

        row(p, R.id.recyclerAlbum, 1).performClick();
        Intent zoom = started(p, ActivityZoomImage.class);
        // Tapping an album image opens the zoom screen with that image's full server URL.
        assertEquals(server.getBaseUrl() + "images/p1.png", zoom.getStringExtra("img"));
        ImageView img = Robolectric.buildActivity(ActivityZoomImage.class, zoom).setup().get().findViewById(R.id.imgZoom);
        waitFor(() -> img.getDrawable() != null);
        assertEquals(-1, shadowOf(img.getDrawable()).getCreatedFromResId()); // not the error placeholder
    }

    static int dot(Activity a, int i) {
        // Reads which drawable resource the dot image was made from, so the on and off states can
        // be compared.
        return shadowOf(((ImageView) row(a, R.id.recyclerAlbumnedh, i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void withoutMainImageTheServerAlbumShowsAndOneImageHasNoDots() throws Exception {
        ActivityProSingle p = open("4");
        waitFor(() -> rv(p, R.id.recyclerAlbum).getAdapter().getItemCount() == 2);
        assertTrue(shown(p, R.id.recyclerAlbumnedh));

        // One image gives an album of one and hides the dot row.
        ActivityProSingle q = open("3"); // main image, no album
        assertEquals(1, rv(q, R.id.recyclerAlbum).getAdapter().getItemCount());
        assertFalse(shown(q, R.id.recyclerAlbumnedh));
    }

    @Test
    public void relatedCardSwitchesProductInPlace() throws Exception {
        userInfo.setToken("yesyes");
        ActivityProSingle p = open("1");
        // The description block joins two parts with a blank line between them.
        assertEquals("شیر پاستوریزه یک لیتری\n\nچربی ۱.۵ درصد، مناسب برای مصرف روزانه", text(p, R.id.lblComment));
        assertTrue(shown(p, R.id.lblComment));
        RecyclerView rel = rv(p, R.id.recyclerByRelation);
        assertEquals(4, rel.getAdapter().getItemCount());
        assertTrue(shows(p, "پنیر سفید"));
        rel.scrollToPosition(3);
        assertEquals("شیر کم چرب", ((TextView) row(p, R.id.recyclerByRelation, 3).findViewById(R.id.name)).getText());

        waitFor(() -> shown(p, R.id.layVideo));
        ((TextView) p.findViewById(R.id.txtcomment)).setText("نظر نیمه کاره");
        click(p, R.id.starfour);
        p.findViewById(R.id.scrl).scrollTo(0, 400);
        rel.scrollToPosition(0);
        // Row 1 of the related list is another product; tapping it reloads the page in place
        // rather than starting a new screen, so the related list keeps its four items.
        row(p, R.id.recyclerByRelation, 1).performClick(); // پنیر سفید
        waitFor(() -> text(p, R.id.txtname).equals("پنیر سفید") && shows(p, "سارا محمدی"));
        assertEquals("98,000 ریال", text(p, R.id.MainPrice));
        assertEquals("پنیر ایرانی ۴۰۰ گرمی\n", text(p, R.id.lblComment));
        assertEquals(4, rel.getAdapter().getItemCount());
        assertEquals("", text(p, R.id.txtcomment));
        assertEquals(new PorterDuffColorFilter(p.getResources().getColor(R.color.star), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) p.findViewById(R.id.starone)).getColorFilter());
        idle(1000);
        View d = p.getWindow().getDecorView();
        // Drawing the decor view into an off-screen bitmap runs a full draw pass, so the scroll
        // position read next reflects the reset.
        d.draw(new Canvas(Bitmap.createBitmap(d.getWidth(), d.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(0, p.findViewById(R.id.scrl).getScrollY());
        assertFalse(shown(p, R.id.layVideo)); // product 3 has no video

        assertFalse(shown(open("5"), R.id.layComnt)); // no summary, no description
    }

    @Test
    public void videoMetaShowsSectionAndPlayPlaysIt() throws Exception {
        ActivityProSingle p = open("1");
        waitFor(() -> shown(p, R.id.layVideo));
        // Play opens the video screen, and the VideoView there is given the server's video URL and
        // started.
        click(p, R.id.btnPlay);
        Intent v = started(p, ActivityPlayVideo.class);
        VideoView vv = Robolectric.buildActivity(ActivityPlayVideo.class, v).setup().get().findViewById(R.id.videoView);
        assertEquals(server.getBaseUrl() + "video/demo.mp4", shadowOf(vv).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(vv).getCurrentVideoState());

        ActivityProSingle q = open("3");
        idle(500);
        assertFalse(shown(q, R.id.layVideo));
    }

    @Test
    public void reviewListStarsAndAverage() throws Exception {
        ActivityProSingle p = open("1");
        assertEquals(2, rv(p, R.id.recyclerComments).getAdapter().getItemCount());
        assertEquals(5, lit(row(p, R.id.recyclerComments, 0)));
        assertEquals(3, lit(row(p, R.id.recyclerComments, 1)));
        assertTrue(shows(p, "کیفیت خوبی دارد") && shows(p, "رضا کریمی"));
        // The summary shows the average and the count: ratings of 5 and 3 average 4 over 2
        // reviews.
        assertEquals("4 از 2 نظر ", text(p, R.id.txtform));
        assertEquals(Math.round(80 * p.getResources().getDisplayMetrics().density),
                p.findViewById(R.id.laystartcounter).getLayoutParams().width);
        // With at least one review the list title is the plain heading; product 2 has none and
        // shows the invitation to be first.
        assertEquals("نظرات کاربران", text(p, R.id.lblcomentstitle));

        p = open("2");
        assertEquals("اولین نفری باشید که نظری ثبت میکنید..!", text(p, R.id.lblcomentstitle));
        assertEquals("0 از 0 نظر ", text(p, R.id.txtform));
    }

    /** How many of the row's five stars are in colorPrimary. */
    static int lit(View row) {
        // Each of the first five characters is one star, so the length of every colorPrimary span
        // adds that many lit stars.
        Spanned s = (Spanned) ((TextView) row.findViewById(R.id.cm_stars)).getText();
        int n = 0;
        for (ForegroundColorSpan c : s.getSpans(0, 5, ForegroundColorSpan.class))
            if (c.getForegroundColor() == row.getResources().getColor(R.color.colorPrimary)) n += s.getSpanEnd(c) - s.getSpanStart(c);
        return n;
    }

    @Test
    public void signedInCustomerWritesReview() throws Exception {
        userInfo.setToken("yesyes");
        userInfo.setId("5");
        ActivityProSingle p = open("6");
        assertEquals(0, rv(p, R.id.recyclerComments).getAdapter().getItemCount());
        assertEquals("اولین نفری باشید که نظری ثبت میکنید..!", text(p, R.id.lblcomentstitle));
        // With a token and an id set, three stars and a text submit a review. The list grows to
        // one row, the text field is cleared, and the list is sized to 120 dp for that single row.
        click(p, R.id.starthree);
        ((TextView) p.findViewById(R.id.txtcomment)).setText("بسیار تازه بود");
        click(p, R.id.btn_ok);
        waitFor(() -> rv(p, R.id.recyclerComments).getAdapter().getItemCount() == 1);
        assertEquals("", text(p, R.id.txtcomment));
        // the list is one row high again, so the first review shows under the list's own title
        see(p, "بسیار تازه بود");
        assertEquals(Math.round(120 * p.getResources().getDisplayMetrics().density),
                rv(p, R.id.recyclerComments).getLayoutParams().height);
        assertEquals("نظرات کاربران", text(p, R.id.lblcomentstitle));
    }

    @Test
    public void reviewNeedsStarTextAndShowsRefusal() throws Exception {
        ActivityProSingle p = open("5");
        // A guest gets the sign-in prompt, and the text box, button, star row and smiley control
        // are all hidden.
        assertEquals("برای ثبت نظر وارد شوید یا ثبت نام کنید...!", text(p, R.id.lblcomenttitle));
        assertFalse(shown(p, R.id.txtcomment) || shown(p, R.id.btn_ok) || shown(p, R.id.laystar) || shows(p, "شکلک"));

        userInfo.setToken("yesyes");
        ActivityProSingle q = open("5");
        assertEquals("نظر خود را درباره محصول بنویسید:", text(q, R.id.lblcomenttitle));
        assertTrue(shows(q, "شکلک"));
        TextView t = q.findViewById(R.id.txtcomment);
        t.setText("خوب است");
        // Checks run in order: a text without a star asks for stars, and a star with too short a
        // text asks for a review. Only a text that passes both is sent, so the blank one reaches
        // the server and shows its refusal.
        click(q, R.id.btn_ok);
        see(q, "با انتخاب ستاره ها از ۱ تا ۵ به محصول امتیاز بدهید...!");
        click(q, R.id.starfive);
        t.setText("خب");
        idle(3000); // the message before has gone, so the next one shows at once
        click(q, R.id.btn_ok);
        see(q, "نظر خود را وارد کنید...!");
        t.setText("   "); // the server refuses a blank review
        idle(3000);
        click(q, R.id.btn_ok);
        see(q, "متن نظر خالی است");
        // A refused review keeps its text and adds nothing to the list.
        assertEquals("   ", t.getText().toString());
        assertEquals(0, rv(q, R.id.recyclerComments).getAdapter().getItemCount());
    }

    @Test
    public void shareSendsNamePriceAndLink() throws Exception {
        ActivityProSingle p = open("1");
        click(p, R.id.btnShare);
        Intent chooser = nextStarted(p);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a system chooser; the wrapped Intent's text starts with the name and
        // offered price and ends with a link to this product on the test server's port.
        String s = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(s, s.startsWith("شیر کم چرب\nقیمت: 40,000 ریال\n"));
        assertTrue(s, s.endsWith(":" + server.getPort() + "/wonder?prd=1"));
    }

    @Test
    public void addToBasketRoundTrip() throws Exception {
        ActivityProSingle p = open("1");
        // With an empty basket btnleft starts nothing.
        click(p, R.id.btnleft);
        assertNull(nextStarted(p)); // empty basket
        click(p, R.id.bttoorder);
        Intent sent = started(p, ActivityAddToBasket.class);
        ActivityAddToBasket b = Robolectric.buildActivity(ActivityAddToBasket.class, sent).setup().get();
        assertEquals("۱", text(b, R.id.addb_number));
        click(b, R.id.addb_plus);
        assertEquals("۲", text(b, R.id.addb_number));
        // Starting at 1 and pressing plus gives 2 units at the offered 40,000, a total of 80,000.
        // The saved discount is 2 × 5,000 = 10,000, and the badge counts one distinct product.
        assertEquals("80,000 ریال", text(b, R.id.addb_total));
        click(b, R.id.addb_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        assertTrue(b.isFinishing());
        assertEquals(2, MyBasket.GetOne("1").getNumber(), 0);
        assertEquals(10000, MyBasket.GetOff(), 0);
        assertEquals("۱", text(p, R.id.txtnotif));
        shadowOf(p).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals("محصول در سبد خرید شماست", text(p, R.id.isInBasket));
        click(p, R.id.btnleft);
        started(p, ActivityBasket.class);
        // A "complete" broadcast makes a live page finish itself.
        LocalBroadcastManager.getInstance(p).sendBroadcast(new Intent("complete"));
        idle(0);
        assertTrue(p.isFinishing());
        // a closed product page hears them no more
        ActivityController<ActivityProSingle> c = Robolectric.buildActivity(ActivityProSingle.class, p.getIntent()).setup();
        SearchTest.settle();
        ActivityProSingle closed = c.destroy().get();
        MyBasket.EmptyMyBasket(p);
        LocalBroadcastManager.getInstance(p).sendBroadcast(new Intent("basketnotif"));
        LocalBroadcastManager.getInstance(p).sendBroadcast(new Intent("complete"));
        idle(0);
        assertEquals(View.VISIBLE, closed.findViewById(R.id.txtnotif).getVisibility());
        assertFalse(closed.isFinishing());
    }

    @Test
    public void quantityMovesInStepsOfUpWithinStock() throws Exception {
        // Quantity starts at min 2 and minus cannot go below it. Plus adds 2: from 4, thirteen
        // presses reach 30, and the remaining seven are stopped at the stock of 30.
        ActivityProSingle p = open("4"); // min 2, up 2, stock 30
        click(p, R.id.bttoorder);
        ActivityAddToBasket b = Robolectric.buildActivity(ActivityAddToBasket.class, nextStarted(p)).setup().get();
        assertEquals("۲", text(b, R.id.addb_number));
        click(b, R.id.addb_minus);
        assertEquals("۲", text(b, R.id.addb_number));
        click(b, R.id.addb_plus);
        assertEquals("۴", text(b, R.id.addb_number));
        for (int i = 0; i < 20; i++) b.findViewById(R.id.addb_plus).performClick();
        assertEquals("۳۰", text(b, R.id.addb_number));
        click(b, R.id.addb_ok);
        assertEquals(30, MyBasket.GetOne("4").getNumber(), 0);
    }

    @Test
    public void helpPromptsShowOnceEach() throws Exception {
        // Clearing the help table makes every prompt count as unseen. Each visit waits 1.1 s and
        // expects a prompt on the first three visits only.
        new MyDatabaseHelperHelp(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("help", null, null);
        for (int i = 0; i < 4; i++) { // image, share, stars, then none
            ActivityProSingle p = open("3");
            idle(1100);
            assertEquals("visit " + i, i < 3, prompt(p));
        }
    }

    static boolean prompt(Activity a) {
        ViewGroup d = (ViewGroup) a.getWindow().getDecorView();
        // A shown prompt is the last child added to the decor view, found by its class name.
        return d.getChildAt(d.getChildCount() - 1).getClass().getSimpleName().equals("PromptView");
    }
}
