package com.SybeNex.mGame;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Game-level statics. As an instance it is the UI manager (BackGround.netHandler): it builds
 * windows from layout text, keeps the shown ones in four layers, routes touches to them, and finds,
 * raises, focuses and removes them. Focus is GameThread.currentScreen; when no window holds it, the
 * manager itself is the current screen.
 */
public final class GameNetHandler extends ObjectBase {

    /** The main user and the world. */
    static BattleScene gameState;
    /** The engine-side BackGround instance, which posts work to the GL thread. */
    static BackGround backGround;
    /** The game-server connection. */
    static GameSocketThread socketThread;
    /** The timer thread. */
    static AniMovieThread scheduler;
    /** The UI-script engine that runs the byte[] scripts of items. */
    static CommandHandler valuesS;
    /** The login-server connection. */
    static ServerConnection serverConnection;
    static ResourceLoaderThread resourceLoader;

    /** Indexed by classIndex; the same table as GameTables.classNames. */
    static final String[] classNames = GameTables.classNames;
    /** Indexed by classIndex; the same table as GameTables.attributeNames. */
    static final String[] attributeNames = GameTables.attributeNames;
    /**
     * Indexed by quality. Every other quality-indexed name and colour lookup in the code reads
     * GameTables.colorNames and GameTables.colorTable, so these are the same tables.
     */
    static final String[] qualityNames = GameTables.colorNames;
    static final int[] colorMatrix = GameTables.colorTable;

    /**
     * One layer of shown windows: a ring of nodes around end, whose item is null. head is the
     * newest node, which is drawn and touched first, or end when the layer is empty. prev leads
     * from head to older nodes and arrives at end; next leads from end.next, the oldest, to newer
     * nodes and arrives at end again. An unlinked node keeps its links, so a walk standing on it
     * still gets out.
     */
    static final class Layer {
        final ItemNode2 end = new ItemNode2();
        ItemNode2 head;

        Layer() {
            end.prev = end;
            end.next = end;
            head = end;
        }
    }

    /**
     * A window sits in the layer its sleepFlag names (Window's constructor sets it from the flags).
     * sleepFlag 2 (flag 1024) and 3 (flag 16384) mark windows that close when a press lands on a
     * window of windowList (Window.onPress), so they must not sit in windowList's layer: 2 goes to
     * topLayer, and 3 to baseLayer, as flag 16384 puts an item in the bottom list of its parent.
     */
    final Layer topLayer = new Layer();
    /** Modal windows: flag 32 (visibleFlag, sleepFlag 4). They take every touch that reaches them. */
    final Layer popupLayer = new Layer();
    /** Every other window (sleepFlag 1). */
    final Layer panelLayer = new Layer();
    final Layer baseLayer = new Layer();
    /** Touches and searches go through the layers in this order. */
    private final Layer[] layers = { topLayer, popupLayer, panelLayer, baseLayer };
    /** The end node of panelLayer; Window.onPress walks it from next until the item is null. */
    final ItemNode2 windowList = panelLayer.end;
    /** The one window that GameHost, GameScene and PanelLoadTask2 keep open; set by them. */
    Window activeWindow;
    /** Set by the script engine's camera tasks while a path or route move (moving) or a track or
     *  smooth move (paused) drives the map. */
    volatile boolean moving;
    volatile boolean paused;
    /** The side menu; releaseItem(n) clears the selection of its button n when that panel closes. */
    AdRewardScene rewardScene;
    /** The mall's quantity and currency dialog; GameScene opens it for a bought item. */
    final PurchaseDialog itemSender = new PurchaseDialog(this);

    private Layer layerOf(Window w) {
        switch (w.sleepFlag) {
        case 2:
            return topLayer;
        case 3:
            return baseLayer;
        case 4:
            return popupLayer;
        default:
            return panelLayer;
        }
    }

    /** Puts w at the head of its layer, taking it out of where it was first. */
    private void link(Window w) {
        unlink(w);
        Layer layer = layerOf(w);
        ItemNode2 node = new ItemNode2();
        node.item = w;
        node.prev = layer.end.prev;
        node.next = layer.end;
        layer.end.prev.next = node;
        layer.end.prev = node;
        layer.head = node;
        w.listNode = node;
    }

