/*
 * Sets up the shared top bar with only a back button and loads the extra's image URL into the
 * ImageView with Glide.
 */
package ir.rallevan.amatisco;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows the "img" URL full screen.
 */
public class ActivityZoomImage extends AppCompatActivity {
    ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        getSupportActionBar().hide();
        ((ImageButton) findViewById(R.id.btnright)).setImageResource(R.drawable.ic_back_white_24dp);
        findViewById(R.id.btnleft).setVisibility(View.GONE);
        findViewById(R.id.txtleft).setVisibility(View.GONE);
        img = findViewById(R.id.imgZoom);
        // Glide loads off the main thread and sets the image when it is ready, so onCreate returns
        // at once. If loading fails, the default product mipmap is shown instead.
        Glide.with(this).load(getIntent().getStringExtra("img"))
                .error(R.mipmap.default_products)
                .into(img);
    }

    public void serchClick(View v) {
        finish();
    }
}
