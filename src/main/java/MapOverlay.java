/*
 * Draws map overlay graphics on an LCDUI Graphics through static helpers: thick lines, route
 * segments projected by a Camera, a speech bubble with a pointer tail, place icons, outlined
 * labels, arrow sprites along a line and a compass, plus a rectangle overlap test. The class keeps
 * no state of its own besides the colours and sprite strips in static fields, which are created
 * when the class is initialised. Coordinates are screen pixels except in drawRouteSegment, which
 * takes world coordinates, scales them by Point4.scale and lets the camera project them.
 */
import javax.microedition.lcdui.Graphics;

public final class MapOverlay {
    /**
     * Four public constants, 17 to 20; each is a valid index into frameIndexTable, which has 21
     * entries.
     */
    public static int recordMarker = 17;
    public static int positionMarker = 18;
    public static int startMarker = 19;
    public static int endMarker = 20;

    /**
     * Colours are 0xRRGGBB values for Graphics.setColor; borderColor, fillColor and shadowColor
     * are the ones drawSpeechBubble uses.
     */
    private static int borderColor = 0x78879B;
    private static int fillColor = 0xF6F6C5;
    private static int noColor = 0x000000;
    private static int shadowColor = 0xA0B699;
    // maps a place type to its frame in the place icon strip
    private static int[] frameIndexTable = new int[] {
        0, 1, 2, 4, 4, 4, 5, 6, 6, 6, 7, 8, 9, 10, 12, 13, 14, 16, 15, 17, 18
    };
    /**
     * Loaded once during class initialisation and shared by every draw call.
     */
    private static ImageStrip placeIconSprite = new ImageStrip(FileIO.loadImage("/placeicon.png"), 22, 22);
    private static ImageStrip arrowSprite = new ImageStrip(FileIO.loadImage("/arrow.png"), 16, 16);
    private static ImageStrip compassSprite = new ImageStrip(FileIO.loadImage("/compass.png"), 32, 32);

    /**
     * Draws width parallel 1-pixel lines, shifting the copies along y when dominantAxis returns 0
     * and along x otherwise. The copies run from -width/2 to width-1-width/2, so width 3 gives
     * offsets -1, 0 and 1, width 4 gives -2 to 1, and a width of 0 or less draws nothing.
     */
    public static void drawThickLine(int x1, int y1, int x2, int y2, int width, Graphics g) {
        boolean axis;
        if ((axis = GeometryUtil.dominantAxis(x1, y1, x2, y2) == 0)) {
            // Here px and py hold the shifted y values of the first copy at each end.
            int px = y1 - width / 2;
            int py = y2 - width / 2;
            for (int i = 0; i < width; ++i) {
                g.drawLine(x1, px + i, x2, py + i);
            }
        } else {
            int px = x1 - width / 2;
            int py = x2 - width / 2;
            for (int i = 0; i < width; ++i) {
                g.drawLine(px + i, y1, py + i, y2);
            }
        }
    }

