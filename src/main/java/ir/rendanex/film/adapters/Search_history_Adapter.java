/*
 * Lists recent search terms as rows, each with a delete button. Tapping a row sends its title back
 * to the search screen through a static method, and deleting removes the title from the search
 * screen's static list, saves that list under "last_search_list" through Hawk and asks the screen
 * to refresh. The adapter only reads its own list; the deletion acts on the shared static list,
 * which the refresh then shows.
 */
package ir.rendanex.film.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.R;
import ir.rendanex.film.fragments.searchfragment;
import ir.rendanex.film.models.CommonModels;

import java.util.List;

public class Search_history_Adapter extends RecyclerView.Adapter<Search_history_Adapter.ViewHolder> {
    /**
     * Holds the most recently inflated row view; each new holder overwrites it.
     */
    View v;
    Context context;
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        ConstraintLayout cardView;
        ImageView delete_search;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.genre_name_tv);
            cardView = itemView.findViewById(R.id.card_view);
            delete_search = itemView.findViewById(R.id.delet_search);
        }
    }
    String type,layout,type_load;
    List<CommonModels> commonModels ;

    public Search_history_Adapter(Context context, List<CommonModels> commonModels, String type,String layout,String type_load) {
        this.context = context;
        this.commonModels = commonModels;
        this.type = type;
        this.layout=layout;
        this.type_load=type_load;
    }

    @Override
    public Search_history_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflates without attaching, since RecyclerView adds the row to the parent itself.
            v = LayoutInflater.from(context).inflate(R.layout.search_history_iteme, parent, false);
        return new Search_history_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Search_history_Adapter.ViewHolder holder, final int position) {
        CommonModels commonModel;
        commonModel = commonModels.get(position);
        if (commonModel != null) {

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title is captured at bind time and handed to the search screen as the
                    // query text.
                    searchfragment.set_text(commonModel.getTitle());
                }
            });
            holder.nameTv.setText(commonModel.getTitle());

            holder.delete_search.setOnClickListener(v -> {
                // Deletion is skipped when the search screen's list has not been loaded, so
                // nothing is saved or refreshed.
                if (searchfragment.lastSearchList!=null)
                {
                    searchfragment.lastSearchList.remove(commonModel.getTitle());
                    // Saves the shortened list so the removed term stays gone after a restart,
                    // then refreshes the screen from it.
                    Hawk.put("last_search_list",searchfragment.lastSearchList);
                    searchfragment.update_search();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return commonModels.size();
    }

}
