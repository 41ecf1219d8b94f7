/*
 * A task that rebuilds the owner's teamEntry panel from a block starting 6 bytes past the given
 * offset. When it finishes it sets resultFlag[0] to 1, whether the read succeeded, returned -1 or
 * threw an exception.
 */
package com.SybeNex.mGame;

final class PacketDecodeTask implements Runnable {
    final DialogManager owner;
    private final int packetOffset;
    private final byte[] packetData;
    private final byte[] resultFlag;

    PacketDecodeTask(DialogManager owner, int offset, byte[] data, byte[] flag) {
        this.owner = owner;
        this.packetOffset = offset;
        this.packetData = data;
        this.resultFlag = flag;
    }

    @Override
    public final void run() {
        try {
            int start = this.packetOffset + 6;
            PanelNode entry = this.owner.teamEntry;
            // Empties the panel and its section references so the read fills a blank panel.
            entry.clearAllChild();
            entry.topChildren = null;
            entry.middleChildren = null;
            entry.bottomChildren = null;
            entry.tailA = null;
            entry.tailB = null;
            entry.tailC = null;
            int result = BackGround.netHandler.readPanelBlock(this.packetData, start, entry, null);
            if (result == -1) {
                this.resultFlag[0] = 1;
                return;
            }
        } catch (Exception e) {
        }

        // Also reached after an exception, so the flag only means the task has finished, not that
        // it succeeded.
        this.resultFlag[0] = 1;
    }
}
