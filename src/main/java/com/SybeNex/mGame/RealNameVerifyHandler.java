/*
 * Handles button events of the real-name dialog, keyed by eventId. Event 7 releases the dialog
 * that owner finds under id 64. Event 50 closes the button's own window unless authMode is 2.
 * Event 6 checks the two text fields, then either sends them through socketThread.writeIfConnected
 * and closes the window, or shows a tooltip asking for an 18-character ID and a non-empty name.
 */
package com.SybeNex.mGame;

final class RealNameVerifyHandler extends BaseActor {

    final GameNetHandler owner;

    RealNameVerifyHandler(GameNetHandler handler) {
        owner = handler;
    }

    @Override
    public final int onFinish(Window action, short eventId) {
        return 0;
    }

    @Override
    public final int onEvent(Item action, short eventId) {
        switch(eventId) {
            case 7: {
                Window dialog = owner.findDialog(((short)64));
                if(dialog != null) {
                    dialog.release();
                }

                break;
            }
            case 50: {
                // With authMode 2, the dialog stays open and only a tooltip saying verification is
                // required is shown.
                if(GameNetHandler.gameState.authMode == 2) {
                    BackGround.gameThread.showToolTip("必须实名认证才能开始游戏哦！请先认证！");
                    return 0;
                }

                Window dialog = (Window)action.parent;
                dialog.release();
                break;
            }
            case 6: {
                try {
                    ScrollContainer form = action.parent;
                    String nameInput = form.findChildById(1).getItemText();
                    String idNumber = form.findChildById(2).getItemText();
                    String name = nameInput.trim();
                    idNumber = idNumber.trim();
                    // Both values are trimmed first, so spaces around an 18-character ID still
                    // pass, and the trimmed values are what is sent.
                    if(name.length() != 0 && idNumber.length() == 18) {
                        // The 120-byte packet starts with 0x78, equal to its length, then a fixed
                        // char and a zero short; account, name and ID follow from bytes 6, 38 and
                        // 70.
                        byte[] packet = new byte[120];
                        GameSocketThread.writeShortLE(((short)0x78), packet, 0);
                        GameSocketThread.writeCharLE('\u500B', packet, 2);
                        GameSocketThread.writeShortLE(((short)0), packet, 4);
                        GameSocketThread.writeUnicodeString(ServerConnection.accountName, packet, 6);
                        GameSocketThread.writeUnicodeString(name, packet, 38);
                        GameSocketThread.writeUnicodeString(idNumber, packet, 70);
                        GameNetHandler.socketThread.writeIfConnected(packet);
                        BackGround.gameThread.showToolTip("实名认证提交中，你可以先体验游戏");
                        ((Window)action.parent).release();
                        RealNameAuth.start3();
                        return 0;
                    }

                    BackGround.gameThread.showToolTip("身份证号码为18位，且名字不能空");
                }
                catch(Exception ex) {
                    ex.printStackTrace(System.err);
                    return 0;
                }
            }
        }

        return 0;
    }
}
