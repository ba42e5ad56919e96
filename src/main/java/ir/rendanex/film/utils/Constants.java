/*
 * Process-wide holder for live TV categories; the static list stays null until some code assigns
 * it.
 */
package ir.rendanex.film.utils;

import java.util.List;

import ir.rendanex.film.network.model.config.TvCategory;

public class Constants {
    public static List<TvCategory> tvCategoryList;
}
