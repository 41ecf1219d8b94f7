package com.SybeNex.mGame;

/**
 * {@code 列表刷新线程} — 分别对分组列表 {@link ChatScreen#clanList}
 * 和留言列表 {@link ChatScreen#messageList} 调用 refreshChildren() 刷新子节点。
 *
 * @see PanelNode#refreshChildren()
 */
final class ViewRefreshTask implements Runnable
{
	final ChatScreen screen;

	ViewRefreshTask(ChatScreen chatScreen)
	{
		screen = chatScreen;
	}

	@Override
	public final void run()
	{
		screen.clanList.refreshChildren();
		screen.messageList.refreshChildren();
	}
}
