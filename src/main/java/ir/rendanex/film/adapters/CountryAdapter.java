package ir.rendanex.film.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rendanex.film.ItemMovieActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.CommonModels;

import java.util.List;

/**
 * Country cards of the home page; a tap opens ItemMovieActivity for that country.
 */
public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder> {

    private Context context;
    private List<CommonModels> items;

    public CountryAdapter(Context context, List<CommonModels> items, String layout) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_country_home, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CommonModels obj = items.get(position);
        holder.name.setText(obj.getTitle());
        Glide.with(context).load(obj.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ItemMovieActivity.class);
            intent.putExtra("id", obj.getId());
            intent.putExtra("title", obj.getTitle());
            intent.putExtra("type", "country");
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }
    }
}