    private void unlink(Window w) {
        ItemNode2 node = w.listNode;
        if (node == null) {
            return;
        }
        node.prev.next = node.next;
        node.next.prev = node.prev;
        w.listNode = null;
        Layer layer = layerOf(w);
        layer.head = layer.end.prev;
    }

    /**
     * Links w at the head of its layer, makes it visible and shows its native dialog (child
     * windows have none). With focus it becomes the current screen.
     */
    public final synchronized void showDialog(Window w, boolean focus) {
        link(w);
        w.setVisible(true);
        w.show();
        w.onShow();
        if (focus) {
            focusDialog(w);
        }
    }

    /**
     * Links w at the head of its layer if it is in none. Visibility and the native dialog are
     * left to the caller.
     */
    public final synchronized void addDialog(Window w) {
        if (w.listNode == null) {
            link(w);
        }
    }

    /** Moves w to the head of its layer (linking it if needed) and raises its native dialog. */
    public final synchronized void bringToFront(Window w) {
        link(w);
        w.bringToTop();
    }

    /** bringToFront, and w becomes the current screen. */
    public final synchronized void moveToTop(Window w) {
        bringToFront(w);
        focusDialog(w);
    }

    /** Makes w the current screen; null gives the focus back to this manager. */
    public final void focusDialog(Window w) {
        GameThread input = BackGround.gameThread;
        if (input != null) {
            input.currentScreen = w != null ? w : this;
        }
    }

    /**
     * Takes w out of its layer; visibility is left to the caller. A window that had the focus
     * hands it back to this manager.
     */
    public final synchronized void removeDialog(Window w) {
        unlink(w);
        GameThread input = BackGround.gameThread;
        if (input != null && input.currentScreen == w) {
            input.currentScreen = this;
        }
    }

    /** Hides w and takes it out of its layer. */
    public final synchronized void hideWindow(Window w) {
        w.setVisible(false);
        removeDialog(w);
    }

    /** The newest shown window whose dataSource is id, searched in touch order, or null. */
    public final synchronized Window findDialog(int id) {
        for (Layer layer : layers) {
            for (ItemNode2 node = layer.head; node.item != null; node = node.prev) {
                if (node.item.dataSource == id) {
                    return (Window) node.item;
                }
            }
        }
        return null;
    }

    /** As findDialog(id), but the window's tag must also be of the class with this simple name. */
    public final synchronized Window findDialog(int id, String tagClass) {
        for (Layer layer : layers) {
            for (ItemNode2 node = layer.head; node.item != null; node = node.prev) {
                Window w = (Window) node.item;
                if (w.dataSource == id && w.tag != null
                        && w.tag.getClass().getSimpleName().equals(tagClass)) {
                    return w;
                }
            }
        }
        return null;
    }

    public final boolean hitTestWindow(Window w, int x, int y) {
        return w.hitTest(x, y);
    }

    /**
     * Loads layout layoutId (kind 9), builds it with the listener, gives it the id as dataSource
     * and shows it with the focus. Returns null when the layout cannot be loaded or read.
     */
    public final Window openPanel(int layoutId, ActionListener listener) {
        byte[] data = BackGround.loadResource(layoutId, (byte) 9, new LoadRequest());
        if (data == null) {
            return null;
        }
        Window w = createDialog(data, 0, listener);
        if (w != null) {
            w.dataSource = (short) layoutId;
            showDialog(w, true);
        }
        return w;
    }

    public final Window openPanel(int layoutId) {
        return openPanel(layoutId, null);
    }

    /**
     * Passes a key or command code that no window took on to the world: GameThread sends 126
     * (click) here when the current screen answers Integer.MAX_VALUE, and listeners send 126 or
     * Integer.MAX_VALUE (long press) when a press lands on a window's own background.
     */
    public final int sendCommand(int code) {
        return gameState != null ? gameState.getState(code) : 0;
    }

    /**
     * A Window's -31 reply: data holds layout text at offset, read as children of target.
     */
    public final int dispatchBytes(byte[] data, int offset, ScrollContainer target) {
        return readPanelBlock(data, offset, target, target.listener);
    }

    /** Resets the windows of the top and popup layers; panels and the base layer stay. */
    public final synchronized void closeAll() {
        resetLayer(topLayer);
        resetLayer(popupLayer);
    }

