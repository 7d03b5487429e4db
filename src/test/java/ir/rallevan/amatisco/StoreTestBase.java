package ir.rallevan.amatisco;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import ir.rallevan.amatisco.myClasses.MyDatabaseHelperHelp;
import ir.rallevan.amatisco.webService.userInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storeserver.StoreServer;

/** Runs the app against the store server replacement on 127.0.0.1, with the process state reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {
    static StoreServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) server = StoreServer.start(0);
        userInfo.setBaseUrl(server.getBaseUrl());
        userInfo.setToken(" ");
        userInfo.setId("0");
        MainInfo.setShoprice(0);
        MainInfo.omde = true;
        MyBasket.EmptyMyBasket(RuntimeEnvironment.getApplication());
        // The help prompts count as seen: their endless animation would run the clock on.
        for (String k : new String[]{"IMG", "SHARE", "STARS", "ADD_TO_BASKET", "SAVEORDERYEK"})
            new MyDatabaseHelperHelp(RuntimeEnvironment.getApplication()).InsertHelpData(k);
    }

    /** Runs the main looper until the condition holds (server replies arrive there), at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** Every text shown under the view, in order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static boolean shows(Activity a, String text) {
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent nextStarted(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
