/*
 * Once per pending request, clears every child of scroll container 1 inside window 1 of teamData.
 * If that throws, the exception is ignored and pending stays set, so the next run tries again.
 */
package com.SybeNex.mGame;

final class FlushPendingTask implements Runnable
{
	final DialogManager owner;
	
	
	FlushPendingTask(DialogManager owner){
		this.owner = owner;
	}

	public final void run()
	  {
	    try
	    {
	      if (owner.pending)
	      {
	        ScrollContainer localScrollContainer = (ScrollContainer)((Window)owner.teamData.findChildById(1)).findChildById(1);
	        localScrollContainer.clearAllChild();
	        owner.pending = false;
	      }
	    }
	    catch (Exception localException)
	    {
	    }
	  }
}
