/*
 * Dialog listener that exits the activity when an item reports event type 1; other event types and
 * dialog completion are ignored, and both return 0.
 */
package com.SybeNex.mGame;

final class ExitDialogListener extends BaseActor {
    final BackGround ground;

    ExitDialogListener(BackGround ground) {
        this.ground = ground;
    }

    @Override
    public final int onEvent(Item src, short type) {
        switch (type) {
            case 1:
                BackGround.activity.exit();
                break;
        }
        return 0;
    }

    @Override
    public final int onFinish(Window src, short code) {
        return 0;
    }
}
