/*
 * Drives a native text box node whose children (text inputs, animations, links, labels, line
 * breaks, sounds, group items and panels) live in a linked list owned by this object. Children
 * come from byte records parsed at construction or from the add methods. Touches flow through
 * hitTest, computeFlag and onFinish, which keep hoverItem as the child currently holding the
 * touch; calcAmount and calcExtent prefer that child over the box's own scripts and listener. On
 * each -7 event the box blinks its cursor or steps a vertical or horizontal marquee. The wrapper
 * methods skip their native call once nativeHandle is 0, which reset sets.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class TextBox extends ScrollContainer
{
    /**
     * Bit mask decoded by the constructor: 1 border, 2 read-only, 4 hint, 8 cursor, 16 multi-line;
     * it is also passed to the native create call.
     */
    byte mode;
    
    /**
     * 1 shows text as given, 3 masks it: setItemText then sends asterisks and getItemText answers
     * from the stored raw text.
     */
    byte passwordMode;
    
    /**
     * Counts completed animation passes and is compared with repeatCount2 on each throttled tick
     * step.
     */
    byte pageIndex;
    
    /**
     * Set by onFinish and cleared by onExit; the cursor blinks only while this is true and the box
     * is editable.
     */
    boolean touched;
    
    /**
     * Used as the content height in the vertical marquee check; clearItems zeroes it.
     */
    short noteLabel;
    
    boolean boldFlag;
    
    boolean underlineFlag;
    
    /**
     * 3 when boldFlag is set, else 0.
     */
    byte rowSpacing;
    
    boolean hasBorder;
    
    boolean readOnly;
    
    boolean hasHint;
    
    boolean hasCursor;
    
    /**
     * Flipped on each throttled tick step in the default animation mode; onExit clears it.
     */
    boolean cursorVisible;
    
    int sourceId;
    
    /**
     * Id counter: parseChildren pre-increments it for each record child, so ids start at 1 after
     * construction or clearItems.
     */
    short childCount;
    
    /**
     * -1 when flag bit 1 is set, otherwise the tag passed in; sent to the native create call.
     */
    int itemTag;
    
    /**
     * Used as the content width in the horizontal marquee check.
     */
    short progressBar;
    
    boolean pressed;
    
    /**
     * Passed to openTextInput when an editable box is tapped.
     */
    byte valuesE;
    
    byte fontSize;
    
    /**
     * Time of the last throttled animation step, in milliseconds.
     */
    long lastScrollTime;
    
    long currentTime;
    
    /**
     * Number of passes before the finishing extraData8 script runs; the tick zeroes it after that
     * run, so the finish happens once.
     */
    byte repeatCount2;
    
    /**
     * The constructor sets a fixed value here; the borderColor argument goes only to super and the
     * native create call.
     */
    int borderColor;
    
    /**
     * Set on press only when canScroll answers true; moves scroll the content only while it holds.
     */
    boolean scrolling;
    
    public boolean multiLine;
    
    short baseScrollY;
    
    short index;
    
    /**
     * Vertical marquee offset, grown by BackGround.scrollStepY per step.
     */
    short flagToggle;
    
    /**
     * Horizontal marquee offset, grown by BackGround.scrollStepX per step and wrapped to 0 after
     * each pass.
     */
    short enabledToggle;
    
    /**
     * Holds the constructor's String text argument; the byte[] argument is parsed into children
     * instead.
     */
    String initialText;
    
    short anchor;
    
    /**
     * topChildren is the oldest child and tailA the newest; prev points toward newer children and
     * next toward older ones. Walking prev from topChildren visits in insertion order, while
     * walking next from tailA visits newest first, which the hit scans use so later children win
     * overlaps. Locking on this keeps the links consistent with removeAllChildren, clearItems and
     * reset.
     */
    private void appendChild(Item child)
    {
        synchronized (this)
        {
            if (topChildren == null)
            {
                topChildren = child;
            }
            else
            {
                tailA.prev = child;
                child.next = tailA;
            }
            tailA = child;
        }
    }
    
    @Override
    public final void setBorderLineColor()
    {
        // Copying the handle to a local and skipping the call at 0 turns this into a no-op after
        // reset.
        long nativeHandle = this.nativeHandle;
        if (nativeHandle != 0)
        {
            Cocos2dxSyGame.SetBorderLineColor(nativeHandle,-397488,-397488);
        }
    }
    
    @Override
    public final void setRoundValue()
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle != 0)
        {
            Cocos2dxSyGame.SetRoundValue(nativeHandle,(byte)0);
        }
    }
    
    @Override
    public final void scrollEnd()
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle != 0)
        {
            Cocos2dxSyGame.ScrollEnd(nativeHandle, true, true);
        }
    }
    
    @Override
    public final boolean canScroll()
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle == 0)
        {
            return false;
        }
        return Cocos2dxSyGame.CanScroll(nativeHandle);
    }
    
    /**
     * Returns -1 when the point is outside the padded box (after calling onExit), 0 when it is
     * inside but no child takes it, and 1 when a child takes it. The cached geometry is compared
     * with a fresh 12-value read from the native node, and the padded box is rebuilt only when a
     * value changed.
     */
    @Override
    protected final byte computeFlag(int posX, int posY)
    {
        short[] allPosInfo = new short[12];
        getAllPosInfo(allPosInfo);
        if (clientX != allPosInfo[0] || clientY != allPosInfo[1] || width != allPosInfo[2] || height != allPosInfo[3] || paddingX != allPosInfo[4] || paddingY != allPosInfo[5] || offsetX != allPosInfo[6] || offsetY != allPosInfo[7] || clipX != allPosInfo[8] || clipY != allPosInfo[9] || clipWidth != allPosInfo[10] || clipHeight != allPosInfo[11])
        {
            clientX = allPosInfo[0];
            clientY = allPosInfo[1];
            width = allPosInfo[2];
            height = allPosInfo[3];
            paddingX = allPosInfo[4];
            paddingY = allPosInfo[5];
            offsetX = allPosInfo[6];
            offsetY = allPosInfo[7];
            clipX = allPosInfo[8];
            clipY = allPosInfo[9];
            clipWidth = allPosInfo[10];
            clipHeight = allPosInfo[11];
            // The clip box grows by the anchor margin on every side. For example, clientX 100,
            // width 50 and anchorX 5 give localX 95 and localRight 95 + 50 + 10 = 155.
            localX = (short)(clientX - anchorX);
            localY = (short)(clientY - anchorY);
            localRight = (short)(localX + width + anchorX + anchorX);
            localBottom = (short)(localY + height + anchorY + anchorY);
        }
        // posX and posY share the frame of clientX and clientY; x and y become offsets from the
        // box origin.
        if (localX <= posX && localRight >= posX && localY <= posY && localBottom >= posY)
        {
            x = (short)(posX - clientX);
            y = (short)(posY - clientY);
            // Only points inside the visible content window count as a hit. contentX and contentY are
            // then relative to the scrolled, padded content.
            if (x >= clipX && x <= clipX + clipWidth && y >= clipY && y <= clipY + clipHeight)
            {
                inClip = true;
                contentX = (short)(x - clipX - offsetX);
                contentY = (short)(y - clipY - offsetY);
            }
            else
            {
                inClip = false;
                if (hoverItem != null)
                {
                    hoverItem.onExit();
                    hoverItem = null;
                }
                return (byte)0;
            }
            // A held child gets first say: -1 drops it and the scan below runs, 0 or 1 is returned
            // as is, and any other value also falls through to the scan.
            if (hoverItem != null)
            {
                int computeFlag = hoverItem.computeFlag(contentX, contentY);
                switch (computeFlag)
                {
                    case -1:
                        hoverItem = null;
                        break;

                    case 0:
                        return (byte)0;

                    case 1:
                        return (byte)1;

                    default:
                        break;
                }
            }
            // Newest child first; the first inited child whose hitTest passes becomes the hover
            // item and gets onFinish.
            for (Item child = tailA; child != null; child = (Item)child.next)
            {
                if (child.inited && child.hitTest(contentX, contentY))
                {
                    hoverItem = child;
                    hoverItem.onFinish();
                    return (byte)1;
                }
            }
            return (byte)0;
        }
        // Leaving the padded box also releases the hover item through onExit.
        onExit();
        return (byte)-1;
    }
    
    /**
     * After click(), a held child handles the tap with its own dataSource; otherwise an editable
     * box opens text input with its current text, a read-only box runs its imageData script, and
     * failing that the listener gets onEvent. Only the child and script paths can give a non-zero
     * result.
     */
    @Override
    protected final int calcAmount(int i, short dt)
    {
        int amount = 0;
        click();
        if (hoverItem != null)
        {
            amount = hoverItem.calcAmount(i, hoverItem.dataSource);
        }
        else if (!readOnly)
        {
            GameNetHandler.backGround.openTextInput(this, getItemText(), valuesE);
        }
        else if (imageData != null)
        {
            amount = GameNetHandler.valuesS.runScript(this, imageData, i, dt);
        }
        else if (dataSource != 0 && listener != null)
        {
            listener.onEvent(this, dataSource);
        }
        return amount;
    }
    
    /**
     * Children of another container go through that container's addChild; only children whose
     * parent is this box enter this list and take part in its hit scans and ticks. The other add
     * methods that take a parent route the same way.
     */
    public final TextDlgItem addLabel(String text, int valueE, ScrollContainer parent)
    {
        TextDlgItem child = new TextDlgItem(null, null, (short)10, (short)0, (short)0, (byte)1, valueE, 0, 0, 0, 0, (short)0, 0, text, parent, (byte)0, null);
        if (parent == this)
        {
            appendChild(child);
        }
        else
        {
            parent.addChild(child);
        }
        return child;
    }
    
    public final TextDlgItem addLabelAt(String text, short anchor, short posX, int valueE, ScrollContainer parent)
    {
        TextDlgItem child = new TextDlgItem(null, null, (short)0, (short)0, (short)0, (byte)65, valueE, anchor, 0, posX, 0, (short)0, 0, text, parent, (byte)0, null);
        if (parent == this)
        {
            appendChild(child);
        }
        else
        {
            parent.addChild(child);
        }
        return child;
    }
    
    public final TextDlgItem addLabelSized(String text, short styleCode, short armatureIndex,short posX, short posY, int valueE, ScrollContainer parent)
    {
        TextDlgItem child = new TextDlgItem(null, null, styleCode, (short)0, (short)0, (byte)65, valueE, armatureIndex, posX, posY, 0, (short)0, 0, text, parent, (byte)0, null);
        if (parent == this)
        {
            appendChild(child);
        }
        else
        {
            parent.addChild(child);
        }
        return child;
    }
    
    /**
     * Always joins this box's own list.
     */
    public final AniItem addArmatureNode(short fileId, byte animType, short posX,short posY)
    {
        AniItem child = new AniItem(fileId, animType, posX,posY, this);
        appendChild(child);
        return child;
    }
    
    public final TextInputItem addTextInput(String text, int length)
    {
        TextInputItem child = new TextInputItem(length, text, this);
        appendChild(child);
        return child;
    }
    
    public final SoundItem addSound(long voice, int clipNo, int volume, int count)
    {
        SoundItem child = new SoundItem(this, voice, clipNo, volume, count);
        appendChild(child);
        return child;
    }
    
    public final SoundItem addSoundQueued(boolean loop, long voice, int clipNo, int volume, int isTestVip,ScrollContainer parent)
    {
        SoundItem child = new SoundItem(listener, loop, parent, voice,clipNo, volume,isTestVip);
        if (parent == this)
        {
            appendChild(child);
        }
        else
        {
            parent.addChild(child);
        }
        return child;
    }
    
    public final Item addGroupItem(short  groupID, byte style, short posX, short posY, ScrollContainer parent)
    {
    	ActionHandler3 child = new ActionHandler3(listener, -1, null, (byte)3, (byte)0, (short)10, (short)0, (short)0, (byte)19, (char) groupID, style, style, (byte)-1, (byte)0, 0, 0, posX, posY, (short)0, 0, "",parent , "", null);
        if (parent == this)
        {
            appendChild(child);
        }
        else
        {
            parent.addChild(child);
        }
        // Kind 1 lets the -7 handler tick this child on every call when its flagR is 1.
        child.kind = 1;
        return child;
    }
    
    public final Item addGroupItemAt(short groupId, short posX, short posY, short len, ScrollContainer parent)
    {
    	ActionHandler3 child = new ActionHandler3(listener, -1, null, (byte)3, (byte)0, posX, (short)0, (short)0, (byte)19, (char) groupId, (byte)0, (byte)0, (byte)-1, (byte)0, 0, 10, posY, len, (short)0, 0, "",parent , "", null);
        if (parent == this)
        {
            appendChild(child);
        }
        else
        {
            parent.addChild(child);
        }
        child.kind = 1;
        return child;
    }
    
    /**
     * The panel gets this box both as its parent and as its last argument, and always joins this
     * list.
     */
    public final PanelNode addPanel(short width, int dragHandler,int referenceId2)
    {
        PanelNode child = new PanelNode(null, GameNetHandler.backGround, (short)16, (short)0, (short)0, (byte)3, -1307639038, (short)0, width, 0, dragHandler, 2, referenceId2, 0, 0, (short)0, this, null, (byte)0, (byte)0, (byte)0, this);
        appendChild(child);
        return child;
    }
    
    public final void enableAutoWidth()
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle != 0)
        {
        	 Cocos2dxSyGame.TxtBoxItemSetItemAutoWidth(nativeHandle, true);
        }
    }
    
    @Override
    public final void setBgColor(int color)
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle != 0)
        {
            Cocos2dxSyGame.SetBGColor(nativeHandle, color);
        }
    }
    
    /**
     * clientDataId is applied as the text color before the link joins the list.
     */
    public final TextLinkItem addLinkItem(String text, int clientDataId)
    {
        TextLinkItem child = new TextLinkItem(text, this);
        child.setTextColor(clientDataId);
        appendChild(child);
        return child;
    }
    
    public final Item addLinkDlg(String text, int comObjId, ScrollContainer parent)
    {
        LinkDlgItem child = new LinkDlgItem(listener, null, (short)0, (short)10, (short)0, (short)0, (byte)3, comObjId, 0, 0, 0, 0, (short)0, 64, text, parent, "", (byte)0, null);
        child.setTextColor(comObjId);
        if (parent == this)
        {
            appendChild(child);
        }
        else
        {
            parent.addChild(child);
        }
        child.kind = 2;
        return child;
    }
    
    public final void alignContentRight()
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle != 0)
        {
            Cocos2dxSyGame.TxtBoxItemSetInitContentToRight(nativeHandle, true);
        }
    }
    
    /**
     * Unlike setItemText alone, this also tells the listener through onEnd when a dataSource is
     * set.
     */
    public final void setTextAndNotify(String text)
    {
        setItemText(text);
        if (dataSource != 0 && listener != null)
        {
            listener.onEnd(this, dataSource);
        }
    }
    
    // Each record starts with a type byte; types 0-2 carry a length and a body of that length.
    protected final void parseChildren(byte[] data, int i)
    {
        // Parsing runs only once the native node exists, so the constructor calls it after
        // creating the handle. A truncated length field, a negative length (len is a short) or a
        // body running past the end stops parsing quietly and keeps the children already added.
        // For example, type 2 at index 0 with length 3 starts the body at index 3 and moves i to
        // 6; a type 3 byte there adds a line break and moves i to 7.
        if (nativeHandle != 0)
        {
            while (i < data.length)
            {
                switch (data[i])
                {
                case 0:
                {
                    int lenAt = i + 1;
                    if (lenAt + 2 > data.length)
                    {
                        return;
                    }
                    short len = GameSocketThread.readShortBE(data, lenAt);
                    int startAt = lenAt + 2;
                    if (len < 0 || len > data.length - startAt)
                    {
                        return;
                    }
                    // Each parsed child gets the next id from childCount.
                    TextInputItem child = new TextInputItem(++childCount, data, startAt, len, this);
                    i = startAt + len;
                    appendChild(child);
                    continue;
                }

                case 1:
                {
                    int lenAt = i + 1;
                    if (lenAt + 2 > data.length)
                    {
                        return;
                    }
                    short argLen = GameSocketThread.readShortBE(data, lenAt);
                    int startAt = lenAt + 2;
                    if (argLen < 0 || argLen > data.length - startAt)
                    {
                        return;
                    }
                    AniItem child = new AniItem(++childCount, data, startAt, argLen, this);
                    i = startAt + argLen;
                    appendChild(child);
                    continue;
                }

                case 2:
                {
                    int lenAt = i + 1;
                    if (lenAt + 2 > data.length)
                    {
                        return;
                    }
                    short length = GameSocketThread.readShortBE(data, lenAt);
                    int offset = lenAt + 2;
                    if (length < 0 || length > data.length - offset)
                    {
                        return;
                    }
                    TextLinkItem child = new TextLinkItem(++childCount, data, offset, length, this);
                    i = offset + length;
                    appendChild(child);
                    continue;
                }

                case 3:
                    appendChild(new LineBreakItem(this));
                    ++i;
                    continue;

                default:
                    // Any other type byte ends parsing after logging, so later records are
                    // dropped.
                    System.out.println("\u4e0d\u80fd\u8bc6\u522b\u7684TextBox\u5b50\u63a7\u4ef6\u7c7b\u578b");
                    return;
                }
            }
        }
    }
    
    public final void addLineBreak()
    {
        appendChild(new LineBreakItem(this));
    }
    
    // Detaches children from the head up to and including the first line break.
    protected final void removeAllChildren()
    {
        // Each detached child gets state 1, loses its native node and handle, and stops being the
        // hover item if it held that role; the new head's next link is cleared. An empty list does
        // nothing, and with no kind 3 child the whole list is detached.
        synchronized (this)
        {
            for (Item child = topChildren; child != null; child = topChildren)
            {
                child.state = 1;
                if (hoverItem == child)
                {
                    hoverItem = null;
                }
                long nativeHandle = child.nativeHandle;
                if (nativeHandle != 0)
                {
                    Cocos2dxSyGame.RemoveNode(nativeHandle);
                }
                child.nativeHandle = 0;
                topChildren = (Item)child.prev;
                if (topChildren != null)
                {
                    topChildren.next = null;
                }
                else
                {
                    tailA = null;
                }
                if (child.kind == 3)
                {
                    break;
                }
            }
        }
    }
    
    /**
     * Resets every child in insertion order, clears the native items, then empties the list and
     * zeroes the hover item, the id counter and both marquee offsets. Nothing happens once the
     * native handle is 0.
     */
    protected final void clearItems()
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle != 0)
        {
            synchronized (this)
            {
                ObjectBase child = topChildren;
                while (true)
                {
                    if (child == null)
                    {
                        break;
                    }
                    child.reset();
                    child = child.prev;
                }
                if (nativeHandle != 0)
                {
                    nativeHandle = this.nativeHandle;
                    if (nativeHandle != 0)
                    {
                        Cocos2dxSyGame.TxtBoxItemClearAllItems(nativeHandle);
                    }
                }
                tailA = null;
                topChildren = null;
                hoverItem = null;
                noteLabel = 0;
                childCount = 0;
                enabledToggle = 0;
                flagToggle = 0;
            }
        }
    }
    
    /**
     * text always keeps the raw value, even null; only a non-null value reaches the native node.
     * With passwordMode 3 the node gets one asterisk per character, so "abc" is shown as "***".
     */
    @Override
    public final void setItemText(String value)
    {
        long nativeHandle = this.nativeHandle;
        text = value;
        if (nativeHandle != 0 && value != null)
        {
            if (passwordMode == 3)
            {
                int length = value.length();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < length; ++i)
                {
                    sb.append("*");
                }
                value = sb.toString();
            }
            Cocos2dxSyGame.SetItemText(nativeHandle, value);
        }
    }
    
    @Override
    public final String getItemText()
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle == 0)
        {
            return "";
        }
        // In mode 3 the native node holds only asterisks, so the stored raw text is returned
        // instead.
        if (passwordMode == 3)
        {
            return text;
        }
        return Cocos2dxSyGame.GetItemText(nativeHandle);
    }
    
    /**
     * Re-applying text refreshes the display in the new mode; false selects plain mode 1 even if
     * the constructor had chosen 2.
     */
    public final void setPasswordMode(boolean asterisk)
    {
        if (asterisk)
        {
            passwordMode = 3;
        }
        else
        {
            passwordMode = 1;
        }
        setItemText(text);
    }
    
    /**
     * Fields are set from the inherited flags and the mode bits before the native node is created,
     * and any extraData7 script runs once and is dropped. The node is created under
     * parent.nativeHandle, so parent must be non-null, and only then is the byte[] initialText
     * parsed, since parseChildren does nothing without a handle.
     */
    public TextBox(ActionListener listener, byte[] data, int sourceId, int itemTag, short anchor, short posX,short posY, short width, byte headw, byte mode, byte valueE,int borderColor, int shadowX, int shadowY,int glowColor,int textColor, short fontSize, int sourceDataSize, byte[] initialText,ScrollContainer parent, String text, byte animated, byte frameInterval, byte frameCount, Object payload)
    {
        super(listener, data, posX, (short)0, posY, width, headw, borderColor, shadowX, shadowY,glowColor,textColor, fontSize, sourceDataSize, null, parent, animated, frameInterval, frameCount, payload);
        this.passwordMode = (byte)1;
        if (animated != 0)
        {
            // Throttle interval in milliseconds: frameInterval 4 gives 200, so animation steps run
            // at most every 200 ms.
            firstNames = (short)(frameInterval * 50);
        }
        else
        {
            firstNames = 0;
        }
        this.repeatCount2 = frameCount;
        kind = -58;
        this.valuesE = valueE;
        this.initialText = text;
        touched = false;
        progressBar = 0;
        noteLabel = 0;
        this.sourceId = sourceId;
        pressed = false;
        this.mode = mode;
        hasBorder = (mode & 1) > 0;
        readOnly = (mode & 2) > 0;
        hasHint = (mode & 4) > 0;
        hasCursor = (mode & 8) > 0;
        multiLine = (mode & 16) > 0;
        this.borderColor = -8684157;
        this.fontSize = 10;
        hoverItem = null;
        // Checked in this order, so flag 8192 overrides 4096.
        if (GameSocketThread.hasFlag(flags, 4096))
        {
            passwordMode = 2;
        }
        if (GameSocketThread.hasFlag(flags, 8192))
        {
            passwordMode = 3;
        }
        if (GameSocketThread.hasFlag(flags, 1))
        {
            this.itemTag = -1;
        }
        else
        {
            this.itemTag = itemTag;
        }
        boldFlag = GameSocketThread.hasFlag(flags, 4);
        underlineFlag = GameSocketThread.hasFlag(flags, 512);
        if (boldFlag)
        {
            rowSpacing = 3;
        }
        else
        {
            rowSpacing = 0;
        }
        cursorVisible = false;
        topChildren = null;
        childCount = 0;
        // Type 126 counts its passes from 1.
        if (itemType == 126)
        {
            pageIndex = 1;
        }
        else
        {
            pageIndex = 0;
        }
        this.anchor = anchor;
        index = -1;
        if (extraData7 != null)
        {
            GameNetHandler.valuesS.runScript(this, extraData7, 0, dataSource);
            extraData7 = null;
        }
        nativeHandle = Cocos2dxSyGame.TxtBoxItemCreate(mode, this.sourceId, this.itemTag, posX, this.anchor, (short)0, (short)0, posY, width, headw, borderColor, shadowX,shadowY, glowColor,textColor,fontSize,sourceDataSize,parent.nativeHandle);
        if (initialText != null)
        {
            parseChildren(initialText, 0);
        }
    }
    
    /**
     * Events not handled here go to the parent; -3, -4, -100 and -14 are swallowed. -10 sets
     * pressed and may start scrolling, -11 scrolls, -12 clears pressed and ends scrolling, -13
     * moves the box and its children, and -7 runs the animation tick.
     */
    @Override
    protected final void onEvent(int offsetX, int offsetY, int event, int delta, Object payload)
    {
        switch (event)
        {
        default:
            parent.onEvent(offsetX, offsetY, event, delta, payload);
            break;

        case -3:
        case -4:
        case -100:
            break;

        case -31:
        {
            // payload must be a Packet whose own payload is a byte[], or the casts throw.
            Packet mGameM = (Packet)payload;
            byte[] bytes = (byte[])mGameM.payload;
            BackGround.netHandler.dispatchBytes(bytes, offsetY, this);
            break;
        }

        case -13:
        {
            super.onEvent(offsetX, offsetY, event, delta, payload);
            // The clip window shifts with the box, and every child gets the same event in
            // insertion order.
            clipX += offsetX;
            clipY += offsetY;
            Item child = topChildren;
            while (child != null)
            {
                child.onEvent(offsetX, offsetY, event, delta, payload);
                child = (Item)child.prev;
            }
            break;
        }

        case -14:
            break;

        case -10:
            if (dataSource != 0 && listener != null)
            {
                listener.onHit(this, dataSource, offsetY);
            }
            // When the content cannot scroll, scrolling stays false, so later -11 moves do not
            // scroll.
            if (!canScroll())
            {
                GameThread.touchMode = true;
                pressed = false;
                scrolling = false;
                break;
            }
            pressed = true;
            scrolling = true;
            break;

        case -11:
            // The listener can claim the move by answering 1; otherwise the box scrolls and the
            // native result becomes GameThread.touchMode.
            if (dataSource == 0 || listener == null || listener.onHitRange(this, dataSource, offsetX, offsetY) != 1)
            {
                if (scrolling)
                {
                    GameThread.touchMode = scroll(offsetX, offsetY);
                }
            }
            break;

        case -12:
            if (dataSource != 0 && listener != null)
            {
                listener.onRecover(this, dataSource, offsetY);
            }
            pressed = false;
            if (scrolling)
            {
                scrollEnd();
            }
            break;

        case -7:
        {
            if (!isVisibleFlag())
            {
                break;
            }
            currentTime = System.currentTimeMillis();
            // Animation steps are throttled to one per firstNames milliseconds.
            if (itemType != 0 && currentTime - lastScrollTime >= firstNames)
            {
                lastScrollTime = currentTime;
                // After repeatCount2 passes the finishing script runs once; zeroing repeatCount2
                // sends later steps back to the per-type switch.
                if (repeatCount2 > 0 && pageIndex >= repeatCount2)
                {
                    if (extraData8 != null)
                    {
                        GameNetHandler.valuesS.runScript(this, extraData8, 0, dataSource);
                    }
                    repeatCount2 = 0;
                }
                else
                {
                    switch (itemType)
                    {
                    default:
                        // One cursor flip per throttled step while the box is touched and
                        // editable.
                        if (touched && !readOnly)
                        {
                            cursorVisible = !cursorVisible;
                        }
                        break;

                    // Runs extraData8 on every step and counts it as a pass.
                    case 126:
                        if (extraData8 != null)
                        {
                            GameNetHandler.valuesS.runScript(this, extraData8, 0, dataSource);
                        }
                        pageIndex = (byte)(pageIndex + 1);
                        break;

                    case 1:
                    {
                        // A pass ends when the offset plus the visible height reaches noteLabel
                        // plus one step: with clipHeight 100, noteLabel 300 and step 10, the
                        // offset reaches 210 and 310 >= 310 ends the pass. The offset is reset
                        // only while pageIndex is still below repeatCount2.
                        flagToggle = (short)(flagToggle + BackGround.scrollStepY);
                        if (flagToggle + clipHeight >= noteLabel + BackGround.scrollStepY)
                        {
                            pageIndex = (byte)(pageIndex + 1);
                            if (pageIndex < repeatCount2)
                            {
                                flagToggle = 0;
                            }
                        }
                        // Children get event -15 with the offset, the box's position relative to
                        // rootY less the offset, and baseScrollY plus the offset; ownerContext,
                        // when set, mirrors the offset.
                        int relY = rootY - clientY - flagToggle;
                        int baseY = baseScrollY + flagToggle;
                        ObjectBase item = topChildren;
                        while (item != null)
                        {
                            item.onEvent(flagToggle, relY, -15, baseY, payload);
                            item = item.prev;
                        }
                        if (ownerContext != null)
                        {
                            ownerContext.value = flagToggle;
                        }
                        break;
                    }

                    case 2:
                    {
                        // Same pass rule using clipWidth, progressBar and scrollStepX, but the
                        // offset always wraps to 0 at the end of a pass; children get event -16.
                        enabledToggle = (short)(enabledToggle + BackGround.scrollStepX);
                        if (enabledToggle + clipWidth >= progressBar + BackGround.scrollStepX)
                        {
                            pageIndex = (byte)(pageIndex + 1);
                            enabledToggle = 0;
                        }
                        int relX = rootX - clientX - enabledToggle;
                        for (ObjectBase child = topChildren; child != null; child = child.prev)
                        {
                            child.onEvent(relX, 0, -16, enabledToggle, payload);
                        }
                        break;
                    }
                    }
                }
            }
            // Kind 1 or 4 children with flagR 1 get the tick on every call, not only on
            // throttled steps.
            ObjectBase child = topChildren;
            byte[] tickData = new byte[1];
            for (; child != null; child = child.prev)
            {
                if ((child.kind == 1 || child.kind == 4) && child.flagR == 1)
                {
                    child.onEvent(0, 0, -7, 0, tickData);
                }
            }
            break;
        }
        }
    }
    
    /**
     * Marks the box touched, lets a held child re-check the point or releases it if the point left
     * the clip window, and scans newest first for a new child when none answered. It then
     * activates the box and runs extraData5, or else calls listener.onStart, and always returns 1.
     */
    @Override
    protected final byte onFinish()
    {
        touched = true;
        byte key = -1;
        if (hoverItem != null)
        {
            if (inClip)
            {
                key = hoverItem.computeFlag(contentX, contentY);
            }
            else
            {
                hoverItem.onExit();
                hoverItem = null;
            }
        }
        // key stays -1 when there was no held child or it answered -1.
        if (key == -1 && inClip)
        {
            Item child = tailA;
            while (child != null)
            {
                if (child.inited && child.hitTest(contentX, contentY))
                {
                    hoverItem = child;
                    child.onFinish();
                    break;
                }
                child = (Item)child.next;
            }
        }
        activate();
        if (extraData5 != null)
        {
            GameNetHandler.valuesS.runScript(this, extraData5, 0, dataSource);
        }
        else if (dataSource != 0 && listener != null)
        {
            listener.onStart(this, dataSource);
        }
        return (byte)1;
    }
    
    @Override
    protected final int calcOffset(int i, short dt)
    {
        if (frameData != null)
        {
            return GameNetHandler.valuesS.runScript(this, frameData, i, dt);
        }
        return 0;
    }
    
    /**
     * Returns true anywhere inside the padded clip box. inClip records whether the point is inside
     * the content window as well.
     */
    @Override
    protected final boolean hitTest(int dragX, int dragY)
    {
        // Invisible or uninited boxes miss without refreshing the cached geometry.
        if (!isVisibleFlag() || !inited)
        {
            return false;
        }
        short[] allPosInfo = new short[12];
        getAllPosInfo(allPosInfo);
        if (clientX != allPosInfo[0] || clientY != allPosInfo[1] || width != allPosInfo[2] || height != allPosInfo[3] || paddingX != allPosInfo[4] || paddingY != allPosInfo[5] || offsetX != allPosInfo[6] || offsetY != allPosInfo[7] || clipX != allPosInfo[8] || clipY != allPosInfo[9] || clipWidth != allPosInfo[10] || clipHeight != allPosInfo[11])
        {
            clientX = allPosInfo[0];
            clientY = allPosInfo[1];
            width = allPosInfo[2];
            height = allPosInfo[3];
            paddingX = allPosInfo[4];
            paddingY = allPosInfo[5];
            offsetX = allPosInfo[6];
            offsetY = allPosInfo[7];
            clipX = allPosInfo[8];
            clipY = allPosInfo[9];
            clipWidth = allPosInfo[10];
            clipHeight = allPosInfo[11];
            localX = (short)(clientX - anchorX);
            localY = (short)(clientY - anchorY);
            localRight = (short)(localX + width + anchorX + anchorX);
            localBottom = (short)(localY + height + anchorY + anchorY);
        }
        // Every tested point is recorded, hit or not.
        this.lastHitX = (short)dragX;
        this.lastHitY = (short)dragY;
        if (localX <= dragX && localRight >= dragX && localY <= dragY && localBottom >= dragY)
        {
            x = (short)(dragX - clientX);
            y = (short)(dragY - clientY);
            if (x >= clipX && x <= clipX + clipWidth && y >= clipY && y <= clipY + clipHeight)
            {
                inClip = true;
                contentX = (short)(x - clipX - offsetX);
                contentY = (short)(y - clipY - offsetY);
                return true;
            }
            inClip = false;
            return true;
        }
        return false;
    }
    
    /**
     * Without a native node the box reports that it did not scroll.
     */
    @Override
    public final boolean scroll(int deltaX, int deltaY)
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle == 0)
        {
            return false;
        }
        return Cocos2dxSyGame.Scroll(nativeHandle, deltaX, deltaY);
    }
    
    @Override
    protected final int calcScale(int offsetX, short offsetY)
    {
        if (textureData != null)
        {
            return GameNetHandler.valuesS.runScript(this, textureData, offsetX, offsetY);
        }
        return 0;
    }
    
    /**
     * Clearing touched also stops the cursor blink; a held child is exited and dropped after the
     * extraData6 script.
     */
    @Override
    protected final void onExit()
    {
        deactivate();
        touched = false;
        cursorVisible = false;
        if (extraData6 != null)
        {
            GameNetHandler.valuesS.runScript(this, extraData6, 0, dataSource);
        }
        if (hoverItem != null)
        {
            hoverItem.onExit();
            hoverItem = null;
        }
    }
    
    @Override
    public final boolean scrollXY(int dragX, int dragY)
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle == 0)
        {
            return false;
        }
        return Cocos2dxSyGame.ScrollXY(nativeHandle, dragX, dragY);
    }
    
    protected final int getMaxWidth()
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle == 0)
        {
            return 0;
        }
        return Cocos2dxSyGame.TxtBoxItemGetMaxWidth(nativeHandle);
    }
    
    /**
     * Same priority as calcAmount: a held child, then the extraData4 script, then
     * listener.onRemove; only the first two can give a non-zero result.
     */
    @Override
    protected final int calcExtent(int i, short dt)
    {
        int ctrlId = 0;
        if (hoverItem != null)
        {
            ctrlId = hoverItem.calcExtent(i, hoverItem.dataSource);
        }
        else if (extraData4 != null)
        {
            ctrlId = GameNetHandler.valuesS.runScript(this, extraData4, i, dt);
        }
        else if (dataSource != 0 && listener != null)
        {
            listener.onRemove(this, dataSource);
        }
        return ctrlId;
    }
    
    protected final void disableMultiLine()
    {
        long nativeHandle = this.nativeHandle;
        if (nativeHandle != 0)
        {
            Cocos2dxSyGame.TxtBoxItemSetMutiLine(nativeHandle, false);
        }
    }
    
    /**
     * Runs only while the native handle is set, so a second call does nothing. Each child is reset
     * in insertion order, any pending task is marked done, and the handle is zeroed so the native
     * wrappers here become no-ops.
     */
    @Override
    public final void reset()
    {
        if (nativeHandle != 0)
        {
            state = 1;
            synchronized (this)
            {
                ObjectBase child = topChildren;
                while (true)
                {
                    if (child == null)
                    {
                        break;
                    }
                    child.reset();
                    child = child.prev;
                }
                topChildren = null;
                if (pendingTask != null)
                {
                    AniMovieThread.markDone(pendingTask);
                    pendingTask = null;
                }
                state = 1;
                nativeHandle = 0;
            }
        }
    }
}
