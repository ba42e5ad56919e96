/*
 * Shows ExoPlayer track choices for one renderer index, together with subtitle size and colour
 * controls and a horizontal list of extra subtitles. createForTrackSelector stores the new
 * instance and the renderer index in static fields, then calls init, which builds at most one
 * TrackSelectionViewFragment for that index. init must run before onCreateView, which reads
 * mappedTrackInfo, show_mode and list. The tab fragment records the user's disabled flag and
 * overrides through its listener. On OK the dialog styles the player's subtitle view, saves the
 * settings through PrefManager, then runs the apply callback, which reads getIsDisabled and
 * getOverrides to rebuild the selector parameters.
 */
package ir.rendanex.film.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.util.Assertions;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.SubtitleModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A dialog for selecting tracks.
 */
public final class TrackSelectionDialog extends DialogFragment {

    /**
     * The apply callback built in createForTrackSelector reads the selection through this static
     * field, not through a captured instance, so it reads whichever dialog was created most
     * recently.
     */
    @SuppressLint("StaticFieldLeak")
    static TrackSelectionDialog trackSelectionDialog;
    /**
     * Renderer index given to createForTrackSelector; init, onCreateView and the apply callback
     * all use it, and it is shared by every instance because it is static.
     */
    static int show_mode;
    List<SubtitleModel> list;
    MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
    ViewPager viewPager;
    /**
     * Subtitle size in sp. onCreateView overwrites it with the saved integer size, and the plus
     * and minus buttons change it in steps of 1.
     */
    double txt_size = 20;
    TextView select_sub;
    /**
     * Positions last chosen in the text and background colour choosers. The OK button saves them
     * so the chooser labels can be restored next time.
     */
    int txtcl, bg;
    /**
     * Keyed by renderer index; init adds at most one entry (for show_mode) and adds its track type
     * to tabTrackTypes at the same time, so position 0 in both refers to the same tab.
     */
    private final SparseArray<TrackSelectionViewFragment> tabFragments;
    private final ArrayList<Integer> tabTrackTypes;
    private int titleId;
    private DialogInterface.OnClickListener onClickListener;
    private DialogInterface.OnDismissListener onDismissListener;
    DetailsActivity activity;

    /**
     * Creates an instance.
     */
    public TrackSelectionDialog() {
        tabFragments = new SparseArray<>();
        tabTrackTypes = new ArrayList<>();
        // Keeps this instance across configuration changes, because the values set by init are
        // held only in fields and are not saved to the Bundle.
        setRetainInstance(true);
    }