    /**
     * x1 to y2 are the segment ends in unscaled world units, while p1 and p2 are those ends
     * already projected to the screen; only the thin branch uses them, and the thick branch
     * overwrites them with its own projections.
     */
    public static void drawRouteSegment(int x1, int y1, int x2, int y2, Point4 p1, Point4 p2, int width, Graphics g, Camera camera, int originX, int originY, boolean clip, int quality) {
        // With clip set, the segment is drawn only when camera.isBehindPlane accepts both world
        // endpoints, lifted to fixed point at z = 0; otherwise the method returns without drawing.
        if (clip && (!camera.isBehindPlane(new Point4(x1 * Point4.scale, y1 * Point4.scale, 0L)) || !camera.isBehindPlane(new Point4(x2 * Point4.scale, y2 * Point4.scale, 0L)))) {
            return;
        }
        // A width of 1 or less, or a quality of 2 or less, falls back to a single line between the
        // projected points.
        if (width <= 1 || quality <= 2) {
            g.drawLine((int)p1.x, (int)p1.y, (int)p2.x, (int)p2.y);
        } else {
            // corners of the thick segment in world units, offset across the line direction
            int dx = x2 - x1;
            int dy = y2 - y1;
            int startX1;
            int startX2;
            int endX1;
            int endX2;
            int startY1;
            int startY2;
            int endY1;
            int endY2;
            if (dx == 0) {
                // A vertical segment needs no table lookup: the corners lie half a width to each
                // side in x, in the same fixed-point units as the scaled coordinates.
                int half = (int)(width * Point4.scale >> 1);
                startX1 = (int)(x1 * Point4.scale + half);
                startX2 = (int)(x1 * Point4.scale - half);
                endX1 = (int)(x2 * Point4.scale + half);
                endX2 = (int)(x2 * Point4.scale - half);
                startY1 = startY2 = (int)(y1 * Point4.scale);
                endY1 = endY2 = (int)(y2 * Point4.scale);
            } else {
                // slope is dy/dx in Point4.scale fixed point; tangentSector turns it into an index
                // shared by sinTable and cosTable, and the halved products give the x and y
                // offsets of each corner from its endpoint.
                long slope = dy * Point4.scale / dx;
                long sector = GeometryUtil.tangentSector(slope);
                int offsetX = width * GeometryUtil.sinTable[(int)sector] >> 1;
                int offsetY = width * GeometryUtil.cosTable[(int)sector] >> 1;
                startX1 = (int)(x1 * Point4.scale + offsetX);
                startX2 = (int)(x1 * Point4.scale - offsetX);
                endX1 = (int)(x2 * Point4.scale + offsetX);
                endX2 = (int)(x2 * Point4.scale - offsetX);
                // The corners at each end mirror each other around the endpoint; the x offset's
                // sign is fixed while the y offset's sign is chosen from the slope's sign.
                if (slope > 0L) {
                    startY1 = (int)(y1 * Point4.scale - offsetY);
                    startY2 = (int)(y1 * Point4.scale + offsetY);
                    endY1 = (int)(y2 * Point4.scale - offsetY);
                    endY2 = (int)(y2 * Point4.scale + offsetY);
                } else {
                    startY1 = (int)(y1 * Point4.scale + offsetY);
                    startY2 = (int)(y1 * Point4.scale - offsetY);
                    endY1 = (int)(y2 * Point4.scale + offsetY);
                    endY2 = (int)(y2 * Point4.scale - offsetY);
                }
            }
            p1 = camera.project(new Point4(startX1, startY1, 0L), originX, originY);
            p2 = camera.project(new Point4(startX2, startY2, 0L), originX, originY);
            Point4 p3 = camera.project(new Point4(endX1, endY1, 0L), originX, originY);
            Point4 p4 = camera.project(new Point4(endX2, endY2, 0L), originX, originY);
            int ax = (int)p1.x;
            int ay = (int)p1.y;
            int bx = (int)p2.x;
            int by = (int)p2.y;
            int cx = (int)p3.x;
            int cy = (int)p3.y;
            int ex = (int)p4.x;
            int ey = (int)p4.y;
            // Corners 1 at both ends lie on one side and corners 2 on the other, so triangles
            // (start1, start2, end1) and (start2, end1, end2) meet along the start2 to end1
            // diagonal and fill the whole band.
            g.fillTriangle(ax, ay, bx, by, cx, cy);
            g.fillTriangle(bx, by, cx, cy, ex, ey);
        }
    }

