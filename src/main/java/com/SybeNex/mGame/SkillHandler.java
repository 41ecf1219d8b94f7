/*
 * Listens to the skill tree menu's dialog. Closing the dialog restores the menu's mode from
 * pendingMode and drops its recommended skill chain. Action 1 sends a single skill point request
 * and action 65 sends the whole recommended chain in one packet. Event 100 from hits, ranges and
 * recovers is passed on to the owning PanelNode's scroll methods.
 */
package com.SybeNex.mGame;

final class SkillHandler extends BaseActor {
    final SkillTreePanel menu;

    SkillHandler(SkillTreePanel menu) {
        this.menu = menu;
    }

    @Override
    public final int onFinish(Window dialog, short eventType) {
        // Both chain ends are cleared, so a reopened menu starts with no recommendation.
        this.menu.mode = this.menu.pendingMode;
        this.menu.skillChainTail = null;
        this.menu.skillChainHead = null;
        return 0;
    }

    @Override
    public final int onEvent(Item item, short action) {
        int i = 0;
        switch (action) {
            case 1:
                // The item's tag must be a Short; it is narrowed to a byte and followed by -1 in a
                // one-entry packet.
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 6, (byte) 1, new byte[]{(byte) ((Short) item.tag).shortValue(), -1});
                return 0;
            case 50:
                ((Window) item.parent).release();
                return 0;
            case 65:
                // 66 bytes give room for 22 three-byte entries.
                byte[] bb = new byte[66];
                LinkedNode node = this.menu.skillChainHead;
                if (node == null) {
                    BattleScene.showMessage("当前没有推荐要加的技能点", 0);
                    return 0;
                }
                // Three bytes per recommended skill point
                while (node != null) {
                    int i2 = i + 1;
                    bb[i] = (byte) node.stateA;
                    int i3 = i2 + 1;
                    bb[i2] = (byte) node.stateC;
                    i = i3 + 1;
                    bb[i3] = (byte) node.stateB;
                    node = node.parent;
                }
                // The count byte is the number of bytes written, not of nodes: two nodes leave i
                // at 6.
                GameNetHandler.socketThread.sendShortBytesPacket((short) 0, (short) 7, (byte) i, bb);
                ((Window) item.parent).release();
                this.menu.hintImage.inited = false;
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public final int onHit(Item item, short action, int resultCode) {
        // The owner must be a PanelNode for the cast to hold; any event other than 100 returns 0
        // and does nothing.
        if (action != 100) {
            return 0;
        }
        ((PanelNode) this.owner).markScrollable();
        return 1;
    }

    @Override
    public final int onHitRange(Item item, short eventType, int damage, int dotEvent) {
        if (eventType != 100) {
            return 0;
        }
        ((PanelNode) this.owner).scrollIfPending(damage, dotEvent);
        return 1;
    }

    @Override
    public final int onRecover(Item item, short eventType, int buffId) {
        if (eventType != 100) {
            return 0;
        }
        ((PanelNode) this.owner).consumeScrollable();
        return 1;
    }
}
