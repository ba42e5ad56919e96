/*
 * Gives screens access to the continue-watching table. Writes run on one background thread; reads
 * come back as LiveData, which Room refreshes when the table changes.
 */
package ir.rendanex.film.database.continueWatching;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContinueWatchingViewModel extends AndroidViewModel {
    /**
     * Static and single-threaded, so writes from every instance run one at a time in the order
     * they were submitted, off the main thread, where Room refuses blocking queries.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ContinueWatchingDao dao;

    public ContinueWatchingViewModel(@NonNull Application application) {
        super(application);
        dao = ContinueWatchingDatabase.getInstance(application).continueWatchingDao();
    }

    public void insert(ContinueWatchingModel model) {
        executor.execute(() -> dao.insert(model));
    }

    public void delete(ContinueWatchingModel model) {
        executor.execute(() -> dao.delete(model));
    }

    public LiveData<List<ContinueWatchingModel>> getAllContents() {
        return dao.getAllContents();
    }
}
