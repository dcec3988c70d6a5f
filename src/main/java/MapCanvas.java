/*
 * Displays a vector city map on a phone screen and lets the user pan, rotate, zoom, pick roads and
 * places, plan a route and play it back. A background thread started by loadMap parses the map
 * resource into the shared Board model. render then draws the mesh, roads, labels, icons and route
 * into an off-screen image, and paint copies that image each frame along with the cursor, speech
 * bubble and banners. Key handlers move the camera or the cursor, and on key release the cursor
 * snaps to a nearby place or road; that selection feeds setStartPoint and setEndPoint, and once
 * both ends exist the same thread entry point computes the route. activate is the per-tick driver
 * for label scrolling, route animation and tilting, and saveState writes the preferences that
 * initialize reads back.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Map view: renders the loaded {@link Board map model} into an off-screen buffer and handles the cursor,
 * zooming, place lookup, routing and route animation.
 */
public final class MapCanvas extends ScreenComponent implements Runnable {
    /**
     * Model filled by run: point coordinates, the road grid with edges and street names, the mesh
     * polygons and the place store.
     */
    Board map;

    /**
     * Background fill for each colour theme, picked by colorTheme (0 to 2) at the start of render.
     */
    private static int[] backgroundColors = {0xCEE8C2, 0xF5F2D2, 0xC2E6F6};

    /**
     * Road colours as [theme][road class], where the class is the low two bits of an edge's flags;
     * render only draws classes whose weight minus 2 is positive.
     */
    private static int[][] routeColors;

    /**
     * Values for the state field. In the loading state input is ignored and the progress screen is
     * painted. Ready is the normal state. In the routing state run computes a route and paint
     * shows search progress.
     */
    static int STATE_LOADING;
    private static int STATE_READY;
    private static int STATE_ROUTING;
    private static int gridColor;

    /**
     * Shared theme index used for both backgroundColors and routeColors; initialize restores it
     * from config byte 12 and saveState writes it back.
     */
    static int colorTheme;

    static {
        routeColors = new int[][]{
                {0xFFF2FC, 0xFFF2FC, 0xFFF2FC, 0xFFFA72},
                {0xFFF2FC, 0xFFF2FC, 0xFFF2FC, 0xF8D08F},
                {0xFFF2FC, 0xFFF2FC, 0xFFF2FC, 0xFFFA72}};
        STATE_LOADING = 0;
        STATE_READY = 1;
        STATE_ROUTING = 2;
        gridColor = 0x555555;
        colorTheme = 0;
    }

    // key repeat acceleration
    private int keyAcceleration = 1;

    // camera attributes
    private Camera camera = new Camera();

    /**
     * Holds the user name and password that initialize restores from the config record and
     * saveState writes back.
     */
    public RequestWorker worker;
    /**
     * Load progress in percent, set by run as it passes each section. shownLoadStep trails it by
     * one per paint so the bar grows smoothly. A loadStep of -1 makes paint show the load prompt
     * instead of the bar.
     */
    private int loadStep = -1;
    private int shownLoadStep = -1;

    // status attributes
    public int state = 0;
    /**
     * Raised once both route ends are chosen and a route was started; cleared by clearRoute.
     */
    public boolean routeActive = false;
    /**
     * True while activate is moving the view along the route prepared by advanceRoute.
     */
    private boolean navigating = false;

    // rendering modes attributes
    public boolean showBackground = true;

    // map units per kilometre
    private int unitsPerKm = 895;
    /**
     * When false, paint and drawFrame add a frame and border, and handleKey reports most keys as
     * not consumed.
     */
    private boolean fullScreen = true;
    /**
     * Preference flag restored from config byte 13 and saved back in the same byte.
     */
    public boolean costAccepted = false;

    /**
     * Zoom level from 1 to 7. It indexes zoomSteps and panSteps and is passed to map.grid.setLevel
     * so the grid knows the current level.
     */
    private int level;
    /**
     * Compass heading in degrees, kept in steps of 10 between 0 and 350 by the rotate keys.
     */
    private int heading = 0;

    // map position and user interaction
    private int offsetX, offsetY;

    /**
     * The off-screen buffer is twice the component's width and height. render clears the whole
     * buffer, but projection uses width and height.
     */
    private int bufferWidth;
    private int bufferHeight;

    /**
     * Off-screen image that render draws into and paint copies; it stays null if allocation failed
     * in initialize.
     */
    private Image buffer;

    private Image logo = FileIO.loadImage("/logo.png");
    /**
     * Screen position of the cursor cross. It starts in the middle of the view and is moved and
     * clamped by clampCursor.
     */
    private int centerX, centerY;

    /**
     * Map point picked by computeSnapPoint: a point shifted sideways from the road toward the
     * cursor. It is used for new user places, the current position and the distance ranking in
     * selectPlace.
     */
    int targetX, targetY;
    /**
     * True while no snapped target is held. computeSnapPoint clears it and a failed snap in
     * snapCursorToRoad sets it again, so callers snap first when it is true.
     */
    private boolean hasTarget;
    /**
     * Map position drawn with the position marker; -1 on either axis means nothing is shown.
     */
    int currentX, currentY;
    /**
     * Screen point on the road closest to the cursor, or the cursor itself when a place was
     * picked.
     */
    private short snapX, snapY;
    /**
     * Map point of the current selection: where the speech bubble is anchored and where the route
     * ends are copied from.
     */
    private int selectedX, selectedY;

    /**
     * Text of the speech bubble; an empty string hides it. handleKey clears it for every key
     * except 16, 17 and 18.
     */
    private String label;
    private boolean labelScrolling;
    private int labelOffset;

    /**
     * Edge segment index which is under current cursor position.
     */
    private int selectedIndex;
    /**
     * Map coordinates of the route ends, -1 when unset. startNode and endNode hold the edge index
     * that was selected, taken from selectedIndex, not a point index.
     */
    private short startX, startY;
    private short endX, endY;
    private int startNode, endNode;

    // animation attributes
    private int segmentIndex;

    /**
     * Current animation leg in map units: it runs from animFrom to animTo, and animX/animY is the
     * moving point the camera follows.
     */
    private int animFromX, animFromY;
    private int animToX, animToY;

    private int animX, animY;
    /**
     * animSteps holds the degrees of camera rotation still to apply, 5 per tick. It is always a
     * multiple of 5 (cosineSector times 5, or 180 minus that), so the countdown in activate
     * reaches exactly 0. animReverse picks the rotation direction.
     */
    private int animLabelIndex, animSteps;
    private boolean animReverse;

    /**
     * Indices into map.renderer of the places matched by the last selectPlace search. It is null
     * when no search is shown, and only then is placeIndex drawn instead.
     */
    public int[] highlightIndices;
    /**
     * Index of the selected user place in map.renderer, or -1 when none is selected.
     */
    private int placeIndex;

    /**
     * Occupancy grid of 24-pixel screen cells covering the buffer. render uses it to draw at most
     * one category icon per cell. cellCounts is row-major with cellsX columns.
     */
    private int cellsX, cellsY;
    private int[] cellCounts;

    /**
     * Street labels chosen in render live in the parallel arrays below, filled from index 0 to
     * labelCount - 1. labelWidth and labelHeight form the box used for overlap tests.
     */
    private int maxLabels;
    private int labelWidth;
    private int labelHeight;
    private int labelCount;

    private String[] labelNames;
    private short[] labelXs;
    private short[] labelYs;
    private int[] labelPriorities;

    // Info attributes
    private String infoText;
    /**
     * Number of paint calls the info banner stays visible; paint decrements it once per frame.
     */
    private int infoTimer;
    private boolean infoScrolling;
    private int infoOffset;
    private int infoWidth;

    // visible part of the grid
    private int visMinY, visMaxY, visMinX, visMaxX;

    /**
     * Per-level tables indexed by level. zoomSteps is the camera scale change on entering a level,
     * and its prefix sum up to the level is subtracted from the scale to give the camera offset.
     * panSteps is the camera move per pan key press.
     */
    private int[] zoomSteps;
    private int[] panSteps;

    /**
     * Set when zooming in beyond level 7. activate then lowers the pitch towards -65, and render
     * skips the mesh and the one-way arrows while it is set.
     */
    boolean tilted;

    /**
     * Triangle template used for clipping the background cells in {@link #render(boolean)}.
     */
    private Point4[] triangleScratch;

    /**
     * Cursor, route and selection fields start at -1 or empty, so nothing is selected or drawn
     * until the user picks something.
     */
    public MapCanvas() {
        FileIO.loadImage("/gps.png");
        FileIO.loadImage("/gpspos.png");
        hasTarget = true;
        currentX = -1;
        currentY = -1;
        label = "";
        labelScrolling = false;
        startX = -1;
        startY = -1;
        endX = -1;
        endY = -1;
        startNode = -1;
        endNode = -1;
        animReverse = false;
        highlightIndices = null;
        placeIndex = -1;
        selectedIndex = -1;
        maxLabels = 5;
        labelWidth = 120;
        labelHeight = 30;
        labelNames = new String[maxLabels];
        labelXs = new short[maxLabels];
        labelYs = new short[maxLabels];
        labelPriorities = new int[maxLabels];
        // Levels run from 1 to 7, so index 0 is only used in the prefix sums. zoomSteps[1] = 0
        // means level 1 adds no scale change.
        zoomSteps = new int[]{0, 0, 128000, 64000, 32000, 16000, 8000, 8000};
        panSteps = new int[]{0, 256, 256, 128, 128, 64, 32, 24};
        tilted = false;
        triangleScratch = new Point4[4];
    }

