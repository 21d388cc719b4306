/*
 * Renders raw SVG resources to bitmaps with optional color substitution and keeps the results in a
 * small LRU cache keyed by resource and colors. Every public overload turns its arguments into two
 * parallel int arrays of replacement colors and search colors, resolving color resources through
 * the context where needed, and passes them to getCachedBitmapIfApplicable. That method builds the
 * cache key and returns a cached bitmap on a hit. On a miss it parses the SVG, applies each
 * replacement and caches the result. Drawable overloads wrap the bitmap in a new BitmapDrawable,
 * so drawables for the same key share one bitmap.
 */
package com.calrorix.android.view.svg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.RawRes;
import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;

import com.larvalabs.svgandroid.SVGBuilder;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SvgCache {

    /**
     * Separators for the cache key: KEY_RES ends the resource id, KEY_SEA starts the search
     * colors, and KEY_COL separates colors within each list.
     */
    private static final String KEY_RES = "|";
    private static final String KEY_COL = "*";
    private static final String KEY_SEA = "^";

    /**
     * Search color that the single-color overloads replace with the requested color.
     */
    public static final int SVG_SEARCH_COLOR = 0xFF231F20;

    private final Context context;
    private final Resources resources;
    private final LruCache<String, Bitmap> cache;

    @Inject
    public SvgCache(Context context) {
        // LruCache's default sizeOf counts each entry as 1, so this holds at most 16 bitmaps
        // regardless of their pixel size.
        this.cache = new LruCache<>(16);
        this.context = context;
        this.resources = context.getResources();
    }

    public Drawable getDrawableForId(@RawRes int resource) {
        // Empty arrays mean the SVG is rendered with its own colors, under a key of the form
        // "id|^".
        Bitmap bitmap = getCachedBitmapIfApplicable(resource, new int[0], new int[0]);
        return new BitmapDrawable(resources, bitmap);
    }

    public Drawable getDrawableForId(@RawRes int resource, @ColorRes int targetColorResId) {
        // The color resource is resolved to an ARGB value before the lookup, so the cache key
        // holds the color itself rather than the resource id.
        int[] colors = {ContextCompat.getColor(context, targetColorResId)};
        int[] searches = {SVG_SEARCH_COLOR};
        Bitmap bitmap = getCachedBitmapIfApplicable(resource, colors, searches);
        return new BitmapDrawable(resources, bitmap);
    }

    public Bitmap getBitmapForId(@RawRes int resource, @ColorRes int colorResId) {
        int[] colors = {ContextCompat.getColor(context, colorResId)};
        int[] searches = {SVG_SEARCH_COLOR};
        return getCachedBitmapIfApplicable(resource, colors, searches);
    }

    public Bitmap getBitmapForId(@RawRes int resource, @ColorInt int color, @ColorInt int search) {
        int[] colors = {color};
        int[] searches = {search};
        return getCachedBitmapIfApplicable(resource, colors, searches);
    }

    public Bitmap getBitmapForId(@RawRes int id, @ColorInt int[] colors, @ColorInt int[] searches) {
        return getCachedBitmapIfApplicable(id, colors, searches);
    }

    public Drawable getDrawableForId(@RawRes int id, @ColorInt int[] colors, @ColorInt int[] searches) {
        Bitmap bitmap = getCachedBitmapIfApplicable(id, colors, searches);
        return new BitmapDrawable(resources, bitmap);
    }

    public Drawable getDrawableForId(@RawRes int id, @ColorInt int color, @ColorInt int[] searches) {
        // Pairs one target color with every search color, so all listed colors become the same
        // color.
        final int[] colors = new int[searches.length];
        Arrays.fill(colors, color);
        Bitmap bitmap = getCachedBitmapIfApplicable(id, colors, searches);
        return new BitmapDrawable(resources, bitmap);
    }

    public Drawable getDrawableForIdWithColorRes(@RawRes int id, @ColorRes int colorResId, @ColorRes int[] searchResIds) {
        final int[] colors = new int[searchResIds.length];
        Arrays.fill(colors, ContextCompat.getColor(context, colorResId));
        final int[] searches = new int[searchResIds.length];
        for (int i = 0; i < searchResIds.length; i++) {
            searches[i] = ContextCompat.getColor(context, searchResIds[i]);
        }

        Bitmap bitmap = getCachedBitmapIfApplicable(id, colors, searches);
        return new BitmapDrawable(resources, bitmap);
    }

    public Drawable getDrawableForIdWithColors(@RawRes int id, @ColorInt int[] colors, @ColorInt int[] searches) {
        Bitmap bitmap = getCachedBitmapIfApplicable(id, colors, searches);
        return new BitmapDrawable(resources, bitmap);
    }

    private Bitmap getCachedBitmapIfApplicable(int id, @ColorInt int[] colors, @ColorInt int[] searches) {
        // Mismatched lengths throw before any key is built or any SVG is parsed.
        if (colors.length != searches.length) {
            throw new IllegalArgumentException("The size of the colors and searches arrays must be equal");
        }
        // Generate cache key
        StringBuilder sb = new StringBuilder();
        // Key example: id 7, colors {1, 2} and searches {3, 4} give "7|1*2^3*4".
        sb.append(id);
        sb.append(KEY_RES);

        for (int i = 0; i < colors.length; i++) {
            sb.append(colors[i]);
            if (i + 1 < colors.length) {
                sb.append(KEY_COL);
            }
        }

        sb.append(KEY_SEA);

        for (int i = 0; i < searches.length; i++) {
            sb.append(searches[i]);
            if (i + 1 < searches.length) {
                sb.append(KEY_COL);
            }
        }

        sb.trimToSize();
        String key = sb.toString();

        // Search for the key
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            return bitmap;
        } else {
            SVGBuilder builder = SVGBuilder.fromResource(resources, id);
            for (int i = 0; i < colors.length; i++) {
                // Replacements are registered in array order, pairing searches[i] with colors[i].
                builder.replaceColor(searches[i], colors[i]);
            }
            bitmap = builder.buildBitmap(resources);
            // Only freshly built bitmaps are stored; a hit returns the same Bitmap object to every
            // caller.
            cache.put(key, bitmap);
        }
        return bitmap;
    }

}
