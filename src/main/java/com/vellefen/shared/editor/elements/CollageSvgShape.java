/*
 * Turns one SVG element, read from an XmlPullParser on its start tag, into an android Path. A rect
 * becomes a rounded rectangle, a polygon or polyline becomes a closed outline of straight lines,
 * and any other tag gives null. Malformed numbers or points throw IllegalArgumentException instead
 * of giving a partial shape.
 */
package com.vellefen.shared.editor.elements;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

final class CollageSvgShape {
    /**
     * Matches one SVG number: an optional sign, then digits with an optional fraction or a
     * fraction starting with a dot, then an optional exponent, such as -1.5e3 or .25.
     */
    private static final Pattern NUMBER =
            Pattern.compile("[+-]?(?:[0-9]+(?:\\.[0-9]*)?|\\.[0-9]+)(?:[eE][+-]?[0-9]+)?");

    private CollageSvgShape() {}

    static Path parse(XmlPullParser parser) {
        switch (parser.getName()) {
            case "rect":
                return rectangle(parser);
            case "polygon":
            case "polyline":
                return polygon(parser.getAttributeValue(null, "points"));
            default:
                return null;
        }
    }

    private static Path rectangle(XmlPullParser parser) {
        float left = length(parser, "x", 0f);
        float top = length(parser, "y", 0f);
        float width = length(parser, "width", 0f);
        float height = length(parser, "height", 0f);
        // A missing, zero or negative width or height gives no shape.
        if (width <= 0f || height <= 0f) return null;
        float rx = length(parser, "rx", -1f);
        float ry = length(parser, "ry", -1f);
        // A missing or negative radius takes the other one, and with neither set both end at 0.
        // For example, rx="4" alone gives rx 4 and ry 4. The radii are then capped at half the
        // side.
        if (rx < 0f) rx = Math.max(0f, ry);
        if (ry < 0f) ry = rx;
        Path path = new Path();
        path.addRoundRect(new RectF(left, top, left + width, top + height),
                Math.min(rx, width / 2f), Math.min(ry, height / 2f), Path.Direction.CW);
        return path;
    }

    private static float length(XmlPullParser parser, String name, float fallback) {
        String value = parser.getAttributeValue(null, name);
        if (value == null) return fallback;
        value = value.trim();
        // Only a px suffix is stripped, so any other unit reaches Float.parseFloat and throws
        // NumberFormatException.
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2);
        }
        return finiteFloat(value);
    }

    private static Path polygon(String points) {
        if (points == null || points.trim().isEmpty()) return null;
        ArrayList<Float> coordinates = new ArrayList<>();
        Matcher matcher = NUMBER.matcher(points);
        int position = 0;
        // Each gap between numbers may hold only whitespace and commas, so stray text throws
        // instead of being skipped. Numbers such as 30-40 need no separator.
        while (matcher.find()) {
            requireSeparators(points.substring(position, matcher.start()));
            coordinates.add(finiteFloat(matcher.group()));
            position = matcher.end();
        }
        requireSeparators(points.substring(position));
        // For example, "0,0 10,0 10,10" gives six values and becomes moveTo(0,0), lineTo(10,0),
        // lineTo(10,10), then close, so a polyline is closed as well.
        if (coordinates.size() < 6 || coordinates.size() % 2 != 0) {
            throw new IllegalArgumentException("SVG points must contain at least three coordinate pairs");
        }

        Path path = new Path();
        path.moveTo(coordinates.get(0), coordinates.get(1));
        for (int i = 2; i < coordinates.size(); i += 2) {
            path.lineTo(coordinates.get(i), coordinates.get(i + 1));
        }
        path.close();
        return path;
    }

    private static void requireSeparators(String value) {
        if (!value.matches("[\\s,]*")) {
            throw new IllegalArgumentException("Invalid SVG points: " + value);
        }
    }

    private static float finiteFloat(String value) {
        float result = Float.parseFloat(value);
        // Raw attribute text from length can reach here, and Float.parseFloat accepts NaN and
        // Infinity.
        if (Float.isNaN(result) || Float.isInfinite(result)) {
            throw new IllegalArgumentException("Non-finite SVG coordinate");
        }
        return result;
    }
}
