package com.SybeNex.mGame;

/**
 * {@code 分组节点释放线程} — 移除 {@link TaskPanel} 所持有的两个节点。
 *
 * 执行操作：
 * 1. 若 activeTab 指向该面板的辅助节点，先将其置空；
 * 2. 在 primaryWidget 和 secondaryWidget 上调用 detach()；
 * 3. 将 iconWidget 引用置空。
 *
 * @see Item#detach()
 */
final class RecordReleaseTask implements Runnable
{
	private final TaskPanel panel;
	final ChatScreen screen;

	RecordReleaseTask(ChatScreen chatScreen, TaskPanel taskPanel)
	{
		panel = taskPanel;
		screen = chatScreen;
	}

	@Override
	public final void run()
	{
		synchronized (this)
		{
			if (screen.uiScene != null)
			{
				if(screen.activeTab == panel.secondaryWidget)
				{
					screen.activeTab = null;
				}
				panel.primaryWidget.detach();
				panel.secondaryWidget.detach();
				panel.iconWidget = null;
			}
		}
	}
}
