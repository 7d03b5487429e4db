/*
 * Hands out one shared Retrofit instance for the store server and rebuilds it only when userInfo's
 * base URL differs from the one it was built with.
 */
package ir.rallevan.amatisco.webService;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the store server at userInfo.getBaseUrl(). The client is rebuilt when the base
 * URL has changed since the last call. Callbacks run on the main thread.
 */
public class APIClient {

    private static Retrofit retrofit;
    /**
     * The base URL retrofit was built with, compared on every GetClient call.
     */
    private static String builtUrl;
    /**
     * Kept across rebuilds, so every Retrofit instance shares its connections and the 15-second
     * connect, read and write limits.
     */
    private static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

    public static Retrofit GetClient() {
        String url = userInfo.getBaseUrl();
        if (retrofit == null || !url.equals(builtUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper lets callbacks update views directly.
                            mainHandler.post(command);
                        }
                    })
                    .build();
            builtUrl = url;
        }
        return retrofit;
    }
}
