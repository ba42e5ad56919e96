/*
 * Lists Country entries as tappable text labels, using the genre item layout. A tap opens
 * ItemMovieActivity with the country's id and name and the type "country". The activity passed in
 * is stored, but launching uses MyAppClass.getContext().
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
import ir.rendanex.film.models.single_details.Country;
import ir.rendanex.film.utils.MyAppClass;

import java.util.List;

public class CompanyAdapterDetails extends RecyclerView.Adapter<CompanyAdapterDetails.GenreHolder> {

    private List<Country> countryList;
    private Activity activity;


    public CompanyAdapterDetails(List<Country> countryList, Activity activity) {
        this.countryList = countryList;
        this.activity = activity;
    }

    @Override
    public GenreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_genre, null);
        return new GenreHolder(view);
    }

    @Override
    public void onBindViewHolder(GenreHolder holder, final int position) {
        holder.text_view_item_genre_title.setText(countryList.get(position).getName());



        holder.text_view_item_genre_title.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             Intent intent = new Intent(MyAppClass.getContext(), ItemMovieActivity.class);
                             // position is the final parameter captured at bind time, so the
                             // listener reads the entry this row was bound to.
                             intent.putExtra("id", countryList.get(position).getCountryId());
                             intent.putExtra("title", countryList.get(position).getName());
                             intent.putExtra("type", "country");
                             // Starting an activity from a non-Activity context requires
                             // FLAG_ACTIVITY_NEW_TASK. MyAppClass.getContext() is used here to
                             // launch it.
                             intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             Bundle b = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                             MyAppClass.getContext().startActivity(intent, b);
                         }
                     }
        );
    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    public class GenreHolder extends RecyclerView.ViewHolder {

        /**
         * The only view in the row. It is both the label and the click target.
         */
        private final TextView text_view_item_genre_title;

        public GenreHolder(View itemView) {
            super(itemView);

            text_view_item_genre_title = itemView.findViewById(R.id.text_view_item_genre_title);


        }
    }
}
