/*
 * A text label whose native node is created under its parent's node. It never takes touches:
 * hitTest answers false, computeFlag -1 and onFinish 0, so a TextBox scan never picks it as the
 * hover item. It keeps a text color in value and an optional child item that reset releases, and
 * runs its imageData, frameData and extraData6 scripts on tap, offset and exit, plus extraData7
 * once at construction.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class TextDlgItem extends Item
{
    ObjectBase childItem;
    
    /**
     * Remembers the last setVAlignText value; the native node gets it only while it exists.
     */
    boolean vAlignText;
    
    /**
     * Text color passed to the native create call and replaced by setItemTextColor.
     */
    int value;
    
    /**
     * Marks the item uninited and zeroes its handle without a native removal call, then resets and
     * drops the child item.
     */
    @Override
    public final void reset()
    {
        inited = false;
        state = 1;
        nativeHandle = 0;
        if (childItem != null)
        {
            childItem.reset();
            childItem = null;
        }
    }
    
    public final void setVAlignText(boolean vAlick)
    {
        long nativeHandle = this.nativeHandle;
        vAlignText = vAlick;
        if (nativeHandle != 0)
        {
            Cocos2dxSyGame.TxtDlgItemSetVAlignTxt(nativeHandle, vAlick);
        }
    }
    
    /**
     * The extraData7 script runs once before the native node exists and is then dropped; outline
     * and glow are applied only when their values are non-zero, and inited stays false afterward.
     */
    public TextDlgItem(ActionListener listener, byte[] data, short headw, short posX,short posY, byte mode, int value, int shadowX, int shadowY, int glowColor,int fontSize, short innerPadLeft, int innerPadTop, String initialText,ScrollContainer parent, byte colorIdx, Object payload)
    {
        super(listener, data, headw, posX,posY, mode, shadowX, shadowY, glowColor,fontSize, innerPadLeft,innerPadTop, initialText, parent, colorIdx, payload);
        kind = -51;
        vAlignText = false;
        this.value = value;
        if (extraData7 != null)
        {
            GameNetHandler.valuesS.runScript(this, extraData7, 0, dataSource);
            extraData7 = null;
        }
        childItem = null;
        nativeHandle = Cocos2dxSyGame.TxtDlgItemCreate(headw, posX,posY, mode, this.value, shadowX, shadowY, glowColor,fontSize, innerPadLeft, innerPadTop, text,parent.nativeHandle);
        inited = false;
        if (outlineColor != 0)
        {
            Cocos2dxSyGame.enableOutline(nativeHandle, outlineColor, outlineSize);
        }
        if (this.glowColor != 0)
        {
            Cocos2dxSyGame.enableGlow(nativeHandle, this.glowColor);
        }
        if (vAlignText)
        {
            Cocos2dxSyGame.TxtDlgItemSetVAlignTxt(nativeHandle, true);
        }
    }
    
    /**
     * Always reports position 0,0 and returns the label text.
     */
    @Override
    public final String getPosition(int[] store)
    {
        store[0] = 0;
        store[1] = 0;
        return text;
    }
    
    /**
     * -13 shifts only clientY and -14 goes to the base class; -3, -4 and -7 are swallowed and
     * everything else goes to the parent.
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
            break;

        case -7:
            if (!isVisibleFlag())
            {
                break;
            }
            break;

        case -13:
            clientY += offsetY;
            break;

        case -14:
            super.onEvent(offsetX, offsetY, event, delta, payload);
            break;
        }
    }
    
    @Override
    protected final byte onFinish()
    {
        return (byte)0;
    }
    
    @Override
    protected final byte computeFlag(int i, int i1)
    {
        return (byte)-1;
    }
    
    @Override
    protected final int calcAmount(int i, short dt)
    {
        if (imageData != null)
        {
            return GameNetHandler.valuesS.runScript(this, imageData, i, dt);
        }
        return 0;
    }
    
    @Override
    protected final boolean hitTest(int i, int i1)
    {
        return false;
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
    
    @Override
    protected final int calcScale(int i, short dt)
    {
        return 0;
    }
    
    @Override
    protected final int calcExtent(int i, short dt)
    {
        return 0;
    }
    
    @Override
    protected final void onExit()
    {
        if (extraData6 != null)
        {
            GameNetHandler.valuesS.runScript(this, extraData6, 0, dataSource);
        }
    }
    
    /**
     * The color is stored even without a native node, so value stays current either way.
     */
    public final void setItemTextColor(int value)
    {
        this.value = value;
        
        long nativeHandle = this.nativeHandle;
        if(nativeHandle !=0)
        {
        	Cocos2dxSyGame.SetItemTextColor(nativeHandle, value);
        }
        
    }
}
