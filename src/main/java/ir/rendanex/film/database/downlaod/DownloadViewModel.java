/*
 * An AndroidViewModel that only keeps the Application it is given and holds no state of its own.
 */
package ir.rendanex.film.database.downlaod;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public class DownloadViewModel extends AndroidViewModel {

    public DownloadViewModel(@NonNull Application application) {
        super(application);
    }
}
