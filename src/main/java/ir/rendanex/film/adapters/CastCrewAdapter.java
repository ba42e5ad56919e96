/*
 * Lists cast and crew members in one of three styles chosen by the type string: "movie", "home",
 * or any other value for the actors-list screen. The type decides which layout is inflated, which
 * activity the context is cast to, and which DetailsDialogs actor method a tap opens. Because of
 * the casts, the context must be the activity matching the type. For example, type "home" with a
 * MainActivity context inflates layout_cast_crew_item_home and opens ActorDialogHome.
 */
package ir.rendanex.film.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rendanex.film.ActorsListActivity;
import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.MainActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.CastCrew;
import ir.rendanex.film.utils.DetailsDialogs;
import ir.rendanex.film.utils.MyAppClass;

import java.util.List;

public class CastCrewAdapter extends RecyclerView.Adapter<CastCrewAdapter.ViewHolder> {

    /**
     * Only one of these three references is filled, in onCreateViewHolder, matching type; the
     * other two stay null.
     */
    DetailsActivity activity;
    MainActivity activityMain;
    ActorsListActivity activitylist;
    private final Context context;
    private final List<CastCrew> castCrewList;
    private int lastPosition = -1;

    String type;

    public CastCrewAdapter(Context context, List<CastCrew> castCrewList, String type) {
        this.context = context;
        this.castCrewList = castCrewList;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // A ClassCastException is thrown here if the context does not match the type, such as
        // "movie" with a MainActivity.
        if (type.equals("movie")) {
            activity = (DetailsActivity) context;
            view = LayoutInflater.from(context).inflate(R.layout.layout_cast_crew_item_movie, parent, false);
        } else {
            if (type.equals("home")) {
                activityMain = (MainActivity) context;
                view = LayoutInflater.from(context).inflate(R.layout.layout_cast_crew_item_home, parent, false);
            } else {
                activitylist = (ActorsListActivity) context;
                view = LayoutInflater.from(context).inflate(R.layout.layout_cast_crew_item_list, parent, false);
            }
        }
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        CastCrew castCrew = castCrewList.get(position);

        // A null entry leaves the holder's previous name, image and click listener in place, since
        // recycled holders are not cleared.
        if (castCrew != null) {
            // Leading and trailing whitespace is trimmed for display only; the dialogs below
            // receive the untrimmed name.
            holder.castNameTv.setText(castCrew.getName().trim());
            Glide.with(MyAppClass.getContext()).load(castCrew.getImageUrl()).placeholder(R.drawable.ic_account_circle_black).into(holder.castIv);


            // This branching mirrors onCreateViewHolder, so each dialog receives the activity
            // field that was set there for the same type.
            if (type.equals("movie")) {
                holder.castCrewLayout.setOnClickListener(view -> {
                    DetailsDialogs.ActorDialog(castCrew.getId(),
                            castCrew.getName(), castCrew.getImageUrl(), activity);
                });
            } else {
                if (type.equals("home")) {
                    holder.castCrewLayout.setOnClickListener(view -> {
                        DetailsDialogs.ActorDialogHome(castCrew.getId(),
                                castCrew.getName(), castCrew.getImageUrl(), activityMain,"home");
                    });
                } else {
                    // The list screen's dialog also receives "home" as its final argument.
                    holder.castCrewLayout.setOnClickListener(view -> {
                        DetailsDialogs.ActorDialogList(castCrew.getId(),
                                castCrew.getName(), castCrew.getImageUrl(), activitylist,"home");
                    });
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return castCrewList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter; each one caches the image, name and
     * clickable layout of one row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView castIv;
        TextView castNameTv;
        RelativeLayout castCrewLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            castIv = itemView.findViewById(R.id.cast_iv);
            castNameTv = itemView.findViewById(R.id.crew_name_tv);
            castCrewLayout = itemView.findViewById(R.id.cast_crew_layout);

        }
    }
}
