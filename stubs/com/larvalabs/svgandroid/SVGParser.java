// Stand-in for svg-android 2.0.3 (com.larvalabs.svgandroid), whose ParserHelper reads String's private
// char[] value and so fails on Java 9+: SVG path data is parsed by AndroidX's PathParser.
package com.larvalabs.svgandroid;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

public class SVGParser {
    public static Path parsePath(String pathString) {
        return PathParser.createPathFromPathData(pathString);
    }
}
