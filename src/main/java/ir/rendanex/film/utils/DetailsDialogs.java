/*
 * Builds bottom-anchored dialogs of two kinds: one shows a blog post as right-to-left HTML under a
 * header image, and the others show an actor's photo above a paged grid of that actor's movies and
 * series. ActorDialog keeps its paging state, list, adapter and views on the DetailsActivity that
 * opened it. ActorDialogHome and ActorDialogList instead share this class's static list, adapter,
 * views and flags, so whichever of those two opened last owns that state. Each actor dialog clears
 * its list, attaches a grid adapter, registers a scroll listener that asks for the next page once
 * the grid can scroll no further down, and then requests page 1. Each reply is turned into
 * CommonModels and appended, and a page shorter than 15 items ends paging.
 */
package ir.rendanex.film.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rendanex.film.ActorsListActivity;
import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.MainActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.adapters.CommonGridAdapter;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.models.home_content.Video;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.MovieApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DetailsDialogs {
    /**
     * Backing list for the grid in ActorDialogHome and ActorDialogList; both clear it when they
     * open, and getMovieByStarIdHome appends each page to it.
     */
    static List<CommonModels> listactor = new ArrayList<>();
    /**
     * isLoadingcast stops a second page request while one is in flight and is cleared by any
     * response or failure; actor_list_finish is set once a short page arrives and is reset to
     * false when a home or list dialog opens.
     */
    public static boolean isLoadingcast, actor_list_finish;

    /**
     * Grid, adapter and spinner of the most recently opened home or list actor dialog; the network
     * callbacks write to whatever these hold when the reply arrives.
     */
    static RecyclerView actor_movies;
    static CommonGridAdapter mAdapterHome;
    static ProgressBar actor_progress_home;



    /**
     * Shows a cancelable dialog with the title, a header image and desc rendered as HTML; both the
     * close icon and the back key dismiss it.
     */
    public static void blogDialog(String title, String desc, String img_url,Context context) {
        final Dialog dialog = new Dialog(context, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background means only the layout's black root is drawn, with no
        // window background around it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_blog);
        RelativeLayout rl_root = dialog.findViewById(R.id.back);
        rl_root.setBackgroundColor(context.getResources().getColor(R.color.black));
        TextView tv_title = dialog.findViewById(R.id.blog_title);
        WebView webView = dialog.findViewById(R.id.blog_content);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient keeps link taps inside this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        // desc is inserted into the body without escaping, so any markup it holds is rendered; the
        // style block loads sans.ttf from the app's assets and forces white, justified,
        // right-to-left text on black.
        String htmlContent = "<html dir='rtl'><head><style>@font-face {font-family: 'CustomFont';src: url('file:///android_asset/fonts/sans.ttf');}body {background-color: black; color: white; direction: rtl; text-align: justify; font-family: 'CustomFont';}</style></head><body>" + desc + "</body></html>";
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        ImageView iv_blog= dialog.findViewById(R.id.image);
        ImageView iv_close= dialog.findViewById(R.id.image_view_comment_dialog_close);
        iv_close.setOnClickListener(view -> dialog.dismiss());
        tv_title.setText(title);
        // Glide is given the application context, so the load is tied to the app rather than to
        // the dialog's activity; the placeholder shows until the image arrives.
        Glide.with(MyAppClass.getContext()).load(img_url).placeholder(R.drawable.poster_placeholder).into(iv_blog);
        dialog.show();
    }

    /**
     * context must be a DetailsActivity because it is cast to one. The method resets that
     * activity's page counter to 1 and its finish flag, builds the dialog and grid, and loads page
     * 1 through getMovieByStarId.
     */
    public static void ActorDialog(String id, String name, String img_url,Context context) {

        DetailsActivity detailsActivity= (DetailsActivity) context;
        detailsActivity.pageCount=1;
        detailsActivity.actor_list_finish=false;

        final Dialog dialog = new Dialog(detailsActivity, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // This resizes the activity's own window, not the dialog's, so that it fills the screen.
        detailsActivity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_actor);
        RelativeLayout rl_root = dialog.findViewById(R.id.back);
        rl_root.setBackgroundColor(detailsActivity.getResources().getColor(R.color.black));
        ImageView iv_close= dialog.findViewById(R.id.image_view_comment_dialog_close);
        ImageView iv_actor= dialog.findViewById(R.id.img_actor);
        TextView tv_actor= dialog.findViewById(R.id.actor_name);
        // The grid and spinner are stored on the activity so that getMovieByStarId, which receives
        // only the activity, can reach them from its callback.
        detailsActivity.actor_movies = dialog.findViewById(R.id.actor_movies);
        detailsActivity.actor_progress = dialog.findViewById(R.id.actor_progress);

        tv_actor.setText(name);
        Glide.with(MyAppClass.getContext()).load(img_url).placeholder(R.drawable.ic_account_circle_black).into(iv_actor);
        iv_close.setOnClickListener(v -> dialog.dismiss());


        // Six columns in landscape and three in portrait; the count is fixed when the dialog opens
        // and does not change on rotation.
        if (detailsActivity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
            detailsActivity.gridLayoutManager = new GridLayoutManager(detailsActivity, 6, RecyclerView.VERTICAL, false);
        } else {
            detailsActivity.gridLayoutManager = new GridLayoutManager(detailsActivity, 3, RecyclerView.VERTICAL, false);
        }
        detailsActivity.actor_movies.setLayoutManager(detailsActivity.gridLayoutManager);
        detailsActivity.actor_movies.removeAllViews();
        // The shared list is emptied before the new adapter is attached, so titles from the
        // previously opened actor never show in this grid.
        detailsActivity.list.clear();
        detailsActivity.actor_movies.setHasFixedSize(true);
        detailsActivity.actor_movies.setNestedScrollingEnabled(false);
        detailsActivity.mAdapter=new CommonGridAdapter(detailsActivity, detailsActivity.list);
        detailsActivity.actor_movies.setAdapter(detailsActivity.mAdapter);

        // canScrollVertically(1) being false means the last row is already visible. isLoading
        // blocks duplicate requests, and actor_list_finish stops paging after the last page.
        // pageCount is advanced before the call, for example from 1 to 2 on the first reach of the
        // bottom.
        detailsActivity.actor_movies.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    if (!detailsActivity.isLoading && !detailsActivity.actor_list_finish) {
                        detailsActivity.pageCount++;
                        detailsActivity.isLoading = true;
                        getMovieByStarId(id,detailsActivity.pageCount,detailsActivity);
                    }
                }
            }
        });
        // This is the first request; pageCount is still 1 from the reset at the top.
        getMovieByStarId(id,detailsActivity.pageCount,detailsActivity);
        dialog.show();
    }
    /**
     * context must be the DetailsActivity whose actor_progress, list and mAdapter were set by
     * ActorDialog. The method shows the spinner and fetches one page asynchronously. Retrofit's
     * Android default runs these callbacks on the main thread, which is why they update views
     * directly.
     */
    private static void getMovieByStarId(String id, int page,Context context) {
        DetailsActivity detailsActivity= (DetailsActivity) context;
        detailsActivity.actor_progress.setVisibility(View.VISIBLE);
        Retrofit retrofit = RetrofitClient.getRetrofitInstance();
        MovieApi api = retrofit.create(MovieApi.class);
        Call<List<Video>> call = api.getMovieByStarId( "YOUR_API_KEY", id, page);
        call.enqueue(new Callback<List<Video>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                // Only HTTP 200 adds items. Any other status is handled like a network failure:
                // the loading flag and the spinner are cleared, so a later scroll to the bottom
                // can trigger another request.
                if (response.code()==200) {
                    detailsActivity.isLoading = false;
                    detailsActivity.actor_progress.setVisibility(View.GONE);

                    // requireNonNull throws if a 200 reply carries no body.
                    for (int i = 0; i < Objects.requireNonNull(response.body()).size(); i++) {
                        Video video = response.body().get(i);

                        final CommonModels models = new CommonModels();
                        models.setImageUrl(video.getThumbnailUrl());
                        models.setTitle(video.getTitle());
                        // The IMDb rating fills both the quality field and the imdb field.
                        models.setQuality(video.getimdbrating());
                        models.setimdb(video.getimdbrating());
                        models.setReleaseDate(video.getRelease());
                        models.setisPersian(video.getisPersian());
                        // The series flag arrives as a string; only "1" maps to tvseries, and
                        // every other value maps to movie.
                        if (video.getIsTvseries().equals("1")) {
                            models.setVideoType("tvseries");
                        } else {
                            models.setVideoType("movie");
                        }
                        models.setId((video.getVideosId()));
                        detailsActivity.list.add(models);
                    }
                    // A page shorter than 15 items counts as the last page. For example, 15 items
                    // keep paging open, while 7 items, or an empty page, set the finish flag.
                    if (response.body().size() < 15)
                        detailsActivity.actor_list_finish = true;
                    detailsActivity.mAdapter.notifyDataSetChanged();
                    detailsActivity.actor_movies.setVisibility(View.VISIBLE);
                }
                else {
                    detailsActivity.isLoading = false;
                    detailsActivity.actor_progress.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                detailsActivity.isLoading = false;
                detailsActivity.actor_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * context must be a MainActivity. The dialog is the same as in ActorDialog, but its state
     * lives in this class's static fields and its pages come from getMovieByStarIdHome.
     */
    public static void ActorDialogHome(String id, String name, String img_url,Context context,String type) {
        // This local counter only seeds the first request; later pages are tracked in
        // currentPage.
        int pageCount=1;
        actor_list_finish = false;
        MainActivity mainActivity= (MainActivity) context;

        final Dialog dialog = new Dialog(mainActivity, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        mainActivity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_actor);
        RelativeLayout rl_root = dialog.findViewById(R.id.back);
        ImageView iv_close= dialog.findViewById(R.id.image_view_comment_dialog_close);
        ImageView iv_actor= dialog.findViewById(R.id.img_actor);
        TextView tv_actor= dialog.findViewById(R.id.actor_name);
        // These assignments overwrite the shared static views, so later getMovieByStarIdHome
        // callbacks update this dialog.
        actor_movies = dialog.findViewById(R.id.actor_movies);
        actor_progress_home = dialog.findViewById(R.id.actor_progress);
        GridLayoutManager mGridLayoutManager;

        tv_actor.setText(name);
        Glide.with(MyAppClass.getContext()).load(img_url).placeholder(R.drawable.ic_account_circle_black).into(iv_actor);
        iv_close.setOnClickListener(v -> dialog.dismiss());


        if (mainActivity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
            mGridLayoutManager = new GridLayoutManager(mainActivity, 6, RecyclerView.VERTICAL, false);
        } else {
            mGridLayoutManager = new GridLayoutManager(mainActivity, 3, RecyclerView.VERTICAL, false);
        }
        actor_movies.setLayoutManager(mGridLayoutManager);
        actor_movies.removeAllViews();
        listactor.clear();
        actor_movies.setHasFixedSize(true);
        actor_movies.setNestedScrollingEnabled(false);
        mAdapterHome=new CommonGridAdapter(mainActivity, listactor);
        actor_movies.setAdapter(mAdapterHome);

        // held in an array so the scroll listener can advance the page
        int[] currentPage = {pageCount};
        // The bottom-edge trigger matches ActorDialog but is guarded by the static isLoadingcast.
        // currentPage starts at 1, so the first reach of the bottom requests page 2, the next one
        // page 3, and so on.
        actor_movies.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    if (!isLoadingcast && !actor_list_finish) {
                        currentPage[0]++;
                        isLoadingcast = true;
                        getMovieByStarIdHome(id,currentPage[0],mainActivity);
                    }
                }
            }
        });
        // Requests page 1; currentPage still holds 1, so the scroll listener continues from page
        // 2.
        getMovieByStarIdHome(id,pageCount,mainActivity);
        dialog.show();
    }


    /**
     * context must be an ActorsListActivity. The method behaves exactly like ActorDialogHome and
     * shares the same static list, adapter, views and flags, so opening either dialog replaces the
     * other's grid state.
     */
    public static void ActorDialogList(String id, String name, String img_url,Context context,String type) {
        int pageCount=1;
        actor_list_finish = false;
        ActorsListActivity actorsListActivity= (ActorsListActivity) context;

        final Dialog dialog = new Dialog(actorsListActivity, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        actorsListActivity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_actor);
        RelativeLayout rl_root = dialog.findViewById(R.id.back);
        ImageView iv_close= dialog.findViewById(R.id.image_view_comment_dialog_close);
        ImageView iv_actor= dialog.findViewById(R.id.img_actor);
        TextView tv_actor= dialog.findViewById(R.id.actor_name);
        actor_movies = dialog.findViewById(R.id.actor_movies);
        actor_progress_home = dialog.findViewById(R.id.actor_progress);
        GridLayoutManager mGridLayoutManager;

        tv_actor.setText(name);
        Glide.with(MyAppClass.getContext()).load(img_url).placeholder(R.drawable.ic_account_circle_black).into(iv_actor);
        iv_close.setOnClickListener(v -> dialog.dismiss());


        if (actorsListActivity.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
            mGridLayoutManager = new GridLayoutManager(actorsListActivity, 6, RecyclerView.VERTICAL, false);
        } else {
            mGridLayoutManager = new GridLayoutManager(actorsListActivity, 3, RecyclerView.VERTICAL, false);
        }
        actor_movies.setLayoutManager(mGridLayoutManager);
        actor_movies.removeAllViews();
        listactor.clear();
        actor_movies.setHasFixedSize(true);
        actor_movies.setNestedScrollingEnabled(false);
        mAdapterHome=new CommonGridAdapter(actorsListActivity, listactor);
        actor_movies.setAdapter(mAdapterHome);

        // held in an array so the scroll listener can advance the page
        int[] currentPage = {pageCount};
        // currentPage lives only in this dialog's listener, but the guards it checks are the
        // static flags shared with ActorDialogHome.
        actor_movies.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    if (!isLoadingcast && !actor_list_finish) {
                        currentPage[0]++;
                        isLoadingcast = true;
                        getMovieByStarIdHome(id,currentPage[0],actorsListActivity);
                    }
                }
            }
        });
        // Requests page 1 for this actor; later pages come from the scroll listener.
        getMovieByStarIdHome(id,pageCount,actorsListActivity);
        dialog.show();
    }
    /**
     * Works like getMovieByStarId but reads and writes only the static fields, so results land in
     * whichever home or list dialog assigned them last.
     */
    private static void getMovieByStarIdHome(String id, int page,Context context) {
        actor_progress_home.setVisibility(View.VISIBLE);
        Retrofit retrofit = RetrofitClient.getRetrofitInstance();
        MovieApi api = retrofit.create(MovieApi.class);
        Call<List<Video>> call = api.getMovieByStarId( "YOUR_API_KEY", id, page);
        call.enqueue(new Callback<List<Video>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                if (response.code()==200) {
                    isLoadingcast = false;
                    actor_progress_home.setVisibility(View.GONE);

                    // As in getMovieByStarId, a 200 reply without a body throws here.
                    for (int i = 0; i < Objects.requireNonNull(response.body()).size(); i++) {
                        Video video = response.body().get(i);

                        final CommonModels models = new CommonModels();
                        models.setImageUrl(video.getThumbnailUrl());
                        models.setTitle(video.getTitle());
                        models.setQuality(video.getimdbrating());
                        models.setimdb(video.getimdbrating());
                        models.setReleaseDate(video.getRelease());
                        models.setisPersian(video.getisPersian());
                        if (video.getIsTvseries().equals("1")) {
                            models.setVideoType("tvseries");
                        } else {
                            models.setVideoType("movie");
                        }
                        models.setId((video.getVideosId()));
                        listactor.add(models);
                    }
                    // The same 15-item rule sets the static actor_list_finish; for example, 12
                    // items on page 3 stop all further requests until a dialog reopens and resets
                    // the flag.
                    if (response.body().size() < 15)
                        actor_list_finish = true;
                    mAdapterHome.notifyDataSetChanged();
                    actor_movies.setVisibility(View.VISIBLE);
                }
                else {
                    isLoadingcast = false;
                    actor_progress_home.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                isLoadingcast = false;
                actor_progress_home.setVisibility(View.GONE);
            }
        });
    }

}
