// Stands in for the remote services' pictures: draws, encodes and cuts out the images the stand-in server returns.
package com.vellefen.standin;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import javax.imageio.ImageIO;

final class Pictures {
    private Pictures() {
    }

    /** A gradient seeded by {@code seed}: full-bleed when opaque, a round shape on a clear ground when transparent. */
    static BufferedImage draw(int w, int h, long seed, boolean transparent) {
        Random r = new Random(seed);
        Color a = Color.getHSBColor(r.nextFloat(), 0.5f + r.nextFloat() * 0.4f, 0.75f + r.nextFloat() * 0.25f);
        Color b = Color.getHSBColor(r.nextFloat(), 0.5f + r.nextFloat() * 0.4f, 0.35f + r.nextFloat() * 0.4f);
        BufferedImage img = new BufferedImage(w, h, transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, a, w, h, b));
        float m = Math.min(w, h);
        if (transparent) {
            g.fill(new Ellipse2D.Float((w - m * 0.8f) / 2, (h - m * 0.8f) / 2, m * 0.8f, m * 0.8f));
        } else {
            g.fillRect(0, 0, w, h);
            g.setPaint(new Color(255, 255, 255, 90));
            float d = m * (0.3f + r.nextFloat() * 0.3f);
            g.fill(new Ellipse2D.Float(r.nextFloat() * (w - d), r.nextFloat() * (h - d), d, d));
        }
        g.dispose();
        return img;
    }

    /** A border: a drawn band round a clear middle, to lie over the whole canvas. */
    static BufferedImage frame(int w, int h, long seed) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(draw(w, h, seed, false), 0, 0, null);
        g.setComposite(AlphaComposite.Clear);
        int band = Math.min(w, h) / 10;
        g.fillRect(band, band, w - 2 * band, h - 2 * band);
        g.dispose();
        return img;
    }

    /** The request's references laid side by side over a drawn ground. */
    static BufferedImage compose(int w, int h, long seed, boolean transparent, List<BufferedImage> refs) {
        BufferedImage img = draw(w, h, seed, transparent);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        if (transparent) g.setComposite(AlphaComposite.SrcAtop);
        int n = refs.size(), cell = w / n;
        for (int i = 0; i < n; i++) {
            BufferedImage ref = refs.get(i);
            double s = Math.min(cell * 0.9 / ref.getWidth(), h * 0.9 / ref.getHeight());
            int rw = (int) (ref.getWidth() * s), rh = (int) (ref.getHeight() * s);
            g.drawImage(ref, i * cell + (cell - rw) / 2, (h - rh) / 2, rw, rh, null);
        }
        g.dispose();
        return img;
    }

    static byte[] encode(BufferedImage img, String ext) throws IOException {
        String format = ext.startsWith("jp") ? "jpeg" : ext.equals("gif") ? "gif" : "png";
        if (format.equals("jpeg") && img.getColorModel().hasAlpha()) {
            BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgb.createGraphics();
            g.drawImage(img, 0, 0, Color.WHITE, null);
            g.dispose();
            img = rgb;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    static String mime(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".gif") ? "image/gif" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
            : p.endsWith(".json") ? "application/json" : "image/png";
    }

    static BufferedImage read(byte[] data) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
        if (img == null) throw new IllegalArgumentException("not an image");
        return img;
    }

    /**
     * Makes the background transparent: every pixel joined to the border whose colour is close to the
     * corners' mean colour. With crop, the result is cut to the remaining subject.
     */
    static BufferedImage removeBackground(BufferedImage src, boolean crop) {
        int w = src.getWidth(), h = src.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] px = src.getRGB(0, 0, w, h, null, 0, w);
        int[] corners = {px[0], px[w - 1], px[(h - 1) * w], px[h * w - 1]};
        int cr = 0, cg = 0, cb = 0;
        for (int c : corners) {
            cr += (c >> 16) & 255;
            cg += (c >> 8) & 255;
            cb += c & 255;
        }
        cr /= 4;
        cg /= 4;
        cb /= 4;
        boolean[] clear = new boolean[w * h];
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w;
            if ((x == 0 || y == 0 || x == w - 1 || y == h - 1) && near(px[i], cr, cg, cb)) {
                clear[i] = true;
                queue[tail++] = i;
            }
        }
        while (head < tail) {
            int i = queue[head++], x = i % w, y = i / w;
            int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
            for (int j : next) {
                if (j >= 0 && !clear[j] && near(px[j], cr, cg, cb)) {
                    clear[j] = true;
                    queue[tail++] = j;
                }
            }
        }
        int minX = w, minY = h, maxX = -1, maxY = -1;
        for (int i = 0; i < w * h; i++) {
            if (clear[i] || (px[i] >>> 24) == 0) {
                px[i] = 0;
            } else {
                minX = Math.min(minX, i % w);
                maxX = Math.max(maxX, i % w);
                minY = Math.min(minY, i / w);
                maxY = Math.max(maxY, i / w);
            }
        }
        out.setRGB(0, 0, w, h, px, 0, w);
        return crop && maxX >= 0 ? out.getSubimage(minX, minY, maxX - minX + 1, maxY - minY + 1) : out;
    }

    private static boolean near(int c, int r, int g, int b) {
        return Math.abs(((c >> 16) & 255) - r) + Math.abs(((c >> 8) & 255) - g) + Math.abs((c & 255) - b) < 60;
    }

    /** A collage layout: as many side-by-side cells as the last number in the file name (2 when none, at most 6). */
    static String collageSvg(String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\D*$").matcher(path);
        int cells = m.find() ? Math.max(1, Math.min(6, Integer.parseInt(m.group(1)) % 7)) : 2;
        StringBuilder d = new StringBuilder();
        int size = 600, gap = 10, cw = (size - gap * (cells - 1)) / cells;
        for (int i = 0; i < cells; i++) {
            int x = i * (cw + gap);
            d.append("M ").append(x).append(" 0 L ").append(x + cw).append(" 0 L ").append(x + cw).append(' ')
                .append(size).append(" L ").append(x).append(' ').append(size).append(" Z ");
        }
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + size + "\" height=\"" + size + "\"><path d=\""
            + d.toString().trim() + "\"/></svg>";
    }
}
