/*
 * Screen that shows the continue-watching entries from ContinueWatchingViewModel in a three-column
 * grid. onCreate sets the title, attaches an adapter to the shared list, then observes the view
 * model's content. Each emission replaces the contents of the list and refreshes the grid.
 */
package ir.rendanex.film.nav_fragments;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import ir.rendanex.film.ListActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.adapters.ContinueWatchingAdapter2;
import ir.rendanex.film.database.continueWatching.ContinueWatchingModel;
import ir.rendanex.film.database.continueWatching.ContinueWatchingViewModel;

import java.util.ArrayList;
import java.util.List;

public class Activitywhatch extends ListActivity {
    private final List<ContinueWatchingModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.continue_watching);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ContinueWatchingAdapter2 adapter = new ContinueWatchingAdapter2(this, list);
        recyclerView.setAdapter(adapter);
        // The observer uses this activity as its lifecycle owner, so updates are tied to the
        // screen's lifecycle.
        ViewModelProviders.of(this).get(ContinueWatchingViewModel.class).getAllContents().observe(this, contents -> {
            // The list is cleared and refilled in place because the adapter holds this same list
            // object; assigning a new list would leave the adapter showing the old one.
            list.clear();
            list.addAll(contents);
            adapter.notifyDataSetChanged();
        });
    }
}
