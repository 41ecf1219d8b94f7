/*
 * Abstract base for game objects, holding shared kind, state and ordering fields plus prev and
 * next links, with hooks for reset, press, finish, exit and events that subclasses implement.
 */
package com.SybeNex.mGame;

public abstract class ObjectBase {

    byte kind;
    byte flagR;
    short dataSource;
    byte state;
    byte flagW;
    byte flagX;
    short zOrder;
    short initRotation;

    ObjectBase prev;
    ObjectBase next;

    public abstract void reset();
    public abstract byte onPress(int cx, int cy, byte param);
	public abstract int getState(int infoType);

	protected abstract byte onFinish();
	protected abstract void onExit();
	
	protected abstract void onEvent(int x, int y, int cmd, int value,
			Object data);
}
