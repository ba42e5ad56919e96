/*
 * Shows the genres of a single item as a list of tappable text rows, and tapping a row opens
 * ItemMovieActivity listing that genre. The adapter reads the supplied list directly on every bind
 * and in getItemCount, so the list should not change without the adapter being notified. The
 * stored activity is not used for the launch. The application context from MyAppClass starts the
 * activity instead, which is why the new-task flag is set.
 */
package ir.rendanex.film.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.ItemMovieActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.single_details.Genre;
import ir.rendanex.film.utils.MyAppClass;

import java.util.List;

public class GenreAdapterDetails extends RecyclerView.Adapter<GenreAdapterDetails.GenreHolder>
{

    private List<Genre> genreList;
    private Activity activity;

    public GenreAdapterDetails(List<Genre> genreList, Activity activity) {
        this.genreList = genreList;
        this.activity = activity;
    }

    @Override
    public GenreHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing a null root means the item layout's own XML layout params are not resolved
        // against the RecyclerView parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_genre,null);
        return new GenreHolder(view);
    }

    @Override
    public void onBindViewHolder(GenreHolder holder, final int position)
    {
        holder.text_view_item_genre_title.setText(genreList.get(position).getName());

        holder.text_view_item_genre_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The extras tell ItemMovieActivity what to list: the genre's own id (not the row
                // position), its name as the title, and the fixed type "genre".
                Intent intent = new Intent(MyAppClass.getContext()  , ItemMovieActivity.class);
                intent.putExtra("id", genreList.get(position).getGenreId());
                intent.putExtra("title", genreList.get(position).getName());
                intent.putExtra("type", "genre");
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-activity context such as the application context used here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Builds the slide-in-left / slide-out-right transition that is passed along with
                // the intent.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(intent,bndlanimation);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return genreList.size();
    }

    public class GenreHolder extends RecyclerView.ViewHolder
    {
        private final TextView text_view_item_genre_title;

        public GenreHolder(View itemView)
        {
            super(itemView);
            text_view_item_genre_title = itemView.findViewById(R.id.text_view_item_genre_title);
        }
    }
}
