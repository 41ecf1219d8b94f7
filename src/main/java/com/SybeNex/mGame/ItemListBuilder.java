/*
 * Rebuilds WarScreen's battleBoard from pendingLabels. For each string it adds a LinkDlgItem
 * copied from the battleLabel template and a BitmapItem copied from battleToggle, with text "-"
 * and its tag set to that string. Labels A and B give four children in the order link A, border A,
 * link B, border B. A null board ends the run, and null pendingLabels leave the board untouched.
 */
package com.SybeNex.mGame;

import java.util.ArrayList;

final class ItemListBuilder implements Runnable {
    final WarScreen owner;

    ItemListBuilder(WarScreen screen) {
        this.owner = screen;
    }

    @Override
    public final void run() {
        try {
            PanelNode container = this.owner.battleBoard;
            if (container == null) {
                return;
            }
            if (this.owner.pendingLabels != null) {
                LinkDlgItem template = this.owner.battleLabel;
                BitmapItem template2 = this.owner.battleToggle;
                boolean first = true;
                int color = template.color;
                // Children are cleared only once labels exist, so the old list stays until a new
                // one is ready.
                container.clearAllChild();
                for (String str : (ArrayList<String>) this.owner.pendingLabels) {
                    LinkDlgItem link;
                    // Only the first link keeps the template's styleCode; every later link uses
                    // style 16.
                    if (first) {
                        first = false;
                        link = new LinkDlgItem(template.listener, null, (short) 0, template.styleCode, template.anchorX, template.anchorY, template.layoutFlags, color, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.dataSource, template.flags, str, container, "", (byte) 0, str);
                    } else {
                        link = new LinkDlgItem(template.listener, null, (short) 0, (short) 16, template.anchorX, template.anchorY, template.layoutFlags, color, template.clientOrgX, template.clientOrgY, template.clientOrgW, template.clientOrgH, template.dataSource, template.flags, str, container, "", (byte) 0, str);
                    }
                    BitmapItem border = new BitmapItem(template2.listener, null, template2.styleCode, template2.anchorX, template2.anchorY, template2.layoutFlags, template2.kind3, new byte[]{(byte) 2, (byte) 0}, template2.offsetX, template2.offsetY, template2.clientOrgX, template2.clientOrgY, template2.clientOrgW, template2.clientOrgH, template2.dataSource, template2.flags, "-", container, "", null);
                    // The tag ties each "-" item to the label it follows.
                    border.tag = str;
                    container.addChild(link);
                    container.addChild(border);
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
}
