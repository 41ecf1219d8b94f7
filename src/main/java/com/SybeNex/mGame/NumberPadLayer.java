/*
 * Provides a numeric keypad window attached to a TextBox and edits that box's text as keys are
 * pressed. open() replaces any earlier pad, stores a position just below the box and calls
 * onFinish(), which requests layout resource 45; the resource callback builds the window, caches
 * 13 buttons, places the window on screen and shows it. Key messages then arrive at onEvent(Item,
 * short): 1 to 9 are digits, 10 is zero, 11 deletes and 120 closes. The text is kept as a number
 * where "0" stands alone: a digit replaces it, zero is not added to it, and deleting the last
 * digit leaves "0".
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

public final class NumberPadLayer extends ObjectBase implements ActionListener
{
    boolean loading;
    Window panel;
    /**
     * Filled in the resource callback with the children whose ids are 1 to 13, at index id - 1.
     */
    ActionHandler3[] buttons;
    public static NumberPadLayer instance;
    TextBox owner;
    /**
     * Upper bound on the text length that isFull enforces before any digit is appended.
     */
    int maxDigits;
    ActionListener listener;
    /**
     * Requested top-left of the pad in window coordinates; posY already includes the box height.
     */
    short posX;
    short posY;

    /**
     * Returns 1 whenever no load is pending, whether it just started the load or the panel already
     * exists, and 0 while one is pending; unlike the account dialog it does not reshow an existing
     * panel.
     */
    @Override
    protected final byte onFinish()
    {
        byte br = 0;
        synchronized (this)
        {
            if (!loading)
            {
                if (panel == null)
                {
                    loading = true;
                    BackGround.requestResource(45, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
                }
                br = 1;
            }
            return br;
        }
    }

    @Override
    protected final void onEvent(int iDataCode, int iTag, int iDataID, int iSseq, Object hDataPacket)
    {
        byte[] ptData = (byte[]) ((Packet) hDataPacket).payload;
        panel = BackGround.netHandler.createDialog(ptData, 0, this);
        loading = false;
        for (int i = 1; i <= 13; i++)
        {
            buttons[i - 1] = (ActionHandler3) panel.findChildById(i);
        }
        // keep the pad on screen: below the text box if it fits, else above or beside it
        short nx = posX, ny = (short) (posY);
        // If the pad would run past the bottom, move it above the box: with screen height 480, pad
        // height 200, box height 30 and posY 300, ny becomes 300 - 230 = 70.
        if (panel.height + ny > BackGround.screenHeight)
        {
            ny -= (panel.height + owner.clientOrgH);
        }
        // No room above either: pin the pad to the bottom edge and put it beside the box, to its
        // right if that fits inside the width less m_CutWidth, else left of its left edge.
        if (ny < 0)
        {
            ny = (short) (BackGround.screenHeight - panel.height);
            final int cutWidth = Cocos2dxSyGame.m_CutWidth;
            if (owner.clientOrgW + nx + this.panel.width <= BackGround.screenWidth - cutWidth)
            {
                nx += owner.clientOrgW;
            }
            else
            {
                nx -= (short) this.panel.width;
            }
        }
        else
        {
            // Vertical fit found, so only the right edge is kept inside the usable width, e.g.
            // width 800, cut 40, pad 300 and nx 600 give nx = 460.
            final int cutWidth = Cocos2dxSyGame.m_CutWidth;
            if (nx + this.panel.width > BackGround.screenWidth - cutWidth)
            {
                nx = (short) (BackGround.screenWidth - cutWidth - this.panel.width);
            }
        }
        // Final clamp so a pad wider than the room left never starts off the left edge.
        if (nx < 0)
        {
            nx = 0;
        }
        panel.setPositionAllByWinPos(nx, ny);
        BackGround.netHandler.showDialog(panel, true);
    }

    /**
     * Private, so instances come only from open(); listener starts null, so key 120 notifies
     * nobody unless it is set later.
     */
    private NumberPadLayer(TextBox owner, int maxDigits, short posX, short posY)
    {
        buttons = new ActionHandler3[13];
        listener = null;
        this.maxDigits = maxDigits;
        this.owner = owner;
        this.posX = posX;
        this.posY = posY;
        loading = false;
    }

    public static void open(TextBox owner, int maxDigits)
    {
        if (instance != null)
        {
            // Releases the previous pad's window so two pads are not left on screen before the
            // static slot is overwritten.
            instance.reset();
        }
        // Anchors at the box's root position, one box height down, so the pad opens just under the
        // box.
        instance = new NumberPadLayer(owner, maxDigits, owner.rootX, (short) (owner.rootY + owner.clientOrgH));
        instance.onFinish();
    }

    @Override
    public final byte onPress(int iDataCode, int iTag, byte iIndex)
    {
        return 1;
    }

    @Override
    public final int getState(int N_Cmd)
    {
        return 1;
    }

    /**
     * Clears the static slot so the next open() starts from a fresh object; panel is left as is.
     */
    @Override
    public final int onFinish(Window hFinishDlg, short m_Style)
    {
        instance = null;
        return 1;
    }

    @Override
    public final int getCost(Item item)
    {
        return 0;
    }

    @Override
    public final int onEnd(Item item, short eventType)
    {
        return 1;
    }
    
    // briefly shows the pressed frame of the button
    private static void flashButton(ActionHandler3 btn)
    {
        // Saves the current frame index and restores it afterwards, so the button ends where it
        // started; the BackGround.delay(200) between the two sets keeps the pressed frame visible.
        byte pressed = btn.getActionIndex();
        btn.setActionIndex((byte) (pressed + 13));
        BackGround.delay(200);
        btn.setActionIndex(pressed);
    }
    
    /**
     * True when the text has already reached maxDigits, e.g. maxDigits 3 and text 123, in which
     * case a tooltip is shown at the box's root position and the caller drops the key.
     */
    private boolean isFull()
    {
        if (this.owner.getItemText().length() >= maxDigits)
        {
            BackGround.gameThread.showToolTipAt("输入无效：超过最大位数", owner.rootX, owner.rootY);
            return true;
        }
        return false;
    }

    @Override
    public final int onEvent(Item item, short msgID)
    {
        // Events raised by the window itself get 0; every key path below returns 1.
        if (item == this.panel)
        {
            return 0;
        }
        switch (msgID)
        {
            // Keys 1 to 9 share one pattern: text "0" is replaced by the digit and the owner gets
            // event (0, 0, -3, 0, null); otherwise the digit is appended unless isFull, with no
            // owner event, e.g. "12" plus key 7 gives "127".
            case 1:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    owner.setItemText("1");
                    owner.onEvent(0, 0, -3, 0, null);
                    flashButton((ActionHandler3) item);
                    return 1;
                }
                if (isFull())
                {
                    return 1;
                }
                owner.setItemText(owner.getItemText() + "1");
                flashButton((ActionHandler3) item);
                break;
            }
            case 2:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    owner.setItemText("2");
                    owner.onEvent(0, 0, -3, 0, null);
                    flashButton((ActionHandler3) item);
                    return 1;
                }
                if (isFull())
                {
                    return 1;
                }
                owner.setItemText(owner.getItemText() + "2");
                flashButton((ActionHandler3) item);
                break;
            }
            case 3:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    owner.setItemText("3");
                    owner.onEvent(0, 0, -3, 0, null);
                    flashButton((ActionHandler3) item);
                    return 1;
                }
                if (isFull())
                {
                    return 1;
                }
                owner.setItemText(owner.getItemText() + "3");
                flashButton((ActionHandler3) item);
                break;
            }
            case 4:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    owner.setItemText("4");
                    owner.onEvent(0, 0, -3, 0, null);
                    flashButton((ActionHandler3) item);
                    return 1;
                }
                if (isFull())
                {
                    return 1;
                }
                owner.setItemText(owner.getItemText() + "4");
                flashButton((ActionHandler3) item);
                break;
            }
            case 5:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    owner.setItemText("5");
                    owner.onEvent(0, 0, -3, 0, null);
                    flashButton((ActionHandler3) item);
                    return 1;
                }
                if (isFull())
                {
                    return 1;
                }
                owner.setItemText(owner.getItemText() + "5");
                flashButton((ActionHandler3) item);
                break;
            }
            case 6:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    owner.setItemText("6");
                    owner.onEvent(0, 0, -3, 0, null);
                    flashButton((ActionHandler3) item);
                    return 1;
                }
                if (isFull())
                {
                    return 1;
                }
                owner.setItemText(owner.getItemText() + "6");
                flashButton((ActionHandler3) item);
                break;
            }
            case 7:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    owner.setItemText("7");
                    owner.onEvent(0, 0, -3, 0, null);
                    flashButton((ActionHandler3) item);
                    return 1;
                }
                if (isFull())
                {
                    return 1;
                }
                owner.setItemText(owner.getItemText() + "7");
                flashButton((ActionHandler3) item);
                break;
            }
            case 8:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    owner.setItemText("8");
                    owner.onEvent(0, 0, -3, 0, null);
                    flashButton((ActionHandler3) item);
                    return 1;
                }
                if (isFull())
                {
                    return 1;
                }
                owner.setItemText(owner.getItemText() + "8");
                flashButton((ActionHandler3) item);
                break;
            }
            case 9:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    owner.setItemText("9");
                    owner.onEvent(0, 0, -3, 0, null);
                    flashButton((ActionHandler3) item);
                    return 1;
                }
                if (isFull())
                {
                    return 1;
                }
                owner.setItemText(owner.getItemText() + "9");
                flashButton((ActionHandler3) item);
                break;
            }
            // The zero key is ignored on "0", so no leading zeros form, and here the owner event
            // follows the append, e.g. "5" becomes "50".
            case 10:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    return 1;
                }
                if (isFull())
                {
                    return 1;
                }
                owner.setItemText(owner.getItemText() + "0");
                owner.onEvent(0, 0, -3, 0, null);
                flashButton((ActionHandler3) item);
                break;
            }
            // Delete: "0" stays as is, a single digit becomes "0", and longer text loses its last
            // char, e.g. "507" becomes "50"; the owner gets no event on this key.
            case 11:
            {
                String text = owner.getItemText();
                if ("0".equals(text))
                {
                    return 1;
                }
                if (text.length() == 1)
                {
                    owner.setItemText("0");
                    flashButton((ActionHandler3) item);
                    return 1;
                }
                text = text.substring(0, text.length() - 1);
                owner.setItemText(text);
                flashButton((ActionHandler3) item);
                break;
            }
            // Close: the listener, when set, hears message 120 before the window is released.
            case 120:
            {
                flashButton((ActionHandler3) item);
                if (listener != null)
                {
                    listener.onEvent(item, (short) 120);
                }
                this.panel.release();
                break;
            }
            default:
                return 1;
        }
        return 1;
    }

    @Override
    public final int onHit(Item item, short eventType, int eventTimes)
    {
        return 1;
    }

    @Override
    public final int onHitRange(Item item, short eventType, int duration, int range)
    {
        return 1;
    }

    @Override
    public final int onRecover(Item item, short eventType, int eventTimes)
    {
        return 1;
    }

    @Override
    public final int onRemove(Item item, short eventType)
    {
        return 1;
    }

    @Override
    public final int onStart(Item item, short eventType)
    {
        return 1;
    }

    /**
     * Releases the window if it was built; the static instance is not cleared here.
     */
    @Override
    public final void reset()
    {
        if (panel != null)
        {
            panel.release();
        }
    }

    @Override
    protected final void onExit()
    {
    }
}
