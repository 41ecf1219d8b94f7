package com.SybeNex.mGame;

/**
 * {@code 列表刷新线程} — 分别对分组列表 {@link ChatScreen#rootView}
 * 和留言列表 {@link ChatScreen#sidePanel} 调用 calcItemSizeAndPos() 刷新子节点。
 *
 * @see ScrollContainer#calcItemSizeAndPos()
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
		screen.rootView.calcItemSizeAndPos();
		screen.sidePanel.calcItemSizeAndPos();
	}
}
