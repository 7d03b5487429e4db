package ir.rallevan.amatisco.myClasses;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/** User messages. kind: 0 error (red), 1 success (green), 2 info (blue grey). */
public class ShowMessage {

    // A message that waits for the one on screen is held only weakly by the Snackbar queue,
    // so it is kept here until it shows.
    private static Snackbar waiting;

    public static void MessageShow(Context context, String text, int kind) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(32, 24, 32, 24);
        view.setBackgroundColor(color(kind));
        toast.setView(view);
        toast.show();
    }

    public static void MessageShow(Context context, View view, String text, int kind) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(color(kind));
        snackbar.setTextColor(Color.WHITE);
        waiting = snackbar;
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar shown) {
                if (waiting == shown) waiting = null;
            }
        });
        snackbar.show();
    }

    private static int color(int kind) {
        if (kind == 0) {
            return Color.parseColor("#D32F2F");
        } else if (kind == 1) {
            return Color.parseColor("#388E3C");
        }
        return Color.parseColor("#455A64");
    }
}
