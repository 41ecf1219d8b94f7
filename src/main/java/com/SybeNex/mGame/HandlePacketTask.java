package com.SybeNex.mGame;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Routes a received packet in the compact chat format by its leading chat type byte. Any
 * exception goes to the crash reporter instead of propagating.
 */
final class HandlePacketTask implements Runnable {
    final InventoryPacketHandler box;
    private final byte[] buffer;
    private final short offset;

    HandlePacketTask(InventoryPacketHandler handler, byte[] buffer, short offset) {
        this.box = handler;
        this.buffer = buffer;
        this.offset = offset;
    }

    public final void run() {
        try {
            // Byte 0 is the chat type. Type 0 (system) is routed by its header mode byte; any other
            // type is parsed as a chat line of that type, which becomes the chat handler's mode.
            byte code = this.buffer[this.offset];
            int kind;
            if (code == 0) {
                // For type 0 byte 4 selects the handler: 0 goes straight to the chat parser, and 1
                // goes to the scrolling banner, 2 and 3 to two message overlays.
                kind = this.buffer[this.offset + 4];
                this.box.packetEncoder.mode = 0;
                switch (kind) {
                    case 0:
                        this.box.packetEncoder.reset();
                        this.box.packetEncoder.parseChatPacketV2(this.buffer, this.offset);
                        break;
                    case 1:
                        // Kinds 1 to 3 are ignored while the game is quitting.
                        if (BackGround.running) {
                            ScrollTextManager.enqueue(this.buffer, this.offset);
                            // If byte 1 is 1, byte 4 is rewritten to 0 and the same buffer is then
                            // processed as a kind-0 packet. This changes the caller's buffer.
                            if (this.buffer[this.offset + 1] == 1) {
                                this.buffer[this.offset + 4] = 0;
                                this.box.packetEncoder.reset();
                                this.box.packetEncoder.parseChatPacketV2(this.buffer, this.offset);
                            }
                        }
                        break;
                    case 2:
                        if (BackGround.running) {
                            this.box.game.openStyle.showRichText(this.buffer, this.offset + 5);
                            if (this.buffer[this.offset + 1] == 1) {
                                this.buffer[this.offset + 4] = 0;
                                this.box.packetEncoder.reset();
                                this.box.packetEncoder.parseChatPacketV2(this.buffer, this.offset);
                            }
                        }
                        break;
                    case 3:
                        if (BackGround.running) {
                            this.box.game.flatStyle.showRichText(this.buffer, this.offset + 5);
                            if (this.buffer[this.offset + 1] == 1) {
                                this.buffer[this.offset + 4] = 0;
                                this.box.packetEncoder.reset();
                                this.box.packetEncoder.parseChatPacketV2(this.buffer, this.offset);
                            }
                        }
                }
            } else {
                this.box.packetEncoder.mode = code;
                // Types 8 and 9 both use the mode of channel 1.
                if (code == 8 || code == 9) {
                    this.box.packetEncoder.mode = 1;
                }

                this.box.packetEncoder.reset();
                this.box.packetEncoder.parseChatPacketV2(this.buffer, this.offset);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

    }
}
