/*
 * Fetches the notifications waiting for the customer registered on this device, posts each one as
 * a system notification, then stops itself. onStartCommand reads the customer id ("0" when nobody
 * is registered) and sends one asynchronous request. Every outcome ends in stopSelf: a posted
 * list, a failed or non-"200" answer, or an exception while setting up. PostAll makes sure the
 * channel exists, then posts one notification per entry whose tap opens splash with the entry's
 * product in "prd".
 */
package ir.rallevan.amatisco;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import ir.rallevan.amatisco.Model.Notification;
import ir.rallevan.amatisco.myClasses.MyDatabaseHelper;
import ir.rallevan.amatisco.webService.APIClient;
import ir.rallevan.amatisco.webService.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Started by splash: fetches the registered customer's notifications, posts each one, then stops.
 * Tapping one opens splash with "prd" set to the product it names ("0" when none).
 */
public class ServiceNotification extends Service {
    /**
     * Every notification is posted to this channel; on Android 8 and later the channel must exist
     * before notify, and PostAll creates it on each run.
     */
    static final String CHANNEL_ID = "amatisco_notifs";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String id = new MyDatabaseHelper(this).GetId();
            APIInterface apiInterface = APIClient.GetClient().create(APIInterface.class);
            // The first argument is a new random number on every call, so no two requests are
            // identical.
            apiInterface.getNotifs("" + Math.random(), id).enqueue(new Callback<Notification>() {
                @Override
                public void onResponse(Call<Notification> call, Response<Notification> response) {
                    if (response.isSuccessful() && response.body().getSuccess().equals("200")) {
                        PostAll(response.body().getNotifs());
                    }
                    stopSelf();
                }

                @Override
                public void onFailure(Call<Notification> call, Throwable t) {
                    stopSelf();
                }
            });
        } catch (Exception ex) {
            stopSelf();
        }
        // Not sticky: if the process is killed before the answer arrives, the system does not
        // restart the service.
        return START_NOT_STICKY;
    }

    private void PostAll(List<Notification.Notif> notifs) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        for (int i = 0; i < notifs.size(); i++) {
            Notification.Notif n = notifs.get(i);
            Intent open = new Intent(this, splash.class);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            open.putExtra("prd", n.getPrd());
            // Request code i keeps each entry's PendingIntent separate; with one shared code,
            // FLAG_UPDATE_CURRENT would overwrite the extras and every tap would open the last
            // entry's product.
            PendingIntent pending = PendingIntent.getActivity(this, i, open,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(n.getTitle())
                    .setContentText(n.getText())
                    .setContentIntent(pending)
                    .setAutoCancel(true);
            // Notification ids are list positions, so a later run replaces the notifications
            // posted at the same positions.
            manager.notify(i, builder.build());
        }
    }
}
