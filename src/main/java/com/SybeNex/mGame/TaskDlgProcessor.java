/*
 * Applies task-dialog update bytes to a ScrollContainer and reports the result in status[0].
 * Reading starts at offset 14 with a block count. Each block then gives four child ids that walk
 * down the container tree, a panel id, and a panel body parsed by owner.readPanelBlock, which
 * returns the next offset or -1. The remaining bytes go to owner.dispatchBytes. status[0] ends as
 * 2 if the dialog's state is 1 or a panel id is missing, and as 1 otherwise, exceptions included.
 */
package com.SybeNex.mGame;

final class TaskDlgProcessor implements Runnable {
	final GameNetHandler owner;

	TaskDlgProcessor(GameNetHandler handler, ScrollContainer dialog, byte[] status, byte[] data) {
		super();
		this.owner = handler;
		this.dialog = dialog;
		this.startIndex = 14;
		this.status = status;
		this.data = data;
	}

	private final int startIndex;
	private final ScrollContainer dialog;
	private final byte[] status;
	private final byte[] data;

	@Override
	public final void run() {
		try {
			if (this.dialog.state != 1) {
				int pos = this.startIndex;
				// A signed byte, so counts above 127 read as negative and skip the loop.
				byte count = this.data[pos];
				++pos;

				for (int block = 0; block < count; ++block) {
					ScrollContainer node = this.dialog;

					// follow up to four child ids down the container tree
					for (int i = 0; i < 4; ++i) {
						byte childId = this.data[pos + i];
						if (childId == 0 || node == null) {
							break;
						}

						node = (ScrollContainer) node.findChildById(childId);
					}

					if (node == null) {
						this.status[0] = 1;
						return;
					}

					// All four id slots are skipped even when a 0 ended the walk early.
					pos += 4;
					int next = pos + 1;
					byte panelId = this.data[pos];
					PanelNode panel = (PanelNode) node.findChildById(panelId);
					if (panel == null) {
						System.err.println(
								new StringBuilder("ProcessTaskDlgDataEx.Panel控件ID无效:").append(panelId).toString());
						((Window) this.dialog).inFocus = true;
						this.status[0] = 2;
						return;
					}

					panel.clearAllChild();
					panel.topChildren = null;
					panel.middleChildren = null;
					panel.bottomChildren = null;
					panel.tailA = null;
					panel.tailB = null;
					panel.tailC = null;
					pos = this.owner.readPanelBlock(this.data, next, panel, null);
					if (pos == -1) {
						this.status[0] = 1;
						return;
					}
				}

				this.owner.dispatchBytes(this.data, pos, this.dialog);
				this.status[0] = 1;
			} else {
				System.err.println("ProcessTaskDlgDataEx 对话框已经删除");
				this.status[0] = 2;
				return;
			}
		} catch (Exception e) {
			this.status[0] = 1;
		}

	}
}
