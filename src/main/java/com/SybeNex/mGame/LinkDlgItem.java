/*
 * Clickable text link in a dialog, backed by a native view created through Cocos2dxSyGame and
 * referenced by nativeHandle. Each input hook first runs its attached script through
 * GameNetHandler.valuesS. Without a script, calcAmount, onFinish and calcExtent fall back to
 * listener.onEvent, onStart and onRemove with dataSource, but only when dataSource is non-zero and
 * a listener exists. Native setters do nothing while nativeHandle is 0.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class LinkDlgItem extends Item {

    String tipText;
    int color;
    boolean underlined;

    /**
     * Bit 1024 of handler turns on the press nudge. A script in extraData7 runs once and is
     * dropped; visibleDefault then sets both visible and bit 1 of the style parameter, which is
     * the value passed to the native create call.
     */
    public LinkDlgItem(ActionListener listener, byte[] imageData, short itemId, short x, short y, short width, byte style, int textColor, int itemHeight, int clientX, int clientY, int clientOrgX, short clientOrgY, int handler, String fireHandler, ScrollContainer parentContainer, String tip, byte layer, Object data) {
        super(listener, imageData, x, y, width, style, itemHeight, clientX, clientY, clientOrgX, clientOrgY, handler, fireHandler, parentContainer, layer, data);
        kind = ((byte)199);
        tipText = tip;
        color = textColor;
        underlined = (handler & 1024) != 0;
        if(extraData7 != null) {
            GameNetHandler.valuesS.runScript(this, extraData7, 0, dataSource);
            extraData7 = null;
            if(visibleDefault) {
                style |= 1;
                visible = true;
            }
            else {
                visible = false;
                style &= ~1;
            }
        }

        nativeHandle = Cocos2dxSyGame.LinkDlgItemCreate(itemId, x, y, width, style, color, itemHeight, clientX, clientY, clientOrgX, clientOrgY, handler, super.text, parent.nativeHandle);
        // Outline and glow need the native view, so they come after creation, and only non-zero
        // colours are applied.
        if(outlineColor != 0) {
            this.setOutline(outlineColor, outlineSize);
        }

        if(glowColor != 0) {
            this.setGlow(glowColor);
        }
    }

    /**
     * Returns 0 and activates when (x, y) hits the link; otherwise it leaves through onExit and
     * returns -1.
     */
    @Override
    protected final byte computeFlag(int x, int y) {
        byte result = 0;
        if(!hitTest(x, y)) {
            onExit();
            result = -1;
        }
        else {
            activate();
        }

        return result;
    }

    /**
     * Sound 999 plays when flag 512 is set. Only a script result is returned; the listener and
     * tooltip paths return 0, and an empty tip shows nothing.
     */
    @Override
    protected final int calcAmount(int param, short eventId) {
        int result = 0;
        if(GameSocketThread.hasFlag(flags, 512)) {
            EventBus.addSound(((short)999), ((short)0), 133);
        }

        super.click();
        if(underlined) {
            // Nudge the link by two pixels as press feedback.
            super.refreshClientXY();
            clientOrgX = clientX;
            clientOrgY = clientY;
            // The position is restored after BackGround.delay(0x96), then computeFlag re-tests the
            // original origin, either activating or leaving the link.
            this.setPositionByWinPos(((short)(clientX + 2)), ((short)(clientY + 2)));
            BackGround.delay(0x96);
            this.setPositionByWinPos(((short)clientOrgX), ((short)clientOrgY));
            this.computeFlag(clientOrgX, clientOrgY);
        }

        if(imageData != null) {
            result = GameNetHandler.valuesS.runScript(this, imageData, param, eventId);
        }
        else if(dataSource != 0 && listener != null) {
            listener.onEvent(this, dataSource);
        }
        else if(tipText != null && tipText.length() > 0) {
            BackGround.gameThread.showToolTip(tipText);
        }

        return result;
    }

    @Override
    public final String getPosition(int[] offset) {
        offset[0] = 0;
        offset[1] = 0;
        return super.text;
    }

    @Override
    protected final void onEvent(int sender, int param, int eventType, int value, Object data) {
        // Event -31 goes to the data handler (read into the parent), -13 and -14 go to the base
        // class, -7 only checks visibility, -4 is ignored, and every other event goes to the parent.
        switch(eventType) {
            case -31: {
                // data must be a Packet with a byte-array payload; param is the offset where
                // dispatchBytes starts reading.
                byte[] payload = ((byte[])((Packet)data).payload);
                BackGround.netHandler.dispatchBytes(payload, param, parent);
                return;
            }
            case -14: 
            case -13: {
                super.onEvent(sender, param, eventType, value, data);
                return;
            }
            case -7: {
                this.isVisibleFlag();
                return;
            }
            case -4: {
                return;
            }
        }

        parent.onEvent(sender, param, eventType, value, data);
    }

    @Override
    public final void setItemText(String value) {
        long handle = nativeHandle;
        text = value;
        // The text is kept even while nativeHandle is 0, and getPosition returns it either way.
        if(handle != 0) {
            Cocos2dxSyGame.LinkDlgItemSetText(handle, value);
        }
    }

    @Override
    protected final byte onFinish() {
        this.activate();
        // Any non-null tip is shown here, even an empty one.
        if(tipText != null) {
            BackGround.gameThread.showToolTip(tipText);
        }

        if(extraData5 != null) {
            GameNetHandler.valuesS.runScript(this, extraData5, 0, dataSource);
        }
        else if(dataSource != 0 && listener != null) {
            listener.onStart(this, dataSource);
        }

        return 1;
    }

    @Override
    protected final int calcOffset(int param, short eventId) {
        int result = 0;
        if(frameData != null) {
            result = GameNetHandler.valuesS.runScript(this, frameData, param, eventId);
        }

        return result;
    }

    /**
     * Changes only the native underline; the underlined field from bit 1024 still decides the
     * press nudge.
     */
    public final void setUnderLine(byte underline) {
        long handle = nativeHandle;
        if(handle != 0) {
            Cocos2dxSyGame.SetUnderLine(handle, underline);
        }
    }

    @Override
    public final void setTextColor(int color) {
        long handle = nativeHandle;
        if(handle != 0) {
            // The cached color is updated only together with the native call, so it stays
            // unchanged while nativeHandle is 0.
            this.color = color;
            Cocos2dxSyGame.LinkDlgItemSetTextColor(handle, color);
        }
    }

    @Override
    protected final int calcScale(int param, short eventId) {
        int result = 0;
        if(textureData != null) {
            result = GameNetHandler.valuesS.runScript(this, textureData, param, eventId);
        }

        return result;
    }

    @Override
    protected final void onExit() {
        this.deactivate();
        // extraData6 runs only while the link counts as visible.
        if(this.isVisibleFlag() && extraData6 != null) {
            GameNetHandler.valuesS.runScript(this, extraData6, 0, dataSource);
        }
    }

    @Override
    protected final int calcExtent(int param, short eventId) {
        int result = 0;
        // longClick runs before the script or the listener fallback.
        super.longClick();
        if(extraData4 != null) {
            result = GameNetHandler.valuesS.runScript(this, extraData4, param, eventId);
        }
        else if(dataSource != 0 && listener != null) {
            listener.onRemove(this, dataSource);
        }

        return result;
    }
}
