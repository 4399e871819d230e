package com.squareup.picasso;

/**
 * Picasso extended cache abilities.
 *
 */

public class Clear {
    /**
     * Sits in Picasso's package to reach its package-private cache, and drops every cached entry.
     */
    public static void clearChache(Picasso picasso) {
        picasso.cache.clear();
    }

}
