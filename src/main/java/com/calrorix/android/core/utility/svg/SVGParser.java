/*
 * Parses an SVG stream with a pull parser and replays it into a Picture. The Reader walks start
 * and end events: the svg element begins recording and fixes the document bounds, svg and g push
 * an inherited Style that their end tags pop, and each shape becomes a Path drawn with its own
 * copy of the current style. Path data and attribute number lists share one Scanner. A box around
 * everything drawn serves as the bounds when the document gives none, and any failure surfaces as
 * IllegalArgumentException.
 */
package com.calrorix.android.core.utility.svg;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a plain SVG document into an {@link SVG}: rect, circle, ellipse, line, polyline, polygon
 * and path (M L H V C S Q T Z, absolute and relative) with fill, stroke and stroke-width given as
 * attributes or in style, inherited through g, and translate/scale transforms on groups.
 */
public final class SVGParser {

    private SVGParser() {
    }

    /**
     * Closes the raw resource whatever happens; a failure while closing is dropped, while parse
     * failures still reach the caller.
     */
    public static SVG getSVGFromResource(Resources resources, int resId) {
        InputStream in = resources.openRawResource(resId);
        try {
            return getSVGFromInputStream(in);
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }

    public static SVG getSVGFromInputStream(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            return new Reader().read(parser);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot parse SVG", e);
        }
    }

    /**
     * The inherited drawing state: colours as ARGB ints where null means no paint, and a transform
     * kept as scale then offset, so a point (px, py) lands at (tx + sx·px, ty + sy·py).
     */
    private static final class Style {
        Integer fill = Color.BLACK;
        Integer stroke;
        float strokeWidth = 1f;
        float tx, ty, sx = 1f, sy = 1f;

        /**
         * Children start from a copy so their own attributes never change the parent's entry on
         * the stack.
         */
        Style copy() {
            Style s = new Style();
            s.fill = fill;
            s.stroke = stroke;
            s.strokeWidth = strokeWidth;
            s.tx = tx;
            s.ty = ty;
            s.sx = sx;
            s.sy = sy;
            return s;
        }
    }

    private static final class Reader {
        private final Picture picture = new Picture();
        private Canvas canvas;
        private RectF docBounds;
        /**
         * Starts inverted (left greater than right) so the first union takes the shape's box as
         * is; left still greater than right at the end means nothing was drawn.
         */
        private final RectF drawn = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        /**
         * Holds one Style per open svg or g element above the base entry pushed in read; shapes
         * use the top without pushing.
         */
        private final Deque<Style> styles = new ArrayDeque<>();

