// Stand-in for the native game engine's Java bridge: renders nothing, keeps a plain model of the
// dialogs, items, map, map objects and effects it is asked to show, and answers from that model.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and synchronized on this class, the one lock of the model. Handles are
 * distinct non-zero longs counted up from 1 in creation order; 0 always means "none". Calls on an
 * unknown handle do nothing and getters then answer 0, false or "".
 *
 * Item create calls share one layout of arguments: an item's id is its sk argument (the Java
 * item's dataSource, which the game's findChildById compares), x, y, w and h are the client origin and size relative to the parent,
 * and bit 0 of the align byte makes the item visible. Dialogs start hidden until shown.
 */
public final class Cocos2dxSyGame {
	public static int DLG_WIDTH = 800;
	public static int DLG_HEIGHT = 480;
	public static int m_CutWidth;
	public static float m_fDlgPtToScrnPtX = 1f;

	/** A snapshot of one model entry, as returned by {@link #nodes()}. */
	public static class Node {
		public long handle;
		public long parent;
		public int id;
		public String kind;
		public String text;
		public int color;
		public int x;
		public int y;
		public int w;
		public int h;
		public boolean visible;
	}

	/** A live model entry: group 'U' user interface, 'M' map object, 'E' effect, 'O' other. */
	private static final class Rec extends Node {
		char group;
		long addr;
		int type;
		final Map<String, Object> props = new HashMap<>();
	}

	private static final List<Rec> all = new ArrayList<>();
	private static final Map<Long, Rec> byHandle = new HashMap<>();
	private static final Map<String, Object> world = new HashMap<>();
	private static long nextHandle = 1;
	private static int changes;
	private static int mapId = -1;
	private static float mapX;
	private static float mapY;
	private static int mapColor = 0xFFFFFF;
	private static boolean defaultResLoaded;
	private static long lastPath;
	private static long walk;

	private Cocos2dxSyGame() {
	}

	// ---- model access for launchers and tests ----

	public static synchronized int changes() {
		return changes;
	}

	public static synchronized List<Node> nodes() {
		List<Node> out = new ArrayList<>();
		for (Rec r : all) {
			Node n = new Node();
			n.handle = r.handle;
			n.parent = r.parent;
			n.id = r.id;
			n.kind = r.kind;
			n.text = r.text;
			n.color = r.color;
			n.x = r.x;
			n.y = r.y;
			n.w = r.w;
			n.h = r.h;
			n.visible = r.visible;
			out.add(n);
		}
		return out;
	}

	/**
	 * Forgets every dialog, item, map object and effect and the map (a test's start). Handles go
	 * on counting up, so those of an earlier run stay unknown.
	 */
	public static synchronized void clear() {
		all.clear();
		byHandle.clear();
		world.clear();
		mapId = -1;
		mapX = 0;
		mapY = 0;
		mapColor = 0xFFFFFF;
		lastPath = 0;
		walk = 0;
		changes++;
	}

	public static synchronized String describe() {
		StringBuilder sb = new StringBuilder("dialogs:\n");
		for (Rec r : all) {
			if (r.group == 'U' && rec(r.parent) == null) {
				describeTree(sb, r, 1);
			}
		}
		sb.append("map ").append(mapId).append(" at ").append((int) mapX).append(',').append((int) mapY).append('\n');
		for (Rec r : all) {
			if (r.group == 'M') {
				sb.append("  #").append(r.handle).append(' ').append(r.kind).append(" \"").append(r.text)
						.append("\" id=").append(r.id).append(" addr=").append(r.addr).append(" at ")
						.append(r.x).append(',').append(r.y).append(r.visible ? "" : " hidden")
						.append(isDead(r) ? " dead" : "").append(shown(r, "lastNumber", " number "))
						.append(shown(r, "fightObj", " fights addr ")).append(shown(r, "kills", " kills ")).append('\n');
			}
		}
		sb.append("effects:\n");
		for (Rec r : all) {
			if (r.group == 'E') {
				sb.append("  #").append(r.handle).append(" effect ").append(r.id).append(" on #").append(r.parent)
						.append(" at ").append(r.x).append(',').append(r.y).append(r.visible ? "" : " hidden").append('\n');
			}
		}
		if (toolTip() != null) {
			sb.append("tool tip \"").append(toolTip()).append("\"\n");
		}
		return sb.toString();
	}

	/** A value the model keeps for an entry under that key (e.g. a small map's "drawList"), or null. */
	public static synchronized Object prop(long handle, String key) {
		Rec r = rec(handle);
		return r == null ? null : r.props.get(key);
	}

	/** " label value" for a map object's floating number, fight target or kill count, or "". */
	private static String shown(Rec r, String key, String label) {
		Object v = r.props.get(key);
		return v == null || v.equals(0) || v.equals(0L) ? "" : label + v;
	}

	/** The tool tip shown (SetToolTips), or null. */
	public static synchronized String toolTip() {
		return (String) world.get("toolTip");
	}

	private static void describeTree(StringBuilder sb, Rec r, int depth) {
		sb.append("  ".repeat(depth)).append('#').append(r.handle).append(" id=").append(r.id).append(' ')
				.append(r.kind).append(" \"").append(r.text).append("\" ")
				.append(String.format("#%06X", r.color & 0xFFFFFF)).append(' ').append(r.x).append(',').append(r.y)
				.append(',').append(r.w).append(',').append(r.h).append(r.visible ? " visible" : " hidden")
				.append(Boolean.TRUE.equals(r.props.get("checked")) ? " checked" : "")
				.append(r.props.get("action") instanceof Number a && a.intValue() > 0 ? " action " + a : "").append('\n');
		for (Rec c : children(r.handle)) {
			if (c.group == 'U') {
				describeTree(sb, c, depth + 1);
			}
		}
	}

	// ---- model helpers ----

	private static Rec add(char group, String kind, long parent, int id, String text, int color, int x, int y, int w,
			int h, boolean visible) {
		Rec r = new Rec();
		r.handle = nextHandle++;
		r.group = group;
		r.kind = kind;
		r.parent = parent;
		r.id = id;
		r.text = text == null ? "" : text;
		r.color = color;
		r.x = x;
		r.y = y;
		r.w = w;
		r.h = h;
		r.visible = visible;
		Rec tab = rec(parent);
		if (visible && tab != null && tab.props.containsKey("tabs") && (kind.endsWith("Dlg") || kind.equals("Dialog"))) {
			// a tab dialog's page shows only while it is the active one
			r.visible = pages(parent).size() == getInt(parent, "page");
		}
		if (tab != null && tab.props.containsKey("fit")) {
			// a text box's bubble panel grows to hold what is put in it
			tab.h = Math.max(tab.h, y + h);
		}
		all.add(r);
		byHandle.put(r.handle, r);
		changes++;
		return r;
	}

	private static long item(String kind, long parent, int id, String text, int color, int x, int y, int w, int h,
			byte align) {
		return add('U', kind, parent, id, text, color, x, y, w, h, (align & 1) != 0).handle;
	}

	private static Rec rec(long handle) {
		return handle == 0 ? null : byHandle.get(handle);
	}

	private static void put(long handle, String key, Object value) {
		Rec r = rec(handle);
		if (r != null) {
			r.props.put(key, value);
			changes++;
		}
	}

	private static void set(String key, Object value) {
		world.put(key, value);
		changes++;
	}

	private static Object get(long handle, String key, Object def) {
		Rec r = rec(handle);
		return r == null ? def : r.props.getOrDefault(key, def);
	}

	private static int getInt(long handle, String key) {
		return ((Number) get(handle, key, 0)).intValue();
	}

	private static float getFloat(long handle, String key, float def) {
		return ((Number) get(handle, key, def)).floatValue();
	}

	private static boolean getBool(long handle, String key) {
		return (Boolean) get(handle, key, false);
	}

	private static void setText(long handle, String text) {
		Rec r = rec(handle);
		if (r != null) {
			r.text = text == null ? "" : text;
			changes++;
		}
	}

	private static void setColor(long handle, int color) {
		Rec r = rec(handle);
		if (r != null) {
			r.color = color;
			changes++;
		}
	}

	private static void setVisible(long handle, boolean visible) {
		Rec r = rec(handle);
		if (r != null) {
			r.visible = visible;
			changes++;
		}
	}

	private static void move(long handle, int x, int y) {
		Rec r = rec(handle);
		if (r != null) {
			r.x = x;
			r.y = y;
			changes++;
		}
	}

	private static List<Rec> children(long handle) {
		List<Rec> out = new ArrayList<>();
		for (Rec r : all) {
			if (r.parent == handle && handle != 0) {
				out.add(r);
			}
		}
		return out;
	}

	private static void remove(long handle) {
		Rec r = rec(handle);
		if (r == null) {
			return;
		}
		for (Rec c : children(handle)) {
			remove(c.handle);
		}
		all.remove(r);
		byHandle.remove(handle);
		changes++;
	}

	private static void reorder(long handle, int index) {
		Rec r = rec(handle);
		if (r != null) {
			all.remove(r);
			all.add(Math.max(0, Math.min(index, all.size())), r);
			changes++;
		}
	}

	private static int absX(Rec r) {
		Rec p = r.group == 'U' ? rec(r.parent) : null;
		return p == null ? r.x : absX(p) + r.x;
	}

	private static int absY(Rec r) {
		Rec p = r.group == 'U' ? rec(r.parent) : null;
		return p == null ? r.y : absY(p) + r.y;
	}

	private static int pack(int hi, int lo) {
		return hi << 16 | (lo & 0xFFFF);
	}

	private static long childOf(long handle, String kind) {
		Rec r = rec(handle);
		if (r == null) {
			return 0;
		}
		List<Rec> found = kids(handle, kind);
		return found.isEmpty() ? add(r.group, kind, handle, 0, "", 0, 0, 0, r.w, r.h, true).handle : found.get(0).handle;
	}

	private static List<Rec> kids(long handle, String kind) {
		List<Rec> out = new ArrayList<>();
		for (Rec c : children(handle)) {
			if (c.kind.equals(kind)) {
				out.add(c);
			}
		}
		return out;
	}

	/** Map object types as the callers read them: 0 user, 1 enemy, 2 NPC, 3 building. */
	private static Rec obj(int type, long addr) {
		for (Rec r : all) {
			if (r.group == 'M' && r.type == type && r.addr == addr) {
				return r;
			}
		}
		return null;
	}

