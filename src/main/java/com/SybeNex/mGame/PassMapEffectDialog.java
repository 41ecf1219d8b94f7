/*
 * Plays a timed effect on one image in a dialog built from a server message. onEvent parses
 * colour, scale, angle, alpha and offsets, four-entry tables of stage durations, scale keyframes,
 * alpha keyframes and rotation periods, plus three end-message values. It then applies the initial
 * look, primes stage 0 and starts a PassMapEffectTask thread that animates these shared fields.
 * Only inline dialogs (template id 0) are built; a nonzero template id only logs an error. show
 * reuses the singleton and resets any panel still open before starting again.
 */
package com.SybeNex.mGame;

public final class PassMapEffectDialog extends ObjectBase implements ActionListener {
    public static PassMapEffectDialog instance = null;

    int stage;
    boolean started;
    boolean rotating;
    boolean fadeActive;
    boolean colorActive;
    long startTime;
    long lastTime;
    short stageDuration;
    int angle;
    int color;
    int rgb;
    short alpha;
    short scale;
    short offsetX;
    short offsetY;
    short offsetZ;
    float fadeBase;
    float fadeStep;
    float rotationBase;
    float rotationAccel;
    /**
     * Milliseconds for each of the four stages.
     */
    short[] stepDurations;
    /**
     * Scale keyframes in tenths, where 10 means 1.0.
     */
    short[] fadeValues;
    /**
     * Alpha keyframes that the task shifts into the top byte of the image colour.
     */
    short[] colorValues;
    /**
     * Milliseconds per full turn of 3600 angle units; 0 means no rotation.
     */
    short[] rotationSpeeds;
    short[] endEffectArgs;
    short colorBase;
    short colorStep;
    Window panel = null;
    BitmapItem effect = null;

    public PassMapEffectDialog() {
        instance = null;
    }

    public static void show(byte[] data) {
        if (instance == null) {
            instance = new PassMapEffectDialog();
        } else if (instance.panel != null) {
            instance.reset();
        }

        // state is set to 0 while the effect runs and back to 1 when the panel closes.
        instance.state = 0;
        // The first argument is the offset of the effect parameters in data.
        instance.onEvent(4, 0, 0, 0, data);
    }

    @Override
    public final byte onPress(int touchX, int touchY, byte flag) {
        return 0;
    }

    @Override
    public final int getState(int x) {
        return 0;
    }

    @Override
    public final int onFinish(Window dlg, short eventCode) {
        panel = null;
        effect = null;
        state = 1;
        return 0;
    }

    @Override
    public final int getCost(Item item) {
        return 0;
    }

    @Override
    public final int onEvent(Item item, short eventCode) {
        return 0;
    }

    @Override
    public final int onHit(Item item, short eventCode, int damage) {
        return 0;
    }

    @Override
    public final int onHitRange(Item item, short eventCode, int rangeX1, int rangeX2) {
        return 0;
    }

    @Override
    public final void reset() {
        if (panel != null) {
            panel.reset();
        }
    }