        SVG read(XmlPullParser p) throws Exception {
            styles.push(new Style());
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    start(p);
                } else if (ev == XmlPullParser.END_TAG) {
                    String n = p.getName();
                    // Only svg and g push a style, so only their end tags pop; shape end tags
                    // leave the stack alone.
                    if ("g".equals(n) || "svg".equals(n)) {
                        styles.pop();
                    }
                }
            }
            if (canvas != null) {
                picture.endRecording();
            }
            // Preference order: the document's own bounds, then the drawn box, then an empty box
            // at the origin.
            RectF bounds = docBounds != null ? docBounds
                    : drawn.left <= drawn.right ? new RectF(drawn) : new RectF(0, 0, 0, 0);
            return new SVG(picture, bounds);
        }

        private void start(XmlPullParser p) {
            String name = p.getName();
            Map<String, String> a = attrs(p);
            if ("svg".equals(name)) {
                String vb = a.get("viewBox");
                float w = num(a.get("width"), 0), h = num(a.get("height"), 0);
                // A viewBox counts only with exactly four numbers; otherwise width and height are
                // tried next.
                if (vb != null) {
                    float[] v = numbers(vb);
                    if (v.length == 4) {
                        // viewBox is min-x, min-y, width, height: "10 10 5 5" gives the box from
                        // 10,10 to 15,15.
                        docBounds = new RectF(v[0], v[1], v[0] + v[2], v[1] + v[3]);
                    }
                }
                if (docBounds == null && w > 0 && h > 0) {
                    docBounds = new RectF(0, 0, w, h);
                }
                // The recording size reaches the bounds' right and bottom edges, because shapes
                // are drawn at their own coordinates with no viewBox-to-size scaling; for the box
                // above the canvas is 15 by 15, rounded up and at least 1.
                int cw = (int) Math.ceil(docBounds != null ? docBounds.right : Math.max(w, 1));
                int ch = (int) Math.ceil(docBounds != null ? docBounds.bottom : Math.max(h, 1));
                canvas = picture.beginRecording(Math.max(cw, 1), Math.max(ch, 1));
                styles.push(style(a, styles.peek()));
                return;
            }
            if (canvas == null) {
                return;
            }
            if ("g".equals(name)) {
                styles.push(style(a, styles.peek()));
                return;
            }
            // A shape's style is not pushed, so nothing nested in it inherits from it.
            Style s = style(a, styles.peek());
            Path path = new Path();
            switch (name) {
                case "rect":
                    // Missing coordinates and sizes count as 0; corner radii are not read.
                    path.addRect(num(a.get("x"), 0), num(a.get("y"), 0),
                            num(a.get("x"), 0) + num(a.get("width"), 0),
                            num(a.get("y"), 0) + num(a.get("height"), 0), Path.Direction.CW);
                    break;
                case "circle":
                    path.addCircle(num(a.get("cx"), 0), num(a.get("cy"), 0), num(a.get("r"), 0), Path.Direction.CW);
                    break;
                case "ellipse": {
                    float cx = num(a.get("cx"), 0), cy = num(a.get("cy"), 0);
                    float rx = num(a.get("rx"), 0), ry = num(a.get("ry"), 0);
                    path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                    break;
                }
                case "line":
                    path.moveTo(num(a.get("x1"), 0), num(a.get("y1"), 0));
                    path.lineTo(num(a.get("x2"), 0), num(a.get("y2"), 0));
                    break;
                case "polyline":
                case "polygon": {
                    float[] v = numbers(a.get("points"));
                    // Takes numbers in x,y pairs: "0,0 10,0 10,10" gives a move to 0,0 then two
                    // lines; an odd last number is ignored.
                    for (int i = 0; i + 1 < v.length; i += 2) {
                        if (i == 0) {
                            path.moveTo(v[0], v[1]);
                        } else {
                            path.lineTo(v[i], v[i + 1]);
                        }
                    }
                    if ("polygon".equals(name)) {
                        path.close();
                    }
                    break;
                }
                case "path":
                    PathData.parse(a.get("d"), path);
                    break;
                // Any other element, such as text or defs, is skipped on its own; tags nested in
                // it are still handled at their own start events.
                default:
                    return;
            }
            draw(path, s);
        }

        /**
         * Save and restore keep each shape's transform off the shared canvas, so the next shape
         * starts untransformed.
         */
        private void draw(Path path, Style s) {
            canvas.save();
            canvas.translate(s.tx, s.ty);
            canvas.scale(s.sx, s.sy);
            RectF b = new RectF();
            path.computeBounds(b, true);
            // The path's box goes through the same scale-then-offset as the canvas, so the drawn
            // box is in document units: a 0..10 box under scale 2 and offset 5 adds 5..25.
            drawn.union(s.tx + b.left * s.sx, s.ty + b.top * s.sy, s.tx + b.right * s.sx, s.ty + b.bottom * s.sy);
            if (s.fill != null) {
                Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
                fill.setStyle(Paint.Style.FILL);
                fill.setColor(s.fill);
                canvas.drawPath(path, fill);
            }
            if (s.stroke != null) {
                Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setColor(s.stroke);
                // The width is applied inside the canvas scale, so under scale 2 a width of 1
                // draws 2 units wide.
                stroke.setStrokeWidth(s.strokeWidth);
                canvas.drawPath(path, stroke);
            }
            canvas.restore();
        }

        /**
         * Collects the attributes, then lets declarations in style replace attributes of the same
         * name: fill="red" with style="fill:blue" ends as blue.
         */
        private static Map<String, String> attrs(XmlPullParser p) {
            Map<String, String> a = new HashMap<>();
            for (int i = 0; i < p.getAttributeCount(); i++) {
                a.put(p.getAttributeName(i), p.getAttributeValue(i));
            }
            String style = a.get("style");
            if (style != null) {
                for (String part : style.split(";")) {
                    int c = part.indexOf(':');
                    if (c > 0) {
                        a.put(part.substring(0, c).trim(), part.substring(c + 1).trim());
                    }
                }
            }
            return a;
        }

        /**
         * Starts from the parent and overrides only what the element names, so an absent fill
         * keeps the inherited one while fill="none" turns it off.
         */
        private static Style style(Map<String, String> a, Style parent) {
            Style s = parent.copy();
            if (a.containsKey("fill")) {
                s.fill = color(a.get("fill"));
            }
            if (a.containsKey("stroke")) {
                s.stroke = color(a.get("stroke"));
            }
            if (a.containsKey("stroke-width")) {
                s.strokeWidth = num(a.get("stroke-width"), 1f);
            }
            String t = a.get("transform");
            if (t != null) {
                int open = t.indexOf('(');
                int close = t.indexOf(')');
                // Only the first transform function in the string is read, and it must have a name
                // before its bracket.
                if (open > 0 && close > open) {
                    float[] v = numbers(t.substring(open + 1, close));
                    String fn = t.substring(0, open).trim();
                    if ("translate".equals(fn) && v.length >= 1) {
                        // Offsets are scaled by the inherited scale: scale(2) on an outer group
                        // and translate(5,3) on an inner one give tx 10 and ty 6.
                        s.tx += v[0] * s.sx;
                        s.ty += (v.length > 1 ? v[1] : 0) * s.sy;
                    } else if ("scale".equals(fn) && v.length >= 1) {
                        s.sx *= v[0];
                        s.sy *= v.length > 1 ? v[1] : v[0];
                    } else if ("matrix".equals(fn) && v.length == 6) {
                        // From matrix(a,b,c,d,e,f), e and f move the offset and a and d scale; b
                        // and c are not used.
                        s.tx += v[4] * s.sx;
                        s.ty += v[5] * s.sy;
                        s.sx *= v[0];
                        s.sy *= v[3];
                    }
                }
            }
            return s;
        }

        /**
         * Returns null, meaning no paint, for none and url( references; anything unreadable
         * becomes black.
         */
        private static Integer color(String v) {
            if (v == null || v.equals("none") || v.startsWith("url(")) {
                return null;
            }
            v = v.trim();
            try {
                if (v.startsWith("#") && v.length() == 4) {
                    v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
                }
                // rgb() takes the first three numbers truncated to ints: rgb(255, 128.7, 0) gives
                // 255, 128, 0.
                if (v.startsWith("rgb(")) {
                    float[] c = numbers(v.substring(4, v.indexOf(')')));
                    return Color.rgb((int) c[0], (int) c[1], (int) c[2]);
                }
                return Color.parseColor(v);
            } catch (RuntimeException e) {
                return Color.BLACK;
            }
        }
    }

    /**
     * The first number in the text, so units are dropped: "12px" gives 12; null or number-free
     * text gives def.
     */
    static float num(String v, float def) {
        if (v == null) {
            return def;
        }
        float[] n = numbers(v);
        return n.length > 0 ? n[0] : def;
    }

    /** Every number in the text, separated by commas, spaces or signs. */
    static float[] numbers(String text) {
        if (text == null) {
            return new float[0];
        }
        PathData.Scanner sc = new PathData.Scanner(text);
        // Grows by doubling from 16 slots, then trims to the count read: "10,20 -5" yields [10,
        // 20, -5], and "1-2" yields [1, -2] because a sign starts a new number.
        float[] out = new float[16];
        int n = 0;
        while (sc.hasNumber()) {
            if (n == out.length) {
                out = java.util.Arrays.copyOf(out, n * 2);
            }
            out[n++] = sc.next();
        }
        return java.util.Arrays.copyOf(out, n);
    }

    private static final class PathData {

        static final class Scanner {
            private final String s;
            private int i;

            Scanner(String s) {
                this.s = s;
            }

            void skip() {
                while (i < s.length() && (s.charAt(i) == ',' || Character.isWhitespace(s.charAt(i)))) {
                    i++;
                }
            }

            /**
             * True when the next non-separator character can start a number; any letter, e
             * included, gives false, so a command letter ends an argument run.
             */
            boolean hasNumber() {
                skip();
                if (i >= s.length()) {
                    return false;
                }
                char c = s.charAt(i);
                return c == '-' || c == '+' || c == '.' || Character.isDigit(c);
            }

            /**
             * Looks without consuming; the char 0 means end of text and is what parse stops on.
             */
            char peekCommand() {
                skip();
                return i < s.length() ? s.charAt(i) : 0;
            }

            char command() {
                skip();
                return s.charAt(i++);
            }

            /**
             * Reads the longest number from here: optional sign, digits, at most one dot, one
             * exponent with its own sign. A second dot starts the next number, so "1.5.5" reads as
             * 1.5 then .5.
             */
            float next() {
                skip();
                int start = i;
                if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
                    i++;
                }
                boolean dot = false, exp = false;
                while (i < s.length()) {
                    char c = s.charAt(i);
                    if (Character.isDigit(c)) {
                        i++;
                    } else if (c == '.' && !dot && !exp) {
                        dot = true;
                        i++;
                    } else if ((c == 'e' || c == 'E') && !exp) {
                        exp = true;
                        i++;
                        if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
                            i++;
                        }
                    } else {
                        break;
                    }
                }
                String t = s.substring(start, i);
                // With no digits here it gives 0 and still moves on at least one character, so a
                // loop cannot stall on an unexpected character.
                if (t.isEmpty() || t.equals("-") || t.equals("+")) {
                    i = Math.max(i, start + 1);
                    return 0f;
                }
                return Float.parseFloat(t);
            }
        }

        static void parse(String d, Path path) {
            if (d == null) {
                return;
            }
            Scanner sc = new Scanner(d);
            // x and y hold the absolute current point; lastCx and lastCy are read only when prev
            // shows a matching curve came just before.
            float x = 0, y = 0, startX = 0, startY = 0, lastCx = 0, lastCy = 0;
            char cmd = 0, prev = 0;
            while (true) {
                char c = sc.peekCommand();
                if (c == 0) {
                    break;
                }
                // Any letter but e or E starts a new command; otherwise the numbers repeat the
                // current one.
                if (Character.isLetter(c) && c != 'e' && c != 'E') {
                    cmd = sc.command();
                } else if (cmd == 0) {
                    break;
                } else if (cmd == 'M') {
                    // Extra pairs after a move are lines, as SVG specifies: "M10 10 20 20" moves
                    // to 10,10 then draws a line to 20,20.
                    cmd = 'L';
                } else if (cmd == 'm') {
                    cmd = 'l';
                }
                boolean rel = Character.isLowerCase(cmd);
                // Lower-case commands are relative: "m5 5" from 10,10 moves to 15,15.
                float ox = rel ? x : 0, oy = rel ? y : 0;
                switch (Character.toUpperCase(cmd)) {
                    case 'M':
                        x = ox + sc.next();
                        y = oy + sc.next();
                        path.moveTo(x, y);
                        startX = x;
                        startY = y;
                        break;
                    case 'L':
                        x = ox + sc.next();
                        y = oy + sc.next();
                        path.lineTo(x, y);
                        break;
                    case 'H':
                        x = ox + sc.next();
                        path.lineTo(x, y);
                        break;
                    case 'V':
                        y = oy + sc.next();
                        path.lineTo(x, y);
                        break;
                    case 'C': {
                        float x1 = ox + sc.next(), y1 = oy + sc.next();
                        float x2 = ox + sc.next(), y2 = oy + sc.next();
                        x = ox + sc.next();
                        y = oy + sc.next();
                        path.cubicTo(x1, y1, x2, y2, x, y);
                        lastCx = x2;
                        lastCy = y2;
                        break;
                    }
                    case 'S': {
                        boolean smooth = "CcSs".indexOf(prev) >= 0;
                        // The first control point reflects the previous one through the current
                        // point: after a curve ending at 10,0 with control 8,2 it is 12,-2; after
                        // any other command it is the current point.
                        float x1 = smooth ? 2 * x - lastCx : x, y1 = smooth ? 2 * y - lastCy : y;
                        float x2 = ox + sc.next(), y2 = oy + sc.next();
                        x = ox + sc.next();
                        y = oy + sc.next();
                        path.cubicTo(x1, y1, x2, y2, x, y);
                        lastCx = x2;
                        lastCy = y2;
                        break;
                    }
                    case 'Q': {
                        float x1 = ox + sc.next(), y1 = oy + sc.next();
                        x = ox + sc.next();
                        y = oy + sc.next();
                        path.quadTo(x1, y1, x, y);
                        lastCx = x1;
                        lastCy = y1;
                        break;
                    }
                    case 'T': {
                        boolean smooth = "QqTt".indexOf(prev) >= 0;
                        float x1 = smooth ? 2 * x - lastCx : x, y1 = smooth ? 2 * y - lastCy : y;
                        x = ox + sc.next();
                        y = oy + sc.next();
                        path.quadTo(x1, y1, x, y);
                        lastCx = x1;
                        lastCy = y1;
                        break;
                    }
                    case 'Z':
                        // c equals cmd only when the Z letter itself was just read; otherwise the
                        // loop is repeating Z over leftover text.
                        if (c != cmd) {
                            // A stray character after a close: step over it.
                            sc.command();
                            break;
                        }
                        // After closing, the current point returns to the subpath start, so
                        // relative commands that follow measure from there.
                        path.close();
                        x = startX;
                        y = startY;
                        break;
                    default:
                        // An unsupported command (such as A): its numbers are skipped.
                        while (sc.hasNumber()) {
                            sc.next();
                        }
                        break;
                }
                // prev holds the command as run, so an M repeated as L counts as L for the S and T
                // checks.
                prev = cmd;
            }
        }
    }
}
