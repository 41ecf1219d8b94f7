/*
 * Removes one render-layer node, by the handle captured at construction, when run; removeAndNotify
 * posts it to GameNetHandler.backGround.
 */
package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

// 移除渲染层节点的任务
final class RemoveNodeTask implements Runnable {
	final Item target;

	private final long nodeHandle;

	RemoveNodeTask(final Item item, final long handle) {
		this.target = item;
		this.nodeHandle = handle;
	}

	@Override
	public final void run() {
		Cocos2dxSyGame.RemoveNode(nodeHandle);
	}
}
