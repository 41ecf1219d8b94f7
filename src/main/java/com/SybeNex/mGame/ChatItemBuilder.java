package com.SybeNex.mGame;

import org.cocos2dx.lib.Cocos2dxSyGame;

/**
 * Builds one mail row per actor node, from first along next until null, then links the new chain
 * after the current mailHead.
 */
final class ChatItemBuilder implements Runnable {
	final ChatView instance;
	private final ActorNode first;
	private final ActorNode last;

	ChatItemBuilder(final ChatView instance, final ActorNode first, final ActorNode last) {
		this.instance = instance;
		this.first = first;
		this.last = last;
	}

	@Override
	public final void run() {
		final ChatView instance = this.instance;
		for (ActorNode actorNode = this.first; actorNode != null; actorNode = actorNode.next) {
			// cachedViews 0 to 7 give the layouts for the panel, check box, group, sender, preview, date,
			// fixed label and time items.
			final Item[] templates = instance.cachedViews;
			final PanelNode btSpan = ((PanelNode) templates[0]);
			final PanelNode entryPanel = new PanelNode(instance, null, (short) 16, (short) 0, (short) 0,
					btSpan.layoutFlags, btSpan.layerIndex, btSpan.innerOffset, btSpan.itemKind, btSpan.groupId,
					btSpan.clientOrgX, btSpan.clientOrgY, btSpan.clientOrgW, btSpan.clientOrgH,
					btSpan.flags, btSpan.dataSource, instance.mailListPanel, null,
					(byte) 0, (byte) 0, (byte) 0, actorNode);
			final ScrollContainer mail = instance.mailListPanel;
			entryPanel.parent = mail;
			// append the new row to the child list matching its layer
			if (entryPanel.listSide == 1) {
				// tailA keeps the first row of the list and topChildren the newest, and new rows
				// are linked after topChildren. The other two lists follow the same pattern.
				if (mail.tailA == null) {
					mail.topChildren = entryPanel;
					mail.tailA = entryPanel;
				} else {
					entryPanel.prev = mail.topChildren;
					mail.topChildren.next = entryPanel;
					mail.topChildren = entryPanel;
				}
			} else if (entryPanel.hidden) {
				if (mail.tailC == null) {
					mail.bottomChildren = entryPanel;
					mail.tailC = entryPanel;
				} else {
					entryPanel.prev = mail.bottomChildren;
					mail.bottomChildren.next = entryPanel;
					mail.bottomChildren = entryPanel;
				}
			} else if (mail.tailB == null) {
				mail.middleChildren = entryPanel;
				mail.tailB = entryPanel;
			} else {
				entryPanel.prev = mail.middleChildren;
				mail.middleChildren.next = entryPanel;
				mail.middleChildren = entryPanel;
			}
			final long nativePtr = entryPanel.nativeHandle;
			// A zero handle means there is no native node, so the native insert is skipped.
			if (nativePtr != 0L) {
				Cocos2dxSyGame.InsertAt(nativePtr, 0L);
			}
			// owner links the actor node back to its row.
			actorNode.owner = entryPanel;
			final CheckBoxItem checkTpl = ((CheckBoxItem) templates[1]);
			entryPanel.addChild(new CheckBoxItem(instance, null, checkTpl.styleCode, checkTpl.anchorX,
					checkTpl.anchorY, checkTpl.layoutFlags, false, (byte) 0, checkTpl.clientOrgX,
					checkTpl.clientOrgY, checkTpl.clientOrgW, checkTpl.clientOrgH, checkTpl.dataSource,
					checkTpl.flags, "", entryPanel, "", (byte) 0, null,
					(byte[]) null));
			final ActionHandler3 groupTpl = ((ActionHandler3) templates[2]);
			final ActionHandler3 grpSpan = groupTpl;
			final ActionHandler3 groupItem = new ActionHandler3(instance, -1, null, (byte) 0, (byte) 0,
					grpSpan.styleCode, (short) 0, (short) 0, grpSpan.layoutFlags, (char) grpSpan.gid,
					actorNode.flags, actorNode.flags, actorNode.type,
					(byte) 0, grpSpan.clientOrgX, grpSpan.clientOrgY, grpSpan.clientOrgW, grpSpan.clientOrgH,
					grpSpan.dataSource, grpSpan.flags, "", entryPanel, "", actorNode);
			entryPanel.addChild(groupItem);
			groupItem.disableClip((byte) 2);
			final TextDlgItem senderTpl = ((TextDlgItem) templates[3]);
			// Rows with division 0 show a fixed system label in a fixed color instead of the actor
			// name.
			entryPanel.addChild((actorNode.sizeX == 0) ? new TextDlgItem(null, null, senderTpl.styleCode, (short) 0, (short) 0, senderTpl.layoutFlags, -1825499, senderTpl.clientOrgX, senderTpl.clientOrgY, senderTpl.clientOrgW, senderTpl.clientOrgH, senderTpl.dataSource, senderTpl.flags, "系统", entryPanel, (byte) 0, null) : new TextDlgItem(null, null, senderTpl.styleCode, (short) 0, (short) 0, senderTpl.layoutFlags, senderTpl.value, senderTpl.clientOrgX, senderTpl.clientOrgY, senderTpl.clientOrgW, senderTpl.clientOrgH, senderTpl.dataSource, senderTpl.flags, actorNode.caption, entryPanel, (byte) 0, null));
			final TextDlgItem previewTpl = ((TextDlgItem) templates[4]);
			String text;
			// Text over 8 characters is cut to its first 6 plus "..": a 10-character text shows as
			// 8 characters, while 7 or 8 characters show whole.
			if (actorNode.text.length() > 8) {
				text = actorNode.text.substring(0, 6) + "..";
			} else {
				text = actorNode.text;
			}
			entryPanel.addChild(new TextDlgItem(null, null, previewTpl.styleCode, (short) 0, (short) 0, previewTpl.layoutFlags, previewTpl.value, previewTpl.clientOrgX, previewTpl.clientOrgY, previewTpl.clientOrgW, previewTpl.clientOrgH, previewTpl.dataSource, previewTpl.flags, text, entryPanel, (byte) 0, null));
			final String dateStr = ChatView.formatDate(actorNode.data);
			final TextDlgItem dateTpl = ((TextDlgItem) templates[5]);
			entryPanel.addChild(new TextDlgItem(null, null, dateTpl.styleCode, (short) 0, (short) 0, dateTpl.layoutFlags, dateTpl.value, dateTpl.clientOrgX, dateTpl.clientOrgY, dateTpl.clientOrgW, dateTpl.clientOrgH, dateTpl.dataSource, dateTpl.flags, dateStr, entryPanel, (byte) 0, null));
			final TextDlgItem fixedTemplate = ((TextDlgItem) templates[6]);
			final String fixedText = fixedTemplate.text;
			final TextDlgItem fixedTpl = fixedTemplate;
			entryPanel.addChild(new TextDlgItem(null, null, fixedTpl.styleCode, (short) 0, (short) 0, fixedTpl.layoutFlags, fixedTpl.value, fixedTpl.clientOrgX, fixedTpl.clientOrgY, fixedTpl.clientOrgW, fixedTpl.clientOrgH, fixedTpl.dataSource, fixedTpl.flags, fixedText, entryPanel, (byte) 0, null));
			final String timeStr = ChatView.formatTimeLeft(actorNode.posY);
			final TextDlgItem timeTemplate = ((TextDlgItem) templates[7]);
			final String timeText = timeStr;
			final TextDlgItem timeTpl = timeTemplate;
			entryPanel.addChild(new TextDlgItem(null, null, timeTpl.styleCode, (short) 0, (short) 0, timeTpl.layoutFlags, timeTpl.value, timeTpl.clientOrgX, timeTpl.clientOrgY, timeTpl.clientOrgW, timeTpl.clientOrgH, timeTpl.dataSource, timeTpl.flags, timeText, entryPanel, (byte) 0, null));
		}
		// link the new chain after the current one
		this.first.prev = this.instance.mailHead;
		// first must be non-null here. mailTail is set only for the first chain, and mailHead
		// always moves to last.
		if (this.instance.mailHead != null) {
			this.instance.mailHead.next = this.first;
		}
		this.instance.mailHead = last;
		if (this.instance.mailTail == null) {
			this.instance.mailTail = this.first;
		}
	}
}
