/*
 * Asks the owner's teamMark to recompute its items' sizes and positions.
 */
package com.SybeNex.mGame;

final class ScreenRefreshTask implements Runnable
{
  final DialogManager owner;

  ScreenRefreshTask(DialogManager owner)
  {
	    this.owner = owner;
	  }
  
  public final void run()
  {
    this.owner.teamMark.calcItemSizeAndPos();
  }
}
