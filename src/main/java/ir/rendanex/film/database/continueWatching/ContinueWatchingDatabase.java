/*
 * Room database holding only the continue_watching table, built lazily as one shared instance.
 */
package ir.rendanex.film.database.continueWatching;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {ContinueWatchingModel.class}, version = 1, exportSchema = false)
public abstract class ContinueWatchingDatabase extends RoomDatabase {
    private static ContinueWatchingDatabase instance;

    public abstract ContinueWatchingDao continueWatchingDao();

    // synchronized, so two threads calling at once cannot build two instances; the application
    // context is used so the instance keeps no activity alive.
    public static synchronized ContinueWatchingDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    ContinueWatchingDatabase.class, "continue_watching_db").build();
        }
        return instance;
    }
}
