/*
 * Scrolling panel node that mirrors a native panel. The constructor runs any pending init script
 * in extraData7, sets visibility from visibleDefault and creates the native panel under the
 * parent's handle. hitTest refreshes cached layout from getAllPosInfo and maps the pointer into
 * client and clip-content coordinates. onFinish uses those coordinates to pick a hover item from
 * tailB (client) or tailA (content), then runs the extraData5 action or notifies the listener.
 * onExit runs extraData6 and releases the hover item. onEvent -4 places the panel in a shared row
 * layout.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class PanelNode extends ScrollContainer {
    public PanelNode(ActionListener actionListener, BackGround background, short resId,
                     short sizeX, short sizeY, byte flags, int layerIndex, short panelOption,
                     short itemKind, int style, int originX, int originY, int originWidth,
                     int originHeight, int color, short spacing, ScrollContainer parent,
                     byte[] data, byte hAlign, byte vAlign, byte wrapMode, Object userData) {

        super(actionListener, data, resId, itemKind, sizeX, sizeY, flags, style, originX,
            originY, originWidth, originHeight, spacing, color, null, parent, hAlign, vAlign,
            wrapMode, userData);

        this.layerIndex = layerIndex;
        this.background = background;
        this.itemKind = itemKind;
        kind = -102;
        byte[] pending;
        // The init script runs before visibility and the native panel are set, so it can change
        // visibleDefault. It is then cleared so onEvent -4 does not run it again.
        if ((pending = extraData7) != null) {
            GameNetHandler.valuesS.runScript(this, pending, 0, dataSource);
            if (visibleDefault) {
                // Bit 0 of flags follows visibility, and flags is then passed on to CreatePanel.
                flags = (byte) (flags | 1);
                visible = true;
            } else {
                visible = false;
                flags = (byte) (flags & -2);
            }

            extraData7 = null;
        }

        this.innerOffset = panelOption;
        // parent.nativeHandle is read here, so parent must be non-null and already hold its native
        // panel. The handle returned becomes this panel's.
        nativeHandle = Cocos2dxSyGame.CreatePanel(layerIndex, resId, itemKind, panelOption,
            (short) 0, sizeX, sizeY, flags, style, clientOrgX, clientOrgY,
            clientOrgW, clientOrgH, spacing, color, parent.nativeHandle);
        nativeHandle = nativeHandle;
    }

    @Override
    protected final int calcScale(int value, short scale) {
        return 0;
    }

    @Override
    protected final boolean hitTest(int x, int y) {
        // A hidden or uninitialized panel never takes the pointer.
        if (!isVisibleFlag()) {
            return false;
        } else if (!inited) {
            return false;
        } else {
            // The twelve values arrive in a fixed order: client position, size, padding, scroll
            // offset and clip rectangle. The derived bounds below are recomputed only when one of
            // them changed.
            short[] layout = new short[12];
            getAllPosInfo(layout);
            if (clientX != layout[0] || clientY != layout[1] || width != layout[2]
                || height != layout[3] || paddingX != layout[4]
                || paddingY != layout[5] || offsetX != layout[6]
                || offsetY != layout[7] || clipX != layout[8]
                || clipY != layout[9] || clipWidth != layout[10]
                || clipHeight != layout[11]) {

                clientX = layout[0];
                clientY = layout[1];
                width = layout[2];
                height = layout[3];
                paddingX = layout[4];
                paddingY = layout[5];
                offsetX = layout[6];
                offsetY = layout[7];
                clipX = layout[8];
                clipY = layout[9];
                clipWidth = layout[10];
                clipHeight = layout[11];
                localX = (short) (clientX - anchorX);
                localY = (short) (clientY - anchorY);
                // Bounds grow by the anchor on both sides. For example, clientX 14 and anchorX 4
                // give localX 10, and with width 100 localRight is 10+100+4+4 = 118.
                localRight = (short) (localX + width + anchorX + anchorX);
                localBottom = (short) (localY + height + anchorY + anchorY);
            }

            // The pointer is stored even when the hit test fails.
            lastHitX = (short) x;
            lastHitY = (short) y;
            // All four edges are inclusive.
            if (localX <= x && localRight >= x
                && localY <= y && localBottom >= y) {

                // this.x and this.y are relative to the client origin. Clip coordinates are shifted
                // again by the clip origin and the scroll offset.
                this.x = (short) (x - clientX);
                this.y = (short) (y - clientY);
                // Example: with clipX 5, clipWidth 50 and offsetX -20, this.x 30 is inside the
                // clip and gives contentX 30-5+20 = 45.
                if (this.x >= clipX && this.x <= clipX + clipWidth
                    && this.y >= clipY && this.y <= clipY + clipHeight) {

                    inClip = true;
                    contentX = (short) (this.x - clipX - offsetX);
                    contentY = (short) (this.y - clipY - offsetY);
                } else {
                    inClip = false;
                }

                // A hit outside the clip still returns true. inClip false tells onFinish not to
                // use the content coordinates.
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected final byte onFinish() {
        // -1 means no item has taken the pointer, and it triggers the fresh search below.
        byte result = -1;
        Item hovered;
        if ((hovered = hoverItem) != null) {
            // Items with listSide 0 use client coordinates. Other items need the pointer inside
            // the clip area; otherwise the hover item is released.
            if (hovered.listSide == 0) {
                result = hovered.computeFlag((int) this.x, (int) this.y);
            } else if (inClip) {
                result = hovered.computeFlag((int) contentX, (int) contentY);
            } else {
                // Leaving the clip releases the item and keeps result -1, so a new search runs.
                hovered.onExit();
                hoverItem = null;
            }
        }

        // The previously hovered item was lost: look for a new one under the pointer
        if (result == -1) {
            Item item;
            // tailB items are tested first, in client coordinates, and win over tailA items. tailA
            // items are tested only inside the clip, in content coordinates.
            for (hoverItem = null, item = tailB; item != null; item = (Item) item.next) {
                if (item.hitTest((int) this.x, (int) this.y)) {
                    hoverItem = item;
                    item.onFinish();
                    break;
                }
            }

            if (hoverItem == null && inClip) {
                for (item = tailA; item != null; item = (Item) item.next) {
                    if (item.hitTest((int) contentX, (int) contentY)) {
                        hoverItem = item;
                        item.onFinish();
                        break;
                    }
                }
            }
        }

        // activate runs on every call, whether or not an item was hit.
        activate();
        byte[] action;
        // A pending action takes precedence. The listener is called only when there is no action
        // and dataSource is nonzero.
        if ((action = extraData5) != null) {
            GameNetHandler.valuesS.runScript(this, action, 0, dataSource);
        } else if (dataSource != 0 && listener != null) {
            listener.onStart(this, dataSource);
        }

        // Always returns 1, whatever the hover outcome.
        return 1;
    }

    @Override
    protected final void onExit() {
        // Order mirrors onFinish: deactivate first, then the extraData6 exit script, then release
        // of any hover item.
        deactivate();
        byte[] action;
        if ((action = extraData6) != null) {
            GameNetHandler.valuesS.runScript(this, action, 0, dataSource);
        }

        if (hoverItem != null) {
            hoverItem.onExit();
            hoverItem = null;
        }
    }

    @Override
    protected final void onEvent(int arg0, int arg1, int eventType, int arg3, Object payload) {
        // Only -4 and -100 are handled here. -100 ends with no action, and every other type goes
        // to the superclass.
        switch (eventType) {
            case -4:
                short[] layout;
                int limit;
                byte[] pending;
                // A still-pending init script runs once here, as in the constructor.
                if ((pending = extraData7) != null) {
                    GameNetHandler.valuesS.runScript(this, pending, 0, dataSource);
                    extraData7 = null;

                }

                // payload is a shared layout array. Index 12 is the running row bottom, 4 the row
                // start x, 6 the row width and 10 the root x shift. Indexes 0 to 3 receive this
                // panel's placement.
                if (clientY > (layout = (short[]) payload)[12]) {
                    layout[12] = clientY;
                }

                // Example: layout[4] 10, layout[6] 200 and clientX 150 give limit 60. A panel of
                // width 80 with listSide 1 then wraps to x 10 at the row bottom and keeps width
                // 80, since 80 is under 200.
                limit = layout[6] + layout[4] - clientX;
                // Only listSide 1 wraps to a new row, and only when the panel does not fit in the
                // space left. On wrapping, the width is clamped to layout[6].
                if (width > limit && listSide == 1 && layout[6] > limit) {
                    clientX = layout[4];
                    clientY = layout[12];
                    short maxWidth = layout[6];

                    if (width > maxWidth) {
                        width = maxWidth;
                    }
                }

                // rootX follows clientX, but rootY is not recomputed, so localY uses the rootY
                // already held.
                rootX = (short) (clientX + layout[10]);
                localX = (short) (rootX - anchorX);
                localY = (short) (rootY - anchorY);
                localRight = (short) (width + anchorX + anchorX);
                localBottom = (short) (height + anchorY + anchorY);
                // Type -5 falls to the default branch and so reaches the superclass handler.
                onEvent(0, 0, -5, 0, null);
                // The row bottom grows to cover this panel.
                if (layout[12] < clientY + height) {
                    layout[12] = (short) (clientY + height);
                }

                layout[0] = clientX;
                layout[1] = clientY;
                layout[2] = width;
                layout[3] = height;
                // With itemType positive and no task yet, a scheduler task is queued for
                // firstNames and the method returns. Otherwise control falls through into case
                // -100 and ends.
                if (itemType > 0 && pendingTask == null) {
                    pendingTask = GameNetHandler.scheduler.enqueue(this, firstNames);
                    return;
                }
            case -100:
                break;
            default:
                super.onEvent(arg0, arg1, eventType, arg3, payload);
        }
    }
}
