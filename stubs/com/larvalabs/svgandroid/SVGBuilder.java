// Stand-in for svg-android 2.0.3 (com.larvalabs.svgandroid): reads an SVG document with AndroidSVG.
package com.larvalabs.svgandroid;

import com.caverock.androidsvg.SVGParseException;

import java.io.InputStream;

public class SVGBuilder {
    private InputStream in;

    public SVGBuilder readFromInputStream(InputStream in) {
        this.in = in;
        return this;
    }

    public SVG build() throws SVGParseException {
        return new SVG(com.caverock.androidsvg.SVG.getFromInputStream(in).renderToPicture());
    }
}
