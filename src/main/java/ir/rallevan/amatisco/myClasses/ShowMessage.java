package ir.rallevan.amatisco.myClasses;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

/** User messages. kind: 0 error (red), 1 success (green), 2 info (blue grey). */
public class ShowMessage {

    public static void MessageShow(Context context, String text, int kind) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void MessageShow(Context context, View view, String text, int kind) {
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
        int color;
        if (kind == 0) {
            color = Color.parseColor("#D32F2F");
        } else if (kind == 1) {
            color = Color.parseColor("#388E3C");
        } else {
            color = Color.parseColor("#455A64");
        }
        snackbar.getView().setBackgroundColor(color);
        snackbar.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
