package com.ecejhaccr.project;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.xyz.base.utils.SysPropUtil;

import org.json.JSONArray;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The suggestion keys of Google's suggestion service for the text typed last.
 */
public class GoogleKeys {
    /** The text typed last. */
    public static String key = "";

    /** The keys loaded for the text typed last; replaced on the main thread. */
    public static ArrayList<String> loadedKeys = new ArrayList<>();

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Loads the keys for [key] in the background; the service answers ["text",["key",...]]. The
     * system property sys.suggest.url sets the address the typed text is appended to.
     */
    public static void getKeys() {
        // When the property is set it replaces the whole prefix. The encoded text is appended
        // directly, so the prefix has to end ready for a value, as the default's q= does.
        String url = SysPropUtil.get("sys.suggest.url",
                "https://suggestqueries.google.com/complete/search?client=firefox&q=");
        Request request;
        // encode declares UnsupportedEncodingException, a subclass of IOException, so this catch
        // is required. It is not thrown for UTF-8.
        try {
            request = new Request.Builder().url(url + URLEncoder.encode(key, "UTF-8")).build();
        } catch (IOException e) {
            return;
        }
        // The request runs on OkHttp's threads. A failure is dropped and loadedKeys keeps its old
        // list.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // try-with-resources closes the response and its body on every path, including an
                // early return.
                try (Response r = response) {
                    if (!r.isSuccessful()) return;
                    JSONArray keys = new JSONArray(r.body().string()).getJSONArray(1);
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < keys.length(); i++) list.add(keys.getString(i));
                    // The field is swapped for a new list and never changed in place, so readers
                    // on the main thread always see a whole list.
                    mainHandler.post(() -> loadedKeys = list);
                } catch (org.json.JSONException ignored) {
                }
            }
        });
    }
}
