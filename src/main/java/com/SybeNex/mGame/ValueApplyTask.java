/*
 * Writes string values onto UI items, pairing targets[i] with values[i], each handled according to
 * its item kind. For kinds -53, -61 and -62, a leading 'T' means text: the rest of the string
 * becomes the item's text. Any other string sets an image id, a checked state or a gid. Kinds not
 * listed are left unchanged.
 */
package com.SybeNex.mGame;

final class ValueApplyTask implements Runnable
{
    final CommandHandler owner;
    private final Item[] targets;
    private final String[] values;
    
    ValueApplyTask(final CommandHandler owner, final Item[] targets, final String[] values) {
        this.owner = owner;
        this.targets = targets;
        this.values = values;
    }
    
    @Override
    public final void run() {
        try {
            for (int length = this.targets.length, i = 0; i < length; ++i) {
                final Item item = this.targets[i];
                // An empty value makes charAt throw for the first three kinds; the catch below
                // then stops the loop, so later targets are not updated.
                final String s = this.values[i];
                switch (item.kind) {
                    case -53: {
                        if (s.charAt(0) != 'T') {
                            ((BitmapItem)item).setImageId(Short.parseShort(s));
                            continue;
                        }
                        item.setItemText(s.substring(1));
                        continue;
                    }
                    case -61: {
                        if (s.charAt(0) == 'T') {
                            item.setItemText(s.substring(1));
                            continue;
                        }
                        ((CheckBoxItem)item).setChecked(s.charAt(0) == '1');
                        continue;
                    }
                    case -62: {
                        if (s.charAt(0) != 'T') {
                            ((ActionHandler3)item).changeGid(Short.parseShort(s), 0);
                            continue;
                        }
                        item.setItemText(s.substring(1));
                        continue;
                    }
                    case -57:
                    case -51: {
                        // Kinds -57 and -51 take the whole string as text, with no 'T' prefix
                        // handling.
                        item.setItemText(s);
                        continue;
                    }
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace(System.err);
        }
    }
}
