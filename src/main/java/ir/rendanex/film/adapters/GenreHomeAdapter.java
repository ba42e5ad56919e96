/*
 * Builds the home screen's vertical list of genre sections. Each section is a titled card holding
 * a horizontal RecyclerView of posters, fed by a nested HomePageAdapter. For each row, the model's
 * id and description decide the nested card mode ("filmnama" for id "2", "main" otherwise), which
 * header is shown, how many leading title characters are coloured, and where the "more" buttons
 * lead. When the adapter-wide type is "bottom", the top bar is swapped for a second more button.
 * Because holders are recycled, each bind resets the visibility, listeners and image alpha that an
 * earlier bind may have changed.
 */
package ir.rendanex.film.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.ItemMovieActivity;
import ir.rendanex.film.MainActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.GenreModel;

import java.util.List;

public class GenreHomeAdapter extends RecyclerView.Adapter<GenreHomeAdapter.OriginalViewHolder> {
	
	
	
	MainActivity activity;
	Context ctx;
	List<GenreModel> items;
	String type;
	/**
	 * Only read by the genre branch of the top more button, which forwards it to ItemMovieActivity
	 * as "type_load".
	 */
	private final String type_load;


	public GenreHomeAdapter(Context context, List<GenreModel> items, String type , String type_load) {
		this.items = items;
		this.type = type;
		this.ctx = context;
		this.type_load = type_load;
	}




	public static class OriginalViewHolder extends RecyclerView.ViewHolder {
		public TextView name;
		RecyclerView recyclerView;
		TextView btnMore;
		ImageView recyclerViewbg;
		LinearLayout backgenre;
		TextView btn_more2;
		ImageView image;
		RelativeLayout top_bar;

		public OriginalViewHolder(View v) {
			super(v);
			name = v.findViewById(R.id.tv_name);
			recyclerView = v.findViewById(R.id.recyclerView);
			recyclerViewbg = v.findViewById(R.id.recyclerViewbg);
			btnMore = v.findViewById(R.id.btn_more);
			backgenre = v.findViewById(R.id.backgenre);
			btn_more2 = v.findViewById(R.id.btn_more2);
			image = v.findViewById(R.id.image);
			top_bar = v.findViewById(R.id.top_bar);
		}
	}

	@Override
	public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_genre_home, parent, false);
		return new OriginalViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final OriginalViewHolder holder, final int position) {
		final GenreModel model = items.get(position);
		// A new nested adapter is built on every bind. Id "2" gets the filmnama card, whose
		// adapter also fills the runtime and genres views.
		HomePageAdapter cardHomeadapter = null;
		if (model.getId().equals("2")) {
			cardHomeadapter = new HomePageAdapter(ctx, model.getList(), "filmnama");
		} else {
			cardHomeadapter = new HomePageAdapter(ctx, model.getList(), "main");
		}
		holder.recyclerView.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
		holder.recyclerView.setAdapter(cardHomeadapter);
		// The previous row's scroll listener is dropped and its faded image restored on every bind.
		holder.recyclerView.clearOnScrollListeners();
		holder.image.setAlpha(1f);
		holder.image.setVisibility(View.VISIBLE);
		// When the nested list's scroll state changes and it cannot scroll further downward, the
		// image fades out over 500 ms and is then set to GONE. The reset above undoes this the
		// next time the holder is bound.
		holder.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (!recyclerView.canScrollVertically(1)) {
					holder.image.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							holder.image.setVisibility(View.GONE);
						}
					});
				}
			}
		});
		// Default header: background image hidden and top bar shown. Only the id "2" branch below
		// inverts this.
		holder.recyclerViewbg.setVisibility(View.GONE);
		holder.top_bar.setVisibility(View.VISIBLE);

		String title = model.getName();
		Spannable spannableTitle = new SpannableString(title);

		// The branches are tested in order, so a description of "movies" or "series" wins over any
		// id check. Those two colour the first 5 or 9 characters. setSpan throws
		// IndexOutOfBoundsException if the title is shorter than the end index, for example a
		// 4-character title with description "movies".
		if (model.getdescription().equals("movies"))
			spannableTitle.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.newyellow)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		else if (model.getdescription().equals("series"))
			spannableTitle.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.newyellow)), 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		else if (model.getId().equals("2")) {
			// An id "2" row whose description is neither "movies" nor "series" hides the top bar
			// and shows the background image instead.
			holder.top_bar.setVisibility(View.GONE);
			holder.recyclerViewbg.setVisibility(View.VISIBLE);
		}
		else if (model.getId().equals("3") )
		{
			// Ids "3" and "5" colour their first 10 or 6 characters only when the description is
			// "nomore". Otherwise the title stays plain.
			if (model.getdescription().equals("nomore"))
				spannableTitle.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.newyellow)), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else if (model.getId().equals("5") )
		{
			if (model.getdescription().equals("nomore"))
				spannableTitle.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.newyellow)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		holder.name.setText(spannableTitle, TextView.BufferType.SPANNABLE);
		// The second more button always opens the genre list for this row's id and name, whatever
		// the description.
		holder.btn_more2.setOnClickListener(view2 -> {
			Intent i = new Intent(ctx, ItemMovieActivity.class);
			i.putExtra("id", model.getId());
			i.putExtra("title", model.getName());
			i.putExtra("type", "genre");
			Bundle bndlanimation = ActivityOptions.makeCustomAnimation(ctx, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
			ctx.startActivity(i, bndlanimation);
		});
		// "bottom" hides the top bar even for rows where the branches above showed it, and reveals
		// the second more button.
		if (type.equals("bottom")) {
			holder.top_bar.setVisibility(View.GONE);
			holder.btn_more2.setVisibility(View.VISIBLE);
		}
		// Keeps up to 50 off-screen poster views cached instead of sending them back to the
		// recycled pool.
		holder.recyclerView.setItemViewCacheSize(50);

		// Rows marked "nomore" hide the top more button, so its listener below can only fire for
		// other descriptions.
		if (model.getdescription().equals("nomore"))
			holder.btnMore.setVisibility(View.GONE);
		else
			holder.btnMore.setVisibility(View.VISIBLE);
		holder.btnMore.setOnClickListener(view -> {
			Intent i = new Intent(ctx, ItemMovieActivity.class);
			// "movies" sends a fixed title with type "movie" and no id. "series" sends a fixed
			// title with type "series" and id "1". Any other description opens the row's genre by
			// id and passes type_load through.
			if (model.getdescription().equals("movies")) {
				i.putExtra("title", "جدید ترین سینمایی ها");
				i.putExtra("type", "movie");
			} else if (model.getdescription().equals("series")) {
				i.putExtra("title", "سریال های بروز شده");
				i.putExtra("type", "series");
				i.putExtra("id", "1");
			}else{
				i.putExtra("id", model.getId());
				i.putExtra("title", model.getName());
				i.putExtra("type", "genre");
				i.putExtra("type_load", type_load);
			}
			Bundle bndlanimation = ActivityOptions.makeCustomAnimation(ctx, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
			ctx.startActivity(i, bndlanimation);
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
