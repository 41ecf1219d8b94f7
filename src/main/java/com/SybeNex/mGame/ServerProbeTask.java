/*
 * Opens a short-lived connection to the login server, sends a 5-byte request carrying packetType,
 * and reads one length-prefixed reply. It passes that reply to CreateRoleLayer when an instance
 * exists. The host list comes from GameSocketThread.loginHost, whose first entry is replaced by a
 * saved record or a resolved address before the hosts are tried in order. The finally block closes
 * the socket whenever one was created, including when no host connects.
 */
package com.SybeNex.mGame;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

final class ServerProbeTask
  implements Runnable
{
  final GameSocketThread owner;
  private final byte packetType;

  ServerProbeTask(GameSocketThread socket, byte packetType)
  {
    this.owner = socket;
    this.packetType = packetType;
  }

  public final void run()
  {
    OutputStream out = null;
    Socket socket = null;
    InputStream in = null;
    try
    {
      // Request layout: a 2-byte length of 5, a 2-byte command, then the one-byte packet type.
      byte[] request = new byte[5];
      GameSocketThread.writeShortLE((short)5, request, 0);
      GameSocketThread.writeCharLE('\u4004', request, 2);

      request[4] = this.packetType;

      String[] hostList = GameSocketThread.loginHost.split(",");
      String original = hostList[0];

      byte[] datas = GameSocketThread.loadRecord(original);
      if (datas == null)
      {
        // Without a saved record the first name is resolved; when resolution returns null, the
        // second list entry is used instead, so that case needs at least two entries.
        hostList[0] = GameSocketThread.resolveHost(original);
        if (hostList[0] == null) {
          hostList[0] = hostList[1];
        }
      }
      else
      {
        // A saved address is kept only if it matches one of the other listed hosts. Otherwise the
        // name is resolved again and saveRecord is called with null for it.
        hostList[0] = GameSocketThread.readAsciiString(datas, 0);
        boolean found = false;
        for (int i = 1; i < hostList.length; i++) {
          if (hostList[i].equalsIgnoreCase(hostList[0]))
          {
            found = true;
            break;
          }
        }
        if (!found)
        {
          hostList[0] = GameSocketThread.resolveHost(original);
          if (hostList[0] == null) {
            hostList[0] = hostList[1];
          }
          GameSocketThread.saveRecord(original, null);
        }
      }

      boolean connected = false;
      for (int i = 0; i < hostList.length; i++) {
        try
        {
          // Later entries equal to the chosen first host are skipped, so the same address is not
          // tried twice.
          if ((i <= 0) || (!hostList[i].equalsIgnoreCase(hostList[0])))
          {
            if (socket != null)
            {
              socket.close();
              if (in != null) in.close();
              if (out != null) out.close();
            }
            socket = new Socket();
            socket.connect(new InetSocketAddress(hostList[i], GameSocketThread.loginPort), 30000);
            socket.setTcpNoDelay(true);
            in = socket.getInputStream();
            out = socket.getOutputStream();

            connected = true;
            break;
          }
        }
        catch (Exception e)
        {
          // When the last slot fails and does not hold the original name, it is refilled with the
          // original name and visited again.
          if ((i == hostList.length - 1) && (!hostList[i].equalsIgnoreCase(original)))
          {
            hostList[i] = original;
            i--;
          }
        }
      }

      if (!connected)
      {
        return;
      }

      out.write(request);
      out.flush();

      boolean len_known = false;
      // 256 bytes is only the first read window. Once 4 bytes arrive, len becomes the announced
      // total, and the buffer is grown if needed. For example, a 300-byte reply grows it to 300
      // while keeping the bytes already read.
      int len = 256;
      byte[] reply = new byte[len];
      int recv_len = 0;

      while (true)
      {
        if (recv_len >= len)
        {
          break;
        }

        int readed = in.read(reply, recv_len, len - recv_len);
        // The stream ended before the whole reply arrived, so the partial reply is dropped.
        if (readed == -1)
        {
          socket.close();
          in.close();
          out.close();
          break;
        }

        recv_len += readed;
        // the first 4 bytes give the full reply length
        if ((!len_known) && (recv_len >= 4))
        {
          len = GameSocketThread.readIntLE(reply, 0);
          len_known = true;
          if (len > reply.length)
          {
            byte[] grown = new byte[len];
            System.arraycopy(reply, 0, grown, 0, recv_len);
            reply = grown;
          }
        }

        // Keep reading until the announced length is reached, then deliver the reply once and
        // close.
        if (recv_len < len) continue;
        if (CreateRoleLayer.instance != null) CreateRoleLayer.instance.applyServerName(reply);
        socket.close();
        in.close();
        out.close();
        break;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace(System.err);
    }
    finally
    {
      try
      {
        if (socket != null) socket.close();
      }
      catch (Exception ignored) {}
    }
  }
}