    public static void drawSpeechBubble(String text, int anchorX, int anchorY, int topLimit, int screenWidth, int textOffset, Graphics g) {
        // The box is the text plus 4 pixels of padding left and right and 3 top and bottom, capped
        // at the screen width minus 10; a longer text is cut by the clip set below.
        int boxHeight = TextUtil.getLineHeight() + 6;
        int boxWidth = TextUtil.stringWidth(text) + 8;
        if (boxWidth > screenWidth - 10) {
            boxWidth = screenWidth - 10;
        }
        // The bubble sits above the anchor with a 9-pixel gap for the tail, unless its top would
        // come within 5 pixels of topLimit; then it moves below. With boxHeight 20, anchorY 40 and
        // topLimit 10, 40 - 20 - 5 - 9 = 6 is at most 10, so boxY becomes 49.
        int boxY = (anchorY - boxHeight - 5 - 9 <= topLimit) ? (anchorY + 9) : (anchorY - boxHeight - 9);
        // Centred on anchorX, but pinned 5 pixels from the left edge once the left side would
        // reach 0, and 5 pixels from the right edge once the right side would reach screenWidth -
        // 5.
        int boxX = (anchorX - boxWidth / 2 <= 0) ? 5 : ((anchorX + boxWidth / 2 >= screenWidth - 5) ? (screenWidth - boxWidth - 5) : (anchorX - boxWidth / 2));
        // The shadow is painted first, 2 pixels down and right, so the box covers all of it except
        // a strip along the right and bottom edges.
        g.setColor(shadowColor);
        g.fillRect(boxX + 2, boxY + 2, boxWidth, boxHeight);
        g.setColor(fillColor);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(borderColor);
        g.drawRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(0);
        // The caller's clip is saved and restored after the text so the clip to the box interior
        // does not affect later drawing; textOffset shifts the text inside that clip, so a
        // negative value brings later parts of a text wider than the box into view.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(boxX + 4, boxY + 3, boxWidth - 8, boxHeight - 6);
        TextUtil.drawString(g, text, boxX + 4 + textOffset, boxY + 3, 0);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        // anchorY > boxY means the bubble was placed above, so the tail hangs from the box bottom
        // at anchorY - 9 down to the anchor; otherwise it rises from the box top at anchorY + 9.
        // Either way the tail is 6 pixels wide where it meets the box.
        if (anchorY > boxY) {
            g.setColor(fillColor);
            g.fillTriangle(anchorX - 3, anchorY - 9, anchorX + 3, anchorY - 9, anchorX, anchorY);
            g.setColor(borderColor);
            g.drawLine(anchorX - 3, anchorY - 9, anchorX, anchorY);
            g.drawLine(anchorX + 3, anchorY - 9, anchorX, anchorY);
        } else {
            g.setColor(fillColor);
            g.fillTriangle(anchorX - 3, anchorY + 9, anchorX + 3, anchorY + 9, anchorX, anchorY);
            g.setColor(borderColor);
            g.drawLine(anchorX - 3, anchorY + 9, anchorX, anchorY);
            g.drawLine(anchorX + 3, anchorY + 9, anchorX, anchorY);
        }
    }

    public static void drawPlaceIcon(int x, int y, int type, Graphics graphics) {
        // type indexes frameIndexTable directly, so it must be 0 to 20; the frame is drawn 10
        // pixels left of and 22 pixels above (x, y).
        placeIconSprite.drawFrame(frameIndexTable[type], x - 10, y - 22, 0, graphics);
    }

    /**
     * Mind the argument order: the first rectangle is left, top, right, bottom and may have its
     * corners in either order, since min and max sort them, while the second is left, right, top,
     * bottom and must already be ordered. Touching edges count as overlap, so a first rectangle
     * ending at x = 10 overlaps a second starting at x = 10.
     */
    public static boolean rectsOverlap(int aLeft, int aTop, int aRight, int aBottom, int bLeft, int bRight, int bTop, int bBottom) {
        return Math.max(aTop, aBottom) >= bTop && Math.max(aLeft, aRight) >= bLeft && Math.min(aTop, aBottom) <= bBottom && Math.min(aLeft, aRight) <= bRight;
    }

    public static void drawLabel(int x, int y, String s, Graphics g) {
        // Marks the point with a 4-pixel red square ending at (x, y), then centres the text above
        // it, raised by one line height plus 6 pixels.
        g.setColor(0xFF0000);
        g.fillRect(x - 3, y - 3, 4, 4);

        int textWidth = TextUtil.stringWidth(s);
        int textX = x - textWidth / 2;
        int textY = y - TextUtil.getLineHeight() - 6;
        // The four white copies, each offset by one pixel, form a halo; they must be drawn before
        // the dark text that is painted over them.
        g.setColor(0xFFFFFF);
        TextUtil.drawString(g, s, textX + 1, textY, 0);
        TextUtil.drawString(g, s, textX, textY + 1, 0);
        TextUtil.drawString(g, s, textX - 1, textY, 0);
        TextUtil.drawString(g, s, textX, textY - 1, 0);
        g.setColor(0x616440);
        TextUtil.drawString(g, s, textX, textY, 0);
    }

    /**
     * Places arrow sprites every 32 pixels along the longer axis of the line from (hx, hy) towards
     * (tx, ty), the first half a step from the start, with the other coordinate interpolated. For
     * dx = 100 and dy = 40 the count is 100 / 32 = 3, and the arrows sit at x offsets 16, 48 and
     * 80 with y offsets 6, 19 and 32.
     */
    public static void drawDirectionArrows(int hx, int hy, int tx, int ty, Graphics g) {
        int dx = tx - hx;
        int dy = ty - hy;
        int dist = 32;

        // When |dx| equals |dy|, including a zero-length line, neither branch runs and nothing is
        // drawn.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (tx < hx) {
                // A negative step keeps dx / dist positive and moves the arrows towards the
                // target; dist >> 1 gives -16 because the shift is arithmetic.
                dist = -32;
            }

