/*
 * Holds a sprite sheet whose cells are SpriteFrame arrays nested four deep, bound to bitmaps as
 * image packets arrive. onEvent gives each -20 packet's bitmap to every cell whose flipMode equals
 * the packet's sub-key and builds that cell's matrix and bounds. It counts packets until
 * imageCount is reached, when the owner LoadRequest's result type becomes 2. copy makes a panel
 * with deep-copied cells, shared data, frames, flags and extras arrays, and no owner.
 */
package com.SybeNex.mGame;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

public final class TabPanel extends ObjectBase {
  short offsetX;
  byte[] extras;
  Packet[] images;
  SpriteFrame[][][][] cells;
  byte[] data;
  byte imageCount;
  short pivotX;
  byte marginX;
  short rows;
  ShortTriple[][] frames;
  byte mode;
  short pivotY;
  short innerX;
  byte rowsCount;
  short stride;
  short innerY;
  byte[] flags;
  short columns;
  byte marginY;
  byte hitCount;
  short width;
  LoadRequest owner;
  byte cols;
  short height;
  short offsetY;

  public TabPanel() {
  }

  /**
   * The owner's id is narrowed to short and kept in dataSource.
   */
  private TabPanel(LoadRequest owner, short width, short height, short offsetX, short offsetY, short columns, short rows, short pivotX, short pivotY, byte marginX, byte marginY, byte cols, byte rowsCount, byte[] data, ShortTriple[][] frames) {
    this.height = height;
    this.width = width;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
    this.cells = null;
    this.columns = columns;
    this.rows = rows;
    this.frames = frames;
    this.data = data;
    this.dataSource = (short)owner.id;
    this.cols = cols;
    this.kind = -5;
    this.state = 0;
    this.rowsCount = rowsCount;
    this.owner = owner;
    this.marginX = marginX;
    this.marginY = marginY;
    this.pivotX = pivotX;
    this.pivotY = pivotY;
    // A pivotX of 0 means no pivot was given, and both pivots become the centre, e.g. width 40 and
    // height 30 give 20 and 15, even if pivotY was nonzero.
    if (this.pivotX == 0) {
      this.pivotX = (short)(this.width / 2);
      this.pivotY = (short)(this.height / 2);
    }

    // With frames, innerX is the first triple's y and innerY its x plus half its z, e.g. x 10 and
    // z 6 give 13; without frames innerY is pivotX.
    if (this.frames != null) {
      this.innerX = this.frames[0][0].y;
      this.innerY = (short)(this.frames[0][0].x + this.frames[0][0].z / 2);
    } else {
      this.innerX = 0;
      this.innerY = this.pivotX;
    }

  }

  /**
   * Translates every frame of a two-level cell array by x, y in place; every entry must be
   * non-null.
   */
  public static void shiftCells(int x, int y, SpriteFrame[][] cells) {
    for(int i = 0; i < cells.length; ++i) {
      for(int q = 0; q < cells[i].length; ++q) {
        cells[i][q].translate(x, y);
      }
    }

  }

  @Override
  public final byte onPress(int cx, int cy, byte flag) {
    return 0;
  }

  @Override
  public final int getState(int flag) {
    return 0;
  }

  @Override
  public final void reset() {
    // State 1 marks the panel released so later image events are ignored by onEvent.
    this.state = 1;
    if (this.images != null) {
      for(int i = 0; i < this.images.length; ++i) {
        if (this.images[i] != null) this.images[i] = null;
      }
      this.images = null;
      return;
    }

  }

  /**
   * images and cells are not allocated here, so they must be set before the first -20 event, and
   * subKey must be a valid images index.
   */
  @Override
  protected final void onEvent(int size, int subKey, int msg, int result, Object data) {
    if (msg != -20 || this.state == 1) return;
    this.images[subKey] = (Packet)data;

    for(int i = 0; i < this.cells.length; ++i) {
      for(int j = 0; j < this.cells[i].length; ++j) {
        for(int k = 0; k < this.cells[i][j].length; ++k) {
          for(int ci = 0; ci < this.cells[i][j][k].length; ++ci) {
            SpriteFrame cell = this.cells[i][j][k][ci];
            if (cell.flipMode == subKey) {
              cell.bitmap = (Bitmap)((Packet)data).payload;
              // Unmirrored cells translate by origin minus anchor; mirrored ones start from
              // SpriteFrame.mirrorValues and shift further by the bitmap width, e.g. width 32,
              // origin 4 and anchor 2 give x 34.
              if (cell.mirror == 0) {
                cell.matrix = new Matrix();
                cell.matrix.setTranslate(cell.originX - cell.anchorX, cell.originY - cell.anchorY);
              } else {
                cell.matrix = new Matrix();
                cell.matrix.setValues(SpriteFrame.mirrorValues);
                cell.matrix.postTranslate(cell.bitmap.getWidth() + cell.originX - cell.anchorX, cell.originY - cell.anchorY);
              }

              cell.bounds = new Rect(cell.originX, cell.originY, cell.originX + cell.width, cell.originY + cell.height);
              cell.offsetX = 0;
              cell.offsetY = 0;
            }
          }
        }
      }
    }

    // Counts loaded images; once imageCount is reached, the owner's result type is set to 2 and
    // the owner is dropped.
    ++this.hitCount;
    if (this.hitCount >= this.imageCount) {
      this.owner.result.type = 2;
      this.owner = null;
    }

  }

  @Override
  protected final byte onFinish() {
    return 0;
  }

  @Override
  protected final void onExit() {
  }

  /**
   * Allocates arrays of the same shape at each of the four levels and fills the innermost with
   * each frame's copy(), so the clone shares no arrays with this panel.
   */
  public final SpriteFrame[][][][] cloneCells() {
    SpriteFrame[][][][] newCells = new SpriteFrame[this.cells.length][][][];

    for(int sub = 0; sub < newCells.length; ++sub) {
      newCells[sub] = new SpriteFrame[this.cells[sub].length][][];

      for(int frs = 0; frs < this.cells[sub].length; ++frs) {
        newCells[sub][frs] = new SpriteFrame[this.cells[sub][frs].length][];

        for(int fr = 0; fr < this.cells[sub][frs].length; ++fr) {
          newCells[sub][frs][fr] = new SpriteFrame[this.cells[sub][frs][fr].length];

          for(int i = 0; i < this.cells[sub][frs][fr].length; ++i) {
            newCells[sub][frs][fr][i] = this.cells[sub][frs][fr][i].copy();
          }
        }
      }
    }

    return newCells;
  }

  /**
   * The fresh LoadRequest only carries the id into the constructor, which stores it as dataSource;
   * the copy's owner is then cleared. images, imageCount and hitCount keep their defaults.
   */
  public final TabPanel copy() {
    LoadRequest owner = new LoadRequest();
    owner.id = this.dataSource;
    TabPanel en = new TabPanel(owner, this.width, this.height, this.offsetX, this.offsetY, this.columns, this.rows, this.pivotX, this.pivotY, this.marginX, this.marginY, this.cols, this.rowsCount, this.data, this.frames);
    en.cells = this.cloneCells();
    en.flags = this.flags;
    en.extras = this.extras;
    en.stride = this.stride;
    en.mode = this.mode;
    en.owner = null;
    return en;
  }
}
