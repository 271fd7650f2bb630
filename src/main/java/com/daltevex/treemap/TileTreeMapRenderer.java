package com.daltevex.treemap;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;

/**
 * Paints the tiles of the current root: the leaves filled with their colour, tiles and groups
 * outlined, the background field's value large across each child of the current root and the
 * label fields' values at the top left of each leaf.
 */
public class TileTreeMapRenderer implements TreeMapRenderer {

    private static final Color OUTLINE = Color.darkGray;
    private static final Color BACKGROUND_TEXT = new Color(0, 0, 0, 64);
    private static final Color LABEL = Color.black;

    @Override
    public void paint(Graphics2D g, TreeMapView view, FutureTask task) {
        TreeMapModel model = view.getModel();
        if (model == null) {
            return;
        }
        TreeMapSettings settings = model.getSettings();

        // Tiles, with the nodes' screen bounds kept for the text
        Object root = model.getCurrentRoot();
        Map<Object, Rectangle> bounds = new LinkedHashMap<Object, Rectangle>();
        for (Object node : model.depthFirstIterator(root)) {
            if (isCancelled(task)) {
                return;
            }
            Rectangle r = view.getScreenBounds(node);
            if (r != null) {
                bounds.put(node, r);
                if (model.isLeaf(node)) {
                    g.setColor(model.getColor(node));
                    g.fill(r);
                }
                g.setColor(OUTLINE);
                g.draw(r);
            }
        }

        // Background text, scaled to fit each child of the current root
        TreeMapField background = settings.getBackgroundField();
        if (background.isValid()) {
            Font font = g.getFont();
            Font bold = font.deriveFont(Font.BOLD);
            g.setColor(BACKGROUND_TEXT);
            for (Map.Entry<Object, Rectangle> entry : bounds.entrySet()) {
                if (isCancelled(task)) {
                    return;
                }
                if (model.getParent(entry.getKey()) != root) {
                    continue;
                }
                String text = model.getStringValue(entry.getKey(), background);
                if (!text.isEmpty()) {
                    Rectangle r = entry.getValue();
                    FontMetrics metrics = g.getFontMetrics(bold);
                    float scale = Math.min(0.9f * r.width / metrics.stringWidth(text), 0.8f * r.height / metrics.getHeight());
                    g.setFont(bold.deriveFont(bold.getSize2D() * scale));
                    metrics = g.getFontMetrics();
                    g.drawString(text, r.x + (r.width - metrics.stringWidth(text)) / 2, r.y + (r.height - metrics.getHeight()) / 2 + metrics.getAscent());
                }
            }
            g.setFont(font);
        }

        // Labels, one line per field, clipped to the leaf
        TreeMapField[] labels = settings.getLabelFields();
        if (labels.length > 0) {
            for (Map.Entry<Object, Rectangle> entry : bounds.entrySet()) {
                if (isCancelled(task)) {
                    return;
                }
                if (model.isLeaf(entry.getKey())) {
                    Rectangle r = entry.getValue();
                    Graphics2D lg = (Graphics2D) g.create(r.x, r.y, r.width, r.height);
                    lg.setColor(LABEL);
                    FontMetrics metrics = lg.getFontMetrics();
                    int y = 2 + metrics.getAscent();
                    for (TreeMapField label : labels) {
                        // An invalid field draws nothing, as an invalid background does
                        if (label.isValid()) {
                            lg.drawString(model.getStringValue(entry.getKey(), label), 3, y);
                            y += metrics.getHeight();
                        }
                    }
                    lg.dispose();
                }
            }
        }
    }

    private static boolean isCancelled(FutureTask task) {
        return task != null && task.isCancelled();
    }
}
