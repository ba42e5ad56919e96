/*
 * Application subclass that, at process start, keeps a static reference to itself for code without
 * a Context and initialises Hawk storage. On first launch only, it also stores a "dark" preference
 * of true, and on API 26 and above it registers a low-importance notification channel. getContext
 * returns null until onCreate has run.
 */
package ir.rendanex.film.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.orhanobut.hawk.Hawk;

public class MyAppClass extends Application {
    private static Context mContext;
    public static final String NOTIFICATION_CHANNEL_ID = "download_channel_id";
    public static final String NOTIFICATION_CHANNEL_NAME = "download_channel";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext=this;
        Hawk.init(this).build();

        // "themfirst" in the "push" preferences records that the first-run default has been
        // written, so later launches keep whatever "dark" value was saved since.
        SharedPreferences sharedPreferences = getSharedPreferences("push", MODE_PRIVATE);
        boolean themFirst = sharedPreferences.getBoolean("themfirst",false);
        if (!themFirst) {
            changeSystemDarkMode(true);
            sharedPreferences.edit().putBoolean("themfirst", true).apply();
        }
        // Notification channels exist only from API 26; creating one again with an existing id
        // does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    /**
     * Only stores the flag under "dark"; apply() writes to disk asynchronously, and nothing here
     * applies a theme.
     */
    public void changeSystemDarkMode(boolean dark) {
        SharedPreferences sharedPreferences = getSharedPreferences("push", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("dark", dark);
        editor.apply();
    }

    public static Context getContext() {
        return mContext;
    }


}
