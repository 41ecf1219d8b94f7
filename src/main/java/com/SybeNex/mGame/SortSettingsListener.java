/*
 * Handles the sort settings dialog held in owner.pendingPacket. Command 10 reads two check boxes
 * and two choice groups into a four-byte payload and mirrors them into owner.rawDataB. It then
 * saves rawDataB as a record and sends the payload as packet 31 before releasing the dialog.
 * Command 50 only releases the dialog. onFinish clears pendingPacket, so commands must arrive
 * while it is still set.
 */
package com.SybeNex.mGame;

final class SortSettingsListener extends BaseSkill {
    SortSettingsListener(BattlePanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public final int onFinish(Window window, short endReason) {
        this.owner.pendingPacket = null;
        return 0;
    }

    @Override
    public final int onEvent(Item sender, short command) {
        switch (command) {
            case 10:
                byte[] temp_s = new byte[4];
                // Bytes 0 and 1 are 1 or 0 for check boxes 1 and 2; bytes 2 and 3 stay 0 unless
                // their box is checked.
                temp_s[0] = (byte) (((CheckBoxItem) this.owner.pendingPacket.findChildById(1)).isChecked() ? 1 : 0);
                temp_s[1] = (byte) (((CheckBoxItem) this.owner.pendingPacket.findChildById(2)).isChecked() ? 1 : 0);

                if (temp_s[0] > 0) {
                    // The choice index of box 3 is offset by 2, giving 2 to 4; box 6 below is
                    // offset by 1, giving 1 to 3.
                    temp_s[2] = (byte) (2 + ((CheckBoxItem) this.owner.pendingPacket.findChildById(3)).getCheckIndex());
                }
                if (temp_s[1] > 0) {
                    temp_s[3] = (byte) (1 + ((CheckBoxItem) this.owner.pendingPacket.findChildById(6)).getCheckIndex());
                }

                this.owner.rawDataB[0] = temp_s[0];
                this.owner.rawDataB[1] = temp_s[1];

                // Each choice becomes a one-hot triple in rawDataB, so byte 2 with value 3 gives
                // 0, 1, 0 at indexes 2 to 4. A value of 0 (box unchecked) matches no case and
                // leaves the earlier triple unchanged.
                switch (temp_s[2]) {
                    case 2:
                        this.owner.rawDataB[2] = 1;
                        this.owner.rawDataB[3] = 0;
                        this.owner.rawDataB[4] = 0;
                        break;

                    case 3:
                        this.owner.rawDataB[2] = 0;
                        this.owner.rawDataB[3] = 1;
                        this.owner.rawDataB[4] = 0;
                        break;

                    case 4:
                        this.owner.rawDataB[2] = 0;
                        this.owner.rawDataB[3] = 0;
                        this.owner.rawDataB[4] = 1;
                        break;
                }

                switch (temp_s[3]) {
                    case 1:
                        this.owner.rawDataB[5] = 1;
                        this.owner.rawDataB[6] = 0;
                        this.owner.rawDataB[7] = 0;
                        break;

                    case 2:
                        this.owner.rawDataB[5] = 0;
                        this.owner.rawDataB[6] = 1;
                        this.owner.rawDataB[7] = 0;
                        break;

                    case 3:
                        this.owner.rawDataB[5] = 0;
                        this.owner.rawDataB[6] = 0;
                        this.owner.rawDataB[7] = 1;
                        break;
                }

                // The record key combines the object name with mapId2, so each name and map pair
                // keeps its own settings.
                GameSocketThread.saveRecord(this.owner.gameState.objName + "_SortSet" + this.owner.gameState.mapId2, this.owner.rawDataB);
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 31, (byte) 1, temp_s);
                this.owner.pendingPacket.release();
                break;

            case 50:
                this.owner.pendingPacket.release();
                break;
        }

        return 0;
    }

    final BattlePanel owner;
}
