package ir.rendanex.film.adapters;

import android.content.Context;

import ir.rendanex.film.models.CommonModels;

import java.util.List;

/**
 * Country cards of the home page; a tap opens ItemMovieActivity for that country.
 */
public class CountryAdapter extends GenreAdapter {

    /**
     * Every tap sends "country" as the "type" extra.
     */
    public CountryAdapter(Context context, List<CommonModels> items, String layout) {
        super(context, items, "country", layout);
    }
}
