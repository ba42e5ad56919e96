/*
 * Keeps one shared Retrofit instance whose base URL is the stored server URL plus a fixed API
 * path, and rebuilds it whenever that stored URL changes.
 */
package ir.rendanex.film.network;

import android.os.Handler;
import android.os.Looper;

import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        // The suffix is joined by plain concatenation, so SERVER_URL needs its own trailing slash.
        // For example, S/ becomes S/rest-api/v130/.
        String url = new PrefManager(MyAppClass.getContext()).getString("SERVER_URL") + "rest-api/v130/";
        // Because the current base URL is compared on every call, a changed server setting takes
        // effect on the next request.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread on every VM.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }
}
