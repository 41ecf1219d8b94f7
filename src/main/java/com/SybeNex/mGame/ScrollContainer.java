/*
 * Scrolling UI container backed by a native node at nativeHandle; each Cocos2dxSyGame call here is
 * skipped while that handle is 0, with false or 0 returned where a result is expected. addChild
 * places each child in one of three linked lists: content children on layer 1 that scroll, fixed
 * children, and hidden children. computeFlag and hitTest refresh a cached twelve-value layout, map
 * a point into local and clipped content coordinates, and track the child under the pointer in
 * hoverItem. Events -10, -11 and -12 go to that child, to the listener, or into scrolling, either
 * here or on the parent when parentCapture is set.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public abstract class ScrollContainer extends Item {
    /**
     * Armed by markScrollable or a -10 event when the node can scroll; it makes scrollIfPending
     * scroll, and consumeScrollable clears it.
     */
    boolean scrollPending;

    /**
     * Set together with scrollPending on a scrollable -10 event; while it is true, -11 scrolls
     * this container and -12 calls scrollEnd.
     */
    boolean autoScrollToEnd;

    /**
     * Heads of the content, fixed and hidden lists, each holding the oldest child; walking prev
     * from a head goes from oldest to newest.
     */
    Item topChildren;

    Item middleChildren;

    Item bottomChildren;

    /**
     * Tails of the same lists, each holding the newest child; walking next from a tail goes from
     * newest to oldest, which is the order hit tests use.
     */
    Item tailA;

    Item tailB;

    Item tailC;

    /**
     * Child last found under the pointer; touch events and the calc methods go to it first.
     */
    Item hoverItem;

    /**
     * clipX, clipY, clipWidth and clipHeight describe the visible content window relative to
     * clientX and clientY.
     */
    short clipX;

    short clipY;

    short clipHeight;

    short clipWidth;

    /**
     * offsetX and offsetY are subtracted after the clip origin to turn a point in the window into
     * content coordinates.
     */
    short offsetX;

    short offsetY;

    short paddingX;

    short paddingY;

    short innerOffset;

    /**
     * When true, the -10, -11 and -12 events drive the parent's scrolling through markScrollable,
     * scrollIfPending and consumeScrollable instead of this container's.
     */
    boolean parentCapture;

    NullDlgItem ownerContext;

    BackGround background;

    TabPanel gestureState;

    byte stateA;

    /**
     * Counts -7 events handled while itemType is 126, and is compared against maxRepeat.
     */
    byte repeatCount;

    byte sleepFlag;

    boolean visibleFlag;

    int layerIndex;

    byte ownerType;

    short itemKind;

    byte maxRepeat;

    boolean clickable;

    boolean draggable;

    int groupId;

    boolean fitsWithin512;

    boolean fitsWithin4;

    short firstNames;

    /**
     * Last hit point relative to clientX and clientY, set only when a point falls inside the hit
     * box.
     */
    short x;

    short y;

    /**
     * Tells whether that point lies inside the clip window; contentX and contentY are updated only
     * when it does.
     */
    boolean inClip;

    short contentX;

    short contentY;

    /**
     * Passes most arguments on to Item and keeps itemKind, maxRepeat and groupId here; the two
     * flag fields are read from the inherited flags after the Item constructor has run.
     */
    public ScrollContainer(ActionListener actionListener, byte[] data, short id, short itemKind, short posX, short posY, byte nw, int groupId, int x, int y, int width, int height, short extra, int tag, String text, ScrollContainer parent, byte nd, byte level, byte maxRepeat, Object error) {
        super(actionListener, data, id, posX, posY, nw, x, y, width, height, extra, tag, text, parent, nd, error);
        if (nd != 0) {
            // For example, level 3 gives 150, while an nd of 0 always gives 0.
            this.firstNames = (short) ((int) level * 50);
        } else {
            this.firstNames = 0;
        }
        this.itemKind = itemKind;
        this.maxRepeat = maxRepeat;
        this.layerIndex = 1;
        this.clickable = false;
        this.draggable = false;
        this.groupId = groupId;
        this.fitsWithin512 = GameSocketThread.hasFlag(this.flags, 512);
        this.fitsWithin4 = GameSocketThread.hasFlag(this.flags, 4);
    }

    public final void scrollToEnd() {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.ScrollToEnd(this.nativeHandle);
        }
    }

    public final boolean isScrollEnd() {
        if (this.nativeHandle == 0L) {
            return false;
        }
        return Cocos2dxSyGame.IsScrollEnd(this.nativeHandle);
    }

    public final void calcItemSizeAndPos() {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.CalItemSizeAndPos(this.nativeHandle);
        }
    }

    public final void resetClientMaxHeight() {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.ResetClientMaxHeight(this.nativeHandle);
        }
    }

    public final void scrollToBegin() {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.ScrollToBegin(this.nativeHandle);
        }
    }

    public final int getChildMaxHeight() {
        if (this.nativeHandle == 0L) {
            return 0;
        }
        return (int) Cocos2dxSyGame.GetChildMaxHeight(this.nativeHandle);
    }

    /** The right edge of the widest child, in this container's coordinates. */
    public final int getChildMaxWidth() {
        if (this.nativeHandle == 0L) {
            return 0;
        }
        return (int) Cocos2dxSyGame.GetChildMaxWidth(this.nativeHandle);
    }

    /**
     * Both border colours are set to the same fixed value.
     */
    public void setBorderLineColor() {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.SetBorderLineColor(this.nativeHandle, -397488, -397488);
        }
    }

    public void setRoundValue() {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.SetRoundValue(this.nativeHandle, (byte) 0);
        }
    }

    public final void sortAllChildren() {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.SortAllChildren(this.nativeHandle, (byte) 16);
        }
    }

    public void scrollEnd() {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.ScrollEnd(this.nativeHandle, true, false);
        }
    }

    /**
     * Resets every child, oldest first in each list, then drops the heads, tails and hoverItem and
     * clears the native children. Unlike reset, this keeps the container's own native node, so
     * addChild can fill it again.
     */
    public final void clearAllChild() {
        Item item;
        for (item = this.topChildren; item != null; item = (Item) item.prev) {
            item.reset();
        }
        for (item = this.middleChildren; item != null; item = (Item) item.prev) {
            item.reset();
        }
        for (item = this.bottomChildren; item != null; item = (Item) item.prev) {
            item.reset();
        }
        this.topChildren = null;
        this.tailA = null;
        this.middleChildren = null;
        this.tailB = null;
        this.bottomChildren = null;
        this.tailC = null;
        this.hoverItem = null;
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.ClearAllChild(this.nativeHandle);
        }
    }

    public boolean canScroll() {
        if (this.nativeHandle == 0L) {
            return false;
        }
        return Cocos2dxSyGame.CanScroll(this.nativeHandle);
    }

    /**
     * Called on a parent by a child that has parentCapture set, during a -10 event. It arms
     * scrolling only if the native node reports that it can scroll, and returns 1 in that case and
     * 0 otherwise.
     */
    protected final int markScrollable() {
        if (this.canScroll()) {
            this.scrollPending = true;
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Finishing half of that pair: if scrolling was armed, it disarms it, calls scrollEnd and
     * returns 1; otherwise it returns 0 and does nothing.
     */
    protected final int consumeScrollable() {
        if (this.scrollPending) {
            this.scrollPending = false;
            this.scrollEnd();
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Hover test for a point in the parent's coordinates. It returns 1 when a child takes the
     * pointer and 0 when the pointer stays with this container. It returns -1 after calling onExit
     * once the pointer has left and visibleFlag is false; a caller then drops its hoverItem.
     */
    @Override
    protected byte computeFlag(int px, int py) {
        // info receives clientX, clientY, width, height, paddingX, paddingY, offsetX, offsetY,
        // clipX, clipY, clipWidth and clipHeight, in that order.
        short[] info = new short[12];
        this.getAllPosInfo(info);
        // Refresh the cached layout and hit bounds when the native side reports a change.
        if (!(this.clientX == info[0] && this.clientY == info[1] && this.width == info[2] && this.height == info[3] && this.paddingX == info[4] && this.paddingY == info[5] && this.offsetX == info[6] && this.offsetY == info[7] && this.clipX == info[8] && this.clipY == info[9] && this.clipWidth == info[10] && this.clipHeight == info[11])) {
            this.clientX = info[0];
            this.clientY = info[1];
            this.width = info[2];
            this.height = info[3];
            this.paddingX = info[4];
            this.paddingY = info[5];
            this.offsetX = info[6];
            this.offsetY = info[7];
            this.clipX = info[8];
            this.clipY = info[9];
            this.clipWidth = info[10];
            this.clipHeight = info[11];
            // The hit box grows by the anchor on every side. For example, clientX 100, anchorX 10
            // and width 50 give localX 90 and localRight 160.
            this.localX = (short) (this.clientX - this.anchorX);
            this.localY = (short) (this.clientY - this.anchorY);
            this.localRight = (short) (this.localX + this.width + this.anchorX + this.anchorX);
            this.localBottom = (short) (this.localY + this.height + this.anchorY + this.anchorY);
        }
        if (this.localX <= px && this.localRight >= px && this.localY <= py && this.localBottom >= py) {
            // Example: clientX 100, clipX 10, clipWidth 200 and offsetX -30 with px 150 give x 50,
            // which is inside the window, and contentX 50 - 10 + 30 = 70.
            this.x = (short) (px - this.clientX);
            this.y = (short) (py - this.clientY);
            if (this.x < this.clipX || this.x > this.clipX + this.clipWidth || this.y < this.clipY || this.y > this.clipY + this.clipHeight) {
                this.inClip = false;
            } else {
                this.inClip = true;
                this.contentX = (short) (this.x - this.clipX - this.offsetX);
                this.contentY = (short) (this.y - this.clipY - this.offsetY);
            }
            Item temp = this.hoverItem;
            if (this.hoverItem != null) {
                int ret;
                // Fixed children can lie over a content child, so they get the first claim on the
                // pointer and can take the hover from it.
                if (this.hoverItem.listSide != 0) {
                    for (temp = this.tailB; temp != null; temp = (Item) temp.next) {
                        if (temp.hitTest(this.x, this.y)) {
                            this.hoverItem.onExit();
                            this.hoverItem = temp;
                            temp.onFinish();
                            return 1;
                        }
                    }
                }
                // Fixed children are given container coordinates, and content children are given
                // content coordinates.
                if (this.hoverItem.listSide == 0) {
                    ret = this.hoverItem.computeFlag(this.x, this.y);
                } else {
                    ret = this.hoverItem.computeFlag(this.contentX, this.contentY);
                }

                switch (ret) {
                    case -1:
                        // -1 means the pointer has left the hovered child, so the search below
                        // picks a new one; results other than -1, 0 and 1 also fall through to
                        // that search.
                        this.hoverItem = null;
                        break;
                    case 0:
                        return 0;
                    case 1:
                        return 1;
                }
            }
            // The newest fixed children are tried first; hidden children are never hit tested.
            for (temp = this.tailB; temp != null; temp = (Item) temp.next) {
                if (temp.hitTest(this.x, this.y)) {
                    this.hoverItem = temp;
                    temp.onFinish();
                    return 1;
                }
            }
            // Content children can be hit only inside the clip window.
            if (this.inClip) {
                for (temp = this.tailA; temp != null; temp = (Item) temp.next) {
                    if (temp.hitTest(this.contentX, this.contentY)) {
                        this.hoverItem = temp;
                        temp.onFinish();
                        return 1;
                    }
                }
            }
            return 0;
        } else if (this.visibleFlag) {
            return 0;
        } else {
            this.onExit();
            return -1;
        }
    }

    public final byte setBorderGid(short borderGid) {
        if (this.nativeHandle == 0L) {
            return (byte) 0;
        }
        return Cocos2dxSyGame.SetBorderGID(this.nativeHandle, borderGid);
    }

    /**
     * The hovered child gets the call only if it is inited and is either fixed or under a point
     * inside the clip window. Otherwise the imageData script runs, and with no script the
     * listener's onEvent is called when dataSource is nonzero.
     */
    @Override
    protected int calcAmount(int player, short ink) {
        if (this.hoverItem != null && this.hoverItem.inited && (this.hoverItem.listSide == 0 || this.inClip)) {
            return this.hoverItem.calcAmount(player, ink);
        } else if (this.imageData != null) {
            return GameNetHandler.valuesS.runScript(this, this.imageData, player, ink);
        } else {
            if (this.dataSource != 0 && this.listener != null) {
                this.listener.onEvent(this, this.dataSource);
            }
            return 0;
        }
    }

    @Override
    public void reset() {
        // A zero handle makes a second call a no-op. state is set first so tasks polling
        // it, such as FrameTask, stop.
        if (this.nativeHandle != 0L) {
            this.state = 1;
            Item item;
            // Children are reset oldest first from each head before the lists are dropped.
            for (item = this.topChildren; item != null; item = (Item) item.prev) {
                item.reset();
            }
            for (item = this.middleChildren; item != null; item = (Item) item.prev) {
                item.reset();
            }
            for (item = this.bottomChildren; item != null; item = (Item) item.prev) {
                item.reset();
            }
            // The pending task is marked done through AniMovieThread before the reference is
            // dropped.
            if (this.pendingTask != null) {
                AniMovieThread.markDone(this.pendingTask);
            }
            this.pendingTask = null;
            this.topChildren = null;
            this.middleChildren = null;
            this.bottomChildren = null;
            this.nativeHandle = 0L;
        }
    }

    protected final void setMoveFromAction(float fromX, float fromY, float toX, float toY) {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.ParentSetMoveFromAction(this.nativeHandle, fromX, fromY, toX, toY);
        }
    }

    /**
     * Dispatches on packetId: -100, -6 and -5 are ignored; -14 and -13 move the container; -10,
     * -11 and -12 arm, perform and finish a scroll; -7 drives the repeat script; and any other id
     * goes up to the parent.
     */
    @Override
    protected void onEvent(int groupOffsetX, int groupOffsetY, int packetId, int byPunishTime, Object eventOwner) {
        switch (packetId) {
            case -100:
            case -6:
            case -5:
            {
                return;
            }
            case -14:
            {
                // Only rootX is rebuilt from clientX. rootY keeps its value, and the event is passed
                // on to every child list.
                this.rootX = (short) ((int) this.clientX + groupOffsetX);
                this.localX = (short) (this.rootX - this.anchorX);
                this.localY = (short) (this.rootY - this.anchorY);
                this.parent.isVisibleFlag();
                ObjectBase item = this.middleChildren;
                while (item != null) {
                    item.onEvent(groupOffsetX, groupOffsetY, -14, 0, this);
                    item = item.prev;
                }
                item = this.bottomChildren;
                while (item != null) {
                    item.onEvent(groupOffsetX, groupOffsetY, -14, 0, this);
                    item = item.prev;
                }
                item = this.topChildren;
                while (item != null) {
                    item.onEvent(groupOffsetX, groupOffsetY, -14, 0, this);
                    item = item.prev;
                }
                return;
            }
            case -13:
            {
                // Shifts both the root and client positions by the offsets, without passing the
                // event on to children.
                this.rootX = (short) ((int) this.rootX + groupOffsetX);
                this.rootY = (short) ((int) this.rootY + groupOffsetY);
                this.clientX = (short) ((int) this.clientX + groupOffsetX);
                this.clientY = (short) ((int) this.clientY + groupOffsetY);
                break;
            }
            case -10:
            {
                // A hovered child of these kinds takes the event itself, and handling stops here;
                // a -102 PanelNode does so only when it is not clickable.
                if (this.hoverItem != null) {
                    switch (this.hoverItem.kind) {
                        case -102:
                        {
                            if (((PanelNode) this.hoverItem).clickable) {
                                break;
                            }
                        }
                        case -101:
                        case -100:
                        case -64:
                        case -63:
                        case -59:
                        case -58:
                        {
                            this.hoverItem.onEvent(groupOffsetX, groupOffsetY, packetId, byPunishTime, eventOwner);
                            return;
                        }
                        default:
                        {
                            break;
                        }
                    }
                }
                // A listener that answers 1 from onHit consumes the event. Otherwise scrolling is
                // armed on the parent, or armed here when the node can scroll, or else turned off
                // with GameThread.touchMode set to true.
                if (this.dataSource == 0 || this.listener == null || this.listener.onHit(this, this.dataSource, groupOffsetY) != 1) {
                    if (this.parentCapture) {
                        if (this.parent != null) {
                            this.parent.markScrollable();
                        }
                    } else if (this.canScroll()) {
                        this.scrollPending = true;
                        this.autoScrollToEnd = true;
                    } else {
                        GameThread.touchMode = true;
                        this.scrollPending = false;
                        this.autoScrollToEnd = false;
                    }
                    return;
                }
                return;
            }
            case -11:
            {
                if (this.hoverItem != null) {
                    switch (this.hoverItem.kind) {
                        case -102:
                        {
                            if (((PanelNode) this.hoverItem).clickable) {
                                break;
                            }
                        }
                        case -101:
                        case -100:
                        case -64:
                        case -63:
                        case -59:
                        case -58:
                        {
                            this.hoverItem.onEvent(groupOffsetX, groupOffsetY, packetId, byPunishTime, eventOwner);
                            return;
                        }
                        default:
                        {
                            break;
                        }
                    }
                }
                // Same routing as -10, but the listener's onHitRange gets both offsets, and those
                // offsets are also the scroll deltas.
                if (this.dataSource == 0 || this.listener == null || this.listener.onHitRange(this, this.dataSource, groupOffsetX, groupOffsetY) != 1) {
                    if (this.parentCapture) {
                        if (this.parent != null) {
                            this.parent.scrollIfPending(groupOffsetX, groupOffsetY);
                        }
                    } else if (this.autoScrollToEnd) {
                        this.scrollIfPending(groupOffsetX, groupOffsetY);
                    }
                    return;
                }
                return;
            }
            case -12:
            {
                if (this.hoverItem != null) {
                    switch (this.hoverItem.kind) {
                        case -102:
                        {
                            if (((PanelNode) this.hoverItem).clickable) {
                                break;
                            }
                        }
                        case -101:
                        case -100:
                        case -64:
                        case -63:
                        case -59:
                        case -58:
                        {
                            this.hoverItem.onEvent(groupOffsetX, groupOffsetY, packetId, byPunishTime, eventOwner);
                            return;
                        }
                        default:
                        {
                            break;
                        }
                    }
                }
                // onRecover is called regardless of what it returns, and scrolling is finished on
                // the parent or here either way.
                if (this.dataSource != 0 && this.listener != null) {
                    this.listener.onRecover(this, this.dataSource, groupOffsetY);
                }
                if (this.parentCapture) {
                    if (this.parent != null) {
                        this.parent.consumeScrollable();
                    }
                } else if (this.autoScrollToEnd) {
                    this.scrollEnd();
                }
                return;
            }
            case -7:
            {
                if (this.isVisibleFlag()) {
                    // Example with maxRepeat 3 and itemType 126: the first three events run
                    // extraData8 and raise repeatCount to 3, and the fourth runs it once more and
                    // ends pendingTask. A maxRepeat of 0 or less removes the limit.
                    if (this.maxRepeat > (byte) 0 && this.repeatCount >= this.maxRepeat) {
                        if (this.extraData8 != null) {
                            GameNetHandler.valuesS.runScript(this, this.extraData8, 0, this.dataSource);
                        }
                        if (this.pendingTask != null) {
                            AniMovieThread.markDone(this.pendingTask);
                        }
                        this.pendingTask = null;
                        break;
                    } else {
                        switch (this.itemType) {
                            case 126:
                            {
                                if (this.extraData8 != null) {
                                    GameNetHandler.valuesS.runScript(this, this.extraData8, 0, this.dataSource);
                                }
                                this.repeatCount = (byte) (this.repeatCount + 1);
                            }
                            default:
                            {
                                break;
                            }
                        }
                    }
                }
                break;
            }
            default:
            {
                // With no parent the id is only logged, and it is also shown on screen in debug
                // mode.
                if (this.parent == null) {
                    System.err.println("EEEEEEEEEEEEEEEEEEEE=m_ParentItem.Repaint()+nw=" + packetId);
                    if (BackGround.debugMode) {
                        BattleScene.showMessage("ERROR!ERROR!ERROR!ERROR!ERROR!m_ParentItem.Repaint()+nw=", 0);
                    }
                    return;
                }
                this.parent.onEvent(groupOffsetX, groupOffsetY, packetId, byPunishTime, eventOwner);
            }
        }
    }

    /**
     * Sets the parent and appends the child at the tail of one list: the content list for layer 1,
     * even if the child is hidden, then the hidden list, then the fixed list. The first child of a
     * list becomes both its head and its tail.
     */
    public final void addChild(Item child) {
        child.parent = this;
        // Children on content layer 1 scroll with the content; the others stay fixed.
        if (child.listSide == 1) {
            if (this.tailA == null) {
                this.topChildren = child;
                this.tailA = child;
                return;
            }
            this.tailA.prev = child;
            child.next = this.tailA;
            this.tailA = child;
        } else if (child.hidden) {
            if (this.tailC == null) {
                this.bottomChildren = child;
                this.tailC = child;
                return;
            }
            this.tailC.prev = child;
            child.next = this.tailC;
            this.tailC = child;
        } else if (this.tailB == null) {
            this.middleChildren = child;
            this.tailB = child;
        } else {
            this.tailB.prev = child;
            child.next = this.tailB;
            this.tailB = child;
        }
    }

    public final boolean replaceChildItem(long newItem) {
        if (this.nativeHandle == 0L) {
            return false;
        }
        return Cocos2dxSyGame.ReplaceChildItem(this.nativeHandle, newItem, (short) 1);
    }

    /**
     * Works like calcAmount but without the clip check: an inited hovered child gets the call,
     * otherwise the frameData script runs, and otherwise the result is 0.
     */
    @Override
    protected int calcOffset(int player, short ink) {
        if (this.hoverItem != null && this.hoverItem.inited) {
            return this.hoverItem.calcOffset(player, ink);
        } else if (this.frameData != null) {
            return GameNetHandler.valuesS.runScript(this, this.frameData, player, ink);
        } else {
            return 0;
        }
    }

    /**
     * Same layout refresh and point mapping as computeFlag, but without hover handling; an
     * invisible or uninited container never hits. lastHitX and lastHitY record each point that
     * gets past those checks, even a miss. A point outside the clip window still counts as a hit,
     * with inClip set to false.
     */
    @Override
    protected boolean hitTest(int px, int py) {
        if (!this.isVisibleFlag()) {
            return false;
        }
        if (!this.inited) {
            return false;
        }
        short[] info = new short[12];
        this.getAllPosInfo(info);
        if (!(this.clientX == info[0] && this.clientY == info[1] && this.width == info[2] && this.height == info[3] && this.paddingX == info[4] && this.paddingY == info[5] && this.offsetX == info[6] && this.offsetY == info[7] && this.clipX == info[8] && this.clipY == info[9] && this.clipWidth == info[10] && this.clipHeight == info[11])) {
            this.clientX = info[0];
            this.clientY = info[1];
            this.width = info[2];
            this.height = info[3];
            this.paddingX = info[4];
            this.paddingY = info[5];
            this.offsetX = info[6];
            this.offsetY = info[7];
            this.clipX = info[8];
            this.clipY = info[9];
            this.clipWidth = info[10];
            this.clipHeight = info[11];
            this.localX = (short) (this.clientX - this.anchorX);
            this.localY = (short) (this.clientY - this.anchorY);
            this.localRight = (short) (this.localX + this.width + this.anchorX + this.anchorX);
            this.localBottom = (short) (this.localY + this.height + this.anchorY + this.anchorY);
        }
        this.lastHitX = (short) px;
        this.lastHitY = (short) py;
        if (this.localX > px || this.localRight < px || this.localY > py || this.localBottom < py) {
            return false;
        }
        this.x = (short) (px - this.clientX);
        this.y = (short) (py - this.clientY);
        if (this.x < this.clipX || this.x > this.clipX + this.clipWidth || this.y < this.clipY || this.y > this.clipY + this.clipHeight) {
            this.inClip = false;
            return true;
        }
        this.inClip = true;
        this.contentX = (short) (this.x - this.clipX - this.offsetX);
        this.contentY = (short) (this.y - this.clipY - this.offsetY);
        return true;
    }

    public void setBgColor(int bgColor) {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.SetBGColor(this.nativeHandle, bgColor);
        }
    }

    public final void setAutoScrollToEnd(boolean autoScrollToEnd) {
        if (this.nativeHandle != 0L) {
            Cocos2dxSyGame.SetAutoScrollToEnd(this.nativeHandle, autoScrollToEnd);
        }
    }

    /**
     * Tries the hovered child first, then the extraData4 script, then listener.onRemove when
     * dataSource is nonzero, returning 0 in that last case.
     */
    @Override
    protected int calcExtent(int player, short ink) {
        if (this.hoverItem != null && this.hoverItem.inited) {
            return this.hoverItem.calcExtent(player, ink);
        }
        if (this.extraData4 != null) {
            return GameNetHandler.valuesS.runScript(this, this.extraData4, player, ink);
        }
        if (this.dataSource != 0 && this.listener != null) {
            this.listener.onRemove(this, this.dataSource);
        }
        return 0;
    }

    /**
     * Searches by dataSource through the content, fixed and hidden children in that order, oldest
     * first in each list, so the earliest match wins; returns null when nothing matches.
     */
    public final Item findChildById(int id) {
        Item child = this.topChildren;
        while (child != null) {
            if (child.dataSource == id) {
                return child;
            }
            child = (Item) child.prev;
        }
        child = this.middleChildren;
        while (child != null) {
            if (child.dataSource == id) {
                return child;
            }
            child = (Item) child.prev;
        }
        child = this.bottomChildren;
        while (child != null) {
            if (child.dataSource == id) {
                return child;
            }
            child = (Item) child.prev;
        }
        return null;
    }

    public boolean scroll(int deltaX, int deltaY) {
        if (this.nativeHandle == 0L) {
            return false;
        }
        return Cocos2dxSyGame.Scroll(this.nativeHandle, deltaX, deltaY);
    }

    public boolean scrollXY(int deltaX, int deltaY) {
        if (this.nativeHandle == 0L) {
            return false;
        }
        return Cocos2dxSyGame.ScrollXY(this.nativeHandle, deltaX, deltaY);
    }

    /**
     * Both arguments are passed to scroll as deltas. GameThread.touchMode takes the native result,
     * and 1 means a scroll was pending.
     */
    protected final int scrollIfPending(int id, int taskIndex) {
        if (this.scrollPending) {
            GameThread.touchMode = this.scroll(id, taskIndex);
            return 1;
        } else {
            return 0;
        }
    }
}
