/*
 * Places a UI item over an anchor item, using ids read from a big-endian packet. Bytes 0–1 name
 * the dialog holding the item, byte 2 gives a path depth followed by that many child ids, and then
 * come a place id, a place argument, a mode byte, an anchor dialog id, an anchor depth and the
 * anchor's child ids. The item takes the anchor's root position and size, and its root Window is
 * registered and made the current screen. If either item cannot be found and the place id is not
 * negative, the values are sent back through the owner's codec instead.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

final class ObjectPlacementTask implements Runnable
{
    final CommandHandler owner;
    private final byte[] packet;
    private final Item sprite;
    
    ObjectPlacementTask(final CommandHandler owner, final byte[] packet, final Item sprite) {
        this.owner = owner;
        this.packet = packet;
        this.sprite = sprite;
    }
    
    @Override
    public final void run() {
        try {
            // Parsing starts after the dialog id (2 bytes) and the depth byte.
            int offset = 3;
            final short dialogId = GameSocketThread.readShortBE(this.packet, 0);
            Item item = this.sprite;
            Item sprite = this.sprite;
            short flagged;
            // Dialog id 0 means the item given at construction is placed, so its path ids are
            // skipped and the flag comes from its root Window.
            if (dialogId == 0) {
                while (item.parent != null) {
                    item = item.parent;
                }
                flagged = (short)(((((Window)item).flags & 0x200000) != 0x0) ? 1 : 0);
                // With depth 2 the offset moves from 3 to 7, so the place id is read from bytes
                // 7–8.
                offset += this.packet[2] * 2;
            }
            else {
                Window dialog = BackGround.netHandler.findDialog(dialogId);
                // Retries up to 60 times, 50 ms apart, about three seconds in all, in case the
                // dialog has not been created yet.
                for (int tries = 0; dialog == null && tries < 60; ++tries) {
                    dialog = BackGround.netHandler.findDialog(dialogId);
                    BackGround.delay(50);
                }
                final byte depth = this.packet[2];
                if (dialog != null) {
                    flagged = (short)(((dialog.flags & 0x200000) != 0x0) ? 1 : 0);
                    sprite = dialog;
                    for (int i = 0; i < depth; ++i) {
                        sprite = ((ScrollContainer)sprite).findChildById(GameSocketThread.readShortBE(this.packet, offset));
                        offset += 2;
                    }
                }
                else {
                    // The path ids are still skipped so the fields after them are read at the
                    // right offset.
                    flagged = 0;
                    offset += depth * 2;
                }
            }
            final short placeId = GameSocketThread.readShortBE(this.packet, offset);
            offset += 2;
            final short placeArg = GameSocketThread.readShortBE(this.packet, offset);
            offset += 2;
            final byte placeMode = this.packet[offset];
            offset += 1;
            final short anchorDialogId = GameSocketThread.readShortBE(this.packet, offset);
            offset += 2;
            Item anchor = BackGround.netHandler.findDialog(anchorDialogId);
            // The anchor dialog gets the same retry, up to 60 tries 50 ms apart.
            for (int tries = 0; anchor == null && tries < 60; ++tries) {
                anchor = BackGround.netHandler.findDialog(anchorDialogId);
                BackGround.delay(50);
            }
            if (anchor != null && sprite != null) {
                // The anchor depth and its ids are read only when both items exist; otherwise they
                // stay unread.
                final byte anchorDepth = this.packet[offset];
                offset += 1;
                for (int j = 0; j < anchorDepth; ++j) {
                    anchor = ((ScrollContainer)anchor).findChildById(GameSocketThread.readShortBE(this.packet, offset));
                    offset += 2;
                }
                // Waits up to ten 50 ms steps for the anchor to be initialised, then goes on even
                // if it never is.
                for (int waited = 0; !anchor.isInited() && waited < 10; ++waited) {
                    BackGround.delay(50);
                }
                // Root coordinates are refreshed first so the position copied below is current.
                anchor.refreshRootXY();
                sprite.clientOrgW = anchor.width;
                sprite.clientOrgH = anchor.height;
                int clientOrgX;
                // Without flag 0x200000 on the dialog, a positive dialog X offset is subtracted
                // from the anchor's x; a flagged dialog keeps the raw root x.
                if (flagged != 1) {
                    final int dialogXOffset;
                    if ((dialogXOffset = Cocos2dxSyGame.GetDialogXOffset()) > 0) {
                        clientOrgX = (short)(anchor.rootX - dialogXOffset);
                    }
                    else {
                        clientOrgX = anchor.rootX;
                    }
                }
                else {
                    clientOrgX = anchor.rootX;
                }
                sprite.clientOrgX = (short)clientOrgX;
                sprite.clientOrgY = anchor.rootY;
                sprite.setClientOrgX(sprite.clientOrgX);
                sprite.setClientOrgY(sprite.clientOrgY);
                sprite.setClientOrgW(anchor.width);
                sprite.setClientOrgH(anchor.height);
                // The item and its previous sibling are marked uninitialised, so both lay
                // themselves out again with the new origin.
                sprite.resetInited();
                final Item previous = (Item)sprite.prev;
                if (previous != null) {
                    previous.resetInited();
                }
                // Climbs to the top ancestor, which is cast to Window and registered as a dialog.
                while (sprite.parent != null) {
                    sprite = sprite.parent;
                }
                this.owner.objects.addDialog((Window)sprite);
                BackGround.gameThread.currentScreen = sprite;
            }
            else if (placeId >= 0) {
                // The fallback is sent only when the place id is not negative.
                this.owner.codec.sendShortPacket(placeId, placeArg, placeMode, anchorDialogId);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace(System.err);
        }
    }
}
