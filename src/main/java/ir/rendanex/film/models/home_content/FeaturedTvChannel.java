/*
 * Featured TV channel entry, shaped exactly like Channel with nothing added.
 */
package ir.rendanex.film.models.home_content;

import ir.rendanex.film.network.model.Channel;

public class FeaturedTvChannel extends Channel {
}
