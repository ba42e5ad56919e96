/*
 * Home-screen star entry, shaped exactly like Cast with nothing added.
 */
package ir.rendanex.film.models.home_content;

import ir.rendanex.film.models.single_details.Cast;

public class PopularStars extends Cast {
}
