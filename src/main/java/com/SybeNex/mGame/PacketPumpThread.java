/*
 * Drains the owner's packet queue while BackGround.running is set, oldest first. It wakes when
 * queueLock is notified or every 3 seconds, and hands each packet to dispatchPacket.
 */
package com.SybeNex.mGame;

final class PacketPumpThread extends Thread
{
  final GameSocketThread owner;

  PacketPumpThread(GameSocketThread socket)
  {
    this.owner = socket;
  }

  public final void run()
  {
    while (BackGround.running)
        try
        {
            synchronized (this.owner.queueLock)
            {
                this.owner.queueLock.wait(3000L);
            }
            while (this.owner.packetQueue.size() > 0)
            {
                byte[] packet = (byte[])this.owner.packetQueue.remove(0);
                this.owner.dispatchPacket(packet);
            }
        }
        catch (Exception e)
        {
            // Errors are printed and the loop keeps going, so one failing dispatch does not stop
            // the pump.
            e.printStackTrace(System.err);
        }
		catch (Throwable ex)
        {
            ex.printStackTrace(System.err);
        }
    }
}