    /**
     * Returns whether a track selection dialog will have content to display if initialized with the
     * specified {@link DefaultTrackSelector} in its current state.
     */
    public static boolean willHaveContent(DefaultTrackSelector trackSelector) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Returns false when the selector has not yet mapped any tracks and
        // getCurrentMappedTrackInfo gives null.
        return mappedTrackInfo != null && willHaveContent(mappedTrackInfo);
    }

    /**
     * Returns whether a track selection dialog will have content to display if initialized with the
     * specified {@link MappingTrackSelector.MappedTrackInfo}.
     */
    public static boolean willHaveContent(MappingTrackSelector.MappedTrackInfo mappedTrackInfo) {
        // True as soon as any renderer has at least one track group of video, audio or text type.
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (showTabForRenderer(mappedTrackInfo, i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a dialog for a given {@link DefaultTrackSelector}, whose parameters will be
     * automatically updated when tracks are selected.
     *
     * @param trackSelector      The {@link DefaultTrackSelector}.
     * @param onDismissListener  A dismiss listener to be invoked when the dialog is dismissed.
     * @param trackSelectionMode The index of the renderer whose tracks are shown.
     */
    public static TrackSelectionDialog createForTrackSelector(
            int trackSelectionMode, List<SubtitleModel> data, DefaultTrackSelector trackSelector, DialogInterface.OnDismissListener onDismissListener) {
        // Throws if the selector has no mapped tracks yet; callers can check
        // willHaveContent(trackSelector) first.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo =
                Assertions.checkNotNull(trackSelector.getCurrentMappedTrackInfo());
        trackSelectionDialog = new TrackSelectionDialog();
        show_mode = trackSelectionMode;
        final DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        trackSelectionDialog.init(
                data,
                R.string.track_selection_title,
                mappedTrackInfo,
                parameters,

                (dialog, which) -> {
                    // Starts from the parameters captured when the dialog was created, not from
                    // the selector's current ones. It clears this renderer's overrides, sets its
                    // disabled flag and applies only the first override; init turns multiple
                    // overrides off. If no tab was built, getIsDisabled gives false and
                    // getOverrides is empty, so the renderer ends up enabled with no override.
                    DefaultTrackSelector.ParametersBuilder builder = parameters.buildUpon();
                    builder.clearSelectionOverrides(trackSelectionMode)
                            .setRendererDisabled(
                                    trackSelectionMode, trackSelectionDialog.getIsDisabled(trackSelectionMode));
                    List<DefaultTrackSelector.SelectionOverride> overrides =
                            trackSelectionDialog.getOverrides(trackSelectionMode);
                    if (!overrides.isEmpty()) {
                        builder.setSelectionOverride(
                                trackSelectionMode, mappedTrackInfo.getTrackGroups(trackSelectionMode), overrides.get(0));
                    }
                    trackSelector.setParameters(builder);
                },
                onDismissListener);
        return trackSelectionDialog;
    }

    /**
     * Initialization.
     *
     * @param titleId            The resource id of the dialog title.
     * @param mappedTrackInfo    A {@link MappingTrackSelector.MappedTrackInfo} to which the selection dialog
     *                           should apply.
     * @param initialParameters  The {@link DefaultTrackSelector.Parameters} describing the initial
     *                           track selection.
     * @param onClickListener    A {@link DialogInterface.OnClickListener} to be invoked when the selection is
     *                           applied.
     * @param onDismissListener  A {@link DialogInterface.OnDismissListener} to be invoked when the dialog is
     *                           dismissed.
     */
    private void init(
            List<SubtitleModel> data,
            int titleId,
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
            DefaultTrackSelector.Parameters initialParameters,
            DialogInterface.OnClickListener onClickListener,
            DialogInterface.OnDismissListener onDismissListener) {
        this.titleId = titleId;
        this.list = data;
        this.onClickListener = onClickListener;
        this.onDismissListener = onDismissListener;
        this.mappedTrackInfo = mappedTrackInfo;
        // Depends on show_mode having been set beforehand, which createForTrackSelector does
        // before calling init.
        int rendererIndex = show_mode;
        boolean allowAdaptiveSelections = true;
        boolean allowMultipleOverrides = false;
        // When the renderer has no supported track groups, no tab fragment is made, so the pager
        // adapter reports zero pages.
        if (showTabForRenderer(mappedTrackInfo, show_mode)) {
            int trackType = mappedTrackInfo.getRendererType(rendererIndex);
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            DefaultTrackSelector.SelectionOverride override =
                    initialParameters.getSelectionOverride(rendererIndex, trackGroups);
            TrackSelectionViewFragment tabFragment = new TrackSelectionViewFragment();
            tabFragment.init(
                    mappedTrackInfo,
                    rendererIndex,
                    initialParameters.getRendererDisabled(rendererIndex),
                    override,
                    allowAdaptiveSelections,
                    allowMultipleOverrides);
            // FragmentAdapter looks tabs up by position through valueAt and looks titles up by
            // position in tabTrackTypes; both collections receive one entry here, so the positions
            // line up.
            tabFragments.put(rendererIndex, tabFragment);
            tabTrackTypes.add(trackType);
        }
    }

    /**
     * Gets whether the selection is marked as disabled.
     *
     * @param rendererIndex The renderer index.
     */
    public boolean getIsDisabled(int rendererIndex) {
        // Null when init built no tab for this index, which gives false.
        TrackSelectionViewFragment rendererView = tabFragments.get(rendererIndex);
        return rendererView != null && rendererView.isDisabled;
    }

    /**
     * Gets the current selected tracks.
     */
    public List<DefaultTrackSelector.SelectionOverride> getOverrides(int rendererIndex) {
        TrackSelectionViewFragment rendererView = tabFragments.get(rendererIndex);
        // Returns the fragment's current list, which onTrackSelectionChanged replaces each time
        // the user changes the selection.
        return rendererView == null ? Collections.emptyList() : rendererView.overrides;
    }

    // DialogFragment life cycle.

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title comes from titleId, which init set; the layout itself is supplied by
        // onCreateView.
        AppCompatDialog dialog =
                new AppCompatDialog(getActivity(), R.style.TrackSelectionDialogThemeOverlay);
        dialog.setTitle(titleId);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs the listener passed to createForTrackSelector on every dismissal, including after
        // OK and after a subtitle is picked from the list.
        onDismissListener.onDismiss(dialogInterface);
    }

    @Override
    public View onCreateView(
            LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View dialogView = layoutInflater.inflate(R.layout.track_selection_dialog, viewGroup, false);
        viewPager = dialogView.findViewById(R.id.track_selection_dialog_view_pager);
        select_sub = dialogView.findViewById(R.id.select_sub);
        ImageView cancelButton = dialogView.findViewById(R.id.track_selection_dialog_cancel_button);
        Button okButton = dialogView.findViewById(R.id.track_selection_dialog_ok_button);
        // Uses the child fragment manager because the tab fragments are nested inside this dialog
        // fragment.
        viewPager.setAdapter(new FragmentAdapter(getChildFragmentManager()));
        // The same check init used, so when it fails there are no pages and the pager and its
        // heading are hidden.
        if (!showTabForRenderer(mappedTrackInfo, show_mode)) {
            viewPager.setVisibility(View.GONE);
            select_sub.setVisibility(View.GONE);
        }
        final PrefManager manager;
        manager = new PrefManager(getContext());
        ImageView bgImage = dialogView.findViewById(R.id.img_bg);
        final TextView subtitle_test = dialogView.findViewById(R.id.subtitle_test);
        final TextView subtitle_test2 = dialogView.findViewById(R.id.subtitle_test2);
        final TextView size_txt = dialogView.findViewById(R.id.size_txt);
        ImageView size_plus = dialogView.findViewById(R.id.size_plus);
        ImageView size_neg = dialogView.findViewById(R.id.size_neg);
        final EditText txt_color_spinner = dialogView.findViewById(R.id.txt_color_spinner);
        final EditText bg_color_spinner = dialogView.findViewById(R.id.bg_color_spinner);
        LinearLayout subs_new = dialogView.findViewById(R.id.subs_new);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView_subs);
        cancelButton.setOnClickListener(v -> dismiss());
        // subtitle_test holds the chosen text colour, and subtitle_test2's text colour is used to
        // hold the chosen background colour. Example: picking background position 1 sets
        // subtitle_test2 to black, so bg_color is black. The style goes to the static player view
        // in DetailsActivity, the five values are saved, and then the track callback runs with
        // BUTTON_POSITIVE before the dialog is dismissed.
        okButton.setOnClickListener(
                v -> {
                    int txt_color = subtitle_test.getCurrentTextColor();
                    int bg_color = subtitle_test2.getCurrentTextColor();
                    DetailsActivity.simpleExoPlayerView
                            .getSubtitleView().setFixedTextSize(Dimension.SP, (float) txt_size);
                    DetailsActivity.simpleExoPlayerView
                            .getSubtitleView().setStyle(new CaptionStyleCompat(
                            txt_color,
                            bg_color,
                            Color.TRANSPARENT,
                            CaptionStyleCompat.EDGE_TYPE_NONE,
                            Color.TRANSPARENT,
                            null));
                    manager.setInt("TXT_SIZE", (int) txt_size);
                    manager.setInt("TXT_COLOR", txt_color);
                    manager.setInt("BG_COLOR", bg_color);
                    manager.setInt("txt_COLOR_CODE", txtcl);
                    manager.setInt("BG_COLOR_CODE", bg);
                    onClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                });
        LinearLayout sub_layout = dialogView.findViewById(R.id.sub_layout);
        // For renderer index 1 the subtitle style section is hidden and the heading text is
        // replaced.
        if (show_mode == 1) {
            sub_layout.setVisibility(View.GONE);
            select_sub.setText("انتخاب صدا");
        }
        // Preview starts from the saved size, text colour and background colour so that it matches
        // what the player currently uses.
        subtitle_test.setTextSize(manager.getInt("TXT_SIZE"));
        subtitle_test.setTextColor(manager.getInt("TXT_COLOR"));
        subtitle_test.setBackgroundColor(manager.getInt("BG_COLOR"));
        subtitle_test2.setTextColor(manager.getInt("BG_COLOR"));
        // Read back as an int, so the size is always a whole number when the dialog opens.
        txt_size = manager.getInt("TXT_SIZE");
        size_txt.setText(Double.toString(txt_size));
        size_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds 1 unless the size is exactly 99. Example: 20 becomes 21.0, and the
                // label shows "21.0" because Double.toString is used.
                if (txt_size != 99) {
                    txt_size += 1.0;
                    size_txt.setText(Double.toString(txt_size));
                    subtitle_test.setTextSize((float) txt_size);

                }
            }
        });
        size_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap subtracts 1 unless the size is exactly 1, and the label and preview are
                // updated in the same way as for the plus button.
                if (txt_size != 1) {
                    txt_size -= 1;
                    size_txt.setText(Double.toString(txt_size));
                    subtitle_test.setTextSize((float) txt_size);
                }
            }
        });

        // Eight entries. This list feeds bg_colors, which the background chooser shows, and that
        // chooser's branches 0..7 follow this order.
        List<String> bg_cl = new ArrayList<>();
        bg_cl.add("بی رنگ");
        bg_cl.add("سیاه");
        bg_cl.add("سفید");
        bg_cl.add("خاکستری");
        bg_cl.add("سبز");
        bg_cl.add("قرمز");
        bg_cl.add("آبی");
        bg_cl.add("زرد");

        // Seven entries. This list feeds txt_colors, which the text colour chooser shows, and that
        // chooser's branches 0..6 follow this order.
        List<String> txt_cl = new ArrayList<>();
        txt_cl.add("سیاه");
        txt_cl.add("سفید");
        txt_cl.add("خاکستری");
        txt_cl.add("سبز");
        txt_cl.add("قرمز");
        txt_cl.add("آبی");
        txt_cl.add("زرد");
        // Copies the labels into arrays because AlertDialog.Builder.setSingleChoiceItems takes an
        // array of items.
        final String[] bg_colors = new String[bg_cl.size()];
        for (int j = 0; j < bg_cl.size(); j++) {
            bg_colors[j] = bg_cl.get(j);
        }
        final String[] txt_colors = new String[txt_cl.size()];
        for (int j = 0; j < txt_cl.size(); j++) {
            txt_colors[j] = txt_cl.get(j);
        }

        // Restores the saved positions, so pressing OK without opening a chooser saves the same
        // codes again.
        txtcl = manager.getInt("txt_COLOR_CODE");
        bg = manager.getInt("BG_COLOR_CODE");
        // The stored text colour code indexes txt_colors, so it must lie in 0..6.
        txt_color_spinner.setText(txt_colors[manager.getInt("txt_COLOR_CODE")]);
        txt_color_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // A checked index of -1 leaves no item preselected. Choosing an item sets the
                // field's label, recolours the preview, records the position and closes the
                // chooser.
                builder.setSingleChoiceItems(txt_colors, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((TextView)v).setText(txt_colors[i]);
                        // Branch order must stay aligned with the entries of txt_colors.
                        if(i==0){
                            subtitle_test.setTextColor(Color.BLACK);
                        }
                        else if(i==1){
                            subtitle_test.setTextColor(Color.WHITE);
                        }
                        else if(i==2){
                            subtitle_test.setTextColor(Color.GRAY);
                        }
                        else if(i==3){
                            subtitle_test.setTextColor(Color.GREEN);
                        }
                        else if(i==4){
                            subtitle_test.setTextColor(Color.RED);
                        }
                        else if(i==5){
                            subtitle_test.setTextColor(Color.BLUE);
                        }
                        else if(i==6){
                            subtitle_test.setTextColor(Color.YELLOW);
                        }
                        // Only the position is kept here; the colour itself is read back from the
                        // preview when OK is pressed.
                        txtcl=i;
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        // The stored background code indexes bg_colors, so it must lie in 0..7.
        bg_color_spinner.setText(bg_colors[manager.getInt("BG_COLOR_CODE")]);
        bg_color_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // Each choice sets both the preview background and subtitle_test2's text colour,
                // because OK reads the background colour from subtitle_test2.
                builder.setSingleChoiceItems(bg_colors, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((TextView)v).setText(bg_colors[i]);
                        // Branch order must stay aligned with bg_colors. Index 0 gives a
                        // transparent background.
                        if(i==0){
                            subtitle_test.setBackgroundColor(Color.TRANSPARENT);
                            subtitle_test2.setTextColor(Color.TRANSPARENT);
                        }
                        else if(i==1){
                            subtitle_test.setBackgroundColor(Color.BLACK);
                            subtitle_test2.setTextColor(Color.BLACK);
                        }
                        else if(i==2){
                            subtitle_test.setBackgroundColor(Color.WHITE);
                            subtitle_test2.setTextColor(Color.WHITE);
                        }
                        else if(i==3){
                            subtitle_test.setBackgroundColor(Color.GRAY);
                            subtitle_test2.setTextColor(Color.GRAY);
                        }
                        else if(i==4){
                            subtitle_test.setBackgroundColor(Color.GREEN);
                            subtitle_test2.setTextColor(Color.GREEN);
                        }
                        else if(i==5){
                            subtitle_test.setBackgroundColor(Color.RED);
                            subtitle_test2.setTextColor(Color.RED);
                        }
                        else if(i==6){
                            subtitle_test.setBackgroundColor(Color.BLUE);
                            subtitle_test2.setTextColor(Color.BLUE);
                        }
                        else if(i==7){
                            subtitle_test.setBackgroundColor(Color.YELLOW);
                            subtitle_test2.setTextColor(Color.YELLOW);
                        }
                        // Saved as BG_COLOR_CODE on OK, which restores this field's label the next
                        // time the dialog opens.
                        bg=i;
                        dialogInterface.dismiss();
                    }
                });

                builder.show();

            }
        });

        // The row of extra subtitles stays in its layout-defined state unless data was passed to
        // createForTrackSelector, in which case it is made visible.
        if(list.size()!=0){
            subs_new.setVisibility(View.VISIBLE);
        }
        SubtitleAdapter subtitleAdapter = new SubtitleAdapter(getContext(), list);
        // Lays the subtitle cards out in a single horizontal row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(subtitleAdapter);
        return dialogView;
    }

    /**
     * False when the renderer has no track groups; otherwise the result depends only on the
     * renderer's type.
     */
    private static boolean showTabForRenderer(
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        if (trackGroups.length == 0) {
            return false;
        }
        int trackType = mappedTrackInfo.getRendererType(rendererIndex);
        return isSupportedTrackType(trackType);
    }

    /**
     * Only video, audio and text renderers get a tab.
     */
    private static boolean isSupportedTrackType(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
            case C.TRACK_TYPE_AUDIO:
            case C.TRACK_TYPE_TEXT:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns a fixed label for each supported type and throws for any other. Tabs exist only for
     * the types isSupportedTrackType accepts, so the throw is not reached through the adapter.
     */
    private static String getTrackTypeString(Resources resources, int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return "تصویر";
            case C.TRACK_TYPE_AUDIO:
                return "صدا";
            case C.TRACK_TYPE_TEXT:
                return "زیرنویس";
            default:
                throw new IllegalArgumentException();
        }
    }

    private final class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // valueAt goes through the entries in ascending key order, so a position maps to the
            // entry stored at that position.
            return tabFragments.valueAt(position);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from tabTrackTypes at the same position as the fragment returned by
            // getItem.
            return getTrackTypeString(getResources(), tabTrackTypes.get(position));
        }
    }

    /**
     * Fragment to show a track selection in tab of the track selection dialog.
     */
    public static final class TrackSelectionViewFragment extends Fragment implements TrackSelectionView.TrackSelectionListener {

        /**
         * The renderer's tracks and the flags passed in by init; onCreateView uses them to
         * configure the TrackSelectionView.
         */
        private MappingTrackSelector.MappedTrackInfo mappedTrackInfo;
        private int rendererIndex;
        private boolean allowAdaptiveSelections;
        private boolean allowMultipleOverrides;

        /**
         * Read by the outer dialog's getIsDisabled and getOverrides after the user changes the
         * selection.
         */
        boolean isDisabled;
        List<DefaultTrackSelector.SelectionOverride> overrides;

        public TrackSelectionViewFragment() {
            // Keeps the values from init when the fragment is recreated, since they are not saved
            // to the Bundle.
            setRetainInstance(true);
        }

        /**
         * Initialization.
         *
         * @param mappedTrackInfo          The {@link MappingTrackSelector.MappedTrackInfo}.
         * @param rendererIndex            The renderer index.
         * @param initialIsDisabled        The initial disabled state.
         * @param initialOverride          The initial override, or null.
         * @param allowAdaptiveSelections  Whether adaptive selections are allowed.
         * @param allowMultipleOverrides   Whether selections with multiple overrides are allowed.
         */
        public void init(
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo,
                int rendererIndex,
                boolean initialIsDisabled,
                @Nullable DefaultTrackSelector.SelectionOverride initialOverride,
                boolean allowAdaptiveSelections,
                boolean allowMultipleOverrides) {
            this.mappedTrackInfo = mappedTrackInfo;
            this.rendererIndex = rendererIndex;
            isDisabled = initialIsDisabled;
            // Starts with an empty list when there is no override, or with a single-element list
            // holding the initial override.
            overrides =
                    initialOverride == null ? Collections.emptyList() : Collections.singletonList(initialOverride);
            this.allowAdaptiveSelections = allowAdaptiveSelections;
            this.allowMultipleOverrides = allowMultipleOverrides;
        }

        // Fragment life cycle.

        @Override
        public View onCreateView(
                LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle savedInstanceState) {
            View rootView = layoutInflater.inflate(R.layout.exo_track_selection_dialog, viewGroup, false);
            TrackSelectionView selectionView = rootView.findViewById(R.id.exo_track_selection_view);
            // Adds an option that disables the renderer; choosing it arrives as isDisabled = true
            // in onTrackSelectionChanged.
            selectionView.setShowDisableOption(true);
            selectionView.setAllowMultipleOverrides(allowMultipleOverrides);
            selectionView.setAllowAdaptiveSelections(allowAdaptiveSelections);
            // Orders the tracks by ascending bitrate within the view.
            Comparator<Format> formatComparator = (format, other) -> (Integer.compare(format.bitrate, other.bitrate));
            selectionView.init(
                    mappedTrackInfo,
                    rendererIndex,
                    isDisabled,
                    overrides,
                    formatComparator,
                    /* trackSelectionListener= */ this);
            return rootView;
        }

        // TrackSelectionView.TrackSelectionListener

        @Override
        public void onTrackSelectionChanged(boolean isDisabled,
                                            List<DefaultTrackSelector.SelectionOverride> overrides) {
            // Replaces both values on every change, so the dialog always reads the latest
            // selection.
            this.isDisabled = isDisabled;
            this.overrides = overrides;
        }
    }


    /**
     * Lists the SubtitleModel items passed to the dialog; tapping one hands its URL to the host
     * activity and closes the dialog.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter<SubtitleAdapter.OriginalViewHolder> {

        private List<SubtitleModel> items;
        private Context ctx;

        public SubtitleAdapter(Context context, List<SubtitleModel> items) {
            this.items = items;
            ctx = context;
        }

        public class OriginalViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            private View lyt_parent;

            public OriginalViewHolder(View v) {
                super(v);
                name = v.findViewById(R.id.name);
                lyt_parent = v.findViewById(R.id.lyt_parent);
            }
        }

        @Override
        public SubtitleAdapter.OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.card_subtitle, parent, false);
            return new SubtitleAdapter.OriginalViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final SubtitleAdapter.OriginalViewHolder holder, final int position) {
            final SubtitleModel p = items.get(position);
            holder.name.setText(p.getLanguage());
            holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Requires the dialog to be hosted by a DetailsActivity, otherwise the cast
                    // throws ClassCastException.
                    activity = (DetailsActivity) getContext();
                    // Passes DetailsActivity's static mediaSource along with this item's URL, so
                    // that field must already be set when a card is tapped.
                    activity.setSelectedSubtitle(DetailsActivity.mediaSource,p.getUrl(),ctx,"video");
                    // Dismisses without running the OK callback, so neither the track choices nor
                    // the subtitle style from this dialog are applied.
                    dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
