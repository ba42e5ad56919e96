/*
 * Keeps the cached subscription state in preferences and answers whether the plan is active.
 * updateSubscriptionStatus fetches the status for the stored user id; on a 200 reply with a body
 * it replaces the five SUBS_COLUMN_ entries. isActivePlan then requires the status "active" and
 * the stored expiry check in isValid to pass, both read from preferences alone.
 */
package ir.rendanex.film.utils;

import android.app.Activity;
import android.content.Context;

import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.SubscriptionApi;
import ir.rendanex.film.network.model.ActiveStatusNew;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreferenceUtils {

    public static boolean isActivePlan(Activity activity) {
        // No network call happens here, so the answer is only as fresh as the last successful
        // update.
        return new PrefManager(activity).getString("SUBS_COLUMN_STATUS").equals("active") && isValid(activity);
    }

    // SUBS_COLUMN_EXPIRE_TIME_INT holds the first nine digits of the expire time in seconds.
    public static boolean isValid(Context context) {
        // A missing key reads as 0, which is below any current time value, so with nothing saved
        // this returns false.
        return new PrefManager(context).getInt("SUBS_COLUMN_EXPIRE_TIME_INT") > System.currentTimeMillis() / 10000;
    }

    public static void updateSubscriptionStatus(Activity activity) {
        PrefManager prf = new PrefManager(activity.getApplicationContext());
        String userId = prf.getString("USER_COLUMN_USER_ID");
        // A guest has no stored user id, so no request is sent and the saved subscription data is
        // left as it is.
        if (userId.isEmpty()) return;
        RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class)
                .getActiveStatus("YOUR_API_KEY", userId)
                .enqueue(new Callback<ActiveStatusNew>() {
                    @Override
                    public void onResponse(Call<ActiveStatusNew> call, Response<ActiveStatusNew> response) {
                        // body() is null for non-2xx replies, so both checks must pass before any
                        // field is read.
                        ActiveStatusNew asn = response.body();
                        if (response.code() == 200 && asn != null) {
                            // Clearing first drops values from an earlier reply; the sets below
                            // run afterwards, and apply keeps edits in call order, so the new
                            // values remain.
                            clearSubscriptionSavedData(activity);
                            prf.setString("SUBS_COLUMN_STATUS", asn.getStatus());
                            prf.setString("SUBS_COLUMN_PACKAGE_TITLE", asn.getPackageTitle());
                            prf.setString("SUBS_COLUMN_EXPIRE_DATE", asn.getExpireDate());
                            prf.setString("SUBS_COLUMN_EXPIRE_TIME_ST", asn.getexpire_Time());
                            // Takes the first nine characters, so "1234567890" becomes 123456789.
                            // A shorter string or a non-digit makes substring or parseInt throw
                            // inside the callback.
                            prf.setInt("SUBS_COLUMN_EXPIRE_TIME_INT", Integer.parseInt(asn.getexpire_Time().substring(0, 9)));
                        }
                    }

                    @Override
                    public void onFailure(Call<ActiveStatusNew> call, Throwable t) {
                        // On failure the cached values are left untouched, so isActivePlan keeps
                        // answering from the last successful reply.
                        t.printStackTrace();
                    }
                });
    }

    public static void clearSubscriptionSavedData(Activity activity) {
        PrefManager prf = new PrefManager(activity);
        prf.remove("SUBS_COLUMN_STATUS");
        prf.remove("SUBS_COLUMN_PACKAGE_TITLE");
        prf.remove("SUBS_COLUMN_EXPIRE_DATE");
        prf.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        prf.remove("SUBS_COLUMN_EXPIRE_TIME_INT");
    }
}
