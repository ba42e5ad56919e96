package ir.rendanex.film.network;

import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        String url = new PrefManager(MyAppClass.getContext()).getString("SERVER_URL") + "rest-api/v130/";
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
