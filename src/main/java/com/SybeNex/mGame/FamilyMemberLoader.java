package com.SybeNex.mGame;

/**
 * Parses a clan member list packet and adds one row per member under owner.executor, each row
 * holding an icon and level, role, score and name labels.
 */
final class FamilyMemberLoader implements Runnable {
   final ClanManager owner;
   private final short offset;
   private final byte[] data;

   FamilyMemberLoader(ClanManager owner, byte[] data) {
      this.owner = owner;
      // The first 4 bytes of data are skipped; parsing starts at byte 4.
      this.offset = 4;
      this.data = data;
   }

   @Override
   public final void run() {
      // Locks on the shared ClanManager.instance, so this parse does not interleave with other
      // code that locks on the same object.
      synchronized(ClanManager.instance) {
         try {
            // A null session drops the packet without touching any view.
            if(this.owner.session != null) {
               short pos = this.offset;
               this.owner.loadingView.setVisible(false);
               // Header: 2-byte little-endian width, 1-byte member count, 1-byte columns value, so
               // the first member record starts at byte 8.
               this.owner.clanInfo.width = GameSocketThread.readShortLE(this.data, pos);
               pos = (short)(pos + 2);
               byte count = this.data[pos++];
               this.owner.clanInfo.columns = this.data[pos++];
               this.owner.loaded = true;
               PanelNode memberList = this.owner.executor;

               // Each record holds id, level and score as 4-byte little-endian ints, then role,
               // type, icon and online bytes, then the name. A name "Ann" makes the record 16 + 2
               // + 6 = 24 bytes.
               for(int i = 0; i < count; ++i) {
                  TaskButton member = new TaskButton();
                  member.width = this.owner.clanInfo.width;
                  member.id = GameSocketThread.readIntLE(this.data, pos);
                  pos = (short)(pos + 4);
                  member.level = GameSocketThread.readIntLE(this.data, pos);
                  pos = (short)(pos + 4);
                  member.score = GameSocketThread.readIntLE(this.data, pos);
                  pos = (short)(pos + 4);
                  member.role = this.data[pos++];
                  member.type = this.data[pos++];
                  member.icon = this.data[pos++];
                  member.online = this.data[pos++];
                  member.name = GameSocketThread.readUnicodeString(this.data, pos);
                  // the name is stored as UTF-16 characters after a 2-byte length
                  pos = (short)(member.name.length() * 2 + 2 + pos);
                  // alpha is the running slot index kept on clanInfo across calls. It picks the
                  // buttons slot and marks only the very first row overall.
                  this.owner.clanInfo.buttons[this.owner.clanInfo.alpha] = member;
                  PanelNode rowTemplate = this.owner.list;
                  PanelNode row;
                  // Only the first row overall passes 0 as the third argument; every later row
                  // passes 16.
                  if(this.owner.clanInfo.alpha == 0) {
                     row = new PanelNode(this.owner.list.context, null, (short)0, (short)0, (short)0, rowTemplate.anchor, rowTemplate.background, rowTemplate.border, rowTemplate.focusBackground, this.owner.list.focusBorder, rowTemplate.posX, rowTemplate.posY, rowTemplate.width, rowTemplate.height, rowTemplate.align, rowTemplate.layer, memberList, null, (byte)0, (byte)0, (byte)0, member);
                  } else {
                     row = new PanelNode(this.owner.list.context, null, (short)16, (short)0, (short)0, rowTemplate.anchor, rowTemplate.background, rowTemplate.border, rowTemplate.focusBackground, this.owner.list.focusBorder, rowTemplate.posX, rowTemplate.posY, rowTemplate.width, rowTemplate.height, rowTemplate.align, rowTemplate.layer, memberList, null, (byte)0, (byte)0, (byte)0, member);
                  }

                  member.row = row;
                  this.owner.clanInfo.alpha++;
                  memberList.addChild(row);
                  row.layout();
                  ActionHandler3 iconTemplate = this.owner.iconTemplate;
                  // The icon index is member.icon + 1 for offline members and member.icon - 1 for
                  // online ones.
                  ActionHandler3 icon = new ActionHandler3(null, -1, null, (byte)0, iconTemplate.enabled ? (byte)1 : (byte)0, iconTemplate.skin, iconTemplate.skinWidth, iconTemplate.skinHeight, iconTemplate.anchor, (char)iconTemplate.symbol, (byte)(member.online == 0 ? member.icon + 1 : member.icon - 1), (byte)-1, (byte)0, (byte)0, iconTemplate.posX, iconTemplate.posY, iconTemplate.width, iconTemplate.height, iconTemplate.layer, iconTemplate.align, "", row, "", null);
                  row.addChild(icon);
                  icon.setMode((byte)2);
                  TextDlgItem levelTemplate = this.owner.levelLabelTemplate;
                  TextDlgItem levelLabel = new TextDlgItem(null, null, levelTemplate.skin, (short)0, (short)0, levelTemplate.anchor, levelTemplate.textColor, levelTemplate.posX, levelTemplate.posY, levelTemplate.width, levelTemplate.height, levelTemplate.layer, levelTemplate.align, String.valueOf(member.level), row, (byte)0, null);
                  row.addChild(levelLabel);
                  TextDlgItem roleTemplate = this.owner.roleLabelTemplate;
                  // The role byte indexes ROLE_NAMES directly. A value outside the array throws,
                  // and the catch below handles it.
                  TextDlgItem roleLabel = new TextDlgItem(null, null, roleTemplate.skin, (short)0, (short)0, roleTemplate.anchor, roleTemplate.textColor, roleTemplate.posX, roleTemplate.posY, roleTemplate.width, roleTemplate.height, roleTemplate.layer, roleTemplate.align, ClanManager.ROLE_NAMES[member.role], row, (byte)0, null);
                  row.addChild(roleLabel);
                  TextDlgItem scoreTemplate = this.owner.scoreLabelTemplate;
                  TextDlgItem scoreLabel = new TextDlgItem(null, null, scoreTemplate.skin, (short)0, (short)0, scoreTemplate.anchor, scoreTemplate.textColor, scoreTemplate.posX, scoreTemplate.posY, scoreTemplate.width, scoreTemplate.height, scoreTemplate.layer, scoreTemplate.align, String.valueOf(member.score), row, (byte)0, null);
                  row.addChild(scoreLabel);
                  TextDlgItem nameTemplate = this.owner.nameLabelTemplate;
                  TextDlgItem nameLabel = new TextDlgItem(null, null, nameTemplate.skin, (short)0, (short)0, nameTemplate.anchor, nameTemplate.textColor, nameTemplate.posX, nameTemplate.posY, nameTemplate.width, nameTemplate.height, nameTemplate.layer, nameTemplate.align, member.name, row, (byte)0, null);
                  row.addChild(nameLabel);
                  // offline members are shown in grey
                  if(member.online == 0) {
                     roleLabel.setColor(-8421505);
                     levelLabel.setColor(-8421505);
                     scoreLabel.setColor(-8421505);
                     nameLabel.setColor(-8421505);
                  } else {
                     roleLabel.setColor(this.owner.highlightColor);
                     levelLabel.setColor(this.owner.highlightColor);
                     scoreLabel.setColor(this.owner.highlightColor);
                     nameLabel.setColor(this.owner.highlightColor);
                  }
               }

               // Set to 1 while columns is greater than the number of rows built so far.
               this.owner.moreFlag = (byte)(this.owner.clanInfo.columns > this.owner.clanInfo.alpha ? 1 : 0);
               this.owner.clanInfo.visibleCount = 1;
            }
         } catch (Exception e) {
            // A short or malformed packet ends up here. Rows added before the failure stay in the
            // list.
            BattleScene.showMessage("抱歉！加载家族成员失败！请联系GM解决！", 0);
         }

      }
   }
}
