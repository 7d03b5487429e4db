/*
 * Checks the support screens and two helper classes. The screen tests follow user paths: the
 * support screen lets only a customer with a token into the tickets list, the call screen is
 * reached from app start through the profile tab, and a new ticket goes to the store server and
 * comes back in the list. The other tests call PriceDecor's text formatting and Circle with its
 * angle animation directly, without any screen.
 */
package ir.rallevan.amatisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ir.rallevan.amatisco.myClasses.Circle;
import ir.rallevan.amatisco.myClasses.CircleAngleAnimation;
import ir.rallevan.amatisco.myClasses.PriceDecor;
import ir.rallevan.amatisco.webService.userInfo;

public class SupportTest extends StoreTestBase {
    static ActivitySupport support() {
        return Robolectric.buildActivity(ActivitySupport.class).setup().get();
    }

    @Test
    public void supportOpensTicketsOnlyForASignedInCustomer() {
        ActivitySupport s = support();
        // The title joins a fixed word with the app name, and this screen hides the basket button
        // and its text.
        assertTrue(shows(s, "پشتیبانی " + s.getString(R.string.app_name)));
        assertEquals(View.GONE, s.findViewById(R.id.btnleft).getVisibility());
        assertFalse(shows(s, "سبد خرید"));
        // The base class sets the token to a single space, which counts as not signed in: the
        // screen shows a toast and opens nothing.
        s.findViewById(R.id.btnTickets).performClick();
        assertEquals("برای ارسال تیکت باید وارد شده یا عضو شوید", lastToast());
        assertNull(nextStarted(s));
        // With a non-blank token the same button opens the tickets list.
        userInfo.setToken("yesyes");
        s.findViewById(R.id.btnTickets).performClick();
        assertEquals(ActivityTickets.class.getName(), nextStarted(s).getComponent().getClassName());
        s.findViewById(R.id.btnright).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void fromTheStartCallShowsTheShopsNumberAndDialsIt() {
        // The stored shop number is cleared first, so the test cannot pass on a number left by an
        // earlier test.
        MainInfo.setTell("");
        splash sp = Robolectric.buildActivity(splash.class).setup().get();
        // Lets the splash's delayed start of the main screen run, as in SplashTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // Each screen is built from the intent the previous one started, so the chain follows the
        // path a user takes.
        MainActivity m = Robolectric.buildActivity(MainActivity.class, nextStarted(sp)).setup().get();
        m.findViewById(R.id.navi_prof).performClick();
        ActivitySupport s = Robolectric.buildActivity(ActivitySupport.class, nextStarted(m)).setup().get();
        s.findViewById(R.id.btnCall).performClick();
        ActivityCallSupport c = Robolectric.buildActivity(ActivityCallSupport.class, nextStarted(s)).setup().get();
        assertTrue(shows(c, "۰۲۱۱۲۳۴۵۶۷۸"));
        c.findViewById(R.id.btnDial).performClick();
        Intent d = nextStarted(c);
        assertEquals(Intent.ACTION_DIAL, d.getAction());
        // The dial intent carries the number from the tell string resource and uses ACTION_DIAL,
        // which opens the dialer without placing the call.
        assertEquals("tel:" + c.getString(R.string.tell), d.getDataString());
    }

    @Test
    public void ticketsListAndANewTicketButNotAnEmptyOne() throws Exception {
        userInfo.setToken("yesyes");
        userInfo.setId("5");
        ActivitySupport s = support();
        s.findViewById(R.id.btnTickets).performClick();
        final ActivityTickets t = Robolectric.buildActivity(ActivityTickets.class, nextStarted(s)).setup().get();
        final RecyclerView r = t.findViewById(R.id.recTickets);
        // Tickets load from the server after the screen opens, so the test waits until a known
        // ticket of this customer shows.
        waitFor(() -> shows(t, "سفارش من کی می رسد؟"));
        assertTrue(shows(t, "سفارش شما فردا ارسال می شود"));
        // The count before sending is kept so the one new row can be spotted.
        final int n = r.getAdapter().getItemCount();
        // Sending with no message text shows a prompt asking for it.
        t.findViewById(R.id.btnSendTicket).performClick();
        waitFor(() -> shows(t, "متن پیام را وارد کنید"));
        ((MaterialSpinner) t.findViewById(R.id.spinTicketType)).setSelectedIndex(1);
        ((EditText) t.findViewById(R.id.txtTicketMessage)).setText("فاکتور نیامد");
        t.findViewById(R.id.btnSendTicket).performClick();
        // The server keeps the new ticket in memory, and the list grows by one once the send has
        // gone through.
        waitFor(() -> r.getAdapter().getItemCount() == n + 1);
        // Only rows on screen have views, and texts skips anything not visible, so the new last
        // row is scrolled into view first.
        r.scrollToPosition(n);
        waitFor(() -> texts(r).contains("فاکتور نیامد"));
        // The row also shows the type picked at index 1 of the type spinner.
        assertTrue(texts(r).contains("مالی"));
    }

    @Test
    public void priceDecorGroupsStripsAndPads() {
        // progress groups digits in threes with commas; Persian digits come out as Latin ones,
        // commas already present are dropped first, and text with no number gives 0.
        assertEquals("1,234,567", PriceDecor.progress("1234567"));
        assertEquals("123,456", PriceDecor.progress("123456"));
        assertEquals("1,234", PriceDecor.progress("۱۲۳۴"));
        assertEquals("1,234", PriceDecor.progress("1,234"));
        assertEquals("0", PriceDecor.progress("abc"));
        assertEquals("1234567", PriceDecor.removeCama("1,234,567"));
        assertEquals("0", PriceDecor.removeCama("x"));
        // DateResolver pads month and day to two digits and leaves a date that already has
        // two-digit parts unchanged.
        assertEquals("1399-03-07", new PriceDecor().DateResolver("1399-3-7"));
        assertEquals("1399-12-25", new PriceDecor().DateResolver("1399-12-25"));
    }

    /**
     * Native graphics mode makes Robolectric really draw into the bitmap, so the pixel checks
     * below can see the arc.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void circleAnimationMovesTheAngleFromTheOldOneAndTheArcIsDrawn() {
        Circle c = new Circle(RuntimeEnvironment.getApplication(), null);
        c.setAngle(90);
        // The animation starts from the circle's current angle, 90, not from 0.
        CircleAngleAnimation a = new CircleAngleAnimation(c, 180);
        a.setDuration(1000);
        a.setStartTime(0);
        // Half of the 1000 ms duration gives 90 + (180 − 90) × 0.5 = 135.
        a.getTransformation(500, new Transformation());
        assertEquals(135, c.getAngle(), 0.01);
        a.getTransformation(1000, new Transformation());
        assertEquals(180, c.getAngle(), 0.01);
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        c.draw(new Canvas(b));
        // the arc starts at the bottom (90 degrees) and sweeps clockwise through the left to the top
        assertEquals(Color.WHITE, b.getPixel(40, 75));
        assertEquals(Color.WHITE, b.getPixel(20, 50));
        // A pixel value of 0 is fully transparent, so the right half, outside the 180-degree
        // sweep, stays undrawn.
        assertEquals(0, b.getPixel(80, 50));
    }
}