            int mx = hx + (dist >> 1);
            int my = hy + (dist >> 1) * dy / dx;
            for (int i = 0; i < dx / dist; ++i) {
                // dx and dy never change in the loop, so every arrow gets the same frame and
                // transform; quadrants 0 to 3 select transform codes 6, 0, 5 and 3 for
                // drawFrameFlipped, and any other value draws no arrow.
                int info = directionIndex(dx, dy);
                int trans = info / 9;
                int direction = info % 9;
                g.setColor(255);

                switch (trans) {
                    case 0:
                        arrowSprite.drawFrameFlipped(direction, mx, my, 6, g);
                        break;
                    case 1:
                        arrowSprite.drawFrameFlipped(direction, mx, my, 0, g);
                        break;
                    case 2:
                        arrowSprite.drawFrameFlipped(direction, mx, my, 5, g);
                        break;
                    case 3:
                        arrowSprite.drawFrameFlipped(direction, mx, my, 3, g);
                }

                mx += dist;
                // my is recomputed from the total x offset instead of adding a fixed increment, so
                // integer rounding does not accumulate from arrow to arrow.
                my = hy + (mx - hx) * dy / dx;
            }
        } else {
            if (Math.abs(dy) > Math.abs(dx)) {
                if (ty < hy) {
                    dist = -32;
                }

                // Same placement with the axes swapped: rows step by 32 pixels and x is
                // interpolated from dx / dy.
                int mx = hx + (dist >> 1) * dx / dy;
                int my = hy + (dist >> 1);
                for (int i = 0; i < dy / dist; ++i) {
                    int info = directionIndex(dx, dy);
                    int trans = info / 9;
                    int direction = info % 9;
                    g.setColor(255);

                    switch (trans) {
                        case 0:
                            arrowSprite.drawFrameFlipped(direction, mx, my, 6, g);
                            break;
                        case 1:
                            arrowSprite.drawFrameFlipped(direction, mx, my, 0, g);
                            break;
                        case 2:
                            arrowSprite.drawFrameFlipped(direction, mx, my, 5, g);
                            break;
                        case 3:
                            arrowSprite.drawFrameFlipped(direction, mx, my, 3, g);
                            break;
                        default:
                            System.out.println("trans ------------- " + trans + " direction " + info);
                    }

                    my += dist;
                    mx = hx + (my - hy) * dx / dy;
                }
            }
        }
    }

    public static void drawCompass(int x, int y, int orientation, int frame, Graphics graphics) {
        // Orientations 0 to 3 map to transform codes 0, 5, 3 and 6 for compassSprite.drawFrame;
        // any other orientation draws nothing.
        switch (orientation) {
            default: {
                break;
            }
            case 0: {
                compassSprite.drawFrame(frame, x, y, 0, graphics);
                break;
            }
            case 1: {
                compassSprite.drawFrame(frame, x, y, 5, graphics);
                break;
            }
            case 2: {
                compassSprite.drawFrame(frame, x, y, 3, graphics);
                break;
            }
            case 3: {
                compassSprite.drawFrame(frame, x, y, 6, graphics);
                break;
            }
        }
    }

    // direction frame (0..8) plus 9 times the quadrant, which selects the sprite transform
    private static int directionIndex(int dx, int dy) {
        int offset = GeometryUtil.directionOf(dx, dy);
        // The outer test leaves the offset unchanged for dx >= 0 with dy < 0. Otherwise dx > 0, dy
        // >= 0 adds 9, dx <= 0, dy > 0 adds 18, and dx < 0, dy <= 0 adds 27; for example dx = -5,
        // dy = 0 gives quadrant 3. With dx = dy = 0 no case matches and the offset stays as
        // directionOf returned it.
        if (dx < 0 || dy >= 0) {
            if (dx > 0 && dy >= 0) {
                offset += 9;
            } else if (dx <= 0 && dy > 0) {
                offset += 18;
            } else if (dx < 0 && dy <= 0) {
                offset += 27;
            }
        }
        return offset;
    }
}
