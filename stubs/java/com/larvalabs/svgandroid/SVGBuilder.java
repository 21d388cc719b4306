package com.larvalabs.svgandroid;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the svg-android library's SVGBuilder (not served by the registry): reads an SVG
 * from a raw resource, swaps fill colours as asked and draws its rect and circle shapes into a
 * bitmap of the SVG's size in dp. Only the members SvgCache calls.
 */
public class SVGBuilder {
    private static final Pattern SIZE = Pattern.compile("<svg[^>]*?\\bwidth=\"([\\d.]+)[^\"]*\"[^>]*?\\bheight=\"([\\d.]+)");
    private static final Pattern VIEWBOX = Pattern.compile("viewBox=\"\\s*([-\\d.]+)[ ,]+([-\\d.]+)[ ,]+([\\d.]+)[ ,]+([\\d.]+)\\s*\"");
    private static final Pattern SHAPE = Pattern.compile("<(rect|circle)\\b([^>]*)/?>");
    private static final Pattern ATTR = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

    private final String svg;
    private final Map<Integer, Integer> replacements = new LinkedHashMap<>();

    private SVGBuilder(String svg) {
        this.svg = svg;
    }

    public static SVGBuilder fromResource(Resources resources, int resId) {
        try (InputStream in = resources.openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new SVGBuilder(out.toString("UTF-8"));
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read SVG resource " + resId, e);
        }
    }

    /** Draws searchColor as replaceColor (alpha ignored when matching, as the library does). */
    public SVGBuilder replaceColor(int searchColor, int replaceColor) {
        replacements.put(searchColor & 0xFFFFFF, replaceColor);
        return this;
    }

    public Bitmap buildBitmap(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        float width = 24, height = 24;
        Matcher size = SIZE.matcher(svg);
        if (size.find()) {
            width = Float.parseFloat(size.group(1));
            height = Float.parseFloat(size.group(2));
        }
        float vx = 0, vy = 0, vw = width, vh = height;
        Matcher box = VIEWBOX.matcher(svg);
        if (box.find()) {
            vx = Float.parseFloat(box.group(1));
            vy = Float.parseFloat(box.group(2));
            vw = Float.parseFloat(box.group(3));
            vh = Float.parseFloat(box.group(4));
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width * density)),
                Math.max(1, Math.round(height * density)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(bitmap.getWidth() / vw, bitmap.getHeight() / vh);
        canvas.translate(-vx, -vy);
        Matcher shape = SHAPE.matcher(svg);
        while (shape.find()) {
            Map<String, String> attrs = new LinkedHashMap<>();
            Matcher a = ATTR.matcher(shape.group(2));
            while (a.find()) {
                attrs.put(a.group(1), a.group(2));
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color(attrs.containsKey("fill") ? attrs.get("fill") : "#000000"));
            if ("rect".equals(shape.group(1))) {
                float x = number(attrs.get("x")), y = number(attrs.get("y"));
                canvas.drawRect(new RectF(x, y, x + number(attrs.get("width")), y + number(attrs.get("height"))), paint);
            } else {
                canvas.drawCircle(number(attrs.get("cx")), number(attrs.get("cy")), number(attrs.get("r")), paint);
            }
        }
        return bitmap;
    }

    private int color(String value) {
        int color = "none".equals(value) ? Color.TRANSPARENT : Color.parseColor(value);
        Integer replacement = replacements.get(color & 0xFFFFFF);
        return replacement != null ? replacement : color;
    }

    private static float number(String value) {
        return value == null ? 0 : Float.parseFloat(value.replaceAll("[^\\d.-]", ""));
    }
}