	private static Rec objById(int type, int id) {
		for (Rec r : all) {
			if (r.group == 'M' && r.type == type && r.id == id) {
				return r;
			}
		}
		return null;
	}

	private static Rec anyObj(long addr) {
		for (Rec r : all) {
			if (r.group == 'M' && r.addr == addr) {
				return r;
			}
		}
		return null;
	}

	private static long handleOf(Rec r) {
		return r == null ? 0 : r.handle;
	}

	private static long addrHandle(int type, long addr) {
		return handleOf(obj(type, addr));
	}

	/**
	 * Sets a field of the game's com.SybeNex.mGame.BattleScene (of its instance, or the static one),
	 * as the native engine does through JNI, whatever the field's access.
	 */
	private static void setGameField(boolean ofInstance, String name, Object value) {
		try {
			Class<?> game = Class.forName("com.SybeNex.mGame.BattleScene");
			java.lang.reflect.Field instance = game.getDeclaredField("instance");
			java.lang.reflect.Field field = game.getDeclaredField(name);
			instance.setAccessible(true);
			field.setAccessible(true);
			field.set(ofInstance ? instance.get(null) : null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Rec mainUser() {
		for (Rec r : all) {
			if (r.group == 'M' && r.kind.equals("MainUser")) {
				return r;
			}
		}
		return null;
	}

	private static Rec objAt(int x, int y, boolean deadOnly) {
		for (Rec r : all) {
			if (r.group == 'M' && Math.abs(r.x - x) <= 32 && Math.abs(r.y - y) <= 32
					&& (!deadOnly || r.type == 0 && isDead(r))) {
				return r;
			}
		}
		return null;
	}

	private static boolean isDead(Rec r) {
		return (Boolean) r.props.getOrDefault("dead", false);
	}

	private static long effect(long owner, int effectId, int x, int y) {
		return add('E', "Effect", owner, effectId, "", 0, x, y, 0, 0, true).handle;
	}

	private static int childMaxHeight(long handle) {
		int max = 0;
		for (Rec c : children(handle)) {
			max = Math.max(max, c.y + c.h);
		}
		return max;
	}

	private static int childMaxWidth(long handle) {
		int max = 0;
		for (Rec c : children(handle)) {
			max = Math.max(max, c.x + c.w);
		}
		return max;
	}

	// ---- dialogs and containers ----

	public static synchronized long CreateDialog(int resId, short layout, short itemKind, short phase, short zero,
			short anchorX, short anchorY, byte align, int group, short x, short y, short w, short h, short sk,
			int flags) {
		return add('U', "Dialog", 0, sk, "", 0, x, y, w, h, false).handle;
	}

	public static synchronized long CreateParentDlgItem(int resId, short layout, short itemKind, short phase,
			short zero, short anchorX, short anchorY, byte align, int group, short x, short y, short w, short h,
			short sk, int flags, long parent) {
		return item("ParentDlg", parent, sk, "", 0, x, y, w, h, align);
	}

	public static synchronized long CreatePanel(int layer, short id, short itemKind, short option, short zero,
			short anchorX, short anchorY, byte align, int group, short x, short y, short w, short h, short sk,
			int flags, long parent) {
		// the layout short's dirY (bits 3-5) 2: the panel goes under its previous sibling (the rows
		// that lists clone from a template pass 16)
		if ((id >> 3 & 7) == 2) {
			List<Rec> siblings = children(parent);
			if (!siblings.isEmpty()) {
				Rec prev = siblings.get(siblings.size() - 1);
				// under the lowest row stacked so far: rows moved to the front (InsertAt) are not laid out again
				for (Rec sibling : siblings) {
					if (sibling.props.containsKey("stacked") && sibling.y + sibling.h > prev.y + prev.h) {
						prev = sibling;
					}
				}
				y = (short) (prev.y + prev.h + y);
			}
		}
		long handle = item("Panel", parent, sk, "", 0, x, y, w, h, align);
		if ((id >> 3 & 7) == 2) {
			put(handle, "stacked", true);
		}
		if (h == 0 && rec(parent) != null && rec(parent).kind.equals("TextBox")) {
			// no height in a text box (TextBox.addPanel's chat bubbles): the engine sizes it to its content
			put(handle, "fit", true);
		}
		return handle;
	}

	public static synchronized long CreateTabDialog(byte index, short id, short anchorX, short anchorY, byte align,
			byte border, int color, short resPhase, short itemKind, short texW, short texH, short rowH, short[] tabs,
			int group, int x, int y, int w, int h, short extraY, int zero, short sk, int flags) {
		long handle = add('U', "TabDialog", 0, sk, "", color, x, y, w, h, false).handle;
		put(handle, "tabs", tabs);
		put(childOf(handle, "Content"), "tabs", tabs); // TabDialog hit-tests through its content node
		return handle;
	}

	public static synchronized long CreateTabParentDlgItem(byte index, short id, short anchorX, short anchorY,
			byte align, byte border, int color, short resPhase, short itemKind, short texW, short texH, short rowH,
			short[] tabs, int group, int x, int y, int w, int h, short extraY, int zero, short sk, int flags,
			long parent) {
		long handle = item("TabParentDlg", parent, sk, "", color, x, y, w, h, align);
		put(handle, "tabs", tabs);
		return handle;
	}

	/** The content node of a dialog: the parent of its items, at the dialog's own position. */
	public static synchronized long GetContentNode(long dialog) {
		return childOf(dialog, "Content");
	}

	public static synchronized void ShowDialog(long dialog) {
		setVisible(dialog, true);
		reorder(dialog, all.size());
	}

	public static synchronized void SetDialogVisible(long dialog, boolean visible) {
		setVisible(dialog, visible);
	}

	public static synchronized boolean IsShowMe(long dialog) {
		Rec r = rec(dialog);
		return r != null && r.visible;
	}

	public static synchronized void CloseMe(long dialog) {
		remove(dialog);
	}

	public static synchronized void BringToTop(long handle) {
		reorder(handle, all.size());
	}

	public static synchronized void BeginShowBigDlg(long dialog) {
		setVisible(dialog, true);
		set("bigDlg", dialog);
	}

	public static synchronized void CloseBigDlg() {
		setVisible((Long) world.getOrDefault("bigDlg", 0L), false);
	}

	public static synchronized int GetDialogXOffset() {
		return m_CutWidth;
	}

	public static synchronized void RemoveNode(long handle) {
		remove(handle);
	}

	public static synchronized void ClearAllChild(long handle) {
		for (Rec c : children(handle)) {
			remove(c.handle);
		}
	}

	/** Moves an item just before the anchor item, or to the front when the anchor is 0. */
	public static synchronized void InsertAt(long moved, long anchor) {
		Rec a = rec(anchor);
		Rec m = rec(moved);
		if (m != null) {
			all.remove(m);
			all.add(a == null ? 0 : all.indexOf(a), m);
			changes++;
		}
	}

	public static synchronized void InsertAfter(long moved, long anchor) {
		Rec a = rec(anchor);
		Rec m = rec(moved);
		if (m != null) {
			all.remove(m);
			all.add(a == null ? all.size() : all.indexOf(a) + 1, m);
			changes++;
		}
	}

	/** Puts the new item under the container in place of the container's present children. */
	public static synchronized boolean ReplaceChildItem(long container, long newItem, short mode) {
		Rec n = rec(newItem);
		if (rec(container) == null || n == null) {
			return false;
		}
		for (Rec c : children(container)) {
			if (c != n) {
				remove(c.handle);
			}
		}
		n.parent = container;
		changes++;
		return true;
	}

	public static synchronized void SortAllChildren(long handle, byte mode) {
	}

	public static synchronized void CalItemSizeAndPos(long handle) {
	}

	public static synchronized void ResetClientMaxHeight(long handle) {
	}

	// ---- items ----

	public static synchronized long TxtDlgItemCreate(short id, short anchorX, short anchorY, byte align, int color,
			int x, int y, int w, int h, short sk, int flags, String text, long parent) {
		return item("Text", parent, sk, text, color, x, y, w, h, align);
	}

	public static synchronized void TxtDlgItemSetVAlignTxt(long handle, boolean vAlign) {
		put(handle, "vAlign", vAlign);
	}

	public static synchronized long LinkDlgItemCreate(short itemId, short layout, short anchorX, short anchorY,
			byte align, int color, int x, int y, int w, int h, short sk, int flags, String text, long parent) {
		return item("Link", parent, sk, text, color, x, y, w, h, align);
	}

	public static synchronized void LinkDlgItemSetText(long handle, String text) {
		setText(handle, text);
	}

	public static synchronized void LinkDlgItemSetTextColor(long handle, int color) {
		setColor(handle, color);
	}

	public static synchronized long CheckBoxDlgItemCreate(short checkIndex, short id, short anchorX, short anchorY,
			byte align, boolean checked, byte mode, int x, int y, int w, int h, short sk, int flags,
			String text, long parent) {
		long handle = item("CheckBox", parent, sk, text, 0, x, y, w, h, align);
		rec(handle).props.put("checked", checked);
		rec(handle).props.put("checkIndex", checkIndex);
		rec(handle).props.put("radio", mode != 0);
		return handle;
	}

	/**
	 * A radio box (mode not 0) that is checked unchecks the other radio boxes of its row: those of
	 * its parent at the same y.
	 */
	public static synchronized void CheckBoxDlgItemSetChecked(long handle, boolean checked) {
		put(handle, "checked", checked);
		Rec box = rec(handle);
		if (checked && box != null && getBool(handle, "radio")) {
			for (Rec other : children(box.parent)) {
				if (other != box && other.y == box.y && getBool(other.handle, "radio")) {
					other.props.put("checked", false);
				}
			}
		}
	}

	public static synchronized boolean CheckBoxDlgItemGetChecked(long handle) {
		return getBool(handle, "checked");
	}

	/** A radio box's check index is the place of the checked radio box in its row. */
	public static synchronized short CheckBoxDlgItemGetCheckIndex(long handle) {
		Rec box = rec(handle);
		if (box != null && getBool(handle, "radio")) {
			int index = 0;
			for (Rec other : children(box.parent)) {
				if (other.y == box.y && getBool(other.handle, "radio")) {
					if (getBool(other.handle, "checked")) {
						return (short) index;
					}
					index++;
				}
			}
		}
		return (short) getInt(handle, "checkIndex");
	}

	public static synchronized void CheckBoxDlgItemSetImageID(long handle, short index) {
		put(handle, "checkIndex", index);
	}

	public static synchronized void CheckBoxDlgItemSetRadiolike(long handle, boolean radio) {
		put(handle, "radio", radio);
	}

	public static synchronized long MapBrowseItemCreate(short id, short anchorX, short anchorY, byte align,
			short mapKind, int x, int y, int w, int h, short sk, int flags, long parent) {
		return item("MapBrowse", parent, sk, "", 0, x, y, w, h, align);
	}

	public static synchronized long DrawDlgItemsCreate(byte[] data, short id, short anchorX, short anchorY,
			byte align, short dir, int normalType, int activeType, short x, short y, short w, short h, short sk,
			int flags, String text, long parent) {
		return item("Draw", parent, sk, text, 0, x, y, w, h, align);
	}

	public static synchronized void DrawDlgItemsSetCutModule(long handle, boolean cut) {
		put(handle, "cut", cut);
	}

	public static synchronized void DrawDlgItemsSetFillColor(long handle, int color) {
		setColor(handle, color);
	}

	public static synchronized void DrawDlgItemsSetFontHeight(long handle, short height) {
		put(handle, "fontHeight", height);
	}

	public static synchronized void DrawDlgItemsSetProcess(long handle, float process) {
		put(handle, "process", process);
	}

	public static synchronized void DrawDlgItemsSetProcessOpModule(long handle, boolean op) {
		put(handle, "processOp", op);
	}

	public static synchronized long PvpSmallMapCreate(long dialog, short id, short gfileA, short gfileB, int flags) {
		Rec d = rec(dialog);
		return add('U', "PvpSmallMap", dialog, id, "", 0, 0, 0, d == null ? 0 : d.w, d == null ? 0 : d.h, true).handle;
	}

	public static synchronized void PvpSmallMapAddToDrawList(long handle, byte[] data, int length) {
		put(handle, "drawList", length);
	}

	// ---- generic item state ----

	public static synchronized void SetItemText(long handle, String text) {
		setText(handle, text);
	}

	public static synchronized String GetItemText(long handle) {
		Rec r = rec(handle);
		return r == null ? "" : r.text;
	}

	public static synchronized void SetItemTextColor(long handle, int color) {
		setColor(handle, color);
	}

	public static synchronized int GetItemTextColor(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : r.color;
	}

	public static synchronized void SetItemVisible(long handle, boolean visible) {
		setVisible(handle, visible);
	}

	/** The item's direction and alignment bits (the layout short its create call took). */
	public static synchronized void SetItemLayout(long handle, short layout) {
		put(handle, "layout", layout);
	}

	public static synchronized void SetInited(long handle, boolean inited) {
		put(handle, "uninited", !inited);
	}

	public static synchronized boolean IsInited(long handle) {
		return rec(handle) != null && !getBool(handle, "uninited");
	}

	public static synchronized void SetID(long handle, short id) {
		Rec r = rec(handle);
		if (r != null) {
			r.id = id;
			changes++;
		}
	}

	public static synchronized short GetID(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : (short) r.id;
	}

	/**
	 * A dialog's content node is at the dialog's own position and answers GetXYWHInfo in screen
	 * coordinates, and a top-level Window's clientOrgX/Y is its dialog's x, y (CreateDialog): so its
	 * client origin moves the dialog (SessionScene's side frames, BattleScene.refreshSlots).
	 */
	private static Rec orgTarget(Rec r) {
		return r != null && r.kind.equals("Content") && rec(r.parent) != null ? rec(r.parent) : r;
	}

	public static synchronized void SetItemClientOrgX(long handle, short x) {
		Rec r = orgTarget(rec(handle));
		if (r != null) {
			move(r.handle, x, r.y);
		}
	}

	public static synchronized void SetItemClientOrgY(long handle, short y) {
		Rec r = orgTarget(rec(handle));
		if (r != null) {
			move(r.handle, r.x, y);
		}
	}

	public static synchronized void SetItemClientOrgW(long handle, short w) {
		Rec r = rec(handle);
		if (r != null) {
			r.w = w;
			changes++;
		}
	}

	public static synchronized void SetItemClientOrgH(long handle, short h) {
		Rec r = rec(handle);
		if (r != null) {
			r.h = h;
			changes++;
		}
	}

	public static synchronized void SetItemClientX(long handle, short x) {
		SetItemClientOrgX(handle, x);
	}

	public static synchronized void SetItemClientY(long handle, short y) {
		SetItemClientOrgY(handle, y);
	}

	public static synchronized short GetItemClientX(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : (short) absX(r);
	}

	public static synchronized short GetItemClientY(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : (short) absY(r);
	}

	/** Places an item so that its absolute screen position becomes (x, y). */
	/**
	 * As GetClientXY: a dialog (and its content node) on the screen, any other item in its parent's
	 * client area (the press nudge setPositionByWinPos(clientX + 2, clientY + 2) and back).
	 */
	public static synchronized void SetPositonByWinPos(long handle, short x, short y) {
		Rec r = rec(handle);
		if (r != null && r.kind.equals("Content")) {
			move(handle, r.x + x - absX(r), r.y + y - absY(r));
		} else if (r != null) {
			move(handle, x, y);
		}
	}

	public static synchronized void SetPositonByWinPosAll(long handle, short x, short y) {
		SetPositonByWinPos(handle, x, y);
	}

	public static synchronized void SetPositonByWinPosX(long handle, short x) {
		Rec r = rec(handle);
		if (r != null) {
			SetPositonByWinPos(handle, x, (short) (GetClientXY(handle) & 0xFFFF));
		}
	}

	public static synchronized void SetPositonByWinPosY(long handle, short y) {
		Rec r = rec(handle);
		if (r != null) {
			SetPositonByWinPos(handle, (short) (GetClientXY(handle) >> 16), y);
		}
	}

	/**
	 * Fills x, y, w, h and the size: a dialog (and its content node) in screen coordinates, any
	 * other item relative to its parent's client area, the coordinates the Java widgets hit-test in.
	 */
	public static synchronized void GetXYWHInfo(long handle, short[] out) {
		Rec r = rec(handle);
		if (r != null && out.length >= 4) {
			boolean root = r.kind.equals("Dialog") || r.kind.equals("Content");
			out[0] = (short) (root ? absX(r) : r.x);
			out[1] = (short) (root ? absY(r) : r.y);
			out[2] = (short) r.w;
			out[3] = (short) r.h;
		}
	}

	/** Fills x, y, w, h, two paddings (0), the scroll offset and the clip rectangle (the whole client area). */
	public static synchronized boolean GetAllPosInfo(long handle, short[] out) {
		Rec r = rec(handle);
		if (r == null || out.length < 12) {
			return false;
		}
		GetXYWHInfo(handle, out);
		out[4] = 0;
		out[5] = 0;
		out[6] = (short) getInt(handle, "scrollX");
		out[7] = (short) getInt(handle, "scrollY");
		out[8] = 0;
		out[9] = 0;
		out[10] = (short) r.w;
		out[11] = (short) r.h;
		return true;
	}

	/** As GetXYWHInfo's x and y: a dialog (and its content node) on the screen, any other item in its parent's client area. */
	public static synchronized int GetClientXY(long handle) {
		Rec r = rec(handle);
		boolean root = r != null && (r.kind.equals("Dialog") || r.kind.equals("Content"));
		return r == null ? 0 : root ? pack(absX(r), absY(r)) : pack(r.x, r.y);
	}

	public static synchronized int GetWidthHeight(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : pack(r.w, r.h);
	}

	/** The item's absolute position (in its root's coordinates: Item.refreshRootXY's rootX/rootY). */
	public static synchronized int GetRootClientXyValue(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : pack(absX(r), absY(r));
	}

	public static synchronized void SetItemZOrder(long handle, int order) {
		put(handle, "zOrder", order);
	}

	public static synchronized void SetFontID(long handle, int id) {
		put(handle, "fontId", id);
	}

	public static synchronized void SetFontSize(long handle, float size) {
		put(handle, "fontSize", size);
	}

	public static synchronized int GetFontSize(long handle) {
		return (int) getFloat(handle, "fontSize", GetDefaultFontSize());
	}

	public static synchronized float GetDefaultFontSize() {
		return 16f;
	}

	public static synchronized int GetDefaultFontHeight() {
		return 20;
	}

	public static synchronized void SetBGColor(long handle, int color) {
		put(handle, "bgColor", color);
	}

	public static synchronized void SetBorderLineColor(long handle, int color, int width) {
		put(handle, "borderColor", color);
	}

	public static synchronized byte SetBorderGID(long handle, short gid) {
		put(handle, "borderGid", gid);
		return (byte) (rec(handle) == null ? 0 : 1);
	}

	public static synchronized void SetUnderLine(long handle, byte underline) {
		put(handle, "underline", underline);
	}

	public static synchronized void SetImageID(long handle, short imageId) {
		put(handle, "imageId", imageId);
	}

	public static synchronized void SetImageID2(long handle, short normal, short active, short disabled) {
		put(handle, "imageId", normal);
	}

	public static synchronized void SetImgIsNoAlpha(long handle) {
		put(handle, "noAlpha", true);
	}

	public static synchronized void DisableTxtOutLine(long handle) {
		put(handle, "outline", 0);
	}

	public static synchronized void enableOutline(long handle, int color, int size) {
		put(handle, "outline", color);
	}

	public static synchronized void enableGlow(long handle, int color) {
		put(handle, "glow", color);
	}

	public static synchronized void enableShadow(long handle, int offsetX, int offsetY, int blur, int color) {
		put(handle, "shadow", color);
	}

	public static synchronized void setScale(long handle, float scale) {
		put(handle, "scale", scale);
	}

	public static synchronized void setDlgItemRotation(long handle, float degrees) {
		put(handle, "rotation", degrees);
	}

	public static synchronized int setDlgItemAnchorPoint(long handle, float x, float y) {
		put(handle, "anchor", x + "," + y);
		return rec(handle) == null ? 0 : 1;
	}

	public static synchronized void SetZoom(long handle, float zoom) {
		put(handle, "zoom", zoom);
	}

	public static synchronized float GetZoom(long handle) {
		return getFloat(handle, "zoom", 1f);
	}

	public static synchronized void ChangeView(long handle, short view, byte layer) {
		put(handle, "view", view);
	}

	public static synchronized void DownViewByCFileType(long handle, byte type) {
		put(handle, "viewType", type);
	}

	public static synchronized void onItemActive(long handle) {
		put(handle, "active", true);
	}

	public static synchronized void onItemUnActive(long handle) {
		put(handle, "active", false);
	}

	public static synchronized void onItemClick(long handle) {
		put(handle, "clicks", getInt(handle, "clicks") + 1);
	}

	public static synchronized void onItemLongClick(long handle) {
		put(handle, "longClicks", getInt(handle, "longClicks") + 1);
	}

	/** Shows the page with that index (the tab dialog's page windows in their order) alone. */
	public static synchronized void SetActivePage(long handle, byte page) {
		put(handle, "page", (int) page);
		int i = 0;
		for (Rec c : pages(handle)) {
			c.visible = i++ == page;
		}
		changes++;
	}

	/**
	 * The tab under the point (relative to the tab dialog): the tabs lie side by side, in the widths
	 * given at creation, above the pages; elsewhere the active page.
	 */
	public static synchronized int GetPageByClientXYPos(long handle, short x, short y) {
		Rec r = rec(handle);
		short[] tabs = r == null ? null : (short[]) r.props.get("tabs");
		int top = Integer.MAX_VALUE;
		for (Rec c : pages(handle)) {
			top = Math.min(top, c.y);
		}
		if (tabs != null && y >= 0 && y < top) {
			for (int i = 0, left = 0; i < tabs.length; left += tabs[i++]) {
				if (x >= left && x < left + tabs[i]) {
					return i;
				}
			}
		}
		return getInt(handle, "page");
	}

	private static List<Rec> pages(long handle) {
		List<Rec> out = new ArrayList<>();
		for (Rec c : children(handle)) {
			if (c.kind.endsWith("Dlg") || c.kind.equals("Dialog")) {
				out.add(c);
			}
		}
		return out;
	}

	public static synchronized void ParentSetMoveFromAction(long handle, float fromX, float fromY, float toX,
			float toY) {
		put(handle, "moveFrom", fromX + "," + fromY);
	}

	// ---- scrolling: the offsets are kept, absolute positions ignore them ----

	public static synchronized boolean CanScroll(long handle) {
		Rec r = rec(handle);
		return r != null && childMaxHeight(handle) > r.h;
	}

	public static synchronized boolean CanScrollX(long handle) {
		Rec r = rec(handle);
		return r != null && childMaxWidth(handle) > r.w;
	}

	public static synchronized boolean Scroll(long handle, int delta, int type) {
		return ScrollXY(handle, 0, delta);
	}

	public static synchronized boolean ScrollXY(long handle, int dx, int dy) {
		Rec r = rec(handle);
		if (r == null) {
			return false;
		}
		put(handle, "scrollX", Math.max(0, Math.min(getInt(handle, "scrollX") + dx, childMaxWidth(handle) - r.w)));
		put(handle, "scrollY", Math.max(0, Math.min(getInt(handle, "scrollY") + dy, childMaxHeight(handle) - r.h)));
		return true;
	}

	public static synchronized void ScrollToBegin(long handle) {
		put(handle, "scrollY", 0);
	}

	public static synchronized void ScrollToEnd(long handle) {
		Rec r = rec(handle);
		if (r != null) {
			put(handle, "scrollY", Math.max(0, childMaxHeight(handle) - r.h));
		}
	}

	public static synchronized boolean IsScrollEnd(long handle) {
		Rec r = rec(handle);
		return r != null && getInt(handle, "scrollY") >= childMaxHeight(handle) - r.h;
	}

	public static synchronized void ScrollEnd(long handle, boolean toEnd, boolean now) {
		if (toEnd) {
			ScrollToEnd(handle);
		}
	}

	public static synchronized void SetAutoScrollToEnd(long handle, boolean auto) {
		put(handle, "autoScroll", auto);
	}

	public static synchronized void ContentMoveToX(long handle, float x) {
		put(handle, "scrollX", (int) x);
	}

	public static synchronized float GetChildMaxHeight(long handle) {
		return childMaxHeight(handle);
	}

	public static synchronized float GetChildMaxWidth(long handle) {
		return childMaxWidth(handle);
	}

	public static synchronized int GetChildYScrollValue(long handle) {
		return getInt(handle, "scrollY");
	}

	// ---- bitmap items ----

	public static synchronized void BitmapItemSetRectID(long handle, int rect) {
		put(handle, "rect", rect);
	}

	public static synchronized int BitmapItemGetCurRectID(long handle) {
		return getInt(handle, "rect");
	}

	public static synchronized void BitmapItemSetRectIDs(long handle, int count, byte[] rects) {
		put(handle, "rects", count);
	}

	public static synchronized void BitmapItemSetUpDownRectID(long handle, int up, int down, int disabled) {
		put(handle, "rect", up);
	}

	public static synchronized void BitmapItemSetText(long handle, String text) {
		setText(handle, text);
	}

	public static synchronized void BitmapItemSetColor(long handle, int color) {
		setColor(handle, color);
	}

	public static synchronized void BitmapItemSetImgColor(long handle, int color) {
		put(handle, "imgColor", color);
	}

	public static synchronized void BitmapItemSetGrey(long handle, boolean grey) {
		put(handle, "grey", grey);
	}

	public static synchronized void BitmapItemSetExtInfo(long handle, boolean on, float x, float y, float w,
			float h) {
		put(handle, "ext", on);
	}

	public static synchronized void BitmapItemSetDrawToBound(long handle) {
		put(handle, "toBound", true);
	}

	// ---- animated sprite items and their item icons ----

	public static synchronized long SPGroupDlgItemCreate(int itemId, byte dlgId, short id, short anchorX,
			short anchorY, byte align, short gid, byte action, byte frame, byte column, byte index, int x, int y,
			short w, short h, short sk, int flags, String text, long parent, boolean visible) {
		long handle = item("SPGroup", parent, sk, text, 0, x, y, w, h, align);
		rec(handle).props.put("gid", (int) gid);
		rec(handle).props.put("action", action);
		return handle;
	}

	public static synchronized void SPGroupDlgItemSetGID(long handle, int gid, byte action, byte sub, byte state,
			boolean play, boolean refresh) {
		put(handle, "gid", gid);
		put(handle, "action", action);
	}

	public static synchronized void SPGroupDlgItemClearGID(long handle) {
		put(handle, "gid", 0);
	}

	public static synchronized void SPGroupDlgItemSetCurPlayActionIndex(long handle, byte action, byte frame,
			byte state) {
		put(handle, "action", action);
		put(handle, "frame", frame);
	}

	public static synchronized byte SPGroupDlgItemGetCurPlayActionIndex(long handle) {
		return (byte) getInt(handle, "action");
	}

	public static synchronized void SPGroupDlgItemSetCurPlayFrameIndex(long handle, byte frame) {
		put(handle, "frame", frame);
	}

	public static synchronized byte SPGroupDlgItemGetCurPlayFrameIndex(long handle) {
		return (byte) getInt(handle, "frame");
	}

	public static synchronized void SPGroupDlgItemSetCurPlayDirIndex(long handle, byte dir) {
		put(handle, "dir", dir);
	}

	public static synchronized byte SPGroupDlgItemGetCurPlayDirIndex(long handle) {
		return (byte) getInt(handle, "dir");
	}

	public static synchronized void SPGroupDlgItemChangeView(long handle, int view, byte layer) {
		put(handle, "view", view);
	}

	public static synchronized void SPGroupDlgItemDownViewByCFileType(long handle, byte type, byte layer,
			byte action) {
		put(handle, "viewType", type);
	}

	public static synchronized void SPGroupDlgItemSetMainUserGFileData(long handle, byte type, byte layer,
			byte data) {
		put(handle, "mainUserData", data);
	}

	public static synchronized void SPGroupDlgItemSetInited(long handle, boolean inited) {
		SetInited(handle, inited);
	}

	public static synchronized void SPGroupDlgItemSetZoom(long handle, float zoom) {
		SetZoom(handle, zoom);
	}

	public static synchronized void SPGroupDlgItemSetPlayLastFrame(long handle, boolean last) {
		put(handle, "lastFrame", last);
	}

	public static synchronized void SPGroupDlgItemSetExtInfo(long handle, boolean on, float x, float y, float w,
			float h) {
		put(handle, "ext", on);
	}

	public static synchronized void SPGroupDlgItemSetGrey(long handle, boolean grey) {
		put(handle, "grey", grey);
	}

	public static synchronized void SPGroupDlgItemSetGColor(long handle, int color) {
		put(handle, "gColor", color);
	}

	public static synchronized void SPGroupDlgItemSetText(long handle, String text) {
		setText(handle, text);
	}

	public static synchronized void SPGroupDlgItemSetTextColor(long handle, int color) {
		setColor(handle, color);
	}

	public static synchronized void SPGroupDlgItemDisableClip(long handle, byte noClip) {
		put(handle, "noClip", noClip);
	}

	public static synchronized void SPGroupDlgItemDisableTxtOutLine(long handle) {
		DisableTxtOutLine(handle);
	}

	/** Returns the item's icon child, created on first use. */
	public static synchronized long SPGroupDlgItemSetAsIconDraw(long handle) {
		return childOf(handle, "Icon");
	}

	public static synchronized void SetGFileIcon(long icon, short gfile) {
		put(icon, "gfile", gfile);
	}

	public static synchronized void SetGFileIcon2(long icon, short gfile, short index) {
		put(icon, "gfile", gfile);
		put(icon, "gfileIndex", index);
	}

	public static synchronized void SetGSelected(long icon, boolean selected) {
		put(icon, "selected", selected);
	}

	public static synchronized void SetItemIconGrey(long icon, boolean grey) {
		put(icon, "grey", grey);
	}

	public static synchronized void SetItemColor(long icon, byte colorIndex, boolean border) {
		put(icon, "colorIndex", colorIndex);
	}

	public static synchronized void SetItemIconColor(long icon, int color) {
		put(icon, "iconColor", color);
	}

	public static synchronized void SetItemIconSetExtInfo(long icon, boolean on, float x, float y, float w,
			float h) {
		put(icon, "ext", on);
	}

	public static synchronized void SetItemInfo(long icon, short itemId, byte iconId, boolean canUse,
			short selectColor, short borderColor, boolean vip, boolean vipOk, boolean beauty, short countColor,
			short bold) {
		Rec r = rec(icon);
		if (r != null) {
			r.id = itemId;
			r.props.put("iconId", iconId);
			r.props.put("canUse", canUse);
			changes++;
		}
	}

	public static synchronized void SetItemCount(long icon, short count) {
		put(icon, "count", count);
	}

	public static synchronized void SetGEffect(long icon, short effect, short strengthen) {
		put(icon, "gEffect", effect);
	}

	public static synchronized void SetItemNJD(long icon, short value) {
		put(icon, "njd", value);
	}

	// ---- list items ----

	/** List cells are laid out in a grid of the list's columns, each row 40 units high. */
	public static synchronized long ListDlgItemCreate(short zero1, int zero2, short zero3, short zero4, short id,
			short anchorX, short anchorY, byte align, short count, byte[] items, int cols, int x, int y, int w, int h,
			short sk, int flags, String text, long parent, long parentList) {
		long handle = item("List", parent, sk, text, 0, x, y, w, h, align);
		rec(handle).props.put("cols", Math.max(1, cols));
		rec(handle).props.put("selected", -1);
		return handle;
	}

	private static long listAdd(long list, int id, String text) {
		Rec r = rec(list);
		if (r == null) {
			return 0;
		}
		int n = kids(list, "ListItem").size();
		int cols = getInt(list, "cols");
		int cellW = r.w / cols;
		return add('U', "ListItem", list, id, text, 0, n % cols * cellW, n / cols * 40, cellW, 40, true).handle;
	}

	private static void listRelayout(long list) {
		Rec r = rec(list);
		if (r == null) {
			return;
		}
		int cols = getInt(list, "cols");
		int n = 0;
		for (Rec c : kids(list, "ListItem")) {
			c.x = n % cols * (r.w / cols);
			c.y = n / cols * 40;
			n++;
		}
		changes++;
	}

	/** Adds count items (the callers pass a count: ListDialogItem.addItem(n)). */
	public static synchronized void ListDlgItemAddItem(long list, int count) {
		for (int i = 0; i < count; i++) {
			listAdd(list, 0, "");
		}
	}

	/** Adds one item holding the data; answers the number of bytes taken, all of them. */
	public static synchronized int ListDlgItemAddItembyData(long list, byte[] data, int listNum, int length) {
		listAdd(list, listNum, "");
		return length;
	}

	/** Adds rows rows (the callers pass a count): as many items each as the list has columns. */
	public static synchronized void ListDlgItemAddRow(long list, int rows) {
		for (int i = rows * getInt(list, "cols"); i > 0; i--) {
			listAdd(list, 0, "");
		}
	}

	public static synchronized void ListDlgItemRemoveItem(long list, int index) {
		List<Rec> items = kids(list, "ListItem");
		if (index >= 0 && index < items.size()) {
			remove(items.get(index).handle);
			listRelayout(list);
		}
	}

	public static synchronized void ListDlgItemRemoveRow(long list, int row) {
		List<Rec> items = kids(list, "ListItem");
		int cols = getInt(list, "cols");
		for (int i = row * cols; i < (row + 1) * cols && i >= 0 && i < items.size(); i++) {
			remove(items.get(i).handle);
		}
		listRelayout(list);
	}

	public static synchronized void ListDlgItemClearAllItems(long list) {
		for (Rec c : kids(list, "ListItem")) {
			remove(c.handle);
		}
		put(list, "selected", -1);
	}

	public static synchronized int ListDlgItemGetItemCount(long list) {
		return kids(list, "ListItem").size();
	}

	public static synchronized int ListDlgItemGetColCount(long list) {
		return getInt(list, "cols");
	}

	public static synchronized int ListDlgItemGetRowCount(long list) {
		int cols = Math.max(1, getInt(list, "cols"));
		return (kids(list, "ListItem").size() + cols - 1) / cols;
	}

	public static synchronized long ListDlgItemGetItem(long list, int index) {
		List<Rec> items = kids(list, "ListItem");
		return index >= 0 && index < items.size() ? items.get(index).handle : 0;
	}

	public static synchronized long ListDlgItemGetItem2(long list, int row, int col) {
		return ListDlgItemGetItem(list, row * getInt(list, "cols") + col);
	}

	public static synchronized void ListDlgItemSetSelectedIndex(long list, int index) {
		put(list, "selected", index);
	}

	public static synchronized void ListDlgItemSetSelectedIndex2(long list, short row, short col) {
		put(list, "selected", row * getInt(list, "cols") + col);
	}

	public static synchronized int ListDlgItemGetSelectIndex(long list) {
		return rec(list) == null ? -1 : getInt(list, "selected");
	}

	public static synchronized short ListDlgItemGetSelectedRow(long list) {
		int sel = ListDlgItemGetSelectIndex(list);
		return (short) (sel < 0 ? -1 : sel / Math.max(1, getInt(list, "cols")));
	}

	public static synchronized short ListDlgItemGetSelectedCol(long list) {
		int sel = ListDlgItemGetSelectIndex(list);
		return (short) (sel < 0 ? -1 : sel % Math.max(1, getInt(list, "cols")));
	}

	/**
	 * Selects the item under the point (relative to the list's content, as ListDialogItem passes
	 * it) and answers its index, or -1 when none is hit.
	 */
	public static synchronized int ListDlgItemGetNewSelectIndex(long list, short x, short y) {
		List<Rec> items = kids(list, "ListItem");
		for (int i = 0; i < items.size(); i++) {
			Rec c = items.get(i);
			int cx = c.x;
			int cy = c.y;
			if (x >= cx && x < cx + c.w && y >= cy && y < cy + c.h) {
				put(list, "selected", i);
				return i;
			}
		}
		return -1;
	}

	public static synchronized void ListDlgItemSetItemAsItemIcon(long list) {
		put(list, "asIcon", true);
	}

	public static synchronized void ListDlgItemSetLoadingFlag(long list, boolean loading) {
		put(list, "loading", loading);
	}

	public static synchronized void ListDlgItemSetLoadingInfo(long list, String info) {
		put(list, "loadingInfo", info);
	}

	public static synchronized void ListItemObjSetText(long item, String text) {
		setText(item, text);
	}

	public static synchronized void ListItemObjSetTextXOffset(long item, short offset) {
		put(item, "textX", offset);
	}

	public static synchronized void ListItemObjSetActiveTextColor(long item, int color) {
		setColor(item, color);
	}

	public static synchronized void ListItemObjSetUnActiveTextColor(long item, int color) {
		put(item, "inactiveColor", color);
	}

	public static synchronized void ListItemObjSetOneGFileInfo(long item, byte slot, short gfile, byte a, byte b) {
		put(item, "gid" + slot, (int) gfile);
	}

	public static synchronized int ListItemObjGetGID(long item, byte slot) {
		return getInt(item, "gid" + slot);
	}

	public static synchronized void ListItemObjResetGFileCount(long item, byte count) {
		put(item, "gfileCount", count);
	}

	public static synchronized long ListItemObjGetItemIconDraw(long item) {
		return childOf(item, "Icon");
	}

	// ---- text boxes: runs of text, links, animations and line breaks ----

	public static synchronized long TxtBoxItemCreate(byte mode, int sourceId, int tag, short id, short itemKind,
			short zero1, short zero2, short anchorX, short anchorY, byte align, int group, int x, int y, int w, int h,
			short sk, int flags, long parent) {
		return item("TextBox", parent, sk, "", 0, x, y, w, h, align);
	}

	private static long run(long box, String kind, String text, int color, int w, int h) {
		return rec(box) == null ? 0 : add('U', kind, box, 0, text, color, 0, 0, w, h, true).handle;
	}

	public static synchronized long TxtBoxItemAddTextItem(long box, String text, int color) {
		return run(box, "TextRun", text, color, 0, 0);
	}

	public static synchronized long TxtBoxItemAddLink(long box, String text, int color) {
		return run(box, "TextLink", text, color, 0, 0);
	}

	public static synchronized long TxtBoxItemAddAniGroup(long box, short frame, byte slot, short w, short h) {
		return run(box, "TextAni", "", 0, w, h);
	}

	public static synchronized long TxtBoxItemAddNewLine(long box) {
		return run(box, "NewLine", "", 0, 0, 0);
	}

	public static synchronized void TxtBoxItemClearAllItems(long box) {
		ClearAllChild(box);
	}

	public static synchronized int TxtBoxItemGetMaxWidth(long box) {
		Rec r = rec(box);
		return r == null ? 0 : r.w;
	}

	public static synchronized boolean TxtBoxItemTxtHasUnVisibleChar(long box) {
		for (Rec c : children(box)) {
			for (char ch : c.text.toCharArray()) {
				if (ch < ' ') {
					return true;
				}
			}
		}
		return false;
	}

	public static synchronized void TxtBoxItemSetInitContentToRight(long box, boolean right) {
		put(box, "toRight", right);
	}

	public static synchronized void TxtBoxItemSetItemAutoWidth(long box, boolean auto) {
		put(box, "autoWidth", auto);
	}

	public static synchronized void TxtBoxItemSetMutiLine(long box, boolean multi) {
		put(box, "multiLine", multi);
	}

	// ---- tooltips, cursor, particles and other screen-wide state ----

	public static synchronized void SetToolTips(short x, short y, String text) {
		set("toolTip", text);
	}

	public static synchronized void CloseToolTips() {
		set("toolTip", null);
	}

	public static synchronized void SetCursorToXy(byte cmd, short x, short y, boolean show) {
		set("cursor", x + "," + y);
	}

	public static synchronized void HideCursor() {
		set("cursor", null);
	}

	public static synchronized void SetParticleSys(byte type, short id) {
		set("particle" + type, id);
	}

	public static synchronized void PauseParticleSys(byte type) {
		set("particlePaused" + type, true);
	}

	public static synchronized void ResumeParticleSys(byte type) {
		set("particlePaused" + type, false);
	}

	public static synchronized void RealseParticleSys(byte type) {
		set("particle" + type, null);
	}

	public static synchronized void SetPlayEffectFlag(boolean play) {
		set("playEffects", play);
	}

	public static synchronized void SetShowEnemyArea(boolean show) {
		set("showEnemyArea", show);
	}

	public static synchronized void SetShowUserArea(boolean show) {
		set("showUserArea", show);
	}

	public static synchronized void SetSkillOnOff(boolean on) {
		set("skills", on);
	}

	public static synchronized void SetSmallMapDlg(long dialog) {
		set("smallMap", dialog);
	}

	public static synchronized void SetBigMapTeamate(short[] teammates, int count) {
		set("teammates", count);
	}

	/** 1 when the machine is 64-bit Arm, else 0. */
	public static synchronized int IsArm64v8() {
		return "aarch64".equals(System.getProperty("os.arch")) ? 1 : 0;
	}

	/** Commands run at once here, so the last one has always been executed. */
	public static synchronized boolean IsCmdExed() {
		return true;
	}

	public static synchronized void LoadDefaultRes() {
		defaultResLoaded = true;
		changes++;
	}

	public static synchronized boolean IsDefaultResOK() {
		return defaultResLoaded;
	}

	public static synchronized long GetGFileHandle(short gfile) {
		for (Rec r : all) {
			if (r.kind.equals("GFile") && r.id == gfile) {
				return r.handle;
			}
		}
		return add('O', "GFile", 0, gfile, "", 0, 0, 0, 0, 0, false).handle;
	}

	public static synchronized short GetGFileWidth(long gfile) {
		Rec r = rec(gfile);
		return r == null ? 0 : (short) r.w;
	}

	public static synchronized short GetGFileHeight(long gfile) {
		Rec r = rec(gfile);
		return r == null ? 0 : (short) r.h;
	}

	public static synchronized void Retain(long handle) {
		put(handle, "refs", getInt(handle, "refs") + 1);
	}

	public static synchronized void Release(long handle) {
		put(handle, "refs", getInt(handle, "refs") - 1);
	}

	// ---- the map ----

	public static synchronized void LoadMap(int id, short x, short y) {
		mapId = id;
		mapX = x;
		mapY = y;
		// stand-in behaviour: the engine gives the game the loaded map's tile width and height in
		// pixels (BattleScene.pendingState and lastMode) through JNI; here every map's tiles are 32 x 32
		setGameField(false, "pendingState", (byte) 32);
		setGameField(false, "lastMode", (byte) 32);
		changes++;
	}

	public static synchronized boolean LoadMapOK(int id) {
		return mapId == id;
	}

	public static synchronized void SetMapXYPos(float x, float y) {
		mapX = x;
		mapY = y;
		changes++;
	}

	public static synchronized void SetMapLayerPos(float x, float y) {
		set("mapLayer", x + "," + y);
	}

	public static synchronized void MoveMapOffset(int dx, int dy, float seconds) {
		set("mapOffset", dx + "," + dy);
	}

	public static synchronized void RestoreMapOffset(float seconds) {
		set("mapOffset", null);
	}

	public static synchronized void SetMapColor(int color) {
		mapColor = color;
		changes++;
	}

	public static synchronized void SetMapGrey(boolean grey) {
		set("mapGrey", grey);
	}

	public static synchronized void SetMapExtInfo(boolean on, float zoom, float x, float y, float alpha) {
		set("mapExt", on);
	}

	/** Every tile is walkable: 0 for any point. */
	public static synchronized char GetMapLatMove(short x, short y) {
		return '\0';
	}

	public static synchronized void CheckMovePoint(short x, short y) {
	}

	/** A path to the map point, or 0 while no map is loaded. */
	public static synchronized long GetRunPath(float x, float y) {
		if (mapId < 0) {
			return 0;
		}
		lastPath = add('O', "Path", 0, 0, "", 0, (int) x, (int) y, 0, 0, false).handle;
		return lastPath;
	}

	/** Starts a walk along the last path asked for (stand-in behaviour: one step, to its end). */
	public static synchronized void MovePath(long time) {
		remove(walk);
		walk = lastPath;
		lastPath = 0;
	}

	/**
	 * Whether the walk has a next step. Stand-in behaviour: its one step, the path's end, is given
	 * once, put in BattleScene's stepX and stepY as the engine does through JNI (stepDir is left as
	 * it is); the game takes it with MoveToPos.
	 */
	public static synchronized boolean GetNextPos() {
		Rec p = rec(walk);
		if (p == null) {
			return false;
		}
		setGameField(true, "stepX", (short) p.x);
		setGameField(true, "stepY", (short) p.y);
		remove(walk);
		walk = 0;
		return true;
	}

	public static synchronized long GetLockObj() {
		return (Long) world.getOrDefault("lockObj", 0L);
	}

	public static synchronized boolean GetLockState() {
		return GetLockObj() != 0;
	}

	public static synchronized void RealseLockObj() {
		set("lockObj", 0L);
	}

	// ---- map objects: users, the main user, NPCs, enemies and buildings ----

	public static synchronized long CreateMainUser(int userType, int mapId, long addr, int userId, short panelH,
			short panelW, String name, byte hitX, short energyA, short energyB, short energyC, short busy,
			short zero1, int targetX, int targetY, byte gender, byte job, byte one, int lastLevel, byte side,
			short guild, short family, short hp, int ride, byte awake, int byteAs, byte zero2, int skill, int exp,
			short x, short y, short scale, byte[] dataA, int extra, int grade, int life, int lifeMax, int energy,
			int energyMax, float speed, byte[] dataB) {
		// the main user comes with its map (the game calls LoadMap itself only when it recreates
		// the user on another map)
		if (Cocos2dxSyGame.mapId != mapId) {
			LoadMap(mapId, (short) targetX, (short) targetY);
		}
		Rec old = mainUser();
		if (old != null) {
			remove(old.handle);
		}
		Rec r = add('M', "MainUser", 0, userId, name, 0, x, y, 0, 0, true);
		r.addr = addr;
		r.props.put("grade", grade);
		r.props.put("life", life);
		r.props.put("lifeMax", lifeMax);
		r.props.put("energy", energy);
		r.props.put("energyMax", energyMax);
		return r.handle;
	}

	public static synchronized long CreateUser(String name, long addr, int userId, short level, short job,
			String guild, byte sex, short hp, short mp, short atk, short def, short agi, short x, short y, byte camp,
			byte race, byte profession, byte dir, byte mood, short shortVal, byte buffA, byte buffB, byte buffC,
			byte buffD, byte buffE, int exp, short titleId, short titleLevel, short dataLength, byte[] data, int zero,
			byte extraFlag, short extraShort, int life, int lifeMax, int energy, int energyMax, float scale,
			byte[] appearance) {
		Rec r = add('M', "User", 0, userId, name, 0, x, y, 0, 0, true);
		r.addr = addr;
		r.props.put("grade", (int) level);
		r.props.put("life", life);
		r.props.put("lifeMax", lifeMax);
		r.props.put("energy", energy);
		r.props.put("energyMax", energyMax);
		return r.handle;
	}

	/**
	 * Enemies (monsters, and the drops, pets, carried items and carts that MapObject tells apart by
	 * the sub type): the id is the type id, (x, y) the third and fifth arguments, the sub type the
	 * tenth (the one CreateEnemyDrawTask reads as 3 pet, 4 carried item, 5 escort cart).
	 */
	public static synchronized long CreateEnemyDraw(String name, long addr, short x, short typeId, short y,
			short tileX, short tileY, byte dir, byte flag, byte subType, boolean visible, int count, byte colorIndex,
			byte alpha, byte level, byte[] extraData, int zero, byte flagA, byte flagB, short extraShort, int life,
			int lifeMax, float scale, byte[] appearance) {
		Rec r = add('M', "Enemy", 0, typeId, name, 0, x, y, 0, 0, visible);
		r.addr = addr;
		r.type = 1;
		r.props.put("subType", (int) subType);
		r.props.put("grade", (int) level);
		r.props.put("life", life);
		r.props.put("lifeMax", lifeMax);
		return r.handle;
	}

	public static synchronized long AddNpc(String name, long addr, int x, int y, int w, int h, int npcId, int groupId,
			int gid, int alpha, int colorIndex, int spawnFlag, int state, int view, String talk, byte[] data) {
		Rec r = add('M', "Npc", 0, npcId, name, 0, x, y, w, h, true);
		r.addr = addr;
		r.type = 2;
		r.props.put("gid", gid);
		return r.handle;
	}

	/** Buildings: their address is the packed position, x in the high 16 bits. */
	public static synchronized void AddBuilding(short x, short y, short w, short h, short gid, short type,
			short state, byte index, byte inc, byte sub, byte partId, byte[] data) {
		Rec r = add('M', "Building", 0, index, "", 0, x, y, w, h, true);
		r.addr = pack(x, y) & 0xFFFFFFFFL;
		r.type = 3;
		r.props.put("gid", (int) gid);
		r.props.put("subType", (int) sub);
	}

	public static synchronized long GetUserHandleByAddr(long addr) {
		return addrHandle(0, addr);
	}

	public static synchronized long GetUserHandleByUserID(int userId) {
		return handleOf(objById(0, userId));
	}

	public static synchronized long GetEnemyHandleByAddr(long addr) {
		return addrHandle(1, addr);
	}

	public static synchronized long EGetHandleByAddr(long addr) {
		return addrHandle(1, addr);
	}

	public static synchronized long GetNpcHandleByAddr(long addr) {
		return addrHandle(2, addr);
	}

	public static synchronized long GetNpcHandleByID(short npcId) {
		return handleOf(objById(2, npcId));
	}

	public static synchronized long FindNpc(short npcId) {
		return handleOf(objById(2, npcId));
	}

	public static synchronized long FindEnemy(short typeId, byte kind) {
		return handleOf(objById(1, typeId));
	}

	public static synchronized long GetBuildHandleByInfo(long info) {
		return addrHandle(3, info);
	}

	public static synchronized long GetAddrByHandle(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : r.addr;
	}

	public static synchronized byte GetMapLatObjType(long handle) {
		Rec r = rec(handle);
		return (byte) (r == null ? -1 : r.type);
	}

	public static synchronized byte GetMapLatObjSubType(long handle) {
		return (byte) getInt(handle, "subType");
	}

	public static synchronized int GetObjID(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : r.id;
	}

	public static synchronized int GetMapLatObjXYPos(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : pack(r.x, r.y);
	}

	public static synchronized int EGetEnemyXyPos(long handle) {
		return GetMapLatObjXYPos(handle);
	}

	public static synchronized short GetUserXpos(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : (short) r.x;
	}

	public static synchronized short GetUserYpos(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : (short) r.y;
	}

	/** The object's screen position: its map position less the map view position. */
	public static synchronized int GetTopCenterPos(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : pack(r.x - (int) mapX, r.y - (int) mapY);
	}

	public static synchronized int GetNpcCheckWH(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : pack(r.w, r.h);
	}

	public static synchronized long GetMapLatObjByPt(int x, int y) {
		return handleOf(objAt(x, y, false));
	}

	public static synchronized long GetDieUserByPoint(int x, int y) {
		return handleOf(objAt(x, y, true));
	}

	public static synchronized boolean MapLatObjIsMouseOnMe(long handle, int x, int y) {
		Rec r = rec(handle);
		return r != null && Math.abs(r.x - x) <= 32 && Math.abs(r.y - y) <= 32;
	}

	public static synchronized void MapLatObjActive(long handle) {
		put(handle, "active", true);
		set("lockObj", handle);
	}

	public static synchronized void MapLatObjUnActive(long handle) {
		put(handle, "active", false);
	}

	public static synchronized void MapLatDeleteMe(long handle) {
		remove(handle);
	}

	public static synchronized void SetObjName(long handle, String name) {
		setText(handle, name);
	}

	public static synchronized String GetObjName(long handle) {
		Rec r = rec(handle);
		return r == null ? "" : r.text;
	}

	public static synchronized String GetObjNameByEnemyAddr(long addr) {
		Rec r = obj(1, addr);
		return r == null ? "" : r.text;
	}

	public static synchronized void SetObjNameByEAddr(long addr, String name) {
		setText(addrHandle(1, addr), name);
	}

	public static synchronized void ResetTitle(long handle, short x, short y, String title) {
		put(handle, "title", title);
	}

	public static synchronized void SetObjGid(long handle, short gid, boolean refresh) {
		put(handle, "gid", (int) gid);
	}

	public static synchronized void SetUserGrade(long handle, short grade) {
		put(handle, "grade", (int) grade);
	}

	public static synchronized void SetEnemyGrade(long handle, short grade) {
		put(handle, "grade", (int) grade);
	}

	public static synchronized short GetObjGrade(long handle) {
		return (short) getInt(handle, "grade");
	}

	public static synchronized void SetUserLifeInfo(long handle, int life, int lifeMax) {
		put(handle, "life", life);
		put(handle, "lifeMax", lifeMax);
	}

	public static synchronized void SetUserEnergyInfo(long handle, int energy, int energyMax) {
		put(handle, "energy", energy);
		put(handle, "energyMax", energyMax);
	}

	public static synchronized void SetEnemyLifeLifeMax(long handle, int life, int lifeMax) {
		SetUserLifeInfo(handle, life, lifeMax);
	}

	public static synchronized void SetEnemyLifeLifeMaxByEAddr(long addr, int life, int lifeMax) {
		SetUserLifeInfo(addrHandle(1, addr), life, lifeMax);
	}

	public static synchronized void SetUserLifeEnemyInfoByAddr(long addr, int life, int lifeMax, int energy,
			int energyMax) {
		long handle = handleOf(anyObj(addr));
		SetUserLifeInfo(handle, life, lifeMax);
		SetUserEnergyInfo(handle, energy, energyMax);
	}

	public static synchronized int UserGetLife(long handle) {
		return getInt(handle, "life");
	}

	public static synchronized int UserGetLifeMax(long handle) {
		return getInt(handle, "lifeMax");
	}

	public static synchronized int UserGetEnergy(long handle) {
		return getInt(handle, "energy");
	}

	public static synchronized int UserGetEnergyMax(long handle) {
		return getInt(handle, "energyMax");
	}

	public static synchronized int GetEnemyLife(long handle) {
		return getInt(handle, "life");
	}

	public static synchronized int GetEnemyLifeMax(long handle) {
		return getInt(handle, "lifeMax");
	}

	public static synchronized void SetIsEnemy(long handle, boolean enemy) {
		put(handle, "enemy", enemy ? 1 : 0);
	}

	public static synchronized void SetIsEnemyByEenmyAddr(long addr, boolean enemy) {
		SetIsEnemy(addrHandle(1, addr), enemy);
	}

	public static synchronized void SetIsEnemyByUserAddr(long addr, boolean enemy) {
		SetIsEnemy(addrHandle(0, addr), enemy);
	}

	public static synchronized byte IsEnemy(long handle) {
		return (byte) getInt(handle, "enemy");
	}

	public static synchronized int EnemyIsBoss(long handle) {
		return getInt(handle, "boss");
	}

	public static synchronized byte GetIsUserSoul(long handle) {
		return (byte) getInt(handle, "soul");
	}

	public static synchronized void SetUserCountryID(long handle, byte country) {
		put(handle, "country", (int) country);
	}

	public static synchronized byte GetCountryID(long handle) {
		return (byte) getInt(handle, "country");
	}

	public static synchronized int GetColorId(long handle) {
		return getInt(handle, "colorId");
	}

	public static synchronized void SetEnemyColor(long handle, byte color) {
		put(handle, "colorId", (int) color);
	}

	public static synchronized int GetAniIndex(long handle) {
		return getInt(handle, "action");
	}

	public static synchronized boolean ObjIsDie(long handle) {
		Rec r = rec(handle);
		return r != null && isDead(r);
	}

	public static synchronized void ObjOnDie(long handle) {
		put(handle, "dead", true);
	}

	public static synchronized void ObjOnDieByAddr(long addr, byte dieType) {
		ObjOnDie(handleOf(anyObj(addr)));
	}

	public static synchronized int UDeleteMeByAddr(long addr) {
		long handle = addrHandle(0, addr);
		remove(handle);
		return handle == 0 ? 0 : 1;
	}

	public static synchronized void EDeleteMeByAddr(long addr) {
		remove(addrHandle(1, addr));
	}

	public static synchronized void DeleteNpcByAddr(long addr) {
		remove(addrHandle(2, addr));
	}

	public static synchronized void DelNpc(short npcId) {
		remove(handleOf(objById(2, npcId)));
	}

	public static synchronized void SetNpcState(short npcId, byte state) {
		put(handleOf(objById(2, npcId)), "state", state);
	}

	public static synchronized void SetUserToPos(short x, short y, byte dir) {
		move(handleOf(mainUser()), x, y);
	}

	public static synchronized void SetUserToPosByAddr(long addr, short x, short y, byte dir) {
		move(addrHandle(0, addr), x, y);
	}

	public static synchronized void SetEnemyToPosByAddr(long addr, short x, short y, byte dir) {
		move(addrHandle(1, addr), x, y);
	}

	public static synchronized long UMoveToXyByAddr(long addr, short x, short y, byte dir, float speed) {
		long handle = addrHandle(0, addr);
		move(handle, x, y);
		return handle;
	}

	public static synchronized long EMoveToXyByAddr(long addr, short x, short y, byte dir, float speed) {
		long handle = addrHandle(1, addr);
		move(handle, x, y);
		return handle;
	}

	public static synchronized void MoveToPos(short x, short y, short range, boolean run) {
		move(handleOf(mainUser()), x, y);
		// stand-in behaviour: the main user is there at once, and the engine reports its tile to
		// the game (BattleScene.tileX/tileY and dragX/dragY, which the step waits to meet)
		com.SybeNex.mGame.BattleScene.setPosition(x, y);
		com.SybeNex.mGame.BattleScene.setPositionExt(x, y, (short) 0);
	}

	public static synchronized boolean IsUserRuning(long handle) {
		return false;
	}

	public static synchronized void SetUserStand(long handle) {
		put(handle, "action", 0);
	}

	public static synchronized void SetMoveSpeed(long handle, float speed) {
		put(handle, "speed", speed);
	}

	public static synchronized void ResetMainUserAddr(long addr) {
		Rec u = mainUser();
		if (u != null) {
			u.addr = addr;
			changes++;
		}
	}

	public static synchronized void SetMainUserResetHeader() {
	}

	public static synchronized void ClearMainUserFightObj(long handle) {
		put(handle, "fightObj", 0L);
	}

	public static synchronized void SetHeaderCtrlAddr(long handle, long header, byte slot) {
		put(handle, "header" + slot, header);
	}

	public static synchronized void SetCallItemAddr(long handle, long item) {
		put(handle, "callItem", item);
	}

	public static synchronized void SetCarryItemAddr(long handle, long item) {
		put(handle, "carryItem", item);
	}

	public static synchronized void SetPetItemAddr(long handle, long item) {
		put(handle, "petItem", item);
	}

	public static synchronized void SetCanAttack(long handle, byte can) {
		put(handle, "canAttack", can);
	}

	public static synchronized void SetCanChageC(long handle, byte can) {
		put(handle, "canChange", can);
	}

	public static synchronized void SetRoundValue(long handle, byte value) {
		put(handle, "round", value);
	}

	public static synchronized void SetRedNameValueByAddr(long addr, short value) {
		put(addrHandle(0, addr), "redName", value);
	}

	public static synchronized void SetUserIsViewerByAddr(long addr, byte viewer) {
		put(addrHandle(0, addr), "viewer", viewer);
	}

	public static synchronized void SetTaskIcon(long handle, short icon) {
		put(handle, "taskIcon", icon);
	}

	public static synchronized void SetSmallMapIcon(long handle, byte icon) {
		put(handle, "smallMapIcon", icon);
	}

	public static synchronized void SetDispTime(long handle, float seconds) {
		put(handle, "dispTime", seconds);
	}

	public static synchronized void SetNpcParticleSysInGl(long handle, short particle) {
		put(handle, "particle", particle);
	}

	public static synchronized void SetYsFlagByHandle(long handle, boolean flag, float value) {
		put(handle, "ys", flag);
	}

	public static synchronized void SetUserYsFlagByAddr(long addr, boolean flag, byte mode, float value) {
		SetYsFlagByHandle(addrHandle(0, addr), flag, value);
	}

	public static synchronized void SetEnemyYsFlagByAddr(long addr, boolean flag, byte mode, float value) {
		SetYsFlagByHandle(addrHandle(1, addr), flag, value);
	}

	public static synchronized void SetZoomByUserAddr(long addr, float zoom) {
		SetZoom(addrHandle(0, addr), zoom);
	}

	public static synchronized void SetZoomByEnemyAddr(long addr, float zoom) {
		SetZoom(addrHandle(1, addr), zoom);
	}

	public static synchronized void SetZoomByNpcID(short npcId, short zoom) {
		SetZoom(handleOf(objById(2, npcId)), zoom);
	}

	public static synchronized void SetZoomByBuildingInfo(byte type, short x, short y, short level, short zoom) {
		SetZoom(addrHandle(3, pack(x, y) & 0xFFFFFFFFL), zoom);
	}

	public static synchronized void SetMapObjGColorExtInfo(byte type, long addr, byte[] colorInfo) {
		put(handleOf(anyObj(addr)), "gColorExt", colorInfo == null ? 0 : colorInfo.length);
	}

	public static synchronized void UserFight(long handle, short skill, short x, short y, short delay, long target,
			byte power, byte mode, byte kind, byte flag, short variant) {
		put(handle, "fightObj", target);
	}

	public static synchronized void UserFightByAddr(long addr, short skill, short x, short y, short delay,
			long target, byte power, byte mode, byte kind, byte flag, short variant) {
		UserFight(addrHandle(0, addr), skill, x, y, delay, target, power, mode, kind, flag, variant);
	}

	public static synchronized void EnemyFightByAddr(long addr, short skill, short x, short y, short delay,
			long target, byte power, byte mode, byte kind, byte flag, short variant) {
		UserFight(addrHandle(1, addr), skill, x, y, delay, target, power, mode, kind, flag, variant);
	}

	// ---- effects ----

	public static synchronized long AddEffect(long owner, int effectId, byte type, short x, short y, int w, int h,
			byte flagA, byte flagB, short scale, short rotation) {
		return effect(owner, effectId, x, y);
	}

	public static synchronized long AddEffectToMapLayer(long owner, short effectId, byte type, short x, short y,
			int w, int h, byte flagA, byte flagB, short scale, short rotation) {
		return effect(owner, effectId, x, y);
	}

	public static synchronized long AddEffectToUILayer(long owner, int effectId, byte type, short x, short y,
			int w, int h, byte flagA, byte flagB, short scale, short rotation) {
		return effect(owner, effectId, x, y);
	}

	public static synchronized long AddEffectByAddr(long addr, short effectId, byte type, short x, short y, int w,
			int h, byte flagA, byte flagB, short scale, short rotation, byte layer) {
		return effect(handleOf(anyObj(addr)), effectId, x, y);
	}

	public static synchronized long AddEffectToMapLayerByAddr(long addr, short effectId, byte type, short x,
			short y, int w, int h, byte flagA, byte flagB, short scale, short rotation, byte layer) {
		return effect(handleOf(anyObj(addr)), effectId, x, y);
	}

	public static synchronized void AddToEffect(long owner, int effectId, int param) {
		effect(owner, effectId, 0, 0);
	}

	public static synchronized void SetEffectVisible(long effect, boolean visible) {
		setVisible(effect, visible);
	}

	public static synchronized void RemoveEffect(long owner, long effect) {
		remove(effect);
	}

	public static synchronized void RemoveEffectByEffectID(long owner, short effectId, short type) {
		for (Rec r : new ArrayList<>(all)) {
			if (r.group == 'E' && r.parent == owner && r.id == effectId) {
				remove(r.handle);
			}
		}
	}

	public static synchronized void ClearEffectList(long owner) {
		for (Rec r : new ArrayList<>(all)) {
			if (r.group == 'E' && r.parent == owner) {
				remove(r.handle);
			}
		}
	}

	/** Floating numbers and images are transient: only the last one shown is kept on the object. */
	public static synchronized void UAddNumEffect(long handle, boolean bold, int category, int value, int code,
			boolean other) {
		put(handle, "lastNumber", value);
	}

	public static synchronized void UAddNumEffectByAddr(long addr, boolean bold, byte category, int value,
			short code, boolean other) {
		put(addrHandle(0, addr), "lastNumber", value);
	}

	public static synchronized void EAddNumEffectByAddr(long addr, boolean bold, byte category, int value,
			short code, boolean other) {
		put(addrHandle(1, addr), "lastNumber", value);
	}

	public static synchronized void UAddExpEffect(long handle, int exp, int type) {
		put(handle, "lastExp", exp);
	}

	public static synchronized void EAddExpEffectByAddr(long addr, int exp, int type) {
		put(addrHandle(1, addr), "lastExp", exp);
	}

	public static synchronized void UAddImageEffectByAddr(long addr, byte type, int image, int value, byte layer) {
		put(addrHandle(0, addr), "lastImage", image);
	}

	public static synchronized void EAddImageEffectByAddr(long addr, byte type, int image, int value, byte layer) {
		put(addrHandle(1, addr), "lastImage", image);
	}

	public static synchronized void AddKillNumEffect(long handle, short kills, int millis, int type, short layer) {
		put(handle, "kills", (int) kills);
	}

	public static synchronized void RemoveKillNumEffect(long handle) {
		put(handle, "kills", 0);
	}

	// ---- the 44 native methods of CAdditionFuns, reached through the JNI shim ----

	/** No call gives the map's size, so it is 0 by 0. */
	public static synchronized void GetMapWidthHeight(int[] out) {
		out[0] = 0;
		out[1] = 0;
	}

	public static synchronized void SetMapObjGInfo(byte type, long addr, short gid, byte a, byte b) {
		put(handleOf(anyObj(addr)), "gid", (int) gid);
	}

	public static synchronized void LoadNpcGroup(int gid, byte group) {
		set("npcGroup" + group, gid);
	}

	public static synchronized void UnLoadNpcGroup(byte group) {
		set("npcGroup" + group, null);
	}

	public static synchronized void LoadBuildGroup(int gid, byte group) {
		set("buildGroup" + group, gid);
	}

	public static synchronized void UnLoadBuildGroup(byte group) {
		set("buildGroup" + group, null);
	}

	public static synchronized long BitmapItemCreate(short id, short anchorX, short anchorY, byte align, short kind,
			byte[] rects, short offsetX, short offsetY, int x, int y, int w, int h, short sk, int flags, String text,
			long parent, short mode) {
		return item("Bitmap", parent, sk, text, 0, x, y, w, h, align);
	}

	public static synchronized void SetDrawBitmapUVInfo(long handle, int a, int b, int c, int d) {
		put(handle, "uv", a + "," + b + "," + c + "," + d);
	}

	public static synchronized void DrawsItemSetExtInfo(long handle, boolean on, float sx, float sy, float dx,
			float dy) {
		put(handle, "ext", on);
	}

	/** Sets the style flags and answers the previous ones. */
	public static synchronized int SetDlgStyle(long handle, int style) {
		int old = getInt(handle, "style");
		put(handle, "style", style);
		return old;
	}

	/** Fills the buffer with map objects other than the main user; answers how many. */
	public static synchronized int GetNear9Objs(long[] buffer) {
		int n = 0;
		for (Rec r : all) {
			if (r.group == 'M' && !r.kind.equals("MainUser") && n < buffer.length) {
				buffer[n++] = r.handle;
			}
		}
		return n;
	}

	public static synchronized int GetObjGid(long handle) {
		return getInt(handle, "gid");
	}

	/** The dialog drawn last: the top-most visible one. */
	public static synchronized long GetLastDrawDlg() {
		for (int i = all.size() - 1; i >= 0; i--) {
			Rec r = all.get(i);
			if (r.group == 'U' && r.parent == 0 && r.visible) {
				return r.handle;
			}
		}
		return 0;
	}

	public static synchronized boolean SaferetainForBuilding(long handle) {
		Retain(handle);
		return rec(handle) != null;
	}

	public static synchronized boolean SaferelealseForBuilding(long handle) {
		Release(handle);
		return rec(handle) != null;
	}

	public static synchronized void SetMapObjVisible(long handle, boolean visible) {
		setVisible(handle, visible);
	}

	public static synchronized int GetMapColor() {
		return mapColor;
	}

	public static synchronized void SetMapColorNoRedraw(int color) {
		SetMapColor(color);
	}

	public static synchronized int TestMe() {
		return 0;
	}

	public static synchronized void SetNpcNameVisible(long handle, boolean visible) {
		put(handle, "nameVisible", visible);
	}

	/** Turns the object to the given direction and answers it. */
	public static synchronized byte SetMapObjDirToObj(long handle, byte dir, long target) {
		put(handle, "dir", dir);
		return dir;
	}

	public static synchronized void SetMapObjDirOnly(long handle, byte dir) {
		put(handle, "dir", dir);
	}

	public static synchronized void EnemysDispByID(int enemyId) {
		set("enemyDisplay", enemyId);
	}

	public static synchronized void SetMapObjParticleSysInGl(long handle, short particle) {
		put(handle, "particle", particle);
	}

	public static synchronized void SetNpcGroupVisible(byte group, byte visible) {
		set("npcGroupVisible" + group, visible != 0);
	}

	public static synchronized void SetBuildingGroupVisible(byte group, byte visible) {
		set("buildGroupVisible" + group, visible != 0);
	}

	public static synchronized void SetMapObjRotation(long handle, float degrees) {
		put(handle, "rotation", degrees);
	}

	public static synchronized void SetMapObjAnchorPoint(long handle, float x, float y) {
		put(handle, "anchor", x + "," + y);
	}

	public static synchronized boolean SetEnemyNpcHeaderIconVisible(long handle, byte visible) {
		put(handle, "headerIcon", visible != 0);
		return rec(handle) != null;
	}

	public static synchronized void SetMapObjHeaderIcon(long handle, byte icon) {
		put(handle, "headerIconId", icon);
	}

	public static synchronized void SetUserGameJob(long handle, byte job) {
		put(handle, "job", job);
	}

	public static synchronized void SetItemAlpha(long handle, short alpha) {
		put(handle, "alpha", alpha);
	}

	public static synchronized int GetParentItemBgColor(long handle) {
		Rec r = rec(handle);
		return r == null ? 0 : getInt(r.parent, "bgColor");
	}

	public static synchronized void SetDrawItemsProcessGID(long handle, short gid) {
		put(handle, "processGid", gid);
	}

	public static synchronized void SetClientVeiwXy(short x, short y) {
		set("clientView", x + "," + y);
	}

	public static synchronized void SetUserOnDefanceState(long handle, int flag, int ani) {
		put(handle, "defence", flag);
	}

	public static synchronized void SetObjBubbleTalkAll(long handle, byte talk) {
		put(handle, "bubbleAll", talk);
	}

	public static synchronized void OnMainUserDie(long handle, byte type) {
		ObjOnDie(handle);
	}

	public static synchronized void SetSingleMode() {
		set("single", true);
	}

	public static synchronized void SetObjBubbleGFile(long handle, int data, short gid, byte a, byte b) {
		put(handle, "bubbleGid", gid);
	}

	public static synchronized void SetObjBubbleDraw(long handle, int data, short gid, String text, int index,
			int count, byte a, byte b, byte c) {
		put(handle, "bubble", text);
	}
}
