/*
 * Background loop that animates the image of a PassMapEffectDialog until its panel's state leaves
 * 0. It first waits for the dialog to become visible and for the image's anchor to be set, then
 * every 20 ms interpolates scale, alpha and rotation linearly across the current stage using the
 * fields the dialog primed. At the end of a stage it loads the next stage's keyframes into those
 * same fields; stage 3 holds the final values, and after it the optional end message is sent and
 * the panel reset.
 */
package com.SybeNex.mGame;

import android.os.SystemClock;

final class PassMapEffectTask implements Runnable {
    final PassMapEffectDialog owner;

    PassMapEffectTask(PassMapEffectDialog o) {
        owner = o;
    }

    @Override
    public final void run() {
        boolean waitingVisible = true;
        // Captured once, so later changes to the owner's fields do not redirect this loop.
        Window dumpled = owner.panel;
        BitmapItem effectItem = owner.effect;

        while (dumpled.state == 0) {
            // while the dialog is not shown yet, only the frame delay applies
            frame:
            {
                if (waitingVisible) {
                    if (!dumpled.isVisibleFlag()) {
                        break frame;
                    }
                    SystemClock.sleep(40L);
                    // It polls every 40 ms until the image's node takes the centre anchor (0.5, 0.5),
                    // then restarts the clock so stage 0 counts from the first drawn frame.
                    if (effectItem.setAnchorPoint((short) 50, (short) 50) <= 0) {
                        continue;
                    }
                    waitingVisible = false;
                    owner.startTime = System.currentTimeMillis();
                    owner.lastTime = owner.startTime;
                }
                long now = System.currentTimeMillis();
                int elapsed = (int) (now - owner.startTime);

                // Clamping keeps the values at the stage's end keyframe when a frame arrives late.
                if (elapsed > owner.stageDuration) {
                    elapsed = owner.stageDuration;
                }

                if (owner.fadeActive) {
                    // For example, base 1.0, step 1.0, duration 500 and elapsed 250 give 1.5; a
                    // zero duration jumps straight to the end value.
                    float scale = owner.fadeBase + (owner.stageDuration != 0
                            ? owner.fadeStep * elapsed / owner.stageDuration : owner.fadeStep);
                    effectItem.setScale(scale);
                }

                if (owner.colorActive) {
                    // Integer arithmetic: going from 0 to 255 over 1000 ms, elapsed 500 gives 127,
                    // which becomes the alpha byte.
                    int argb = (owner.colorBase + (owner.stageDuration != 0
                            ? owner.colorStep * elapsed / owner.stageDuration : owner.colorStep)) << 24;
                    argb |= owner.rgb;
                    effectItem.setImgColor(argb);
                }

                if (owner.rotating) {
                    float rotRate = owner.rotationBase + (owner.stageDuration != 0
                            ? owner.rotationAccel * elapsed / owner.stageDuration : owner.rotationAccel);
                    // The angle grows by the current rate times the milliseconds since the last
                    // frame, for example 2.0 units/ms over 20 ms adds 40; the compound assignment
                    // narrows the float result to int.
                    owner.angle += rotRate * (now - owner.lastTime);
                    owner.lastTime = now;
                    effectItem.setRotation((short) (owner.angle % 3600));
                }

                // Each case that starts a new stage sets startTime to now, so elapsed counts from
                // zero again.
                if (elapsed >= owner.stageDuration) {
                    owner.stage++;

                    switch (owner.stage) {
                        case 0:
                        default:
                            break;
                        case 1:
                            owner.startTime = now;
                            // Stage 1 interpolates between keyframes 1 and 2.
                            if (owner.fadeValues[2] == owner.fadeValues[1]) {
                                owner.fadeActive = false;
                            } else {
                                owner.fadeStep = (float) (owner.fadeValues[2] - owner.fadeValues[1]) / 10.0F;
                                owner.fadeBase = (float) owner.fadeValues[1] / 10.0F;
                                owner.fadeActive = true;
                            }

                            owner.stageDuration = owner.stepDurations[1];
                            int nextValue;
                            if (owner.rotationSpeeds[1] == 0) {
                                owner.rotating = false;
                            } else {
                                owner.rotationBase = 3600.0F / owner.rotationSpeeds[1];
                                nextValue = owner.rotationSpeeds[2];
                                // nextValue is reused just below for the alpha keyframe.
                                owner.rotationAccel = (nextValue == 0 ? 0.0F : 3600.0F / nextValue) - 3600.0F / owner.rotationSpeeds[1];
                                owner.rotating = true;
                                owner.lastTime = now;
                            }

                            nextValue = owner.colorValues[2];
                            int currentValue = owner.colorValues[1];
                            if (nextValue == currentValue) {
                                owner.colorActive = false;
                            } else {
                                owner.colorBase = owner.colorValues[1];
                                owner.colorStep = (short) (owner.colorValues[2] - owner.colorValues[1]);
                                owner.colorActive = true;
                            }
                            break;
                        case 2:
                            // Stage 2 interpolates between keyframes 2 and 3.
                            owner.startTime = now;
                            if (owner.fadeValues[3] == owner.fadeValues[2]) {
                                owner.fadeActive = false;
                            } else {
                                owner.fadeStep = (float) (owner.fadeValues[3] - owner.fadeValues[2]) / 10.0F;
                                owner.fadeBase = (float) owner.fadeValues[2] / 10.0F;
                                owner.fadeActive = true;
                            }

                            owner.stageDuration = owner.stepDurations[2];
                            if (owner.rotationSpeeds[2] == 0) {
                                owner.rotating = false;
                            } else {
                                owner.rotationBase = 3600.0F / owner.rotationSpeeds[2];
                                owner.rotationAccel = (owner.rotationSpeeds[3] == 0 ? 0.0F : 3600.0F / owner.rotationSpeeds[3]) - 3600.0F / owner.rotationSpeeds[2];
                                owner.rotating = true;
                                owner.lastTime = now;
                            }

                            if (owner.colorValues[3] == owner.colorValues[2]) {
                                owner.colorActive = false;
                            } else {
                                owner.colorBase = owner.colorValues[2];
                                owner.colorStep = (short) (owner.colorValues[3] - owner.colorValues[2]);
                                owner.colorActive = true;
                            }
                            break;
                        case 3:
                            // Stage 3 sets the steps to zero, so channels that are still active
                            // hold keyframe 3 until the stage ends.
                            owner.startTime = now;
                            owner.fadeStep = 0.0F;
                            owner.fadeBase = (float) owner.fadeValues[3] / 10.0F;
                            owner.stageDuration = owner.stepDurations[3];
                            if (owner.rotationSpeeds[3] == 0) {
                                owner.rotating = false;
                            } else {
                                owner.rotationBase = 3600.0F / owner.rotationSpeeds[3];
                                owner.rotationAccel = 0.0F;
                                owner.rotating = true;
                                owner.lastTime = now;
                            }

                            owner.colorBase = owner.colorValues[3];
                            owner.colorStep = 0;
                            break;
                        case 4:
                            // A first end value of -1 means no message is sent.
                            if (owner.endEffectArgs[0] != -1) {
                                GameNetHandler.socketThread.sendShortPacket(owner.endEffectArgs[0],
                                        owner.endEffectArgs[1], (byte) 0, owner.endEffectArgs[2]);
                            }

                            // The panel is reset and the thread ends here.
                            dumpled.reset();
                            return;
                    }
                }
            }

            // The frame interval between updates.
            SystemClock.sleep(20L);
        }

    }
}
