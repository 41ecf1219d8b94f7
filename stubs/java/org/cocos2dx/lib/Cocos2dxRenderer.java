// Stand-in for the native game engine's renderer bridge: there is nothing to load or draw, so both
// calls return at once; the model lives in Cocos2dxSyGame.
package org.cocos2dx.lib;

public final class Cocos2dxRenderer {
	private Cocos2dxRenderer() {
	}

	public static void nativeLoadInMain() {
	}

	public static void nativeRender() {
	}
}
