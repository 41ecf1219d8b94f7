package com.SybeNex.mGame;

import java.util.TimerTask;

final class HeartbeatTask extends TimerTask
{
  final GameSocketThread owner;
  private final String text;

  HeartbeatTask(GameSocketThread socket, String text)
  {
    this.owner = socket;
    this.text = text;
  }

  public final void run()
  {
    try
    {
      byte[] packet = new byte[17 + this.text.length() * 2];
      GameSocketThread.writeShortLE((short)packet.length, packet, 0);
      GameSocketThread.writeCharLE('\u0007', packet, 2);
      GameSocketThread.writeShortLE((short)0, packet, 4);
      GameSocketThread.writeShortLE((short)178, packet, 6);
      GameSocketThread.writeShortLE((short)0, packet, 8);
      packet[10] = 1;
      GameSocketThread.writeIntLE(178, packet, 11);
      GameSocketThread.writeUnicodeString(this.text, packet, 15);
      owner.writeIfConnected(packet);
    }
    catch (Throwable t)
    {
      t.printStackTrace(System.err);
    }
  }
}
