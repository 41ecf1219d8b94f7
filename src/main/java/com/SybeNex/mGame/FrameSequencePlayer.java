/*
 * Plays a frame-by-frame reveal inside a Window, driven by repeated ticks through the
 * five-argument onEvent. The first tick reads the Window's tag as an Object array of frame ids,
 * linked ids and a panel id, and dims every frame. Each later tick fades the current frame in over
 * ten ticks, then moves to the next one. After the last frame and a short pause, the linked
 * sprites are shown and a timer starts that ends the sequence. The other onEvent shows everything
 * at once, and onFinish drops all references.
 */
package com.SybeNex.mGame;

final class FrameSequencePlayer extends BaseSkill
{
    Window target;
    Item[] frames;
    Item[] linkedSprites;
    /**
     * Index of the frame fading in; equal to frameCount once every frame has been shown.
     */
    int frameIndex;
    /**
     * Ticks spent on the current frame, or the pause after the last frame; it reaches 10 as a
     * frame becomes opaque.
     */
    int waitTicks;
    int frameCount;
    /**
     * RGB of the first frame's text color with its alpha byte removed; every alpha step is
     * combined with it.
     */
    int colorBase;
    boolean finished;
    final CommandHandler owner;
    /**
     * Zero marks the first tick, so initialisation runs once; it later holds the time the linked
     * sprites were shown.
     */
    long startTime = 0L;
    
    FrameSequencePlayer(final CommandHandler owner) {
        this.owner = owner;
    }
    
    @Override
    public final int onFinish(final Window dialog, final short id) {
        this.state = 1;
        this.frames = null;
        this.linkedSprites = null;
        // Detaches this player from the Window before dropping the reference, so the Window no
        // longer calls back into it.
        this.target.listener = null;
        this.target = null;
        return 0;
    }
    
    @Override
    public final int onEvent(final Item item, final short id) {
        if (this.frames != null) {
            for (int i = 0; i < this.frames.length; ++i) {
                this.frames[i].setVisible(true);
            }
        }
        if (this.linkedSprites != null) {
            for (int j = 0; j < this.linkedSprites.length; ++j) {
                this.linkedSprites[j].setVisible(true);
            }
        }
        return 0;
    }
    
    @Override
    protected final void onEvent(final int first, final int second, final int third, final int fourth, final Object extra) {
        if (this.startTime == 0L) {
            this.target = (Window)this.host;
            this.finished = false;
            this.startTime = System.currentTimeMillis();
            // The tag must hold a byte array of frame ids at index 0, a byte array of linked ids
            // at 1 and a Short panel id at 2.
            final byte[] frameIds = (byte[])((Object[])this.target.tag)[0];
            final byte[] linkedIds = (byte[])((Object[])this.target.tag)[1];
            final short panelId = (Short)((Object[])this.target.tag)[2];
            this.frameCount = frameIds.length;
            this.frames = new Item[this.frameCount];
            final PanelNode panelNode = (PanelNode)this.target.findChildById((int)panelId);
            for (int i = 0; i < this.frameCount; ++i) {
                this.frames[i] = panelNode.findChildById((int)frameIds[i]);
            }
            this.linkedSprites = new Item[linkedIds.length];
            for (int j = 0; j < this.linkedSprites.length; ++j) {
                this.linkedSprites[j] = this.target.findChildById((int)linkedIds[j]);
            }
            this.colorBase = (this.frames[0].getTextColor() & 0xFFFFFF);
            // Alpha byte 0x05 leaves the frames barely visible until each one fades in.
            final int dimColor = this.colorBase | 0x5000000;
            for (int k = 0; k < this.frameCount; ++k) {
                this.frames[k].setTextColor(dimColor);
            }
            this.frames[0].setVisible(true);
            this.waitTicks = 0;
            this.frameIndex = 0;
        }
        else if (this.frameIndex >= this.frameCount) {
            // waitTicks is not reset when the last frame ends, so it goes on from 10 and waits
            // five more ticks before the linked sprites are shown.
            if (this.waitTicks >= 15) {
                if (!this.finished) {
                    for (int l = 0; l < this.linkedSprites.length; ++l) {
                        this.linkedSprites[l].setVisible(true);
                    }
                    this.finished = true;
                    this.startTime = System.currentTimeMillis();
                }
                else {
                    // Elapsed time since the linked sprites were shown: 60 s or more also releases
                    // the target, and 30 s or more only sets state to 1.
                    final long elapsed = System.currentTimeMillis() - this.startTime;
                    if (elapsed >= 60000L) {
                        this.state = 1;
                        this.target.release();
                    }
                    else if (elapsed >= 30000L) {
                        this.state = 1;
                    }
                }
            }
            else {
                ++this.waitTicks;
            }
        }
        else if (this.waitTicks == 10) {
            // At 10 ticks the frame is fully opaque, so the next frame starts with its count
            // reset.
            ++this.frameIndex;
            if (this.frameIndex < this.frameCount) {
                this.waitTicks = 0;
                this.frames[this.frameIndex].setVisible(true);
            }
        }
        else {
            ++this.waitTicks;
            // Alpha is ticks × 25 + 5, so tick 1 gives 30 and tick 10 gives 255, full opacity.
            this.frames[this.frameIndex].setItemColor((this.waitTicks * 25 + 5 << 24 | this.colorBase));
        }
    }
}
