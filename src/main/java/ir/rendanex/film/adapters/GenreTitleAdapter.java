/*
 * Shows a row of genre title chips with one chip highlighted in the accent colour. Tapping a chip
 * passes that genre to HomeFragment.change_genre_list, turns the previously highlighted holder
 * white and highlights the tapped one. The fields selected and viewHolderArray carry the selected
 * position and its last known holder between taps and binds. The layout argument only decides
 * whether each holder looks up longcover.
 */
package ir.rendanex.film.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.R;
import ir.rendanex.film.fragments.HomeFragment;
import ir.rendanex.film.models.GenreModel;

import java.util.Collections;
import java.util.List;

public class GenreTitleAdapter extends RecyclerView.Adapter<GenreTitleAdapter.ViewHolder>
{

    private Context context;
    private List<GenreModel> commonModels;
    private String type;
    private String layout;

    
    /**
     * One-element array holding the holder currently shown as highlighted. It is null until a bind
     * at the selected position or a tap fills it.
     */
    final ViewHolder[] viewHolderArray = {null};
    /**
     * The selected position starts at 0, so the first chip is highlighted before any tap.
     */
    int selected = 0;


    public GenreTitleAdapter(Context context, List<GenreModel> commonModels, String type, String layout)
    {
        this.context = context;
        this.commonModels = commonModels;
        this.type = type;
        this.layout = layout;
        
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genre_title, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final GenreModel commonModel = commonModels.get(position);

        if (commonModel != null)
        {
            holder. nameTv.setText(commonModel.getName());
            // Every bind first resets the chip to white, because a recycled holder may still carry
            // the accent colour from another position.
            holder. nameTv.setTextColor(context.getResources().getColor(R.color.white));

            holder.backcolors.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped model is handed over as an immutable one-element list.
                    HomeFragment.change_genre_list(Collections.singletonList(commonModel));
                    // The old holder must be whitened before viewHolderArray is overwritten.
                    // Swapping the order would whiten the chip that was just tapped. The position
                    // used here is the one captured at bind time.
                    selected = position;
                    chanColor(viewHolderArray[0]);
                    holder. nameTv.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    viewHolderArray[0] = holder;
                }
            });
        
            
            
            // The selected chip, position 0 until another is tapped, is highlighted on each bind.
            if(position == selected)
            {
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.colorAccent));
                viewHolderArray[0] = holder;
            }
            
        }
    }
    
    /**
     * The null check covers a tap made before any holder was stored as highlighted.
     */
    private void chanColor(ViewHolder vh)
    {
        if (vh != null){
            vh.nameTv.setTextColor(context.getResources().getColor(R.color.white));
        }
        
    }

    @Override
    public int getItemCount()
    {
        return commonModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView longcover;
        RelativeLayout backcolors;
        TextView nameTv;

        public ViewHolder(View itemView)
        {
            super(itemView);
            nameTv = itemView.findViewById(R.id.genre_name_tv);
            backcolors = itemView.findViewById(R.id.backcolors);

            // With layout "home" the longcover lookup is skipped, so longcover stays null for
            // those holders.
            if(!layout.equals("home"))
                longcover = itemView.findViewById(R.id.longcover);
        }
    }

}
