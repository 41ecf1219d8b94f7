package com.SybeNex.mGame;

/**
 * Fills the panel with one cell per member, using the given cell as the template. The first member
 * reuses that cell.
 */
final class ItemCellLoader implements Runnable {
	private final PanelNode panel;
	private final BitmapItem cell;

	ItemCellLoader(PanelNode panel, BitmapItem cell) {
		this.panel = panel;
		this.cell = cell;
	}

	@Override
	public final void run() {
		try {
			// Example: a panel 300 wide with cells at x 10, width 90 gives 3 per row. A zero
			// divisor throws, and the catch below abandons the whole build.
			int itemsInRow = this.panel.clientOrgW / (cell.clientOrgX + cell.clientOrgW);

			float fontSize = this.cell.getFontSize();
			for (int i = 0; i < TeamScreen.members.length; ++i) {
				TextInfo2 member = TeamScreen.members[i];
				if (i + 1 == 1) {
					// the first member fills the existing cell
					this.cell.setItemText(member.name);
					// Setting the tag ends the wait in TeamScreen.openCell.
					this.cell.tag = member;
					
				} else {
					
					BitmapItem item;
					
					// the first cell of each row keeps the template's y offset
					if (i % itemsInRow == 0) {
						// Example with 3 per row: members 4, 7 and so on start a row. With 1 per
						// row every cell starts a row.
						item = new BitmapItem(
								cell.listener,
								null,
								(short) 16,
								(short) 0,
								(short) 0,
								(byte) 3,
								cell.kind3, cell.imgData2,
								cell.offsetX, cell.offsetY,
								cell.clientOrgX, cell.clientOrgY,
								cell.clientOrgW, cell.clientOrgH,
								cell.dataSource,
								cell.flags,
								member.name,
								this.panel,
								"",
								member);
						
						item.setFontId(0);
						item.setFontSize(fontSize);
					} else {
						item = new BitmapItem(
								cell.listener,
								null,
								(short) 10,
								(short) 0,
								(short) 0,
								(byte) 3,
								cell.kind3, cell.imgData2,
								cell.offsetX, cell.offsetY,
								cell.clientOrgX, 0,
								cell.clientOrgW, cell.clientOrgH,
								cell.dataSource,
								cell.flags,
								member.name,
								this.panel,
								"",
								member);
						
						item.setFontId(0);
						item.setFontSize(fontSize);
					}
					this.panel.addChild(item);
					

				}
			}
			return;
		} catch (Exception ex) {
		}
	}
}
