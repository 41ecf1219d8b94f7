/*
 * Sends the troop order held in WarScreen.summaryWidget. Events 90 and 91 each build an 18-byte
 * body: the int 679 in little-endian, then 14 bytes copied from the widget's byte-array tag. Both
 * send it under code 254 and reset the widget. onFinish nulls the static widget, so events must
 * arrive before it.
 */
package com.SybeNex.mGame;

final class TroopCommandListener extends BaseActor {
    TroopCommandListener() {
    }

    @Override
    public final int onFinish(Window panel, short param2) {
        WarScreen.summaryWidget = null;
        return 0;
    }

    @Override
    public final int onEvent(Item item, short eventType) {
        switch (eventType) {
            case (short) 90:
                byte[] re2 = new byte[18];
                GameSocketThread.writeIntLE(679, re2, 0);
                // The tag must be a byte array of at least 14 bytes; it fills offsets 4 to 17.
                System.arraycopy((byte[]) WarScreen.summaryWidget.tag, 0, re2, 4, 14);
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 254, (byte) 1, re2);
                BattleScene.showMessage("确认出兵指令已经发送...", 0);
                WarScreen.summaryWidget.reset();
                break;
            case (short) 91:
                byte[] re1 = new byte[18];
                GameSocketThread.writeIntLE(679, re1, 0);
                System.arraycopy((byte[]) WarScreen.summaryWidget.tag, 0, re1, 4, 14);
                // Event 91 differs only in forcing the last copied byte to 0 and showing no
                // message.
                re1[17] = (byte) 0;
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 254, (byte) 1, re1);
                WarScreen.summaryWidget.reset();
                break;
        }
        return 0;
    }
}
