package ir.rendanex.film.database.continueWatching;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ContinueWatchingDao {
    /**
     * Inserting an existing contentId replaces that row, so each title appears once.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ContinueWatchingModel model);

    /**
     * Room matches the row to delete by its primary key, contentId.
     */
    @Delete
    void delete(ContinueWatchingModel model);

    // A replaced row gets a new rowid, so the last watched comes first.
    @Query("SELECT * FROM continue_watching ORDER BY rowid DESC")
    LiveData<List<ContinueWatchingModel>> getAllContents();
}
