package com.SybeNex.mGame;

/**
 * {@code 界面重置线程} — 在界面仍存在时重置相关组件状态。
 *
 * 执行操作：
 * 1. 将 guildData 状态设为 0 并取消展开标记；
 * 2. 显示 guildMemberList；
 * 3. 清除界面当前聚焦的节点。
 */
final class ViewResetTask implements Runnable
{
	final ChatScreen screen;

	ViewResetTask(ChatScreen chatScreen)
	{
		screen = chatScreen;
	}

	@Override
	public final void run()
	{
		synchronized (this)
		{
			if (screen.uiScene != null)
			{
				screen.guildData.setPageIndex((byte) 0);
				screen.guildMemberList.setVisible(true);
				screen.guildData.inited = false;
				screen.uiScene.hoverItem = null;
			}
		}
	}
}
