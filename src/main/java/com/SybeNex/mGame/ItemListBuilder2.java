package com.SybeNex.mGame;

// 解析队伍列表数据，逐行填充到列表面板
final class ItemListBuilder2 implements Runnable
{
    private final byte count;
    private final byte[] data;
    private final boolean validate;
    private final int offset;

	@Override
	public final void run()
	{
        // Records start at byte 16 (offset 4 plus 12). Each record is 52 bytes: 18 for the leader,
        // 18 for the name plus one skipped byte, 3 single bytes, two ints, then 4 more bytes. So
        // record i starts at 16 + 52 * i.
        int pos = offset + 12;
        try {
			// Old rows are cleared first, so running this again replaces the list instead of
			// appending to it.
			owner.listPanel.clearChildren();
			// count is a signed byte, so at most 127 rows are built, and a negative count builds
			// none.
			for (int index = 0; index < count; index++) {
				LabelInfo label = new LabelInfo();
				label.leaderName = GameSocketThread.readFixedString(data, pos, 18);
				pos += 18;
				label.teamName = GameSocketThread.readFixedString(data, pos, 18);
				// This advances 19, not 18, because the byte after the team name is not read.
				pos += 19;
				label.memberCount = data[pos++];
				label.teamType = data[pos++];
				label.levelLimit = data[pos++];
				label.teamId = GameSocketThread.readIntLE(data, pos);
				pos += 4;
				label.powerLimit = GameSocketThread.readIntLE(data, pos);
				pos += 4;
				label.countryLimit = data[pos++];
				label.gangLimit = data[pos++];
				label.familyLimit = data[pos++];
				label.status = data[pos++];
				// 队伍未满且各项限制不为负时才显示加入按钮
				boolean canJoin = false;
				// When validate is set, no row gets the join button, whatever its limits.
				if (!validate) {
					// 5 is the full team size; the same figure is the denominator in the member
					// text below.
					if (label.memberCount != 5) {
						if (label.levelLimit >= 0) {
							if (label.gangLimit >= 0) {
								if (label.familyLimit >= 0) {
									if (label.countryLimit >= 0) {
										if (label.powerLimit >= 0) {
											canJoin = true;
										}
									}
								}
							}
						}
					}
				}
                // The row forces flag bit 1 on and carries the record as its tag. The leader link
                // and the join button get the same record.
                PanelNode row = new PanelNode(owner.rowTemplate.listener, owner.rowTemplate.host, (short) 16,
                        (short) 0, (short) 0, (byte) (owner.rowTemplate.flags | 1), owner.rowTemplate.layoutMode,
                        owner.rowTemplate.gap, owner.rowTemplate.scrollX, owner.rowTemplate.scrollY,
                        owner.rowTemplate.x, owner.rowTemplate.y, owner.rowTemplate.padX, owner.rowTemplate.padY,
                        owner.rowTemplate.width, owner.rowTemplate.height,
                        owner.listPanel, null, (byte) 0, (byte) 0, (byte) 0, label);
				owner.listPanel.addChild(row);
                TextDlgItem teamNameItem = new TextDlgItem(null, null, owner.teamNameCell.styleCode,
                        (short) 0, (short) 0, owner.teamNameCell.flags, owner.teamNameCell.align,
                        owner.teamNameCell.x, owner.teamNameCell.y, owner.teamNameCell.padX,
                        owner.teamNameCell.padY, owner.teamNameCell.height, owner.teamNameCell.width,
                        label.teamName, row, (byte) 0, null);
				row.addChild(teamNameItem);
                LinkDlgItem leaderItem = new LinkDlgItem(owner.leaderCell.listener,
                        null, (short) 0, owner.leaderCell.styleCode, owner.leaderCell.foreground,
                        owner.leaderCell.background, owner.leaderCell.flags, owner.leaderCell.align,
                        owner.leaderCell.x, owner.leaderCell.y, owner.leaderCell.padX, owner.leaderCell.padY,
                        owner.leaderCell.height, owner.leaderCell.width, label.leaderName, row,
                        "", (byte) 0, label);
				row.addChild(leaderItem);
				// 0 shows as unlimited, and a negative limit shows its absolute value, so -30 and
				// 30 both read "30". The sign only decides the join button above.
				String levelText = "不限";
				if (label.levelLimit > 0) {
					levelText = String.valueOf(label.levelLimit);
				} else
                if (label.levelLimit < 0) {
                    levelText = String.valueOf(-label.levelLimit);
                }
                TextDlgItem levelItem = new TextDlgItem(null, null, owner.levelCell.styleCode,
                        (short) 0, (short) 0, owner.levelCell.flags, owner.levelCell.align,
                        owner.levelCell.x, owner.levelCell.y, owner.levelCell.padX, owner.levelCell.padY,
                        owner.levelCell.height, owner.levelCell.width, levelText, row, (byte) 0, null);
				row.addChild(levelItem);
				String powerText = "不限";
				if (label.powerLimit > 0) {
					powerText = String.valueOf(label.powerLimit);
				} else
                if (label.powerLimit < 0) {
                    powerText = String.valueOf(-label.powerLimit);
                }
                TextDlgItem powerItem = new TextDlgItem(null, null, owner.powerCell.styleCode,
                        (short) 0, (short) 0, owner.powerCell.flags, owner.powerCell.align,
                        owner.powerCell.x, owner.powerCell.y, owner.powerCell.padX, owner.powerCell.padY,
                        owner.powerCell.height, owner.powerCell.width, powerText, row, (byte) 0, null);
				row.addChild(powerItem);
				String countryText = "不限";
				// A positive code and its negative share one text. 0 and any other code keep the
				// unlimited text.
				switch (label.countryLimit) {
				case 1:
				case -1:
					countryText = "本国";
					break;

				case 2:
				case -2:
					countryText = "友国";
					break;

				default:
					break;
				}
                TextDlgItem countryItem = new TextDlgItem(null, null, owner.countryCell.styleCode,
                        (short) 0, (short) 0, owner.countryCell.flags, owner.countryCell.align,
                        owner.countryCell.x, owner.countryCell.y, owner.countryCell.padX, owner.countryCell.padY,
                        owner.countryCell.height, owner.countryCell.width, countryText, row, (byte) 0, null);
				row.addChild(countryItem);
				String gangText = "不限";
				// Any nonzero gang limit, negative included, shows the same text; the family limit
				// below works the same way.
				if (label.gangLimit != 0) {
					gangText = "本帮";
				}
                TextDlgItem gangItem = new TextDlgItem(null, null, owner.gangCell.styleCode,
                        (short) 0, (short) 0, owner.gangCell.flags, owner.gangCell.align,
                        owner.gangCell.x, owner.gangCell.y, owner.gangCell.padX, owner.gangCell.padY,
                        owner.gangCell.height, owner.gangCell.width, gangText, row, (byte) 0, null);
				row.addChild(gangItem);
				String familyText = "不限";
				if (label.familyLimit != 0) {
					familyText = "本家族";
				}
                TextDlgItem familyItem = new TextDlgItem(null, null, owner.familyCell.styleCode,
                        (short) 0, (short) 0, owner.familyCell.flags, owner.familyCell.align,
                        owner.familyCell.x, owner.familyCell.y, owner.familyCell.padX, owner.familyCell.padY,
                        owner.familyCell.height, owner.familyCell.width, familyText, row, (byte) 0, null);
				row.addChild(familyItem);
				String memberText = String.valueOf(label.memberCount);
				// For example, a count of 3 reads "3/5".
				memberText = (new StringBuilder()).append(memberText).append("/5").toString();
                TextDlgItem memberItem = new TextDlgItem(null, null, owner.memberCell.styleCode,
                        (short) 0, (short) 0, owner.memberCell.flags, owner.memberCell.align,
                        owner.memberCell.x, owner.memberCell.y, owner.memberCell.padX, owner.memberCell.padY,
                        owner.memberCell.height, owner.memberCell.width, memberText, row, (byte) 0, null);
				row.addChild(memberItem);
				if (canJoin) {
                    row.addChild(new BitmapItem(owner.joinButton.listener,
                            null, owner.joinButton.styleCode, owner.joinButton.foreground,
                            owner.joinButton.background, owner.joinButton.flags, owner.joinButton.align,
                            owner.joinButton.frameIndex, owner.joinButton.style, owner.joinButton.border,
                            owner.joinButton.x, owner.joinButton.y, owner.joinButton.padX, owner.joinButton.padY,
                            owner.joinButton.height, owner.joinButton.width, "", row,
                            "", label));
				}
			}

		} catch (Exception exception) {
			// Data shorter than count records throws here. Rows already added stay in the panel.
			exception.printStackTrace(System.err);
		}
	}
	final TeamBattleScreen owner;

	ItemListBuilder2(TeamBattleScreen owner, byte count,
                     byte[] data, boolean validate) {
		super();
		this.owner = owner;
		offset = 4;
		this.count = count;
		this.data = data;
		this.validate = validate;
	}
}
