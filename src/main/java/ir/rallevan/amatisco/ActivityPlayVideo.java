/*
 * Sets up the shared top bar with only a back button, attaches media controls to the VideoView and
 * starts playback of the extra's URI as soon as the screen opens.
 */
package ir.rallevan.amatisco;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the "video" URL in a VideoView.
 */
public class ActivityPlayVideo extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        getSupportActionBar().hide();
        ((ImageButton) findViewById(R.id.btnright)).setImageResource(R.drawable.ic_back_white_24dp);
        findViewById(R.id.btnleft).setVisibility(View.GONE);
        findViewById(R.id.txtleft).setVisibility(View.GONE);
        videoView = findViewById(R.id.videoView);
        // This gives the video play, pause and seek controls.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video")));
        // start may run before the video is prepared; VideoView then begins playback once
        // preparation completes.
        videoView.start();
    }

    public void serchClick(View v) {
        finish();
    }
}