    /** Resets every shown window and gives the focus back to this manager (logout). */
    public final synchronized void resetSession() {
        for (Layer layer : layers) {
            resetLayer(layer);
        }
        activeWindow = null;
        focusDialog(null);
    }

    private void resetLayer(Layer layer) {
        ItemNode2 node;
        while ((node = layer.head).item != null) {
            Window w = (Window) node.item;
            w.reset();
            // reset unlinks a window only once; one already reset is unlinked here
            if (w.listNode == node) {
                removeDialog(w);
            }
        }
    }

    /**
     * Offers a touch to the newest visible window under the point, layer by layer in touch order;
     * a modal window takes it wherever it lands. The window that takes it becomes the current
     * screen. Returns -1 when none takes it.
     */
    @Override
    public final byte onPress(int x, int y, byte type) {
        for (Layer layer : layers) {
            for (ItemNode2 node = layer.head; node.item != null; node = node.prev) {
                Window w = (Window) node.item;
                if (w.isVisibleFlag() && (w.visibleFlag || w.hitTest(x, y))) {
                    byte result = w.onPress(x, y, type);
                    if (result != -1) {
                        focusDialog(w);
                        return result;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * While no window has the focus, every code is left to the world: Integer.MAX_VALUE makes
     * GameThread pass a click on through sendCommand.
     */
    @Override
    public final int getState(int code) {
        return Integer.MAX_VALUE;
    }

    @Override
    public final void reset() {
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    protected final void onEvent(int x, int y, int cmd, int value, Object data) {
    }

    /**
     * Layout text, the format of every layout this manager reads: UTF-8, one item per line.
     *
     * <pre>
     * Class key=value key=value ... [{]
     *   child lines ...
     * }
     * </pre>
     *
     * Class is Window, TabDialog, PanelNode, TextBox, TextDlgItem, BitmapItem, LinkDlgItem,
     * ListDialogItem, ListBoxItem, CheckBoxItem, ActionHandler3, DrawDialogItem, MapBrowseItem or
     * NullDlgItem. A line ending in "{" opens the children of a container, and a line "}" closes
     * them; leading spaces are indentation only and blank lines are skipped. A value is a decimal
     * int, #RRGGBB (an opaque ARGB colour) or #AARRGGBB, "text" (escapes \" \\ \n), hex:0A0B...
     * for byte[] arguments, or a comma list 40,60 for short[]. The item starts at the first
     * non-blank line at the offset; reading stops after that line when it has no "{", otherwise
     * after its closing "}", and the offset just past that line's '\n' (or the end) is returned.
     * Unknown keys are reported on System.err.
     *
     * <p>Keys of every class but NullDlgItem, with defaults: id (dataSource, which
     * findChildById and findDialog compare) 0; x, y, w, h (client origin and size) 0; text "";
     * flags 0; style (styleCode: direction and alignment bits) 0; anchorX, anchorY 0; visible 1,
     * touch 1 (inited, hit-testable), fixed 0 (stays put when the content scrolls), layoutX,
     * layoutY 0 (the align byte's bits 0, 1, 2, 4-5 and 6-7); itemType 0; script: hex of blocks
     * [type:1][len:2 BE][data], type 1 click, 2 to 10 the other slots (Item's constructor).
     *
     * <p>Containers (Window, TabDialog, PanelNode) also: itemKind 0, group 0, timer 0 (timer
     * period in 50 ms steps, used when itemType is not 0), repeat 0 (timer runs, 0 = no limit).
     * <ul>
     * <li>Window: res (native dialog resource id) 0, phase (its second id) 0. Only a Window or a
     * TabDialog can be the root.
     * <li>TabDialog: pages (page count, its page Windows are the children) = number of spans or 1,
     * spans (tab widths, one per page) = w / pages each, tabKind 0, tabW, tabH, rowH, extraY 0,
     * and res, phase.
     * <li>PanelNode: background (layerIndex) 0, border (panelOption) 0.
     * <li>TextBox: source (sourceId) 0, itemTag 0, anchor 0, mode 0 (1 border, 2 read-only,
     * 4 hint, 8 cursor, 16 multi-line), inputType 0, borderColor 0, content (hex: inline
     * content for TextBox.parseChildren), animate 0, timer 0 (frame interval), repeat 0 (frame
     * count); text is its initial text.
     * <li>TextDlgItem: color #FFFFFF.
     * <li>BitmapItem: image (kind3) 0, frames (hex: rect ids) none, offsetX, offsetY 0, tip "".
     * <li>LinkDlgItem: link (itemId) 0, color #FFFFFF, tip "".
     * <li>ListDialogItem: items (hex: list data) empty, column 0.
     * <li>ListBoxItem: listRes (drop-down dialog resource id) 0, listW (= w), listH 0, items
     * (hex) empty, colors (hex: 17 bytes of text, border, hover, press, disabled colours) none,
     * tip "".
     * <li>CheckBoxItem: checked 0, mode 0 (0 toggles), hint "", color none.
     * <li>ActionHandler3: color -1, dir (dirIndex) 0, shown 1, gid 0, act (actionIndex) 0,
     * frame (frameIndex) -1, column 0, index 0, command (text sent on click) "".
     * <li>DrawDialogItem: res (iDirIndex) 0, color (normal) 0, activeColor (= color), tip "",
     * timing (hex: [period/50 ms][duration/10]) none, data (hex: byte 1 is the kind) 00C800000000
     * (kind -56).
     * <li>MapBrowseItem: map 0.
     * <li>NullDlgItem: id 0, value 0 only.
     * </ul>
     * Every item is built with its own constructor (listener = the caller's, BackGround =
     * GameNetHandler.backGround) and added to its container with addChild. A container gets
     * event -5 once its children are in, as ListBoxItem sends its inner window, so a TabDialog
     * takes them as its pages.
     *
     * @return the item read, under parent (null: a new root window), with index = the next
     *         offset; null when the text is not a valid layout
     */
    public final DialogListNode createDialog(byte[] data, int offset, ScrollContainer parent,
            ActionListener listener) {
        try {
            return readItem(data, offset, parent, listener);
        } catch (IllegalArgumentException e) {
            System.err.println("layout at " + offset + ": " + e.getMessage());
            return null;
        }
    }

    /** Builds the window of the layout text at offset (see the 4-argument createDialog). */
    public final Window createDialog(byte[] data, int offset, ActionListener listener) {
        DialogListNode node = createDialog(data, offset, null, listener);
        return node != null ? (Window) node.item : null;
    }

    /**
     * Reads layout text at offset into target: either one item line (with its children), or a
     * line "{" followed by any number of items and a closing "}". Returns the offset past the last
     * line read, or -1 when the text is not a valid layout.
     */
    public final int readPanelBlock(byte[] data, int offset, ScrollContainer target,
            ActionListener listener) {
        try {
            int pos = skipBlankLines(data, offset);
            int end = lineEnd(data, pos);
            if (lineText(data, pos, end).equals("{")) {
                return readChildren(data, nextLine(data, end), target, listener);
            }
            pos = readItem(data, pos, target, listener).index;
            target.onEvent(0, 0, -5, 0, null);
            return pos;
        } catch (IllegalArgumentException e) {
            System.err.println("layout at " + offset + ": " + e.getMessage());
            return -1;
        }
    }

    private DialogListNode readItem(byte[] data, int pos, ScrollContainer parent,
            ActionListener listener) {
        pos = skipBlankLines(data, pos);
        if (pos >= data.length) {
            throw new IllegalArgumentException("no item");
        }
        int end = lineEnd(data, pos);
        HashMap<String, Object> keys = parseLine(lineText(data, pos, end));
        String name = (String) keys.remove("");
        boolean open = keys.remove("{") != null;
        Item item = newItem(name, keys, parent, listener);
        if (!keys.isEmpty()) {
            System.err.println("layout: " + name + " ignores " + keys.keySet());
        }
        if (parent != null) {
            parent.addChild(item);
        }
        pos = nextLine(data, end);
        if (open) {
            if (!(item instanceof ScrollContainer)) {
                throw new IllegalArgumentException(name + " has no children");
            }
            pos = readChildren(data, pos, (ScrollContainer) item, listener);
        }
        DialogListNode node = new DialogListNode();
        node.item = item;
        node.index = pos;
        return node;
    }

    /** Reads items into container up to its closing "}" line and returns the offset past it. */
    private int readChildren(byte[] data, int pos, ScrollContainer container,
            ActionListener listener) {
        while (true) {
            pos = skipBlankLines(data, pos);
            if (pos >= data.length) {
                throw new IllegalArgumentException("missing }");
            }
            int end = lineEnd(data, pos);
            if (lineText(data, pos, end).equals("}")) {
                container.onEvent(0, 0, -5, 0, null);
                return nextLine(data, end);
            }
            pos = readItem(data, pos, container, listener).index;
        }
    }

    private static Item newItem(String name, HashMap<String, Object> k, ScrollContainer parent,
            ActionListener listener) {
        if (parent == null && !name.equals("Window") && !name.equals("TabDialog")) {
            throw new IllegalArgumentException(name + " cannot be a root");
        }
        if (name.equals("NullDlgItem")) {
            NullDlgItem item = new NullDlgItem();
            item.dataSource = (short) num(k, "id", 0);
            item.value = (short) num(k, "value", 0);
            item.listener = listener;
            return item;
        }
        short id = (short) num(k, "id", 0);
        int x = num(k, "x", 0);
        int y = num(k, "y", 0);
        int w = num(k, "w", 0);
        int h = num(k, "h", 0);
        String text = text(k, "text", "");
        int flags = num(k, "flags", 0);
        short style = (short) num(k, "style", 0);
        short anchorX = (short) num(k, "anchorX", 0);
        short anchorY = (short) num(k, "anchorY", 0);
        byte align = (byte) ((num(k, "visible", 1) != 0 ? 1 : 0) | (num(k, "touch", 1) != 0 ? 2 : 0)
                | (num(k, "fixed", 0) != 0 ? 4 : 0) | (num(k, "layoutX", 0) & 3) << 4
                | (num(k, "layoutY", 0) & 3) << 6);
        byte itemType = (byte) num(k, "itemType", 0);
        byte[] script = bytes(k, "script");
        switch (name) {
        case "Window":
            return new Window(listener, false, backGround, script, style, anchorX, anchorY, align,
                    num(k, "res", 0), (short) num(k, "phase", 0), (short) num(k, "itemKind", 0),
                    num(k, "group", 0), x, y, w, h, id, flags, text, parent, itemType,
                    (byte) num(k, "timer", 0), (byte) num(k, "repeat", 0), null);
        case "TabDialog": {
            short[] spans = shorts(k, "spans");
            int pages = num(k, "pages", spans != null ? spans.length : 1);
            if (spans == null) {
                spans = new short[pages];
                for (int i = 0; i < pages; i++) {
                    spans[i] = (short) (w / pages);
                }
            } else if (spans.length < pages) {
                throw new IllegalArgumentException("fewer spans than pages");
            }
            return new TabDialog(listener, backGround, script, (byte) num(k, "tabKind", 0), style,
                    anchorX, anchorY, align, (byte) pages, num(k, "res", 0),
                    (short) num(k, "phase", 0), (short) num(k, "itemKind", 0),
                    (short) num(k, "tabW", 0), (short) num(k, "tabH", 0), (short) num(k, "rowH", 0),
                    spans, num(k, "group", 0), x, y, w, h, (short) num(k, "extraY", 0), id, flags,
                    text, parent, itemType, (byte) num(k, "timer", 0), (byte) num(k, "repeat", 0),
                    null);
        }
        case "PanelNode":
            return new PanelNode(listener, backGround, style, anchorX, anchorY, align,
                    num(k, "background", 0), (short) num(k, "border", 0),
                    (short) num(k, "itemKind", 0), num(k, "group", 0), x, y, w, h, flags, id, parent,
                    script, itemType, (byte) num(k, "timer", 0), (byte) num(k, "repeat", 0), null);
        case "TextBox":
            return new TextBox(listener, script, num(k, "source", 0), num(k, "itemTag", 0),
                    (short) num(k, "anchor", 0), style, anchorX, anchorY, align,
                    (byte) num(k, "mode", 0), (byte) num(k, "inputType", 0),
                    num(k, "borderColor", 0), x, y, w, h, id, flags, bytes(k, "content"), parent,
                    text, (byte) num(k, "animate", 0), (byte) num(k, "timer", 0),
                    (byte) num(k, "repeat", 0), null);
        case "TextDlgItem":
            return new TextDlgItem(listener, script, style, anchorX, anchorY, align,
                    num(k, "color", -1), x, y, w, h, id, flags, text, parent, itemType, null);
        case "BitmapItem":
            return new BitmapItem(listener, script, style, anchorX, anchorY, align,
                    (short) num(k, "image", 0), bytes(k, "frames"), (short) num(k, "offsetX", 0),
                    (short) num(k, "offsetY", 0), x, y, w, h, id, flags, text, parent,
                    text(k, "tip", ""), null);
        case "LinkDlgItem":
            return new LinkDlgItem(listener, script, (short) num(k, "link", 0), style, anchorX,
                    anchorY, align, num(k, "color", -1), x, y, w, h, id, flags, text, parent,
                    text(k, "tip", ""), itemType, null);
        case "ListDialogItem":
            return new ListDialogItem(listener, script, style, anchorX, anchorY, align,
                    bytesOrEmpty(k, "items"), num(k, "column", 0), x, y, w, h, id, flags, text,
                    parent, null, null);
        case "ListBoxItem":
            return new ListBoxItem(listener, backGround, script, style, anchorX, anchorY, align,
                    num(k, "listRes", 0), bytes(k, "colors"), bytesOrEmpty(k, "items"),
                    num(k, "listW", w), num(k, "listH", 0), x, y, w, h, id, flags, text, parent,
                    text(k, "tip", ""), null);
        case "CheckBoxItem": {
            byte[] colorData = null;
            if (k.containsKey("color")) {
                int color = num(k, "color", 0);
                // read back as 24 bits from byte 1
                colorData = new byte[] { 0, (byte) (color >> 16), (byte) (color >> 8), (byte) color };
            }
            return new CheckBoxItem(listener, script, style, anchorX, anchorY, align,
                    num(k, "checked", 0) != 0, (byte) num(k, "mode", 0), x, y, w, h, id, flags,
                    text, parent, text(k, "hint", ""), itemType, colorData, null);
        }
        case "ActionHandler3":
            return new ActionHandler3(listener, num(k, "color", -1), script,
                    (byte) num(k, "dir", 0), (byte) num(k, "shown", 1), style, anchorX, anchorY,
                    align, (char) num(k, "gid", 0), (byte) num(k, "act", 0),
                    (byte) num(k, "frame", -1), (byte) num(k, "column", 0), (byte) num(k, "index", 0),
                    x, y, w, h, id, flags, text, parent, text(k, "command", ""), null);
        case "DrawDialogItem": {
            int color = num(k, "color", 0);
            byte[] dataBytes = bytes(k, "data");
            if (dataBytes == null) {
                dataBytes = new byte[] { 0, -56, 0, 0, 0, 0 };
            }
            return new DrawDialogItem(listener, script, style, anchorX, anchorY, align,
                    (short) num(k, "res", 0), color, num(k, "activeColor", color), x, y, w, h, id,
                    flags, text, parent, text(k, "tip", ""), itemType, bytes(k, "timing"),
                    dataBytes, null);
        }
        case "MapBrowseItem":
            return new MapBrowseItem(listener, (short) num(k, "map", 0), script, style, anchorX,
                    anchorY, align, x, y, w, h, id, flags, parent, null);
        default:
            throw new IllegalArgumentException("unknown item " + name);
        }
    }

    /**
     * Splits one line into its keys: the class name is stored under "", a final "{" under "{".
     */
    private static HashMap<String, Object> parseLine(String line) {
        HashMap<String, Object> keys = new HashMap<String, Object>();
        int n = line.length();
        int i = 0;
        while (i < n) {
            char c = line.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
                continue;
            }
            int start = i;
            if (!keys.containsKey("")) {
                while (i < n && line.charAt(i) != ' ' && line.charAt(i) != '\t') {
                    i++;
                }
                keys.put("", line.substring(start, i));
                continue;
            }
            if (c == '{') {
                if (line.substring(i + 1).trim().length() != 0) {
                    throw new IllegalArgumentException("text after {");
                }
                keys.put("{", Boolean.TRUE);
                break;
            }
            int eq = line.indexOf('=', i);
            if (eq < 0) {
                throw new IllegalArgumentException("no = after " + line.substring(i));
            }
            String key = line.substring(i, eq);
            if (key.indexOf(' ') >= 0 || key.indexOf('\t') >= 0 || key.length() == 0) {
                throw new IllegalArgumentException("bad key " + key);
            }
            i = eq + 1;
            Object value;
            if (i < n && line.charAt(i) == '"') {
                StringBuilder sb = new StringBuilder();
                i++;
                while (true) {
                    if (i >= n) {
                        throw new IllegalArgumentException("unclosed text for " + key);
                    }
                    char d = line.charAt(i++);
                    if (d == '"') {
                        break;
                    }
                    if (d == '\\' && i < n) {
                        d = line.charAt(i++);
                        if (d == 'n') {
                            d = '\n';
                        }
                    }
                    sb.append(d);
                }
                value = sb.toString();
            } else {
                int vs = i;
                while (i < n && line.charAt(i) != ' ' && line.charAt(i) != '\t') {
                    i++;
                }
                value = parseValue(line.substring(vs, i));
            }
            keys.put(key, value);
        }
        return keys;
    }

    private static Object parseValue(String s) {
        if (s.startsWith("hex:")) {
            String hex = s.substring(4);
            if (hex.length() % 2 != 0) {
                throw new IllegalArgumentException("odd hex " + s);
            }
            byte[] b = new byte[hex.length() / 2];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
            }
            return b;
        }
        if (s.startsWith("#")) {
            String hex = s.substring(1);
            if (hex.length() == 6) {
                return Integer.valueOf(0xFF000000 | Integer.parseInt(hex, 16));
            }
            if (hex.length() == 8) {
                return Integer.valueOf((int) Long.parseLong(hex, 16));
            }
            throw new IllegalArgumentException("bad colour " + s);
        }
        if (s.indexOf(',') >= 0) {
            String[] parts = s.split(",");
            short[] list = new short[parts.length];
            for (int i = 0; i < parts.length; i++) {
                list[i] = Short.parseShort(parts[i]);
            }
            return list;
        }
        return Integer.valueOf(Integer.parseInt(s));
    }

    private static int num(HashMap<String, Object> keys, String key, int def) {
        Object v = keys.remove(key);
        if (v == null) {
            return def;
        }
        if (v instanceof Integer) {
            return ((Integer) v).intValue();
        }
        throw new IllegalArgumentException(key + " must be a number");
    }

    private static String text(HashMap<String, Object> keys, String key, String def) {
        Object v = keys.remove(key);
        if (v == null) {
            return def;
        }
        if (v instanceof String) {
            return (String) v;
        }
        throw new IllegalArgumentException(key + " must be \"text\"");
    }

    private static byte[] bytes(HashMap<String, Object> keys, String key) {
        Object v = keys.remove(key);
        if (v == null || v instanceof byte[]) {
            return (byte[]) v;
        }
        throw new IllegalArgumentException(key + " must be hex:");
    }

    private static byte[] bytesOrEmpty(HashMap<String, Object> keys, String key) {
        byte[] b = bytes(keys, key);
        return b != null ? b : new byte[0];
    }

    private static short[] shorts(HashMap<String, Object> keys, String key) {
        Object v = keys.remove(key);
        if (v == null || v instanceof short[]) {
            return (short[]) v;
        }
        if (v instanceof Integer) {
            return new short[] { ((Integer) v).shortValue() };
        }
        throw new IllegalArgumentException(key + " must be a list of numbers");
    }

    private static int lineEnd(byte[] data, int pos) {
        while (pos < data.length && data[pos] != '\n') {
            pos++;
        }
        return pos;
    }

    private static int nextLine(byte[] data, int end) {
        return end < data.length ? end + 1 : end;
    }

    /** The line from pos to end, trimmed, without a leading byte-order mark. */
    private static String lineText(byte[] data, int pos, int end) {
        String s = new String(data, pos, end - pos, StandardCharsets.UTF_8);
        if (s.length() > 0 && s.charAt(0) == '\uFEFF') {
            s = s.substring(1);
        }
        return s.trim();
    }

    private static int skipBlankLines(byte[] data, int pos) {
        while (pos < data.length) {
            int end = lineEnd(data, pos);
            if (lineText(data, pos, end).length() != 0) {
                break;
            }
            pos = nextLine(data, end);
        }
        return pos;
    }
}