    /**
     * Must run after the component has its size, since the buffer, the place cells and the cursor
     * centre are derived from width and height. It creates the worker and model, restores
     * preferences, starts loading and places the camera.
     */
    public final void initialize() {
        level = 1;
        worker = new RequestWorker(this);
        map = new Board();
        map.name = "hanoi.map";
        map.grid.setLevel(level);
        bufferWidth = width << 1;
        bufferHeight = height << 1;
        // Ceiling division by the 24-pixel place cell: a 480-pixel buffer gives 20 cells and a
        // 490-pixel buffer gives 21.
        cellsX = (bufferWidth / 24) + (bufferWidth % 24 > 0 ? 1 : 0);
        cellsY = (bufferHeight / 24) + (bufferHeight % 24 > 0 ? 1 : 0);
        cellCounts = new int[cellsX * cellsY];
        try {
            // Drops the old buffer and collects before allocating the large image, so two buffers
            // need not fit in memory at once. A failed allocation only prints the trace and leaves
            // buffer null.
            buffer = null;
            System.gc();
            buffer = Image.createImage(bufferWidth, bufferHeight);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        centerX = width / 2;
        centerY = height / 2;

        // restore the saved preferences
        byte[] config;
        // Config layout shared with saveState: byte 9 background, 10 language, 11 theme, 12 colour
        // theme, 13 cost accepted, then one flag per category from byte 14. Byte 31 is the user
        // name length, the name starts at 32, and then come one length byte and the password.
        if ((config = FileIO.loadRecord(map.name + ".config")) != null) {
            showBackground = config[9] == 1;
            LocaleStrings.languageIndex = FileIO.toUnsigned(config[10]);
            ThemeColors.index = FileIO.toUnsigned(config[11]);
            MapCanvas.colorTheme = FileIO.toUnsigned(config[12]);
            costAccepted = config[13] == 1;
            // categoryCount - 1 flags start at byte 14, so categoryCount must be at most 18 for
            // them to end before the name length at byte 31.
            for (int i = 0; i < PlaceStore.categoryCount - 1; i++) {
                PlaceStore.categoryLoaded[i] = config[i + 14] == 1;
            }
            byte nameLength = config[31];
            worker.userName = FileIO.readString(32, nameLength, config);
            // The password length byte sits right after the name: with a 5-character name it is
            // byte 37, and the password starts at byte 38.
            byte passwordLength = config[nameLength + 31 + 1];
            worker.password = FileIO.readString(nameLength + 31 + 2, passwordLength, config);
        }
        loadMap(map.name);
        // Starts flat at pitch 0 with a view the size of the buffer, moved by -11500 on both axes.
        // 11500 is half of the 23000 extent that run assigns to Board.width and Board.height.
        camera.setPitch(0);
        camera.setViewSize(bufferWidth, bufferHeight);
        camera.translate(-11500L, -11500L, -camera.scale);
        camera.setOffset(camera.scale);
    }

    /**
     * Ignores a null or empty name. Otherwise it resets progress and sets the loading state before
     * starting the thread, because run picks its branch from state. While loading, handleKey and
     * onKeyUp ignore input.
     */
    public final void loadMap(String mapName) {
        if (mapName == null || mapName.length() == 0) return;

        map.name = mapName;
        // The place file name is derived from the map name; run hands it to PlaceStore once the
        // map file is read.
        map.description = mapName + ".pl";

        // Both progress counters restart at 0, so paint shows the bar rather than the load prompt.
        shownLoadStep = loadStep = 0;
        state = STATE_LOADING;

        Thread base = new Thread(this);
        base.start();
    }

    /**
     * Draws the inherited frame only in windowed mode.
     */
    public final void drawFrame(Graphics g) {
        if (!fullScreen) {
            super.drawFrame(g);
        }
    }

    /**
     * Pan distance for the current level, tripled once a held key has accelerated to 4 or more,
     * except in tilted view. Example: level 3 pans 128, or 384 with acceleration.
     */
    private int currentStepSize() {
        if (keyAcceleration >= 4 && !tilted) {
            return panSteps[level] * 3;
        } else {
            return panSteps[level];
        }
    }

    /**
     * Maps key codes to actions: 2/4/6/8 pan, 7/9 rotate by 10 degrees, 12 to 15 move the cursor
     * by the acceleration in pixels, 49 and 51 zoom in and out. Returns true while loading, in
     * full screen or for keys 16 to 18, and false otherwise.
     */
    public final boolean handleKey(int i) {
        if (state == STATE_LOADING) return true;

        switch (i) {
            case 2:
                moveCamera(0, -currentStepSize());
                break;
            case 4:
                moveCamera(-currentStepSize(), 0);
                break;
            case 6:
                moveCamera(currentStepSize(), 0);
                break;
            case 7:
                camera.turnLeft();
                // Wraps so heading stays a multiple of 10 in 0..350: from 0 a left turn gives 350,
                // and from 350 a right turn gives 0.
                heading -= 10;
                if (heading < 0) {
                    heading = 350;
                }
                render(true);
                break;
            case 8:
                moveCamera(0, currentStepSize());
                break;
            case 9:
                camera.turnRight();
                heading += 10;
                if (heading > 350) {
                    heading = 0;
                }
                render(true);
                break;
            case 12:
                clampCursor(0, -keyAcceleration);
                break;
            case 13:
                clampCursor(0, keyAcceleration);
                break;
            case 14:
                clampCursor(-keyAcceleration, 0);
                break;
            case 15:
                clampCursor(keyAcceleration, 0);
                break;
            case 49: // 1
                zoomIn(centerX, centerY);
                break;
            case 51: // 3
                // At level 7 in tilted view, key 3 only flattens the view back to pitch 0.
                // Otherwise it zooms out one level, and nothing happens at level 1.
                if (level != 7 || !tilted) {
                    if (level < 2) {
                        break;
                    }
                    // The scale change uses the step of the level being left, negated, reversing
                    // what zoomIn applied on entering it. The offset is then recomputed from the
                    // prefix sum for the new level. Example: leaving level 3 undoes 64000, and the
                    // new offset is scale minus 128000.
                    camera.zoomAwayFrom(centerX, centerY, -zoomSteps[level], width, height);
                    int offset = camera.scale;
                    level--;
                    for (int k = 0; k <= level; k++) {
                        offset -= zoomSteps[k];
                    }
                    camera.setOffset(offset);
                    map.grid.setLevel(level);
                } else {
                    camera.setPitch(0);
                    tilted = false;
                }
                render(true);
                break;
            default:
                break;
        }
        // Any key other than 16, 17 and 18 hides the speech bubble; a new one can appear after
        // snapping on key release.
        if (i != 18 && i != 16 && i != 17) {
            label = "";
        }
        if (!fullScreen && i != 18 && i != 16 && i != 17) {
            return false;
        }
        return true;
    }

    public final void onKeyDown(int keyCode) {
        // On frames whose count is a multiple of 5, each call raises the acceleration by one, up
        // to 25. This grows the cursor step and, from 4, triples the pan step.
        if (keyAcceleration < 25 && Display.frameCount % 5 == 0) keyAcceleration++;
        handleKey(keyCode);
    }

    public final void onKeyUp(int keyCode) {
        if (state == STATE_LOADING) return;
        // After a pan or cursor key the cursor is snapped to a nearby place or road. The
        // acceleration then resets to 1, with a redraw first if it had reached 6.
        if (keyCode == 12 || keyCode == 13 || keyCode == 14 || keyCode == 15
                || keyCode == 2 || keyCode == 4 || keyCode == 6 || keyCode == 8) {
            snapCursorToRoad();
        }
        if (keyAcceleration >= 6) render(true);
        keyAcceleration = 1;
    }

    public final void paint(Graphics g) {
        // paint doesn't render the map itself; it copies the buffer as the last render call left
        // it and adds the cursor, bubble and banners on top.
        g.setClip(x, y, width + 1, height + 1);
        if (state == STATE_LOADING) {
            if (loadStep == -1) {
                TextUtil.drawString(g, "F1=load", x + 10, y + 10, 0);
            } else {
                // Advances the shown percentage by one per paint toward loadStep, so the bar grows
                // smoothly even when run jumps by 20.
                if (shownLoadStep < loadStep) shownLoadStep++;
                int step = shownLoadStep;
                g.setColor(0xE4E4E4);
                g.fillRect(x, y, width + 1, height);
                g.drawImage(logo, (width - logo.getWidth()) / 2,
                        (height * 3 / 4 - logo.getHeight()) / 2, 0);
                // The bar is two thirds of the logo width and centred below it. The inner fill is
                // (fillWidth - 2) * step / 100, so a 90-pixel logo gives a 60-pixel bar with 29
                // pixels filled at 50%.
                int fillWidth = (logo.getWidth() << 1) / 3;
                int x1 = (width - fillWidth) / 2;
                int y1 = (height * 3 / 4 + logo.getHeight()) / 2 + 10;
                g.setColor(0xFFFFFF);
                g.fillRect(x1, y1, fillWidth, 8);
                g.setColor(step == 100 ? 0xFF0000 : 0x2C9CD0);
                g.fillRect(x1 + 1, y1 + 1, (fillWidth - 2) * step / 100, 6);
                g.setColor(0);
                TextUtil.drawString(g, map.name + " - " + step + "%",
                        width >> 1, y1 + 8 + 10, 1);
            }
        } else {
            // The buffer is twice the view size but drawn from its top-left corner; the clip set
            // above limits it to the component.
            g.drawImage(buffer, 0, 0, 0);

            // cursor cross
            g.setColor(gridColor);
            // White bars 4 pixels thick with grey 2-pixel bars on top give an outlined cross at
            // the cursor position. After cursor keys this can differ from the screen centre.
            g.setColor(0xFFFFFF);
            g.fillRect(centerX - 1, centerY - 10, 4, 21);
            g.fillRect(centerX - 10, centerY - 1, 21, 4);
            g.setColor(gridColor);
            g.fillRect(centerX, centerY - 9, 2, 19);
            g.fillRect(centerX - 9, centerY, 19, 2);

            if (label.length() > 0) {
                // The bubble is anchored at the projected selection point, so it follows the map
                // when the camera moves; labelOffset is its horizontal scroll.
                Point4 r = camera.project(
                        new Point4(selectedX * Point4.scale, selectedY * Point4.scale, 0L),
                        width, height);
                MapOverlay.drawSpeechBubble(label, (int) r.x, (int) r.y, y, width, labelOffset, g);
            }
            // Shows a banner across the top while infoTimer is positive. Text wider than the view
            // scrolls 2 pixels per frame and restarts at the right edge once it has left the left
            // edge.
            if (infoTimer > 0) {
                if (infoScrolling) {
                    infoOffset -= 2;
                    if (infoOffset < -infoWidth)
                        infoOffset = width;
                }
                g.setColor(0xFFFFFF);
                g.fillRect(x, y, width, TextUtil.getLineHeight() + 6);
                g.setColor(0x6D6D6D);
                g.drawRect(x, y, width - 1, TextUtil.getLineHeight() + 5);
                g.setColor(0x095498);
                TextUtil.drawString(g, infoText, infoOffset + 20, 4, 20);
                g.setColor(0xFFFFFF);

                infoTimer--;
            }
            // Draws the search percentage four times in white, shifted by one pixel each way, then
            // in blue on top to outline it. Progress is searchProgress as a share of itemCount, so
            // 300 of 1200 shows 25%.
            if (state == STATE_ROUTING && map.grid.searching) {
                g.setColor(0xFFFFFF);
                TextUtil.drawString(g, "searching ... "
                                + map.grid.searchProgress * 100 / map.itemCount + "%",
                        11, 10, 0);
                TextUtil.drawString(g, "searching ... "
                                + map.grid.searchProgress * 100 / map.itemCount + "%",
                        9, 10, 0);
                TextUtil.drawString(g, "searching ... "
                                + map.grid.searchProgress * 100 / map.itemCount + "%",
                        10, 11, 0);
                TextUtil.drawString(g, "searching ... "
                                + map.grid.searchProgress * 100 / map.itemCount + "%",
                        10, 9, 0);
                g.setColor(0xFF);
                TextUtil.drawString(g, "searching ... "
                                + map.grid.searchProgress * 100 / map.itemCount + "%",
                        10, 10, 0);
            }
        }
        if (!fullScreen) {
            g.setColor(0x7D8399);
            g.drawRect(x, y, width, height);
        }
    }

    public final void setFullScreen(boolean flag) {
        fullScreen = flag;
    }

    public final void activate() {
        // Moves a long bubble label one pixel left per tick and restarts it 5 pixels from the
        // right edge once fully scrolled out.
        if (labelScrolling) {
            labelOffset--;
            if (labelOffset <= -TextUtil.stringWidth(label)) {
                labelOffset = width - 5;
            }
        }

        try {
            // Route animation step: the point moves along the current leg, the camera follows it
            // and rotates, and the buffer is redrawn each tick.
            if (navigating) {
                if (segmentIndex >= 0) {
                    // i and j are the leg's map deltas; a zero-length leg is skipped at once.
                    int i = animToX - animFromX, j = animToY - animFromY;
                    if (i == 0 && j == 0) {
                        retreatRoute();
                    } else {
                        // Steps 2 map units along the dominant axis and derives the other
                        // coordinate by proportion, so shallow and steep legs both advance.
                        // Example: from (100,100) to (110,104) the first tick gives animX 102 and
                        // animY = 100 + 2*4/10 = 100.
                        if (Math.abs(i) > Math.abs(j)) {
                            if (animToX > animFromX) {
                                animX += 2;
                                animY = animFromY + (animX - animFromX) * j / i;
                                // Reaching or passing the leg's end switches to the next leg
                                // through retreatRoute.
                                if (animX >= animToX) retreatRoute();
                            } else {
                                animX -= 2;
                                animY = animFromY + (animX - animFromX) * j / i;
                                if (animX <= animToX) retreatRoute();
                            }
                        } else {
                            if (animToY > animFromY) {
                                animY += 2;
                                animX = animFromX + (animY - animFromY) * i / j;
                                if (animY >= animToY) retreatRoute();
                            } else {
                                animY -= 2;
                                animX = animFromX + (animY - animFromY) * i / j;
                                if (animY <= animToY) retreatRoute();
                            }
                        }

                        selectedX = animX;
                        selectedY = animY;

                        camera.centerOn(selectedX, selectedY);

                        // Rotation is spread over ticks, 5 degrees each, until the leg's animSteps
                        // is used up.
                        if (animSteps != 0) {
                            if (animReverse) {
                                camera.rotateLeft(5);
                                animSteps -= 5;
                            } else {
                                camera.rotateRight(5);
                                animSteps -= 5;
                            }
                        }
                    }
                } else {
                    // segmentIndex reaches -1 after the final leg, and this tick ends navigation.
                    navigating = false;
                }

                // Stores the view origin implied by the animated point; saveState writes these
                // values.
                offsetX = animX - width / 2;
                offsetY = animY - height / 2;

                selectedIndex = -1;

                // Puts the cursor back in the middle of the view so it sits on the animated point.
                centerX = width / 2;
                centerY = height / 2;

                render(true);
            }
            // Tilt animation: from pitch 0 it takes 13 ticks to reach -65. The stop test is an
            // equality test, so it relies on the pitch moving in steps of 5.
            if (!tilted || camera.pitch == -65) {
                return;
            }
            camera.setPitch(camera.pitch - 5);
            render(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Redraw the map into the buffered image with a fresh transformed view.
     * <p/>
     * Draws the city mesh, roads with their names, one-way arrows, places, the current position,
     * the route with its end points and the compass.
     *
     * @param v unused.
     */
    public final void render(boolean v) {
        try {
            // Everything is drawn into the buffer's Graphics. Any exception is printed and leaves
            // the buffer partly drawn for paint to show.
            Graphics canvas = buffer.getGraphics();
            canvas.setColor(backgroundColors[MapCanvas.colorTheme]);
            canvas.fillRect(0, 0, bufferWidth, bufferHeight);
            canvas.setColor(0);

            //set the visible part of the grid
            int lowLeftX;
            // Converts each camera corner to a grid cell clamped to 0..cells-1 and takes the min
            // and max over the four corners, so a rotated view still gets a bounding range of
            // cells.
            if ((lowLeftX = (int) (camera.cornerLowLeft.x / map.grid.cellSize)) < 0) lowLeftX = 0;
            if (lowLeftX >= map.grid.cellsX) lowLeftX = map.grid.cellsX - 1;
            int lowLeftY;
            if ((lowLeftY = (int) (camera.cornerLowLeft.y / map.grid.cellSize)) < 0) lowLeftY = 0;
            if (lowLeftY >= map.grid.cellsY) lowLeftY = map.grid.cellsY - 1;
            int lowRightX;
            if ((lowRightX = (int) (camera.cornerLowRight.x / map.grid.cellSize)) < 0) lowRightX = 0;
            if (lowRightX >= map.grid.cellsX) lowRightX = map.grid.cellsX - 1;
            int lowRightY;
            if ((lowRightY = (int) (camera.cornerLowRight.y / map.grid.cellSize)) < 0) lowRightY = 0;
            if (lowRightY >= map.grid.cellsY) lowRightY = map.grid.cellsY - 1;
            int upLeftX;
            if ((upLeftX = (int) (camera.cornerUpLeft.x / map.grid.cellSize)) < 0) upLeftX = 0;
            if (upLeftX >= map.grid.cellsX) upLeftX = map.grid.cellsX - 1;
            int upLeftY;
            if ((upLeftY = (int) (camera.cornerUpLeft.y / map.grid.cellSize)) < 0) upLeftY = 0;
            if (upLeftY >= map.grid.cellsY) upLeftY = map.grid.cellsY - 1;
            int upRightX;
            if ((upRightX = (int) (camera.cornerUpRight.x / map.grid.cellSize)) < 0) upRightX = 0;
            if (upRightX >= map.grid.cellsX) upRightX = map.grid.cellsX - 1;
            int upRightY;
            if ((upRightY = (int) (camera.cornerUpRight.y / map.grid.cellSize)) < 0) upRightY = 0;
            if (upRightY >= map.grid.cellsY) upRightY = map.grid.cellsY - 1;
            visMinX = Math.min(upRightX, Math.min(upLeftX, Math.min(lowLeftX, lowRightX)));
            visMaxX = Math.max(upRightX, Math.max(upLeftX, Math.max(lowLeftX, lowRightX)));
            visMinY = Math.min(upRightY, Math.min(upLeftY, Math.min(lowLeftY, lowRightY)));
            visMaxY = Math.max(upRightY, Math.max(upLeftY, Math.max(lowLeftY, lowRightY)));

            //draw the city mesh
            if (showBackground && !tilted) {
                Size[] corners = new Size[4];
                corners[0] = new Size(0, 0);
                corners[1] = new Size(0, 0);
                corners[2] = new Size(0, 0);
                corners[3] = new Size(0, 0);
                // Each mesh polygon stores triangle vertex indices in vertexIndices from
                // offsets[cell] to offsets[cell + 1], three per triangle. Its colour comes from
                // polyIds and its bounding box from four entries of bounds.
                for (int cell = 0; cell < map.cells.polyCount; cell++) {
                    int x1 = map.cells.bounds[cell << 2];
                    int y1 = map.cells.bounds[(cell << 2) + 1];
                    int x2 = map.cells.bounds[(cell << 2) + 2];
                    int y2 = map.cells.bounds[(cell << 2) + 3];

                    // Cell range of the polygon's bounding box, clamped the same way as the
                    // visible range.
                    int minCellX;
                    if ((minCellX = x1 / map.grid.cellSize) < 0) minCellX = 0;
                    if (minCellX >= map.grid.cellsX) minCellX = map.grid.cellsX - 1;
                    int maxCellX;
                    if ((maxCellX = x2 / map.grid.cellSize) < 0) maxCellX = 0;
                    if (maxCellX >= map.grid.cellsX) maxCellX = map.grid.cellsX - 1;
                    int minCellY;
                    if ((minCellY = y1 / map.grid.cellSize) < 0) minCellY = 0;
                    if (minCellY >= map.grid.cellsY) minCellY = map.grid.cellsY - 1;
                    int maxCellY;
                    if ((maxCellY = y2 / map.grid.cellSize) < 0) maxCellY = 0;
                    if (maxCellY >= map.grid.cellsY) maxCellY = map.grid.cellsY - 1;

                    if (tilted) {
                        if (!MapOverlay.rectsOverlap(minCellY, minCellX, maxCellY, maxCellX,
                                visMinY, visMaxY, visMinX, visMaxX)) {
                            canvas.setColor(map.cells.polyIds[cell]);
                            short first = map.cells.offsets[cell];
                            short last = map.cells.offsets[cell + 1];
                            for (int k = first; k < last; k += 3) {
                                Point4 pa = camera.projectPoint((long) map.getX(map.cells.vertexIndices[k]),
                                        (long) map.getY(map.cells.vertexIndices[k]));
                                Point4 pb = camera.projectPoint((long) map.getX(map.cells.vertexIndices[k + 1]),
                                        (long) map.getY(map.cells.vertexIndices[k + 1]));
                                Point4 pc = camera.projectPoint((long) map.getX(map.cells.vertexIndices[k + 2]),
                                        (long) map.getY(map.cells.vertexIndices[k + 2]));

                                // clip the triangle against the camera plane
                                int toDraw;
                                if (pa.z <= 0L && pb.z <= 0L && pc.z <= 0L) {
                                    triangleScratch[0] = pa;
                                    triangleScratch[1] = pb;
                                    triangleScratch[2] = pc;
                                    toDraw = 1;
                                } else {
                                    if (pa.z <= 0L || pb.z <= 0L || pc.z <= 0L) {
                                        if (pa.z <= 0L && pb.z <= 0L) {
                                            Camera.clipTwoVisible(pa, pb, pc, triangleScratch);
                                        } else if (pa.z <= 0L && pc.z <= 0L) {
                                            Camera.clipTwoVisible(pa, pc, pb, triangleScratch);
                                        } else if (pb.z <= 0L && pc.z <= 0L) {
                                            Camera.clipTwoVisible(pb, pc, pa, triangleScratch);
                                        } else if (pa.z > 0L && pb.z > 0L) {
                                            Camera.clipOneVisible(pc, pa, pb, triangleScratch);
                                        } else if (pa.z > 0L && pc.z > 0L) {
                                            Camera.clipOneVisible(pb, pa, pc, triangleScratch);
                                        } else if (pb.z > 0L && pc.z > 0L) {
                                            Camera.clipOneVisible(pa, pb, pc, triangleScratch);
                                        }
                                    }
                                    toDraw = 0;
                                }
                                if (toDraw == 1) {
                                    Point4 sa = camera.unprojectPoint(triangleScratch[0].x, triangleScratch[0].y, triangleScratch[0].z);
                                    Point4 sb = camera.unprojectPoint(triangleScratch[1].x, triangleScratch[1].y, triangleScratch[1].z);
                                    Point4 sc = camera.unprojectPoint(triangleScratch[2].x, triangleScratch[2].y, triangleScratch[2].z);
                                    canvas.fillTriangle((int) sa.x, (int) sa.y,
                                            (int) sb.x, (int) sb.y, (int) sc.x, (int) sc.y);
                                } else if (toDraw == 2) {
                                    Point4 sa = camera.unprojectPoint(triangleScratch[0].x, triangleScratch[0].y, triangleScratch[0].z);
                                    Point4 sb = camera.unprojectPoint(triangleScratch[1].x, triangleScratch[1].y, triangleScratch[1].z);
                                    Point4 sc = camera.unprojectPoint(triangleScratch[2].x, triangleScratch[2].y, triangleScratch[2].z);
                                    Point4 sd = camera.unprojectPoint(triangleScratch[3].x, triangleScratch[3].y, triangleScratch[3].z);
                                    canvas.fillTriangle((int) sa.x, (int) sa.y, (int) sb.x, (int) sb.y, (int) sc.x, (int) sc.y);
                                    canvas.fillTriangle((int) sb.x, (int) sb.y, (int) sc.x, (int) sc.y, (int) sd.x, (int) sd.y);
                                }
                            }
                            continue;
                        }
                        canvas.setColor(map.cells.polyIds[cell]);
                        short first = map.cells.offsets[cell];
                        short last = map.cells.offsets[cell + 1];
                        for (int k = first; k < last; k += 3) {
                            Point4 va = new Point4(map.getX(map.cells.vertexIndices[k]) * Point4.scale,
                                    map.getY(map.cells.vertexIndices[k]) * Point4.scale, 0L);
                            Point4 vb = new Point4(map.getX(map.cells.vertexIndices[k + 1]) * Point4.scale,
                                    map.getY(map.cells.vertexIndices[k + 1]) * Point4.scale, 0L);
                            Point4 vc = new Point4(map.getX(map.cells.vertexIndices[k + 2]) * Point4.scale,
                                    map.getY(map.cells.vertexIndices[k + 2]) * Point4.scale, 0L);
                            Point4 sa = camera.project(va, width, height);
                            Point4 sb = camera.project(vb, width, height);
                            Point4 sc = camera.project(vc, width, height);
                            canvas.fillTriangle((int) sa.x, (int) sa.y, (int) sb.x, (int) sb.y, (int) sc.x, (int) sc.y);
                        }
                    } else {
                        canvas.setColor(map.cells.polyIds[cell]);
                        short first = map.cells.offsets[cell];
                        short last = map.cells.offsets[cell + 1];
                        // Flat view: each triangle of the polygon is projected and filled. There
                        // is no visibility test, so every polygon is drawn on each render.
                        for (int k = first; k < last; k += 3) {
                            Point4 va = new Point4(map.getX(map.cells.vertexIndices[k]) * Point4.scale,
                                    map.getY(map.cells.vertexIndices[k]) * Point4.scale, 0L);
                            Point4 vb = new Point4(map.getX(map.cells.vertexIndices[k + 1]) * Point4.scale,
                                    map.getY(map.cells.vertexIndices[k + 1]) * Point4.scale, 0L);
                            Point4 vc = new Point4(map.getX(map.cells.vertexIndices[k + 2]) * Point4.scale,
                                    map.getY(map.cells.vertexIndices[k + 2]) * Point4.scale, 0L);
                            Point4 sa = camera.project(va, width, height);
                            Point4 sb = camera.project(vb, width, height);
                            Point4 sc = camera.project(vc, width, height);
                            canvas.fillTriangle((int) sa.x, (int) sa.y, (int) sb.x, (int) sb.y, (int) sc.x, (int) sc.y);
                        }
                    }
                }
            }

            //draw the roads
            map.grid.setVisibleBounds(visMinY, visMaxY, visMinX, visMaxX);
            // The road loop walks map.grid.visitedEdges after setVisibleBounds has received the
            // visible cell range. Labels are rebuilt from empty on each render.
            labelCount = 0;
            for (int n = 0; n < map.grid.visitedCount; n++) {
                short segment = map.grid.visitedEdges[n];
                int lineWidth;
                // Line width is the road class weight minus 2; roads whose weight is 2 or less are
                // neither drawn nor labelled.
                if ((lineWidth = map.grid.roadWeights[map.grid.edgeFlags[segment] & 3] - 2) > 0) {
                    short fromNode = map.grid.edgeStartNode[segment];
                    short toNode = map.grid.edgeEndNode[segment];
                    canvas.setColor(routeColors[MapCanvas.colorTheme][map.grid.edgeFlags[segment] & 3]);
                    int x1 = map.getX(fromNode);
                    int y1 = map.getY(fromNode);
                    int x2 = map.getX(toNode);
                    int y2 = map.getY(toNode);
                    Point4 si = camera.project(new Point4(x1 * Point4.scale, y1 * Point4.scale, 0L), width, height);
                    Point4 sj = camera.project(new Point4(x2 * Point4.scale, y2 * Point4.scale, 0L), width, height);
                    MapOverlay.drawRouteSegment(x1, y1, x2, y2, si, sj, lineWidth, canvas, camera, width, height,
                            tilted, level);

                    // Collects at most maxLabels street names, one per name, anchored at the
                    // screen midpoint of the segment that first offered them.
                    if (labelCount < maxLabels) {
                        String roadName = map.grid.names[map.grid.nameIndexOf(segment)];
                        int labelMiddlePosX = (int) ((si.x + sj.x) / 2L);
                        int labelMiddlePosY = (int) ((si.y + sj.y) / 2L);

                        // is a label with the same name already there?
                        int j = 0;
                        // Linear search for the same name; a match keeps the label where it was
                        // first placed.
                        while (j < labelCount && !roadName.equals(labelNames[j])) {
                            j++;
                        }
                        if (j >= labelCount) {
                            // Leaving this block drops the candidate. Inside the loop, a midpoint
                            // within a third of the label size from the view edge is dropped. With
                            // no labels yet the loop doesn't run, so the first name skips that
                            // edge test.
                            placement:
                            {
                                for (int i = 0; i < labelCount; i++) {
                                    if (labelMiddlePosX < labelWidth / 3
                                            || labelMiddlePosX > width - labelWidth / 3
                                            || labelMiddlePosY < labelHeight / 3
                                            || labelMiddlePosY > height - labelHeight / 3) {
                                        break placement;
                                    }

                                    //check if a label is on the same location, if yes, replace it
                                    boolean dx = Math.abs(labelMiddlePosX - labelXs[i]) < labelWidth;
                                    boolean dy = Math.abs(labelMiddlePosY - labelYs[i]) < labelHeight;
                                    if (dx && dy) {
                                        if (labelPriorities[i] < (map.grid.edgeFlags[segment] & 3)) {
                                            int other = 0;
                                            while (other < labelCount) {
                                                if (other != i
                                                        && Math.abs(labelMiddlePosX - labelXs[other]) < labelWidth
                                                        && Math.abs(labelMiddlePosY - labelYs[other]) < labelHeight) {
                                                    break;
                                                }
                                                other++;
                                            }
                                            if (other >= labelCount) {
                                                labelNames[i] = roadName;
                                                labelXs[i] = (short) labelMiddlePosX;
                                                labelYs[i] = (short) labelMiddlePosY;
                                                labelPriorities[i] = map.grid.edgeFlags[segment] & 3;
                                            }
                                        }
                                        break placement;
                                    }
                                }
                                // No overlap with any existing label, so the name is appended
                                // while slots remain.
                                if (labelCount < maxLabels) {
                                    labelNames[labelCount] = roadName;
                                    labelXs[labelCount] = (short) labelMiddlePosX;
                                    labelYs[labelCount] = (short) labelMiddlePosY;
                                    labelPriorities[labelCount] = map.grid.edgeFlags[segment] & 3;
                                    labelCount++;
                                }
                            }
                        }
                    }
                }
            }
            Point4 pp1 = new Point4(0L, 0L, 0L);

            // draw the arrows to give direction of one way roads
            if (!tilted) {
                for (int n = 0; n < map.grid.visitedCount; n++) {
                    short segment = map.grid.visitedEdges[n];
                    // Bits 2-3 of the edge flags equal to 1 mark a one-way edge. Arrows are drawn
                    // only in flat view and are skipped for zero-length edges.
                    if ((map.grid.edgeFlags[segment] >> 2 & 3) == 1) {
                        short fromNode = map.grid.edgeStartNode[segment];
                        short toNode = map.grid.edgeEndNode[segment];
                        int x1 = map.getX(fromNode);
                        int y1 = map.getY(fromNode);
                        int x2 = map.getX(toNode);
                        int y2 = map.getY(toNode);
                        pp1.x = x1 * Point4.scale;
                        pp1.y = y1 * Point4.scale;
                        Point4 sp1 = camera.project(pp1, width, height);
                        pp1.x = x2 * Point4.scale;
                        pp1.y = y2 * Point4.scale;
                        Point4 sp2 = camera.project(pp1, width, height);
                        if (x1 != x2 || y1 != y2) {
                            MapOverlay.drawDirectionArrows((int) sp1.x, (int) sp1.y, (int) sp2.x, (int) sp2.y, canvas);
                        }
                    }
                }
            }

            //draw the streets names
            if (level >= 3) {
                // Names are drawn after roads and arrows so they sit on top, and only from zoom
                // level 3 up.
                for (int n = 0; n < labelCount; n++) {
                    MapOverlay.drawLabel(labelXs[n], labelYs[n], labelNames[n], canvas);
                }
            }

            //draw the place icons
            Point4 pp = new Point4(0L, 0L, 0L);

            // reset the cells used
            for (int n = 0; n < cellCounts.length; n++) {
                // Clears the per-cell counts before this render counts its places.
                cellCounts[n] = 0;
            }

            // find POIs to show and count them in each buffered region
            for (int n = 0; n < map.renderer.count; n++) {
                // Every place starts hidden, and only the first visible place of a loaded category
                // in each 24-pixel cell is marked for drawing. Example: three shops falling in one
                // cell leave its count at 3, but only the first is drawn.
                map.renderer.matched[n] = true;
                Point4 sp;
                if (map.renderer.categories[n] != PlaceStore.allCategory
                        && PlaceStore.categoryLoaded[map.renderer.categories[n]]
                        && map.renderer.categories[n] != PlaceStore.allCategory
                        && (sp = camera.project(new Point4(map.getX(map.renderer.weights[n]) * Point4.scale,
                        map.getY(map.renderer.weights[n]) * Point4.scale, 0L), width, height)).x >= 0L
                        && sp.x < width && sp.y >= 0L && sp.y <= height) {
                    // The cell index uses cellsX from the buffer width, so any on-screen point up
                    // to y = height falls inside cellCounts.
                    int xPlace = (int) (sp.x / 24L);
                    int yPlace = (int) (sp.y / 24L);
                    if (cellCounts[yPlace * cellsX + xPlace] == 0) {
                        map.renderer.matched[n] = false;
                    }
                    cellCounts[yPlace * cellsX + xPlace]++;
                }
            }

            // draw user points
            for (int n = 0; n < map.renderer.count; n++) {
                pp.x = map.getX(map.renderer.weights[n]) * Point4.scale;
                pp.y = map.getY(map.renderer.weights[n]) * Point4.scale;
                pp.z = 0L;
                Point4 sp;
                // Places of allCategory are shown as blue name text rather than icons, wherever
                // they are inside the component bounds.
                if (map.renderer.categories[n] == PlaceStore.allCategory
                        && (sp = camera.project(pp, width, height)).x >= x
                        && sp.x < x + width && sp.y >= y && sp.y <= y + height) {
                    canvas.setColor(0x3D86FF);
                    TextUtil.drawString(canvas, map.renderer.names[n], (int) sp.x, (int) sp.y, 0);
                }
            }

            // draw place icons
            for (int n = 0; n < map.renderer.count; n++) {
                // Draws the icons the counting pass left unmatched.
                if (map.renderer.categories[n] != PlaceStore.allCategory && !map.renderer.matched[n]) {
                    pp.x = map.getX(map.renderer.weights[n]) * Point4.scale;
                    pp.y = map.getY(map.renderer.weights[n]) * Point4.scale;
                    pp.z = 0L;
                    Point4 sp = camera.project(pp, width, height);
                    int xPlace = (int) (sp.x / 24L);
                    int yPlace = (int) (sp.y / 24L);
                    int icons = cellCounts[yPlace * cellsX + xPlace];
                    MapOverlay.drawPlaceIcon((int) sp.x, (int) sp.y, map.renderer.categories[n], canvas);
                }
            }

            // draw user places
            if (PlaceStore.categoryLoaded[0]) {
                // User places are shown only while category 0 is enabled.
                for (int n = 0; n < map.renderer.userCount; n++) {
                    short ux = map.renderer.userX[n];
                    short uy = map.renderer.userY[n];
                    pp.x = ux * Point4.scale;
                    pp.y = uy * Point4.scale;
                    Point4 sp;
                    if ((sp = camera.project(pp, width, height)).x >= x && sp.x < x + width
                            && sp.y >= y && sp.y <= y + height) {
                        MapOverlay.drawPlaceIcon((int) sp.x, (int) sp.y, 0, canvas);
                    }
                }
            }

            // draw recorded points
            for (int n = 0; n < map.renderer.recordCount; n++) {
                // Recorded points are shown whatever the category flags are.
                short rx = map.renderer.recordX[n];
                short ry = map.renderer.recordY[n];
                pp.x = rx * Point4.scale;
                pp.y = ry * Point4.scale;
                Point4 sp;
                if ((sp = camera.project(pp, width, height)).x >= x && sp.x < x + width
                        && sp.y >= y && sp.y <= y + height) {
                    MapOverlay.drawPlaceIcon((int) sp.x, (int) sp.y, MapOverlay.recordMarker, canvas);
                }
            }

            // draw highlighted places
            if (highlightIndices != null) {
                // Search results are drawn over the regular icons. The selected user place is
                // drawn only when no search is shown.
                for (int n = 0; n < highlightIndices.length; n++) {
                    int i1 = map.getX(map.renderer.weights[highlightIndices[n]]);
                    int j1 = map.getY(map.renderer.weights[highlightIndices[n]]);
                    pp.x = i1 * Point4.scale;
                    pp.y = j1 * Point4.scale;
                    Point4 sp = camera.project(pp, width, height);
                    MapOverlay.drawPlaceIcon((int) sp.x, (int) sp.y,
                            map.renderer.categories[highlightIndices[n]], canvas);
                }
            } else if (placeIndex != -1) {
                short i1 = map.renderer.userX[placeIndex];
                short j1 = map.renderer.userY[placeIndex];
                pp.x = i1 * Point4.scale;
                pp.y = j1 * Point4.scale;
                Point4 sp = camera.project(pp, width, height);
                MapOverlay.drawPlaceIcon((int) sp.x, (int) sp.y, 0, canvas);
            }

            //draw the current position
            if (currentX >= 0 && currentY >= 0) {
                // The position marker is drawn only when its projection is strictly inside the
                // view.
                Point4 cp = new Point4(currentX * Point4.scale, currentY * Point4.scale, 0L);
                Point4 sp;
                if ((sp = camera.project(cp, width, height)).x > x && sp.x < x + width
                        && sp.y > y && sp.y < y + height) {
                    MapOverlay.drawPlaceIcon((int) sp.x, (int) sp.y, MapOverlay.positionMarker, canvas);
                }
            }

            //draw the route
            Point4 pp2 = new Point4(startX * Point4.scale, startY * Point4.scale, 0L);
            // Drawn when both ends and a node list exist. The route goes from routeNodes[0] to the
            // end point, then from node to node while nodes are non-negative, then from the start
            // point to the last node reached. A route of length 0 is a straight line between the
            // two ends.
            if (startNode > -1 && endNode > -1 && map.grid.routeNodes != null) {
                canvas.setColor(0xF03D3D);
                if (map.grid.routeLength != 0) {
                    pp2.x = map.getX(map.grid.routeNodes[0]) * Point4.scale;
                    pp2.y = map.getY(map.grid.routeNodes[0]) * Point4.scale;
                    Point4 si = null;
                    Point4 sj = null;
                    // Each endpoint is projected only when camera.isBehindPlane accepts it, and a
                    // segment is drawn only when both of its endpoints are accepted.
                    if (camera.isBehindPlane(pp2)) {
                        si = camera.project(pp2, width, height);
                        pp2.x = endX * Point4.scale;
                        pp2.y = endY * Point4.scale;
                        if (camera.isBehindPlane(pp2)) {
                            sj = camera.project(pp2, width, height);
                            MapOverlay.drawThickLine((int) si.x, (int) si.y, (int) sj.x, (int) sj.y, 2, canvas);
                        }
                    }
                    int i;
                    for (i = 1; i < map.grid.routeLength && map.grid.routeNodes[i] > -1; i++) {
                        pp2.x = map.getX(map.grid.routeNodes[i - 1]) * Point4.scale;
                        pp2.y = map.getY(map.grid.routeNodes[i - 1]) * Point4.scale;
                        if (camera.isBehindPlane(pp2)) {
                            pp2.x = map.getX(map.grid.routeNodes[i]) * Point4.scale;
                            pp2.y = map.getY(map.grid.routeNodes[i]) * Point4.scale;
                            if (camera.isBehindPlane(pp2)) {
                                sj = camera.project(pp2, width, height);
                                MapOverlay.drawThickLine((int) si.x, (int) si.y, (int) sj.x, (int) sj.y, 2, canvas);
                            }
                            // The projected node becomes the start of the next segment.
                            si = sj;
                        } else {
                            pp2.x = map.getX(map.grid.routeNodes[i]) * Point4.scale;
                            pp2.y = map.getY(map.grid.routeNodes[i]) * Point4.scale;
                            si = sj = camera.project(pp2, width, height);
                        }
                    }
                    pp2.x = startX * Point4.scale;
                    pp2.y = startY * Point4.scale;
                    if (camera.isBehindPlane(pp2)) {
                        Point4 sa = camera.project(pp2, width, height);
                        pp2.x = map.getX(map.grid.routeNodes[i - 1]) * Point4.scale;
                        pp2.y = map.getY(map.grid.routeNodes[i - 1]) * Point4.scale;
                        if (camera.isBehindPlane(pp2)) {
                            Point4 sb = camera.project(pp2, width, height);
                            MapOverlay.drawThickLine((int) sa.x, (int) sa.y, (int) sb.x, (int) sb.y, 2, canvas);
                        }
                    }
                } else if (camera.isBehindPlane(pp2)) {
                    Point4 si = camera.project(pp2, width, height);
                    pp2.x = endX * Point4.scale;
                    pp2.y = endY * Point4.scale;
                    if (camera.isBehindPlane(pp2)) {
                        Point4 sj = camera.project(pp2, width, height);
                        MapOverlay.drawThickLine((int) si.x, (int) si.y, (int) sj.x, (int) sj.y, 2, canvas);
                    }
                }
            }

            // Start and end markers need the projected point strictly inside the view.
            if (startX > -1 && startY > -1) {
                pp2.x = startX * Point4.scale;
                pp2.y = startY * Point4.scale;
                Point4 si;
                if ((si = camera.project(pp2, width, height)).x > 0L && si.x < width && si.y > 0L && si.y < height) {
                    MapOverlay.drawPlaceIcon((int) si.x, (int) si.y, MapOverlay.startMarker, canvas);
                }
            }

            if (endX > -1 && endY > -1) {
                pp2.x = endX * Point4.scale;
                pp2.y = endY * Point4.scale;
                Point4 si;
                if ((si = camera.project(pp2, width, height)).x > 0L && si.x < width && si.y > 0L && si.y < height) {
                    MapOverlay.drawPlaceIcon((int) si.x, (int) si.y, MapOverlay.endMarker, canvas);
                }
            }

            // The compass takes quadrant heading/90 and sub-step heading/10 % 9; for heading 130
            // these are 1 and 4.
            int i1 = heading / 90;
            int j1 = heading / 10 % 9;
            MapOverlay.drawCompass(width - 32, 0, i1, j1, canvas);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Add a user place at the cursor position.
     *
     * @param name place name.
     * @param text place description.
     */
    public final void addUserPlace(String name, String text) {
        // hasTarget true means no snapped point is held, so the nearest road is snapped first. The
        // place is then stored at the target point beside the road and becomes the selected user
        // place.
        if (hasTarget) {
            snapToNearestEdge();
        }
        if (!hasTarget) {
            placeIndex = map.renderer.addUserPlace(name, text, (short) targetX, (short) targetY);
            render(true);
        }
    }

    /**
     * At level 7 a further zoom in switches to the tilted view and returns false. Otherwise the
     * level rises and the camera scales towards the given screen point by that level's step. The
     * offset becomes scale minus the sum of zoomSteps up to the new level; entering level 3 sums
     * 0+0+128000+64000 = 192000.
     */
    private boolean zoomIn(int px, int py) {
        if (level >= 7) {
            tilted = true;
            return false;
        }
        level++;
        camera.zoomTowards(px, py, zoomSteps[level], width, height);
        int offset = camera.scale;
        for (int k = 0; k <= level; k++) {
            offset -= zoomSteps[k];
        }
        camera.setOffset(offset);
        map.grid.setLevel(level);
        render(true);
        return true;
    }

    /**
     * Move camera view in 2D scrolling mode.
     *
     * @param dx
     * @param dy
     * @see #handleKey(int)
     */
    private void moveCamera(int dx, int dy) {
        // Negates the deltas before translating the camera, then redraws.
        camera.translate(-dx, -dy, 0L);
        render(true);
    }

    /**
     * Check cursor boundaries for the map view.
     * <p/>
     * When the cursor is limiting the screen, make the map scroll.
     *
     * @param cursorX movement by X coordinate.
     * @param cursorY movement by Y coordinate.
     * @see #handleKey(int)
     */
    private void clampCursor(int cursorX, int cursorY) {
        // Keeps the cursor at least 10 pixels inside the view. Reaching an edge pins the cursor
        // there and pans the map one step in that direction instead; with width 240 the cursor
        // stops at x + 230.
        centerX += cursorX;
        centerY += cursorY;
        if (centerX < x + 10) {
            centerX = x + 10;
            moveCamera(-currentStepSize(), 0);
        }
        if (centerY < y + 10) {
            centerY = y + 10;
            moveCamera(0, -currentStepSize());
        }
        if (centerX > x + width - 10) {
            centerX = x + width - 10;
            moveCamera(currentStepSize(), 0);
        }
        if (centerY > y + height - 10) {
            centerY = y + height - 10;
            moveCamera(0, currentStepSize());
        }
    }

    /**
     * Load the map from the JAR resources, or compute the route when routing was requested.
     *
     * @see #render(boolean)
     * @see GameScreen#initSearchFields()
     */
    public final void run() {
        // Single entry point for both worker threads; the branch follows state at the moment the
        // thread runs. Loading reads the resource through Decoder and falls back to the raw bytes
        // when decoding throws IOException. If neither opens, it returns with state still loading.
        if (state == STATE_LOADING) {
            RecordReader in = null;
            try {
                in = new RecordReader(Decoder.decode(FileIO.loadResource("/" + map.name)));
                System.gc();
            } catch (IOException ex) {
                try {
                    in = new RecordReader(FileIO.loadResource("/" + map.name));
                } catch (Exception ex2) {
                    System.out.println("error open file");
                }
            }
            System.gc();
            if (in == null) return;
            try {
                // The stream must start with the value 0x20D5, and each later section ends with
                // the marker 1234. Any mismatch closes the stream and returns, leaving the view in
                // the loading state.
                if (in.readShort() != 0x20D5) {
                    in.close();
                    return;
                }

                loadStep = 0;
                in.readString();
                // Header fields in order: a string, width, height, index, point count, edge count,
                // street name count, polygon count and one more short.
                Board.width = in.readShort();
                Board.height = in.readShort();
                map.index = in.readShort();
                map.itemCount = in.readShort();
                map.grid.edgeCount = in.readShort();
                map.grid.nodeCount = in.readShort();
                short polygonCount = in.readShort();
                in.readShort();

                // The header's dimensions are replaced by 23000, which centerOn then uses as the
                // map bounds.
                Board.width = 23000;
                Board.height = 23000;

                System.out.println("Header: " + map.name + " np:" + map.itemCount
                        + " nl:" + map.grid.edgeCount
                        + " nw:" + map.grid.nodeCount
                        + " nply:" + polygonCount);

                loadStep = 20;
                // Point arrays are sized from the header counts, and map.grid.allocate runs only
                // after the edge and name counts are set.
                map.xPositions = new short[map.itemCount];
                map.yPositions = new short[map.itemCount];
                map.grid.allocate();

                if (in.readShort() != 1234) {
                    in.close();
                    System.out.println("test1...error");
                    return;
                }

                // map dimension data
                Board.offsetX = in.readInt();
                Board.offsetY = in.readInt();
                Board.originX = in.readInt();
                Board.originY = in.readInt();

                // read map points
                for (int i = 0; i < map.itemCount; i++) {
                    // Points are stored as short map coordinates; edges and places refer to them
                    // by index through map.getX and map.getY.
                    map.xPositions[i] = in.readShort();
                    map.yPositions[i] = in.readShort();
                }

                if (in.readShort() != 1234) {
                    in.close();
                    System.out.println("test2...error");
                    return;
                }
                System.gc();

                // read ways
                for (int i = 0; i < map.grid.edgeCount; i++) {
                    // Each edge record is the start point index, the end point index and a flags
                    // byte: road class in bits 0-1 and one-way in bits 2-3.
                    map.grid.edgeStartNode[i] = in.readShort();
                    map.grid.edgeEndNode[i] = in.readShort();
                    map.grid.edgeFlags[i] = in.readByte();
                }

                loadStep = 40;
                short temp = in.readShort();
                System.out.println("temp : " + temp);
                if (temp != 1234) {
                    in.close();
                    System.out.println("test3...error");
                    return;
                }

                // read street names
                int i;
                // Each name record is the string and the first edge index for that name. The extra
                // entry set to edgeCount closes the list, so nodeIds works as start offsets. The
                // last name is then blanked.
                for (i = 0; i < map.grid.nodeCount; i++) {
                    map.grid.names[i] = in.readString();
                    map.grid.nodeIds[i] = in.readShort();
                }
                map.grid.nodeIds[i] = map.grid.edgeCount;
                if (i > 0)
                    map.grid.names[i - 1] = "";

                if (in.readShort() != 1234) {
                    in.close();
                    System.out.println("test4...error");
                    return;
                }
                loadStep = 60;

                // read the mesh polygons
                map.cells.polyCount = 0;
                for (int j = 0; j < polygonCount; j++) {
                    // Each polygon is an RGB triple, packed here into 0xRRGGBB, followed by a
                    // count and that many vertex indices.
                    int r = FileIO.toUnsigned(in.readByte());
                    int g = FileIO.toUnsigned(in.readByte());
                    int b = FileIO.toUnsigned(in.readByte());
                    short[] indices = new short[in.readShort()];
                    in.readShorts(indices);
                    map.cells.addPolygon(indices, r << 16 | g << 8 | b);
                }

                if (in.readShort() != 1234) {
                    in.close();
                    System.out.println("test5...error");
                    return;
                }

                if (in.readShort() != 1234) {
                    in.close();
                    System.out.println("test6...error");
                    return;
                }
                in.close();

                loadStep = 80;
                // Places are loaded from the file named by map.description after the map stream is
                // closed.
                map.renderer = new PlaceStore(map, map.description);
                map.renderer.loadAll();
                loadStep = 85;

                // The grid index and level are set before render, since render walks the grid.
                // Search fields are filled last, and only then does the state turn ready.
                map.grid.buildIndex();
                in.close();

                loadStep = 90;
                map.grid.setLevel(level);
                loadStep = 95;
                render(true);
                ((GameScreen) container).initSearchFields();
                loadStep = 99;
                state = STATE_READY;
                container.dirty = false;
            } catch (Exception ex) {
                // Any exception prints a message and leaves state loading, so input stays ignored.
                System.out.println("Exception");
            }
            return;
        }
        // Routing branch: computes the route between the two chosen edges and points, then
        // redraws. The state isn't reset here.
        if (state == STATE_ROUTING) {
            map.grid.updateRoute(startNode, endNode, startX, startY, endX, endY);
            render(true);
        }
    }

    /**
     * A place within 7 pixels wins. Otherwise the first visited road whose projected segment lies
     * within 10 pixels of the cursor gives the label, selection and target. With none, the label
     * and selection are cleared and hasTarget is set. Long labels then switch on scrolling.
     */
    private void snapCursorToRoad() {
        if (!findNearbyObject()) {
            // Restarts bubble scrolling at 0 for the new label.
            labelOffset = 0;
            Point4 p = new Point4(0L, 0L, 0L);
            int n = 0;
            while (true) {
                if (n >= map.grid.visitedCount) {
                    hasTarget = true;
                    label = "";
                    selectedIndex = -1;
                    break;
                }
                short iLine = map.grid.visitedEdges[n];
                short node1 = map.grid.edgeStartNode[iLine];
                short node2 = map.grid.edgeEndNode[iLine];
                int x1 = map.getX(node1);
                int y1 = map.getY(node1);
                int x2 = map.getX(node2);
                int y2 = map.getY(node2);

                p.x = x1 * Point4.scale;
                p.y = y1 * Point4.scale;
                p.z = 0L;
                // A road is tested only when camera.isBehindPlane accepts both of its endpoints.
                if (camera.isBehindPlane(p)) {
                    Point4 s1 = camera.project(p, width, height);
                    p.x = x2 * Point4.scale;
                    p.y = y2 * Point4.scale;
                    p.z = 0L;
                    if (camera.isBehindPlane(p)) {
                        Point4 s2 = camera.project(p, width, height);
                        int distance;
                        // are we pointing to a line
                        if ((distance = GeometryUtil.distanceToSegment((int) s1.x, (int) s1.y, (int) s2.x, (int) s2.y,
                                centerX, centerY)) <= 10) {
                            // distanceToSegment leaves the closest point in GeometryUtil.nearestX
                            // and nearestY, which are read right after the call that set them.
                            snapX = (short) GeometryUtil.nearestX;
                            snapY = (short) GeometryUtil.nearestY;
                            computeSnapPoint((int) s1.x, (int) s1.y, (int) s2.x, (int) s2.y, x1, y1, x2, y2,
                                    snapX, snapY, GeometryUtil.sqrt(distance));
                            // The bubble shows the street name for this edge, and selectedIndex
                            // remembers the edge for route ends.
                            short nameIndex = map.grid.nameIndexOf(iLine);
                            label = map.grid.names[nameIndex];
                            selectedIndex = iLine;
                            break;
                        }
                    }
                }
                n++;
            }
        }
        // Scrolls the bubble when the label is wider than the view less 10 pixels.
        if (TextUtil.stringWidth(label) > width - 10) labelScrolling = true;
        else labelScrolling = false;
    }

    /**
     * Compute the map point matching the snapped screen point on a segment, and a point shifted
     * sideways from it, on the side nearest to the cursor.
     */
    private void computeSnapPoint(int screenX1, int screenY1, int screenX2, int screenY2,
                                  int x1, int y1, int x2, int y2, int snapScreenX, int snapScreenY, int offset) {
        // Every call leaves a target in place, even when the snap lands on an endpoint.
        hasTarget = false;
        int toStart;
        // When the snapped point coincides with a projected endpoint, that map point is used
        // directly for both the selection and the target.
        if ((toStart = GeometryUtil.distance(snapScreenX, snapScreenY, screenX1, screenY1)) == 0) {
            selectedX = x1;
            targetX = x1;
            selectedY = y1;
            targetY = y1;
            return;
        }
        int toEnd;
        if ((toEnd = GeometryUtil.distance(snapScreenX, snapScreenY, screenX2, screenY2)) == 0) {
            selectedX = x2;
            targetX = x2;
            selectedY = y2;
            targetY = y2;
            return;
        }
        int dx = x2 - x1;
        int dy = y2 - y1;
        // Interpolates in map units by the screen-space share of the distance to the start, in
        // Point4.scale fixed point. Example: 30 pixels to the start and 10 to the end, on a
        // segment from (0,0) to (100,0), give a ratio of 0.75 and a selection at (75,0).
        int ratio = (int) (toStart * Point4.scale / (toStart + toEnd));
        selectedX = (int) (x1 + dx * ratio / Point4.scale);
        selectedY = (int) (y1 + dy * ratio / Point4.scale);
        // The sideways shift is the offset over the screen length, applied along the perpendicular
        // (dy, -dx). With offset 5 in the example above it is about 100*5/40 = 12 map units.
        int side = (int) (offset * Point4.scale / (toStart + toEnd));
        targetX = (int) (selectedX + dy * side / Point4.scale);
        targetY = (int) (selectedY - dx * side / Point4.scale);
        Point4 p = new Point4(targetX * Point4.scale, targetY * Point4.scale, 0L);
        Point4 pp;
        // Both perpendicular candidates are projected, and the one nearer to the cursor on screen
        // is kept; on a tie the second side wins.
        int dist2A = GeometryUtil.distance((int) (pp = camera.project(p, width, height)).x, (int) pp.y,
                centerX, centerY);
        targetX = (int) (selectedX - dy * side / Point4.scale);
        targetY = (int) (selectedY + dx * side / Point4.scale);
        p.x = targetX * Point4.scale;
        p.y = targetY * Point4.scale;
        Point4 pp2;
        if (dist2A < GeometryUtil.distance((int) (pp2 = camera.project(p, width, height)).x, (int) pp2.y,
                centerX, centerY)) {
            targetX = (int) (selectedX + dy * side / Point4.scale);
            targetY = (int) (selectedY - dx * side / Point4.scale);
            return;
        }
        targetX = (int) (selectedX - dy * side / Point4.scale);
        targetY = (int) (selectedY + dx * side / Point4.scale);
    }

    /**
     * Find a place near the cursor and show its description.
     *
     * @return a place was found
     */
    private boolean findNearbyObject() {
        // Tests groups in a fixed order and returns on the first point whose projection is within
        // 7 pixels of the cursor on both axes. The order is recorded places, places of loaded
        // categories, user places when category 0 is on, search results, then the selected user
        // place. A hit sets the label, the selected map point and the snap point to the cursor.
        Point4 p = new Point4(0L, 0L, 0L);

        // recorded places
        for (int n = 0; n < map.renderer.recordCount; n++) {
            short cx = map.renderer.recordX[n];
            short cy = map.renderer.recordY[n];
            p.x = cx * Point4.scale;
            p.y = cy * Point4.scale;
            Point4 pp = camera.project(p, width, height);
            if (Math.abs(centerX - pp.x) <= 7 && Math.abs(centerY - pp.y) <= 7) {
                label = map.renderer.recordNames[n];
                // Phone and address are appended only when non-empty, each after " - ".
                label += (map.renderer.recordPhones[n].length() == 0 ? "" : " - " + map.renderer.recordPhones[n]);
                label += (map.renderer.recordAddresses[n].length() == 0 ? "" : " - " + map.renderer.recordAddresses[n]);
                selectedX = map.renderer.recordX[n];
                selectedY = map.renderer.recordY[n];
                snapX = (short) centerX;
                snapY = (short) centerY;
                return true;
            }
        }

        // places of the loaded categories
        for (int n = 0; n < map.renderer.count; n++) {
            if (map.renderer.categories[n] != PlaceStore.allCategory
                    && PlaceStore.categoryLoaded[map.renderer.categories[n]]) {
                int cx = map.getX(map.renderer.weights[n]);
                int cy = map.getY(map.renderer.weights[n]);
                p.x = cx * Point4.scale;
                p.y = cy * Point4.scale;
                Point4 pp = camera.project(p, width, height);
                if (Math.abs(centerX - pp.x) <= 7 && Math.abs(centerY - pp.y) <= 7) {
                    // The category name goes before the place name in every language except
                    // English, where it follows.
                    if (LocaleStrings.languageIndex != LocaleStrings.englishIndex)
                        label = PlaceStore.typeNames[LocaleStrings.languageIndex][map.renderer.categories[n]]
                                + " " + map.renderer.names[n];
                    else
                        label = map.renderer.names[n] + " "
                                + PlaceStore.typeNames[LocaleStrings.languageIndex][map.renderer.categories[n]];
                    selectedX = map.getX(map.renderer.weights[n]);
                    selectedY = map.getY(map.renderer.weights[n]);
                    snapX = (short) centerX;
                    snapY = (short) centerY;
                    return true;
                }
            }
        }

        // user places
        if (PlaceStore.categoryLoaded[0]) {
            for (int n = 0; n < map.renderer.userCount; n++) {
                short cx = map.renderer.userX[n];
                short cy = map.renderer.userY[n];
                p.x = cx * Point4.scale;
                p.y = cy * Point4.scale;
                Point4 pp = camera.project(p, width, height);
                if (Math.abs(centerX - pp.x) <= 7 && Math.abs(centerY - pp.y) <= 7) {
                    label = map.renderer.userNames[n] + " - " + map.renderer.userTexts[n];
                    selectedX = map.renderer.userX[n];
                    selectedY = map.renderer.userY[n];
                    snapX = (short) centerX;
                    snapY = (short) centerY;
                    return true;
                }
            }
        }

        // current search result set
        if (highlightIndices != null) {
            for (int n = 0; n < highlightIndices.length; n++) {
                int cx = map.getX(map.renderer.weights[highlightIndices[n]]);
                int cy = map.getY(map.renderer.weights[highlightIndices[n]]);
                p.x = cx * Point4.scale;
                p.y = cy * Point4.scale;
                Point4 pp = camera.project(p, width, height);
                if (Math.abs(centerX - pp.x) <= 7 && Math.abs(centerY - pp.y) <= 7) {
                    if (LocaleStrings.languageIndex != LocaleStrings.englishIndex)
                        label = PlaceStore.typeNames[LocaleStrings.languageIndex]
                                [map.renderer.categories[highlightIndices[n]]] + " "
                                + map.renderer.names[highlightIndices[n]];
                    else
                        label = map.renderer.names[highlightIndices[n]] + " "
                                + PlaceStore.typeNames[LocaleStrings.languageIndex]
                                [map.renderer.categories[highlightIndices[n]]];
                    selectedX = (short) map.getX(map.renderer.weights[highlightIndices[n]]);
                    selectedY = (short) map.getY(map.renderer.weights[highlightIndices[n]]);
                    snapX = (short) centerX;
                    snapY = (short) centerY;
                    return true;
                }
            }
        }

        // A placeIndex of -1 ends the search with no hit; other failures are printed and also
        // count as no hit.
        try {
            // selected user place
            if (placeIndex == -1) return false;
            short cx = map.renderer.userX[placeIndex];
            short cy = map.renderer.userY[placeIndex];
            p.x = cx * Point4.scale;
            p.y = cy * Point4.scale;
            Point4 pp = camera.project(p, width, height);
            if (Math.abs(centerX - pp.x) > 7 || Math.abs(centerY - pp.y) > 7) {
                return false;
            }
            label = map.renderer.userNames[placeIndex] + " - " + map.renderer.userTexts[placeIndex];
            selectedX = map.renderer.userX[placeIndex];
            selectedY = map.renderer.userY[placeIndex];
            snapX = (short) centerX;
            snapY = (short) centerY;
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Set the route start to the road under the cursor.
     *
     * @see #setEndPoint()
     */
    public final void setStartPoint() {
        // Snaps first when nothing is selected. A route is started only once both ends are set,
        // and routeActive is raised after the redraw.
        if (selectedIndex == -1) snapToNearestEdge();
        if (selectedIndex != -1) {
            startNode = selectedIndex;
            startX = (short) selectedX;
            startY = (short) selectedY;
        }
        if (startNode != -1 && endNode != -1) startRouting();
        render(true);
        if (startNode != -1 && endNode != -1) routeActive = true;
    }

    /**
     * Set the route end to the road under the cursor.
     *
     * @see #setStartPoint()
     */
    public final void setEndPoint() {
        // Mirror of setStartPoint for the end: whichever of the two completes the pair starts
        // routing.
        if (selectedIndex == -1) snapToNearestEdge();
        if (selectedIndex != -1) {
            endNode = selectedIndex;
            endX = (short) selectedX;
            endY = (short) selectedY;
        }
        if (startNode != -1 && endNode != -1) startRouting();
        render(true);
        if (startNode != -1 && endNode != -1) routeActive = true;
    }

    /**
     * Snap the cursor to the nearest road segment in the visible grid cells.
     */
    private void snapToNearestEdge() {
        // Scans the edges listed for each visible grid cell, cellEdges from cellStart[c] to
        // cellStart[c + 1], and keeps the edge closest to the cursor. The snap point is recomputed
        // at each improvement, so the final state belongs to the closest edge, and ties keep the
        // earlier one. With no edges nothing changes.
        int dmin = Integer.MAX_VALUE;
        Point4 p = new Point4(0L, 0L, 0L);
        for (int row = visMinY; row <= visMaxY; row++) {
            for (int col = visMinX; col <= visMaxX; col++) {
                short first = map.grid.cellStart[row * map.grid.cellsX + col];
                short last = map.grid.cellStart[row * map.grid.cellsX + col + 1];
                for (int k = first; k < last; k++) {
                    short node1 = map.grid.edgeStartNode[map.grid.cellEdges[k]];
                    short node2 = map.grid.edgeEndNode[map.grid.cellEdges[k]];
                    int x1 = map.getX(node1);
                    int y1 = map.getY(node1);
                    int x2 = map.getX(node2);
                    int y2 = map.getY(node2);
                    p.x = x1 * Point4.scale;
                    p.y = y1 * Point4.scale;
                    Point4 s1 = camera.project(p, width, height);
                    p.x = x2 * Point4.scale;
                    p.y = y2 * Point4.scale;
                    Point4 s2 = camera.project(p, width, height);
                    int distance;
                    if ((distance = GeometryUtil.distanceToSegment((int) s1.x, (int) s1.y, (int) s2.x, (int) s2.y,
                            centerX, centerY)) < dmin) {
                        dmin = distance;
                        snapX = (short) GeometryUtil.nearestX;
                        snapY = (short) GeometryUtil.nearestY;
                        computeSnapPoint((int) s1.x, (int) s1.y, (int) s2.x, (int) s2.y, x1, y1, x2, y2,
                                snapX, snapY, GeometryUtil.sqrt(distance));
                        // Records the winning edge so setStartPoint and setEndPoint can use it.
                        selectedIndex = map.grid.cellEdges[k];
                    }
                }
            }
        }
    }

    /**
     * Compute the route in a background thread.
     */
    private void startRouting() {
        // The state is set before the thread starts, because run chooses the routing branch from
        // it.
        state = STATE_ROUTING;
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * Dismiss current route, selection and recorded points.
     */
    public final void clearRoute() {
        // Resets both route ends, search results and the selected user place, and also drops
        // recorded points by zeroing recordCount.
        endY = -1;
        endX = -1;
        startY = -1;
        startX = -1;

        endNode = -1;
        startNode = -1;
        highlightIndices = null;
        placeIndex = -1;

        routeActive = false;

        map.renderer.recordCount = 0;
        render(true);
    }

    /**
     * Center the map on the street with the given name.
     *
     * @param name street name to center the map on.
     */
    public final void selectNamedPlace(String name) {
        // For each name slot matching the given string, centres on the midpoint of that name's
        // first edge, zooms in to at least level 5 and shows the name. With several matches the
        // last one decides the view. Example: at level 2, zoomIn runs 3 times.
        for (int i = 0; i < map.grid.nodeCount; i++) {
            if (map.grid.names[i] == name) {
                short node1 = map.grid.edgeStartNode[map.grid.nodeIds[i]];
                short node2 = map.grid.edgeEndNode[map.grid.nodeIds[i]];

                int cx = (map.getX(node1) + map.getX(node2)) / 2;
                int cy = (map.getY(node1) + map.getY(node2)) / 2;

                centerOn(cx, cy);
                int n;
                if ((n = 5 - level) > 0)
                    for (int k = 0; k < n; k++) {
                        zoomIn(centerX, centerY);
                    }
                // Set after centerOn, which clears the selection and the label.
                selectedX = cx;
                selectedY = cy;
                label = name;
                render(true);
            }
        }
    }

    /**
     * Center the map on the place with the given name and category nearest to the cursor.
     *
     * @param name is the label used in the list selection widget.
     * @param type is the category index.
     */
    public final void selectPlace(String name, int type) {
        // Needs a snapped target: it snaps first when none is held and does nothing if none can be
        // found. Type 0 searches user places by name. Other types collect every place with that
        // type and name as search results and go to the one nearest the target by squared map
        // distance.
        int dist = Integer.MAX_VALUE;
        int selected = -1;
        if (hasTarget) snapToNearestEdge();
        if (!hasTarget) {
            int i = targetX;
            int j = targetY;

            // user places
            if (type == 0) {
                for (int n = 0; n < map.renderer.userCount; n++) {
                    if (name == map.renderer.userNames[n]) {
                        centerOn(map.renderer.userX[n], map.renderer.userY[n]);
                        snapCursorToRoad();
                        int steps;
                        if ((steps = 5 - level) > 0)
                            for (int k = 0; k < steps; k++) {
                                zoomIn(centerX, centerY);
                            }
                        placeIndex = n;
                        label = name;
                        render(true);
                        return;
                    }
                }
            }

            // Sized for the worst case, then trimmed to the matches; with no match
            // highlightIndices is reset to null.
            highlightIndices = new int[map.renderer.count];
            int found = 0;
            for (int k = 0; k < map.renderer.count; k++) {
                if (map.renderer.categories[k] == type && map.renderer.names[k] == name) {
                    highlightIndices[found] = k;
                    found++;
                    int currentDist;
                    if ((currentDist = GeometryUtil.squaredDistance(i, j, map.getX(map.renderer.weights[k]),
                            map.getY(map.renderer.weights[k]))) < dist) {
                        dist = currentDist;
                        selected = k;
                    }
                }
            }
            // keep only the slots filled
            int[] matches = new int[found];
            System.arraycopy(highlightIndices, 0, matches, 0, found);
            highlightIndices = matches;

            if (selected != -1) {
                // go to the selected place
                centerOn(map.getX(map.renderer.weights[selected]), map.getY(map.renderer.weights[selected]));
                // Snapping after centring updates the target and selection for the new view before
                // the zoom and the final label.
                snapCursorToRoad();
                int steps;
                if ((steps = 5 - level) > 0)
                    for (int k = 0; k < steps; k++) {
                        zoomIn(centerX, centerY);
                    }
                if (LocaleStrings.languageIndex != LocaleStrings.englishIndex)
                    label = PlaceStore.typeNames[LocaleStrings.languageIndex][type] + " " + name;
                else
                    label = name + " " + PlaceStore.typeNames[LocaleStrings.languageIndex][type];
                selectedX = map.getX(map.renderer.weights[selected]);
                selectedY = map.getY(map.renderer.weights[selected]);
                render(true);
                return;
            }
            highlightIndices = null;
        }
    }

    /**
     * Move camera and highlight a recorded place.
     *
     * @param index is the recorded place index.
     */
    public final void selectPlaceIndex(int index) {
        // An index of -1 means no recorded place. Otherwise the map centres on the place, the
        // bubble text is built as in findNearbyObject, and the view zooms to at least level 5.
        if (index != -1) {
            centerOn(map.renderer.recordX[index], map.renderer.recordY[index]);
            label = map.renderer.recordNames[index];
            label += (map.renderer.recordPhones[index].length() == 0 ? "" : " - " + map.renderer.recordPhones[index]);
            label += (map.renderer.recordAddresses[index].length() == 0 ? "" : " - " + map.renderer.recordAddresses[index]);
            int n;
            if ((n = 5 - level) > 0)
                for (int k = 0; k < n; k++) {
                    zoomIn(centerX, centerY);
                }
            render(true);
        }
    }

    /**
     * Center the camera on a map position, or tell the user the position is outside the map.
     *
     * @param x abscissa.
     * @param y ordinate.
     */
    private void centerOn(int x, int y) {
        // Accepts only points strictly inside 0..Board.width and 0..Board.height, clearing the
        // selection and label and putting the cursor back in the middle. Points outside leave the
        // view unchanged and show a dialog.
        if (x > 0 && y > 0 && x < Board.width && y < Board.height) {
            camera.centerOn(x, y);
            selectedIndex = -1;
            label = "";
            centerX = width / 2;
            centerY = height / 2;
            return;
        }
        Display.getInstance().showDialog(new String[]{LocaleStrings.getPositionNotUpdated()},
                null, null, new ActionSequence(LocaleStrings.getOk()), false);
    }

    /**
     * Initialize animation variables before moving the map view along the route.
     *
     * @see #retreatRoute()
     */
    public final void advanceRoute() {
        // Needs a computed route. routeScratch gets one edge per leg: the start edge at index
        // routeLength, the end edge at 0, and the edges between consecutive route nodes in
        // between. The animation starts at the start point and heads for routeNodes[routeLength -
        // 1], or straight for the end point when the route has no nodes.
        try {
            if (map.grid.routeNodes != null) {
                map.grid.routeScratch = new short[map.grid.routeLength + 1];
                for (int q = map.grid.routeLength; q >= 0; q--) {
                    map.grid.routeScratch[q] = 0;
                    if (q == map.grid.routeLength) {
                        map.grid.routeScratch[q] = (short) startNode;
                    } else if (q == 0) {
                        map.grid.routeScratch[q] = (short) endNode;
                    } else {
                        map.grid.routeScratch[q] = map.grid.segmentBetween(map.grid.routeNodes[q],
                                map.grid.routeNodes[q - 1]);
                    }
                }
                // segmentIndex counts legs down to 0, and retreatRoute moves on to the next leg.
                int last = segmentIndex = map.grid.routeLength;
                animX = animFromX = startX;
                animY = animFromY = startY;
                if (last == 0) {
                    animToX = endX;
                    animToY = endY;
                } else {
                    animToX = map.getX(map.grid.routeNodes[last - 1]);
                    animToY = map.getY(map.grid.routeNodes[last - 1]);
                }
                animLabelIndex = map.grid.nameIndexOf(map.grid.routeScratch[segmentIndex]);
                label = map.grid.names[animLabelIndex];
                navigating = true;
                camera.centerOn(startX, startY);

                // compute rotation steps
                Point4 from = camera.unprojectGround((long) animFromX, (long) animFromY);
                Point4 to = camera.unprojectGround((long) animToX, (long) animToY);
                int dx = (int) (to.x - from.x);
                int dy = (int) (to.y - from.y);
                animSteps = (int) GeometryUtil.cosineSector(GeometryUtil.abs((long) dy) * Point4.scale
                        / GeometryUtil.distance((int) from.x, (int) from.y, (int) to.x, (int) to.y)) * 5;
                if (dx >= 0) {
                    if (dy >= 0) {
                        animSteps = 180 - animSteps;
                        animReverse = false;
                    } else {
                        animReverse = false;
                    }
                } else {
                    if (dy >= 0) {
                        animSteps = 180 - animSteps;
                        animReverse = true;
                    } else {
                        animReverse = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Move the animation to the next route segment.
     *
     * @see #advanceRoute()
     */
    private void retreatRoute() {
        // Decrements the leg; at -1 it stops, and activate ends navigation on its next tick.
        // Otherwise the new leg runs from routeNodes[segmentIndex] to the previous node, or to the
        // end point for leg 0, and the bubble shows the name of that leg's edge.
        segmentIndex--;
        if (segmentIndex == -1) {
            return;
        }

        short iSegment = map.grid.nameIndexOf(map.grid.routeScratch[segmentIndex]);
        label = map.grid.names[iSegment];

        animX = animFromX = map.getX(map.grid.routeNodes[segmentIndex]);
        animY = animFromY = map.getY(map.grid.routeNodes[segmentIndex]);

        if (segmentIndex > 0) {
            animToX = map.getX(map.grid.routeNodes[segmentIndex - 1]);
            animToY = map.getY(map.grid.routeNodes[segmentIndex - 1]);
        } else {
            animToX = endX;
            animToY = endY;
        }

        // compute rotation steps
        Point4 from = camera.unprojectGround((long) animFromX, (long) animFromY);
        Point4 to = camera.unprojectGround((long) animToX, (long) animToY);

        int dx = (int) (to.x - from.x);
        int dy = (int) (to.y - from.y);

        animSteps = (int) GeometryUtil.cosineSector(GeometryUtil.abs((long) dy) * Point4.scale
                / GeometryUtil.distance((int) from.x, (int) from.y, (int) to.x, (int) to.y)) * 5;
        if (dx >= 0) {
            if (dy >= 0) {
                animSteps = 180 - animSteps;
                animReverse = false;
            } else {
                animReverse = false;
            }
        } else {
            if (dy >= 0) {
                animSteps = 180 - animSteps;
            }
            animReverse = true;
        }
    }

    /**
     * Save current preferences (position, level, display options, categories and account) to the map's
     * config file.
     */
    public final void saveState() {
        // The buffer is name length + password length + 33 bytes, so the password ends exactly at
        // the last byte. Bytes 0-7 hold offsetX, offsetY and the cursor position as shorts, and
        // byte 8 holds the level. The rest follows the layout read in initialize, with each length
        // stored in one byte.
        int nameLength = worker.userName.length();
        int passwordLength = worker.password.length();
        byte[] buf = new byte[nameLength + 31 + passwordLength + 2];
        try {
            FileIO.writeShort((short) offsetX, 0, buf);
            FileIO.writeShort((short) offsetY, 2, buf);
            FileIO.writeShort((short) centerX, 4, buf);
            FileIO.writeShort((short) centerY, 6, buf);
            buf[8] = (byte) level;
            buf[9] = (byte) (showBackground ? 1 : 0);
            buf[10] = (byte) LocaleStrings.languageIndex;
            buf[11] = (byte) ThemeColors.index;
            buf[12] = (byte) MapCanvas.colorTheme;
            buf[13] = (byte) (costAccepted ? 1 : 0);
            for (int i = 0; i < PlaceStore.categoryCount - 1; i++) {
                buf[i + 14] = (byte) (PlaceStore.categoryLoaded[i] ? 1 : 0);
            }
            buf[31] = (byte) nameLength;
            FileIO.writeString(worker.userName, nameLength, 32, buf);
            buf[nameLength + 32] = (byte) passwordLength;
            FileIO.writeString(worker.password, passwordLength, nameLength + 32 + 1, buf);
            // Saved under the fixed name hanoi.map.config, which is the record initialize reads
            // while map.name is hanoi.map.
            FileIO.saveRecord(buf, "hanoi.map.config");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Build the turn-by-turn description of the current route.
     */
    public final String buildRouteText() {
        // Walks legs from the start (index routeLength) to the end (0), summing lengths while the
        // street name stays the same. When the name changes it emits that street with its
        // distance, then a turn word based on the change in slope class.
        short nextSegment = 0;
        map.grid.routeScratch = new short[map.grid.routeLength + 1];
        for (int q = map.grid.routeLength; q >= 0; q--) {
            map.grid.routeScratch[q] = 0;
            if (q == map.grid.routeLength) {
                map.grid.routeScratch[q] = (short) startNode;
            } else if (q == 0) {
                map.grid.routeScratch[q] = (short) endNode;
            } else {
                map.grid.routeScratch[q] = map.grid.segmentBetween(map.grid.routeNodes[q], map.grid.routeNodes[q - 1]);
            }
        }
        String message = "[" + LocaleStrings.getGoStraight() + "] ";
        short iSegment = map.grid.nameIndexOf(map.grid.routeScratch[map.grid.routeLength]);
        if (map.grid.routeLength == 0) {
            int sumLength = GeometryUtil.distance(startX, startY, endX, endY);
            // Distances print in tens of metres followed by a literal 0: 179 units * 100 / 895 =
            // 20, shown as 200 m.
            return new StringBuffer(message).append(map.grid.names[iSegment]).append(" (")
                    .append(sumLength * 100 / unitsPerKm).append("0 m)").toString();
        }
        int sumLength = segmentLength(map.grid.routeLength);
        int sumTravel = 0;
        for (int q = map.grid.routeLength - 1; q >= 0; q--) {
            if ((nextSegment = map.grid.nameIndexOf(map.grid.routeScratch[q])) != iSegment) {
                message += map.grid.names[iSegment] + " (" + sumLength * 100 / unitsPerKm + "0 m) " + "\n";
                sumTravel += sumLength;
                sumLength = 0;
                // The slope-class difference between the leg just finished and the new one decides
                // the turn. 1 to 3 or -7 to -5 is a right turn, -3 to -1 or 5 to 7 a left turn, 0
                // is straight, and ±4 adds no word.
                switch (segmentTurn(q + 1) - segmentTurn(q)) {
                    case -7:
                    case -6:
                    case -5:
                    case 1:
                    case 2:
                    case 3:
                        message += "[" + LocaleStrings.getTurnRight() + "] ";
                        break;
                    case -3:
                    case -2:
                    case -1:
                    case 5:
                    case 6:
                    case 7:
                        message += "[" + LocaleStrings.getTurnLeft() + "] ";
                        break;
                    case 0:
                        message += "[" + LocaleStrings.getGoStraight() + "] ";
                        break;
                    default:
                        break;
                }
                iSegment = nextSegment;
            }
            sumLength += segmentLength(q);
        }
        // The last street and its remaining distance close the step list.
        String steps = message + map.grid.names[nextSegment] + " " + sumLength * 100 / unitsPerKm + "0 m";
        int total = sumTravel + sumLength;
        // Total in km with one decimal: 1432 units gives 1432/895 = 1 and 537*10/895 = 6, so 1.6
        // Km.
        return LocaleStrings.getTotalLength() + " " + total / unitsPerKm + "."
                + total % unitsPerKm * 10 / unitsPerKm + " Km " + ": \n" + steps;
    }

    /**
     * Length of a route segment.
     *
     * @param i segment index.
     */
    private int segmentLength(int i) {
        // Leg routeLength runs from the start point to the last route node, leg 0 from the end
        // point to the first node, and other legs join two neighbouring nodes.
        if (i == map.grid.routeLength)
            return GeometryUtil.distance(startX, startY,
                    map.getX(map.grid.routeNodes[map.grid.routeLength - 1]),
                    map.getY(map.grid.routeNodes[map.grid.routeLength - 1]));
        if (i == 0)
            return GeometryUtil.distance(endX, endY,
                    map.getX(map.grid.routeNodes[i]),
                    map.getY(map.grid.routeNodes[i]));
        return GeometryUtil.distance(
                map.getX(map.grid.routeNodes[i]),
                map.getY(map.grid.routeNodes[i]),
                map.getX(map.grid.routeNodes[i - 1]),
                map.getY(map.grid.routeNodes[i - 1]));
    }

    /**
     * Direction class of a route segment.
     *
     * @param i segment index.
     */
    private int segmentTurn(int i) {
        // Same leg numbering as segmentLength, with each leg oriented toward the end of the route.
        if (i == map.grid.routeLength)
            return GeometryUtil.slopeClass(startX, startY,
                    map.getX(map.grid.routeNodes[map.grid.routeLength - 1]),
                    map.getY(map.grid.routeNodes[map.grid.routeLength - 1]));
        if (i == 0)
            return GeometryUtil.slopeClass(map.getX(map.grid.routeNodes[i]),
                    map.getY(map.grid.routeNodes[i]), endX, endY);
        return GeometryUtil.slopeClass(map.getX(map.grid.routeNodes[i]),
                map.getY(map.grid.routeNodes[i]),
                map.getX(map.grid.routeNodes[i - 1]),
                map.getY(map.grid.routeNodes[i - 1]));
    }

    public final void showCursorPosition() {
        // Places the position marker at the snapped target; with no road to snap to, the previous
        // target values are used.
        if (hasTarget) snapToNearestEdge();
        currentX = targetX;
        currentY = targetY;
        System.out.println("xCurrPos : " + currentX);
        System.out.println("yCurrPos : " + currentY);
        render(true);
    }

    /**
     * Sets the text and its duration in paint frames. Width and scrolling are only recomputed for
     * a non-empty message, and the text starts at offset 5.
     */
    public final void showInfo(String message, int duration) {
        infoText = message;
        infoTimer = duration;
        if (message != null && message.length() > 0) {
            infoWidth = TextUtil.stringWidth(message);
            infoScrolling = infoWidth > width;
            infoOffset = 5;
        }
    }
}