    @Override
    protected final void onEvent(int offset, int second, int third, int fourth, Object rawData) {
        byte[] bytes = (byte[]) rawData;
        // the effect parameters are prefixed by their length; the dialog data follows them
        if (offset < 0 || offset + 56 > bytes.length) {
            return;
        }
        // The left operand reads the length at the old offset before offset moves past it, so with
        // offset 4 and length 54 the dialog header starts at 6 + 54 = 60.
        int dialogOffset = GameSocketThread.readShortLE(bytes, offset) + (offset += 2);
        // Rejects a negative length, and requires the 10-byte dialog header to fit in the buffer.
        if (dialogOffset < offset || dialogOffset + 10 > bytes.length) {
            return;
        }
        // Each read advances offset inside its argument, so the fields follow one another 2 bytes
        // apart after the 4-byte colour.
        color = GameSocketThread.readIntLE(bytes, offset);
        scale = GameSocketThread.readShortLE(bytes, offset += 4);
        angle = GameSocketThread.readShortLE(bytes, offset += 2);
        alpha = GameSocketThread.readShortLE(bytes, offset += 2);
        offsetX = GameSocketThread.readShortLE(bytes, offset += 2);
        offsetY = GameSocketThread.readShortLE(bytes, offset += 2);
        offsetZ = GameSocketThread.readShortLE(bytes, offset += 2);
        stepDurations = new short[4];
        stepDurations[0] = GameSocketThread.readShortLE(bytes, offset += 2);
        stepDurations[1] = GameSocketThread.readShortLE(bytes, offset += 2);
        stepDurations[2] = GameSocketThread.readShortLE(bytes, offset += 2);
        stepDurations[3] = GameSocketThread.readShortLE(bytes, offset += 2);
        fadeValues = new short[4];
        fadeValues[0] = GameSocketThread.readShortLE(bytes, offset += 2);
        fadeValues[1] = GameSocketThread.readShortLE(bytes, offset += 2);
        fadeValues[2] = GameSocketThread.readShortLE(bytes, offset += 2);
        fadeValues[3] = GameSocketThread.readShortLE(bytes, offset += 2);
        colorValues = new short[4];
        colorValues[0] = GameSocketThread.readShortLE(bytes, offset += 2);
        colorValues[1] = GameSocketThread.readShortLE(bytes, offset += 2);
        colorValues[2] = GameSocketThread.readShortLE(bytes, offset += 2);
        colorValues[3] = GameSocketThread.readShortLE(bytes, offset += 2);
        rotationSpeeds = new short[4];
        rotationSpeeds[0] = GameSocketThread.readShortLE(bytes, offset += 2);
        rotationSpeeds[1] = GameSocketThread.readShortLE(bytes, offset += 2);
        rotationSpeeds[2] = GameSocketThread.readShortLE(bytes, offset += 2);
        rotationSpeeds[3] = GameSocketThread.readShortLE(bytes, offset += 2);
        endEffectArgs = new short[3];
        endEffectArgs[0] = GameSocketThread.readShortLE(bytes, offset += 2);
        endEffectArgs[1] = GameSocketThread.readShortLE(bytes, offset += 2);
        endEffectArgs[2] = GameSocketThread.readShortLE(bytes, offset += 2);
        GameNetHandler handler = BackGround.netHandler;
        // The dialog header is a talk id, an alternate talk id and a template id; the dialog data
        // itself starts 7 bytes after its end.
        int talkId = GameSocketThread.readIntLE(bytes, dialogOffset);
        int talkIdAlt = GameSocketThread.readIntLE(bytes, dialogOffset + 4);
        short templateId = GameSocketThread.readShortLE(bytes, dialogOffset + 8);
        if (templateId == 0) {
            panel = handler.createDialog(bytes, dialogOffset + 10 + 7, this);
            panel.inFocus = true;
            effect = (BitmapItem) panel.findChildById(1);
            if (effect == null) {
                panel.reset();
            } else {
                // A colour of -1 keeps the image's own colour.
                if (color != -1) {
                    effect.setImgColor(color);
                }
                // Alpha is in tenths and the offsets in thousandths; a negative alpha skips
                // setExtInfo.
                if (alpha >= 0) {
                    effect.setExtInfo(false, (float) alpha / 10.0F, (float) offsetX / 1000.0F, (float) offsetY / 1000.0F, (float) offsetZ / 1000.0F);
                }
                // Scale is in tenths, so 10 is 1.0 and needs no call.
                if (scale != 10) {
                    effect.setScale((float) scale / 10.0F);
                }
                if (angle != 0) {
                    effect.setRotation((short) angle);
                }
                BackGround.netHandler.showDialog(panel, true);
                startTime = System.currentTimeMillis();
                lastTime = startTime;
                stage = 0;
                stageDuration = stepDurations[0];
                // Stage 0 runs the scale from keyframe 0 to keyframe 1, for example 10 to 20 gives
                // base 1.0 and step 1.0.
                if (fadeValues[1] == fadeValues[0]) {
                    fadeActive = false;
                } else {
                    fadeStep = (float) (fadeValues[1] - fadeValues[0]) / 10.0F;
                    fadeBase = (float) fadeValues[0] / 10.0F;
                    fadeActive = true;
                }
                if (rotationSpeeds[0] == 0) {
                    rotating = false;
                } else {
                    rotating = true;
                    // Converts a period into angle units per millisecond, for example 1800 ms
                    // gives 2.0; the acceleration is the difference to the next period's rate,
                    // taken as 0 when that period is 0.
                    rotationBase = 3600.0F / (float) rotationSpeeds[0];
                    rotationAccel = (rotationSpeeds[1] == 0 ? 0.0F : 3600.0F / (float) rotationSpeeds[1]) - rotationBase;
                }
                // Keeps the low 24 RGB bits; the task adds the interpolated alpha as the top byte.
                rgb = 16777215 & color;
                colorBase = colorValues[0];
                if (colorValues[1] == colorValues[0]) {
                    colorActive = false;
                } else {
                    colorStep = (short) (colorValues[1] - colorValues[0]);
                    colorActive = true;
                }
                started = true;
                // The task reads panel and effect when it starts, so both must be set before this
                // point.
                new Thread(new PassMapEffectTask(this)).start();
                // Talk playback is started only for positive talk ids.
                if (talkId > 0) {
                    panel.talkIdAlt = talkIdAlt;
                    panel.talkId = talkId;
                    panel.playTalk();
                }
            }
        } else {
            System.err.println("Dlg_PassMapEffect 不支持模板形式的对话框!");
            if (BackGround.debugMode) {
                GameNetHandler.backGround.ShowMsg("Dlg_PassMapEffect 不支持模板形式的对话框!", 1);
            }
        }
    }

    @Override
    protected final byte onFinish() {
        return 0;
    }

    @Override
    public final int onRemove(Item item, short eventCode) {
        return 0;
    }

    @Override
    public final int onRecover(Item item, short eventCode, int data) {
        return 0;
    }

    @Override
    public final int onStart(Item item, short eventCode) {
        return 0;
    }

    @Override
    protected final void onExit() {
    }

    @Override
    public final int onEnd(Item item, short eventCode) {
        return 0;
    }
}
