/*
 * Shows a dialog built from a loaded resource and moves its Y position from 0 toward screenHeight
 * plus its own height over a set time, then resets it. start copies its arguments into a new layer
 * and calls onEvent with code 0, which builds and places the dialog, records the start time and
 * queues the layer on the scheduler with 150. Later calls with code -7 either move the dialog or
 * end the animation. onFinish(Window, short) drops the owner reference once the dialog goes away.
 */
package com.SybeNex.mGame;

public final class AnimationLayer extends ObjectBase implements ActionListener {
    public static void start(short itemId, short durationMillis, short optionalX, byte actionIndex) {
        AnimationLayer layer = new AnimationLayer();
        layer.spriteId = itemId;
        layer.duration = durationMillis;
        layer.targetX = optionalX;
        layer.variant = actionIndex;
        layer.onEvent(0, 0, 0, 0, null);
    }

    @Override
    public final int onHit(Item popupChild, short action, int arg7) {
        return 0;
    }

    @Override
    public final int onHitRange(Item popupChild, short action, int keyX, int keyY) {
        return 0;
    }

    @Override
    public final int getState(int code) {
        return 0;
    }

    @Override
    public final int onEvent(Item popupChild, short action) {
        return 0;
    }

    @Override
    public final byte onPress(int itemIndex, int itemId, byte textType) {
        return 0;
    }

    @Override
    public final int getCost(Item popupChild) {
        return 0;
    }

    @Override
    public final int onRemove(Item popupChild, short action) {
        return 0;
    }

    @Override
    public final int onStart(Item popupChild, short action) {
        return 0;
    }

    @Override
    public final int onEnd(Item popupChild, short action) {
        return 0;
    }

    @Override
    public final int onRecover(Item popupChild, short action, int arg7) {
        return 0;
    }

    long startTime;
    float duration;
    float progressScale;
    Window owner;
    short spriteId;
    short targetX;
    byte variant;

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    protected final void onEvent(int arg1, int arg2, int code, int arg4, Object arg5) {
        // The -7 branch reads owner and startTime, so the setup branch must have run first. For
        // example, duration 2000, screenHeight 800 and height 100 give a progressScale of 900, so
        // after 1000 ms Y is 1000/2000*900 = 450.
        if (code == -7) {
            long elapsedMillis = System.currentTimeMillis() - startTime;
            if (elapsedMillis >= duration) {
                // Once the time is up, state becomes 1 and the dialog is reset instead of moved.
                state = 1;
                owner.reset();
            } else {
                owner.setPositionY((short) (int) ((float) elapsedMillis / duration * progressScale));
            }
        } else {
            byte[] data = BackGround.loadResource(spriteId, (byte) 9, new LoadRequest());
            owner = BackGround.netHandler.createDialog(data, 0, (ActionListener) this);
            // A targetX of -1 picks a random X from 0 up to screenWidth minus the dialog width, so
            // the dialog stays inside the screen horizontally; any other value is used as given.
            if (targetX == -1) {
                owner.setPositionX((short) (int) (Math.random() * (double) (BackGround.screenWidth - owner.width)));
            } else {
                owner.setPositionX(targetX);
            }

            ((ActionHandler3) owner.findChildById(1)).setActionIndex(variant);
            startTime = System.currentTimeMillis();
            // progressScale is the full travel distance, so Y runs from 0 to screenHeight plus the
            // dialog's height across the duration.
            progressScale = (float) (BackGround.screenHeight + owner.height);
            BackGround.netHandler.showDialog(owner, true);
            GameNetHandler.scheduler.enqueue(this, 150);
        }

    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onFinish(Window dialog, short action) {
        owner = null;
        return 0;
    }

    @Override
    public final void reset() {
    }
}
