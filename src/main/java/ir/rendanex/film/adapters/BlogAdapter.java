/*
 * Binds blog posts into cards showing a thumbnail, the title and the content text. The "more"
 * button opens DetailsDialogs.blogDialog with the same title, content and thumbnail URL. The
 * constructor keeps the caller's list itself rather than a copy, so later changes to that list
 * appear here once the adapter is notified.
 */
package ir.rendanex.film.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rendanex.film.R;
import ir.rendanex.film.models.home_content.Blog;
import ir.rendanex.film.utils.DetailsDialogs;
import ir.rendanex.film.utils.ItemAnimation;
import ir.rendanex.film.utils.MyAppClass;

import java.util.ArrayList;
import java.util.List;

public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.OriginalViewHolder> {


    /**
     * Starts empty but is replaced by the list given to the constructor.
     */
    private List<Blog> items = new ArrayList<>();
    private Context ctx;
    private int lastPosition = -1;
    /**
     * Starts true and is cleared by the scroll listener added in onAttachedToRecyclerView at the
     * first scroll-state change.
     */
    private boolean on_attach = true;
    private int animation_type = ItemAnimation.FADE_IN;

    List<String> episodes_watched22 = new ArrayList<>();
    Boolean completed;
    Boolean exist;


    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView desc;
        public View view;
        public RelativeLayout lyt_parent;
        Button more;

        public OriginalViewHolder(View v) {
            super(v);
            view = v;
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            desc = v.findViewById(R.id.desc);
            more = v.findViewById(R.id.more);


        }
    }


    public BlogAdapter(Context context, List<Blog> items) {
        this.items = items;
        ctx = context;

    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OriginalViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final Blog obj = items.get(position);

        // The load is bound to the application context rather than ctx, so it is not tied to the
        // hosting screen's lifecycle. The placeholder shows until the thumbnail arrives.
        Glide.with(MyAppClass.getContext()).load(obj.getthumbnail_url()).placeholder(R.drawable.poster_placeholder).into(holder.image);
        holder.name.setText(obj.getpost_title());
        holder.desc.setText(obj.getcontent());

        // The dialog is built from the tapped button's own context, not from ctx.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsDialogs.blogDialog(obj.getpost_title(),obj.getcontent(),obj.getthumbnail_url(),v.getContext());
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A new listener is added each time the adapter is attached to a RecyclerView. It flips
        // on_attach on any state change, including the start of a drag.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView v, int s) {
                on_attach = false;
                super.onScrollStateChanged(v, s);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }


}
