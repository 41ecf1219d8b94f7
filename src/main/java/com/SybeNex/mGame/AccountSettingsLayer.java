/*
 * Drives an account settings dialog: the first open requests layout resource 73 and builds the
 * window when it arrives, and later opens reuse that window until it is finished. A submit message
 * (10) checks the typed fields, sends an 88-byte request over the game socket and starts an
 * SmsCodeCountdown on the pressed item, while message 11 releases the window. fillAccount swaps
 * the view to a second container that shows an account name. Finishing the window clears both the
 * static instance and panel, so the next open loads the resource again.
 */
package com.SybeNex.mGame;

public final class AccountSettingsLayer extends ObjectBase implements ActionListener
{
    /**
     * True between the resource request and its arrival; onFinish reads it under this object's
     * lock, so a second open during the wait sends no duplicate request.
     */
    boolean loading;
    Window panel;
    public static AccountSettingsLayer instance;

    /**
     * Always returns 0; it either starts the one-time load or reshows the existing panel, and does
     * nothing while a load is pending.
     */
    @Override
    protected final byte onFinish()
    {
        synchronized (this)
        {
            if (!loading)
            {
                if (panel == null)
                {
                    loading = true;
                    BackGround.requestResource(73, (byte) 2, -31, this, (short) 0, (byte) 1, (byte) 3);
                }
                else
                {
                    BackGround.netHandler.showDialog(panel, true);
                }
            }
            return 0;
        }
    }

    @Override
    protected final void onEvent(int iDataCode, int iTag, int iDataID, int iSseq, Object hDataPacket)
    {
        // Resource callback: the packet payload is taken as the dialog layout bytes, and the
        // window is stored before loading is cleared so a later onFinish finds it and just shows
        // it.
        byte[] ptData = (byte[]) ((Packet) hDataPacket).payload;
        panel = BackGround.netHandler.createDialog(ptData, 0, this);
        loading = false;
        this.panel.onEvent(0, (short) 0, (short) -5, 0, null);
        BackGround.netHandler.showDialog(panel, true);
    }

    /**
     * Requires a loaded panel. Hides child 104 and the password container (id 1), marks that
     * container not inited, then shows container 2 with the account text and makes it the hover
     * item.
     */
    public final void fillAccount(String account)
    {
        this.panel.findChildById(104).setVisible(false);
        this.panel.findChildById(1).setVisible(false);
        this.panel.findChildById(1).inited = false;
        final ScrollContainer sc = (ScrollContainer) this.panel.findChildById(2);
        sc.setVisible(true);
        ((TextDlgItem) sc.findChildById(1)).setItemText(account);
        this.panel.hoverItem = sc;
    }

    @Override
    public final int getCost(Item item)
    {
        return 0;
    }

    @Override
    public final int onEnd(Item item, short eventType)
    {
        return 0;
    }

    @Override
    public final int onEvent(final Item item, short msgID)
    {
        switch (msgID)
        {
            // Submit: with the old-password box empty only the phone is checked and the stored
            // password is sent unchanged; otherwise the old one must match, the new one must pass
            // both checks and equal its repeat, and the phone must have 11 characters.
            case 10:
            {
                // starts as the stored password; replaced by the new one when the old one was entered
                String password = GameNetHandler.socketThread.password;
                final ScrollContainer sc = (ScrollContainer) this.panel.findChildById(1);
                String phone;
                if (sc.findChildById(1).getItemText().length() > 0)
                {
                    if (!sc.findChildById(1).getItemText().equals(password))
                    {
                        MessageDialog.show("账号密码设置", "你输入的原始账号密码错误，请核实后重试", (byte) 0);
                        break;
                    }
                    password = sc.findChildById(2).getItemText();
                    final String repeat = sc.findChildById(3).getItemText();
                    phone = sc.findChildById(4).getItemText();
                    if (!LoginController.checkAccount(password, 6) || !LoginController.checkPassword(repeat))
                    {
                        break;
                    }
                    if (!repeat.equals(password))
                    {
                        MessageDialog.show("账号密码设置", "新密码设置错误，二次密码不相同", (byte) 0);
                        break;
                    }
                    if (phone.length() != 11)
                    {
                        MessageDialog.show("账号密码设置", "请输入11位数字的手机号码", (byte) 0);
                        break;
                    }
                }
                else
                {
                    phone = sc.findChildById(4).getItemText();
                    if (phone.length() != 11)
                    {
                        MessageDialog.show("账号密码设置", "请输入11位数字的手机号码", (byte) 0);
                        break;
                    }
                }
                // Both branches then require every phone character to be '0' to '9', e.g.
                // 1234567890x fails on its last char; returning 0 here ends the method the same
                // way break does.
                for (int i = 0; i < phone.length(); i++)
                {
                    final char c = phone.charAt(i);
                    if (c < '0' || c > '9')
                    {
                        MessageDialog.show("账号密码设置", "请输入11位数字的手机号码", (byte) 0);
                        return 0;
                    }
                }
                // Only reached when all checks pass; shows child 104 again, which fillAccount
                // hides.
                item.inited = false;
                this.panel.findChildById(104).setVisible(true);
                final GameSocketThread v = GameNetHandler.socketThread;
                // 88-byte request: length, type, account, password, phone
                final byte[] array = new byte[88];
                // The offsets fix each field's slot: account at 4 to 37, password at 38 to 55,
                // phone at 56 to 87.
                GameSocketThread.writeShortLE((short) 88, array, 0);
                GameSocketThread.writeCharLE('è', array, 2);
                GameSocketThread.writeUnicodeString(v.userName, array, 4);
                GameSocketThread.writeUnicodeString(password, array, 38);
                GameSocketThread.writeUnicodeString(phone, array, 56);
                v.writeIfConnected(array);
                // the button becomes the 'send code' button: the SMS code and its 60 s resend count
                new SmsCodeCountdown(item, phone);
                break;
            }
            case 11:
            {
                this.panel.release();
            }
        }
        return 0;
    }

    /**
     * Clearing panel means the next onFinish() call requests resource 73 afresh instead of
     * reshowing a released window.
     */
    @Override
    public final int onFinish(Window hFinishDlg, short m_Style)
    {
        instance = null;
        this.panel = null;
        return 0;
    }

    @Override
    public final int onHit(Item item, short eventType, int eventTimes)
    {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short eventType, int duration, int range)
    {
        return 0;
    }

    @Override
    public final byte onPress(int iDataCode, int iTag, byte iIndex)
    {
        return 0;
    }

    @Override
    public final int getState(int N_Cmd)
    {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short eventType, int eventTimes)
    {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short eventType)
    {
        return 0;
    }

    @Override
    public final int onStart(Item item, short eventType)
    {
        return 0;
    }

    @Override
    public final void reset()
    {
    }

    @Override
    protected final void onExit()
    {
    }
}
