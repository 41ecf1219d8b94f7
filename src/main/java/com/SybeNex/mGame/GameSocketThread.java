package com.SybeNex.mGame;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Vector;

/**
 * Byte helpers, the record store, host resolution and the game-server session statics; as an
 * instance, the game-server socket thread. Game frames are [len:u16 LE, whole frame][cmd:u16 LE]...
 * and every multi-byte wire value is little-endian; the *BE helpers serve resource files and UI
 * layouts.
 */
final class GameSocketThread extends Thread
{
  // ---- game-server session (set by the login screens, read by the probes and transfers) ----

  /** Host list ("name,ip,...") and port of the name probe (ServerProbeTask). */
  static String loginHost;
  static int loginPort;
  /** Host list and port of the current game server. */
  static String loginUser;
  static int loginArea;
  /** Host list and port before a server transfer (GuajiManager). */
  static String serverName;
  static int loginSlot;
  /** Name of the chosen server. */
  static String serverNote;
  /** 1: role creation goes through the confirmation popup (CreateRoleLayer). */
  static byte protocolMode;

  // ---- socket thread ----

  /** Frames read by run(), drained by the PacketPumpThread. */
  final Object queueLock = new Object();
  final List<byte[]> packetQueue = new Vector<byte[]>();
  /** A game session is wanted: set by a successful connectToHost, cleared by disconnect(true).
   *  While it is set and the socket is closed, run() enters the role again once. */
  volatile boolean connected;
  /** The socket is open. */
  volatile boolean socketOpen;
  /** Entry of the host list that the socket is connected to. */
  String connectedHost;
  /** Time the last frame arrived. */
  volatile long lastRecvTime;
  String userName;
  String password;
  String roleName;
  int sessionId;
  short sessionFlag;

  private final Object socketLock = new Object();
  private final Object writeLock = new Object();
  private Socket socket;
  private InputStream inputStream;
  private OutputStream outputStream;

  GameSocketThread()
  {
    super("GameSocketThread");
  }

  // ---- integers, little-endian (wire) ----

  static short readShortLE(byte[] b, int off)
  {
    return (short)((b[off] & 0xff) | (b[off + 1] << 8));
  }

  static int readIntLE(byte[] b, int off)
  {
    return (b[off] & 0xff) | ((b[off + 1] & 0xff) << 8) | ((b[off + 2] & 0xff) << 16) | (b[off + 3] << 24);
  }

  static long readLongLE(byte[] b, int off)
  {
    return (readIntLE(b, off) & 0xffffffffL) | ((long)readIntLE(b, off + 4) << 32);
  }

  static short readUnsignedByte(byte[] b, int off)
  {
    return (short)(b[off] & 0xff);
  }

  static char readCommandCode(byte[] b, int off)
  {
    return (char)((b[off] & 0xff) | ((b[off + 1] & 0xff) << 8));
  }

  static void writeShortLE(short v, byte[] b, int off)
  {
    b[off] = (byte)v;
    b[off + 1] = (byte)(v >> 8);
  }

  static void writeCharLE(char c, byte[] b, int off)
  {
    b[off] = (byte)c;
    b[off + 1] = (byte)(c >> 8);
  }

  static void writeIntLE(int v, byte[] b, int off)
  {
    b[off] = (byte)v;
    b[off + 1] = (byte)(v >> 8);
    b[off + 2] = (byte)(v >> 16);
    b[off + 3] = (byte)(v >> 24);
  }

  static void writeLongLE(long v, byte[] b, int off)
  {
    writeIntLE((int)v, b, off);
    writeIntLE((int)(v >> 32), b, off + 4);
  }

  // ---- integers, big-endian (resource files, UI layouts, resource-server header) ----

  static short readShortBE(byte[] b, int off)
  {
    return (short)((b[off] << 8) | (b[off + 1] & 0xff));
  }

  static int readIntBE(byte[] b, int off)
  {
    return (b[off] << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
  }

  static int readInt24(byte[] b, int off)
  {
    return ((b[off] & 0xff) << 16) | ((b[off + 1] & 0xff) << 8) | (b[off + 2] & 0xff);
  }

  static void writeShortBE(short v, byte[] b, int off)
  {
    b[off] = (byte)(v >> 8);
    b[off + 1] = (byte)v;
  }

  static void writeIntBE(int v, byte[] b, int off)
  {
    b[off] = (byte)(v >> 24);
    b[off + 1] = (byte)(v >> 16);
    b[off + 2] = (byte)(v >> 8);
    b[off + 3] = (byte)v;
  }

  /** Command of the resource-server header, whose fields are big-endian. */
  static char bytesToChar(byte high, byte low)
  {
    return (char)(((high & 0xff) << 8) | (low & 0xff));
  }

  static boolean hasFlag(int flags, int mask)
  {
    return (flags & mask) != 0;
  }

  // ---- strings ----

  /** UTF-16LE up to a 2-byte NUL or the end of the array. */
  static String readUnicodeString(byte[] b, int off)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = off; i + 1 < b.length; i += 2)
    {
      char c = (char)((b[i] & 0xff) | ((b[i + 1] & 0xff) << 8));
      if (c == 0)
        break;
      sb.append(c);
    }
    return sb.toString();
  }

  /** One char per byte up to a NUL or the end of the array. */
  static String readAsciiString(byte[] b, int off)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = off; i < b.length && b[i] != 0; i++)
      sb.append((char)(b[i] & 0xff));
    return sb.toString();
  }

  /** UTF-16LE in a slot of slotBytes bytes, ending at a NUL or at the end of the slot. */
  static String readFixedString(byte[] b, int off, int slotBytes)
  {
    int end = Math.min(off + slotBytes, b.length);
    StringBuilder sb = new StringBuilder();
    for (int i = off; i + 1 < end; i += 2)
    {
      char c = (char)((b[i] & 0xff) | ((b[i + 1] & 0xff) << 8));
      if (c == 0)
        break;
      sb.append(c);
    }
    return sb.toString();
  }

  /** UTF-16LE of exactly len bytes, without a terminator (the "user"/"pass" records). */
  static String readBoundedString(byte[] b, int off, int len)
  {
    char[] chars = new char[len / 2];
    for (int i = 0; i < chars.length; i++)
      chars[i] = (char)((b[off + i * 2] & 0xff) | ((b[off + i * 2 + 1] & 0xff) << 8));
    return new String(chars);
  }

  /** UTF-16LE followed by a 2-byte NUL; nothing is written past the end of the array. */
  static void writeUnicodeString(String s, byte[] b, int off)
  {
    int pos = off;
    for (int i = 0; i < s.length() && pos + 1 < b.length; i++, pos += 2)
      writeCharLE(s.charAt(i), b, pos);
    if (pos + 1 < b.length)
    {
      b[pos] = 0;
      b[pos + 1] = 0;
    }
  }

  /** UTF-16LE, 2 bytes per char, no terminator. */
  static byte[] toUnicodeBytes(String s)
  {
    byte[] b = new byte[s.length() * 2];
    for (int i = 0; i < s.length(); i++)
      writeCharLE(s.charAt(i), b, i * 2);
    return b;
  }

  /** One byte per char, no terminator. */
  static byte[] toAsciiBytes(String s)
  {
    byte[] b = new byte[s.length()];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte)s.charAt(i);
    return b;
  }

  // ---- record store: one file per key under dataPath/records/, named by the hex of the key ----

  private static File recordFile(String key) throws IOException
  {
    byte[] name = key.getBytes("UTF-8");
    StringBuilder sb = new StringBuilder(name.length * 2);
    for (int i = 0; i < name.length; i++)
    {
      sb.append(Character.forDigit((name[i] >> 4) & 0xf, 16));
      sb.append(Character.forDigit(name[i] & 0xf, 16));
    }
    return new File(BackGround.dataPath + "records", sb.toString());
  }

  private static byte[] readFile(File file) throws IOException
  {
    FileInputStream in = new FileInputStream(file);
    try
    {
      byte[] data = new byte[(int)file.length()];
      int pos = 0;
      while (pos < data.length)
      {
        int n = in.read(data, pos, data.length - pos);
        if (n == -1)
          throw new EOFException(file.getPath());
        pos += n;
      }
      return data;
    }
    finally
    {
      in.close();
    }
  }

  /** Stores data under key; null deletes the record. */
  static synchronized void saveRecord(String key, byte[] data)
  {
    try
    {
      File file = recordFile(key);
      if (data == null)
      {
        file.delete();
        return;
      }
      File dir = file.getParentFile();
      if (!dir.exists())
        dir.mkdirs();
      File temp = new File(dir, file.getName() + ".tmp");
      FileOutputStream out = new FileOutputStream(temp);
      try
      {
        out.write(data);
      }
      finally
      {
        out.close();
      }
      if (!temp.renameTo(file))
      {
        file.delete();
        temp.renameTo(file);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace(System.err);
    }
  }

  /** The record stored under key, or null when there is none. */
  static synchronized byte[] loadRecord(String key)
  {
    try
    {
      File file = recordFile(key);
      if (!file.isFile())
        return null;
      return readFile(file);
    }
    catch (Exception e)
    {
      e.printStackTrace(System.err);
      return null;
    }
  }

  /**
   * {account, password} from dataPath + "Gameinfo.dat", or null. The file is written by
   * ServerConnection: [k/10][k][UTF-16LE user][00 00][UTF-16LE pass][00 00][00 00], with every
   * byte from index 2 on stored as b + k + i.
   */
  static String[] loadAccountInfo()
  {
    try
    {
      File file = new File(BackGround.dataPath + "Gameinfo.dat");
      if (!file.isFile())
        return null;
      byte[] data = readFile(file);
      if (data.length < 6)
        return null;
      byte key = data[1];
      if (data[0] != (byte)(key / 10))
        return null;
      for (int i = 2; i < data.length; i++)
        data[i] = (byte)(data[i] - (key + i));
      String account = readUnicodeString(data, 2);
      int pos = 2 + account.length() * 2 + 2;
      if (account.length() == 0 || pos >= data.length)
        return null;
      String pass = readUnicodeString(data, pos);
      return new String[] { account, pass };
    }
    catch (Exception e)
    {
      e.printStackTrace(System.err);
      return null;
    }
  }

  /** Dotted IPv4 address of name, or null. */
  static String resolveHost(String name)
  {
    try
    {
      InetAddress[] all = InetAddress.getAllByName(name);
      for (int i = 0; i < all.length; i++)
        if (all[i] instanceof Inet4Address)
          return all[i].getHostAddress();
    }
    catch (Exception e)
    {
      // unknown name: the callers fall back to the next entry of their host list
    }
    return null;
  }

  /** No caller shows what this maps; the code is passed through unchanged. */
  static int mapServerCode(short code)
  {
    return code;
  }

  /** Called after debug stack dumps; no caller shows what it clears, so it does nothing. */
  static void clearStateB()
  {
  }

  // ---- connection ----

  private static void pause(long ms)
  {
    try
    {
      Thread.sleep(ms);
    }
    catch (InterruptedException e)
    {
    }
  }

  private boolean openSocket(String host, int port)
  {
    synchronized (this.socketLock)
    {
      closeSocket();
      try
      {
        Socket s = new Socket();
        this.socket = s;
        s.connect(new InetSocketAddress(host, port), 30000);
        s.setTcpNoDelay(true);
        this.inputStream = s.getInputStream();
        this.outputStream = s.getOutputStream();
        this.connectedHost = host;
        this.lastRecvTime = System.currentTimeMillis();
        this.socketOpen = true;
        return true;
      }
      catch (Exception e)
      {
        closeSocket();
        return false;
      }
    }
  }

  private void closeSocket()
  {
    synchronized (this.socketLock)
    {
      this.socketOpen = false;
      try
      {
        if (this.outputStream != null)
          this.outputStream.close();
        if (this.inputStream != null)
          this.inputStream.close();
        if (this.socket != null)
          this.socket.close();
      }
      catch (Exception e)
      {
      }
      this.outputStream = null;
      this.inputStream = null;
      this.socket = null;
    }
  }

  /** Closes the socket only if stream still belongs to it (a newer connection is kept). */
  private void closeIfCurrent(Object stream)
  {
    synchronized (this.socketLock)
    {
      if (stream != null && (stream == this.inputStream || stream == this.outputStream))
        closeSocket();
    }
  }

  /** Opens host:loginArea (one entry, no host-list handling); used by the line speed test. */
  final boolean connectSocket(String host)
  {
    return openSocket(host, loginArea);
  }

  /**
   * Connects to the first reachable entry of the comma list hosts. Entry 0 is a name: the record
   * under that name gives a preferred address if it is still in the list, otherwise the name is
   * resolved, falling back to entry 1.
   */
  final boolean connectToHost(String hosts, int port)
  {
    String[] hostList = hosts.split(",");
    String original = hostList[0];
    byte[] datas = loadRecord(original);
    if (datas != null)
    {
      hostList[0] = readAsciiString(datas, 0);
      boolean found = false;
      for (int i = 1; i < hostList.length; i++)
        if (hostList[i].equalsIgnoreCase(hostList[0]))
        {
          found = true;
          break;
        }
      if (!found)
      {
        datas = null;
        saveRecord(original, null);
      }
    }
    if (datas == null)
    {
      hostList[0] = resolveHost(original);
      if (hostList[0] == null)
        hostList[0] = hostList.length > 1 ? hostList[1] : original;
    }
    boolean tried = false;
    for (int i = 0; i < hostList.length; i++)
    {
      if (i > 0 && hostList[i].equalsIgnoreCase(hostList[0]))
        continue;
      if (tried)
        pause(1000L);
      tried = true;
      if (openSocket(hostList[i], port))
      {
        if (i > 0)
          saveRecord(original, null);
        this.connected = true;
        return true;
      }
      if (i == hostList.length - 1 && !hostList[i].equalsIgnoreCase(original))
      {
        hostList[i] = original;
        i--;
      }
    }
    this.connected = false;
    return false;
  }

  /** Closes the socket; with true the session ends too, so run() does not enter again. */
  final void disconnect(boolean endSession)
  {
    if (endSession)
      this.connected = false;
    closeSocket();
  }

  private static void readFully(InputStream in, byte[] b, int off, int len) throws IOException
  {
    while (len > 0)
    {
      int n = in.read(b, off, len);
      if (n == -1)
        throw new EOFException();
      off += n;
      len -= n;
    }
  }

  /** Reads [len:u16 LE][cmd:u16 LE]... frames into packetQueue; PacketPumpThread dispatches them. */
  public void run()
  {
    new PacketPumpThread(this).start();
    byte[] header = new byte[2];
    while (BackGround.running)
    {
      InputStream in = this.inputStream;
      if (!this.socketOpen || in == null)
      {
        // A session that lost its socket (or that the line speed test hands back with
        // connected = true) enters the same role again, once.
        if (this.connected && this.roleName != null && loginUser != null)
        {
          enterGame(this.roleName, loginUser, loginArea, 0, null, 0, (short)0, (short)0, (short)0, (short)0, (byte)0);
          if (!this.socketOpen)
            this.connected = false;
        }
        pause(500L);
        continue;
      }
      try
      {
        readFully(in, header, 0, 2);
        int length = readShortLE(header, 0) & 0xffff;
        if (length < 4)
        {
          closeIfCurrent(in);
          continue;
        }
        byte[] packet = new byte[length];
        packet[0] = header[0];
        packet[1] = header[1];
        readFully(in, packet, 2, length - 2);
        this.lastRecvTime = System.currentTimeMillis();
        this.packetQueue.add(packet);
        synchronized (this.queueLock)
        {
          this.queueLock.notify();
        }
      }
      catch (Exception e)
      {
        closeIfCurrent(in);
      }
    }
    closeSocket();
  }

  /** Called by the PacketPumpThread for each frame. */
  final void dispatchPacket(byte[] packet)
  {
    GameNetHandler.handleGamePacket(packet);
  }

  // ---- sending ----

  /** Writes a whole frame; false when there is no open socket or the write fails. */
  final boolean writeIfConnected(byte[] frame)
  {
    OutputStream out = this.outputStream;
    if (!this.socketOpen || !this.enabled || out == null || frame == null)
      return false;
    try
    {
      synchronized (this.writeLock)
      {
        out.write(frame);
        out.flush();
      }
      return true;
    }
    catch (Exception e)
    {
      closeIfCurrent(out);
      return false;
    }
  }

  /** Action request: [len:u16][0x0007][group:u16 @4][code:u16 @6][0:u16 @8][flag:u8 @10][payload @11]. */
  final boolean sendShortBytesPacket(short group, short code, byte flag, byte[] payload)
  {
    return sendShortBytesPacketN(group, code, flag, payload, payload == null ? 0 : payload.length);
  }

  /** As sendShortBytesPacket, with the first n bytes of payload. */
  final boolean sendShortBytesPacketN(short group, short code, byte flag, byte[] payload, int n)
  {
    byte[] frame = new byte[11 + n];
    writeShortLE((short)frame.length, frame, 0);
    writeCharLE('\u0007', frame, 2);
    writeShortLE(group, frame, 4);
    writeShortLE(code, frame, 6);
    writeShortLE((short)0, frame, 8);
    frame[10] = flag;
    if (n > 0)
      System.arraycopy(payload, 0, frame, 11, n);
    return writeIfConnected(frame);
  }

  /** Action request whose payload is one int. */
  final boolean sendShortIntPacket(short group, short code, byte flag, int value)
  {
    byte[] payload = new byte[4];
    writeIntLE(value, payload, 0);
    return sendShortBytesPacket(group, code, flag, payload);
  }

  /** Action request whose payload is one short. */
  final boolean sendShortPacket(short group, short code, byte flag, short value)
  {
    byte[] payload = new byte[2];
    writeShortLE(value, payload, 0);
    return sendShortBytesPacket(group, code, flag, payload);
  }

  /** Action request with the client flag 1 (the 3-argument forms of the callers). */
  final boolean sendAction(short group, byte code, byte[] payload)
  {
    return sendShortBytesPacket(group, (short)(code & 0xff), (byte)1, payload);
  }

  /** Frame of the header alone: [4][cmd]. */
  final boolean sendCharCommand(char cmd)
  {
    byte[] frame = new byte[4];
    writeShortLE((short)4, frame, 0);
    writeCharLE(cmd, frame, 2);
    return writeIfConnected(frame);
  }

  /** The code-178 action request of HeartbeatTask, with an empty text. */
  final void sendHeartbeat()
  {
    new HeartbeatTask(this, "").run();
  }

  // ---- login on the game server ----

  /** [len][cmd][userName @4][password @38][role @56], 74 bytes, each string in its UTF-16LE slot. */
  private byte[] accountFrame(char cmd, String role, int length)
  {
    byte[] frame = new byte[length];
    writeShortLE((short)length, frame, 0);
    writeCharLE(cmd, frame, 2);
    copySlot(this.userName, frame, 4, 34);
    copySlot(this.password, frame, 38, 18);
    copySlot(role, frame, 56, 18);
    return frame;
  }

  private static void copySlot(String s, byte[] frame, int off, int slotBytes)
  {
    if (s == null)
      return;
    byte[] field = toUnicodeBytes(s);
    System.arraycopy(field, 0, frame, off, Math.min(field.length, slotBytes - 2));
  }

  /**
   * Connects to the server's game hosts and asks for the role list: the 0xF6 request with an
   * empty role name. The reply (role list or queue state) comes through dispatchPacket.
   */
  final boolean enterServer(ServerInfo server, String account, String pass, ObjectBase listener)
  {
    loginUser = server.footer;
    loginArea = server.col & 0xffff;
    this.userName = account;
    this.password = pass;
    this.roleName = null;
    LoadingScreen.open("\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668", listener, 60000);
    return connectAndWrite(loginUser, loginArea, accountFrame('\u00f6', "", 74), listener);
  }

  /**
   * Connects to host:port and writes frame; when either fails, disconnects, closes the loading
   * screen and calls listener.getState(2).
   */
  private boolean connectAndWrite(String host, int port, byte[] frame, ObjectBase listener)
  {
    if (connectToHost(host, port) && writeIfConnected(frame))
      return true;
    disconnect(false);
    LoadingScreen.close();
    if (listener != null)
      listener.getState(2);
    return false;
  }

  /**
   * Enters the game with role on host:port: the 0xF6 request of LoginQueueScene. A server
   * transfer (token != 0) appends [token:int @74][x @78][y @80][map @82][hp @84]. The answer comes
   * through dispatchPacket; a failed connection calls listener.getState(2).
   */
  final boolean enterGame(String role, String host, int port, int reserved, ObjectBase listener, int token, short x, short y, short map, short hp, byte mode)
  {
    this.roleName = role;
    loginUser = host;
    loginArea = port;
    this.sessionId = token;
    this.sessionFlag = x;
    if (listener != null)
      LoadingScreen.open("\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668", listener, 60000);
    if (connectToHost(host, port))
    {
      byte[] frame = accountFrame('\u00f6', role, token == 0 ? 74 : 86);
      if (token != 0)
      {
        writeIntLE(token, frame, 74);
        writeShortLE(x, frame, 78);
        writeShortLE(y, frame, 80);
        writeShortLE(map, frame, 82);
        writeShortLE(hp, frame, 84);
      }
      if (writeIfConnected(frame))
        return true;
    }
    disconnect(false);
    if (listener != null)
    {
      LoadingScreen.close();
      listener.getState(2);
    }
    return false;
  }

  /** Random role name for race, fetched from loginHost:loginPort by a ServerProbeTask. */
  final void requestRandomName(byte race)
  {
    new Thread(new ServerProbeTask(this, race)).start();
  }

  /**
   * New role: [len][0x00F7][userName @4][password @38][name @56][race @74][slot @75][extra @76,
   * UTF-16LE + NUL], in the form of the 0xF6 request.
   */
  final boolean createRole(String name, String extra, byte race, byte slot, ObjectBase listener)
  {
    if (extra == null)
      extra = "";
    byte[] frame = accountFrame('\u00f7', name, 76 + extra.length() * 2 + 2);
    frame[74] = race;
    frame[75] = slot;
    writeUnicodeString(extra, frame, 76);
    if (writeIfConnected(frame))
      return true;
    if (listener != null)
      listener.getState(2);
    return false;
  }

  /**
   * Deletes the role on host:port: [len][0x00F8][userName @4][password @38][name @56], in the form
   * of the 0xF6 request; the server answers with the removal 0x2301. A failed connection calls
   * listener.getState(2).
   */
  final boolean deleteRole(String name, String host, int port, ObjectBase listener)
  {
    return connectAndWrite(host, port, accountFrame('\u00f8', name, 74), listener);
  }

  // ---- requests whose code no caller shows: codes 1001-1045 are chosen here, group 0, flag 1,
  // payload = the arguments in order (little-endian, strings UTF-16LE + NUL) ----

  private boolean request(int code, byte[] payload)
  {
    return sendShortBytesPacket((short)0, (short)code, (byte)1, payload);
  }

  private static byte[] unicodeZ(String s, int before)
  {
    byte[] b = new byte[before + s.length() * 2 + 2];
    writeUnicodeString(s, b, before);
    return b;
  }

  final boolean requestAction(byte kind, short id, int value)
  {
    byte[] p = new byte[7];
    p[0] = kind;
    writeShortLE(id, p, 1);
    writeIntLE(value, p, 3);
    return request(1001, p);
  }

  final boolean requestChallengeList(int row, byte worldType)
  {
    byte[] p = new byte[5];
    writeIntLE(row, p, 0);
    p[4] = worldType;
    return request(1002, p);
  }

  final boolean requestData()
  {
    return request(1003, null);
  }

  final boolean requestList()
  {
    return request(1004, null);
  }

  final boolean requestList(byte tab, short offset)
  {
    byte[] p = new byte[3];
    p[0] = tab;
    writeShortLE(offset, p, 1);
    return request(1005, p);
  }

  final boolean requestMembers(short offset)
  {
    byte[] p = new byte[2];
    writeShortLE(offset, p, 0);
    return request(1006, p);
  }

  final boolean requestNationInfo(byte nation)
  {
    return request(1007, new byte[] { nation });
  }

  final boolean requestObjectInfo(long id)
  {
    byte[] p = new byte[8];
    writeLongLE(id, p, 0);
    return request(1008, p);
  }

  final boolean requestOfficeList(byte nation)
  {
    return request(1009, new byte[] { nation });
  }

  final boolean requestOwnInfo()
  {
    return request(1010, null);
  }

  final boolean requestPage(short page)
  {
    byte[] p = new byte[2];
    writeShortLE(page, p, 0);
    return request(1011, p);
  }

  final boolean requestRecords()
  {
    return request(1012, null);
  }

  final boolean requestShortcuts(byte which)
  {
    return request(1013, new byte[] { which });
  }

  final boolean requestSync()
  {
    return request(1014, null);
  }

  final boolean requestUpdate()
  {
    return request(1015, null);
  }

  final boolean resetPage(short page)
  {
    byte[] p = new byte[2];
    writeShortLE(page, p, 0);
    return request(1016, p);
  }

  final boolean sendByteBooleanD(byte value)
  {
    return request(1017, new byte[] { value });
  }

  final boolean sendChatMessage(byte channel, int target, String text)
  {
    byte[] p = unicodeZ(text, 5);
    p[0] = channel;
    writeIntLE(target, p, 1);
    return request(1018, p);
  }

  final boolean sendCouponRequest(short itemId, byte kind, short shopId, int amount, byte flag, byte couponType, int discount)
  {
    byte[] p = new byte[15];
    writeShortLE(itemId, p, 0);
    p[2] = kind;
    writeShortLE(shopId, p, 3);
    writeIntLE(amount, p, 5);
    p[9] = flag;
    p[10] = couponType;
    writeIntLE(discount, p, 11);
    return request(1019, p);
  }

  final boolean sendEmptyG()
  {
    return request(1020, null);
  }

  final boolean sendFirstPetCommand()
  {
    return request(1021, new byte[] { 0 });
  }

  final boolean sendSecondPetCommand()
  {
    return request(1021, new byte[] { 1 });
  }

  final boolean sendIntByte(int value, byte b)
  {
    byte[] p = new byte[5];
    writeIntLE(value, p, 0);
    p[4] = b;
    return request(1022, p);
  }

  final boolean sendIntByteB(int value, byte b)
  {
    byte[] p = new byte[5];
    writeIntLE(value, p, 0);
    p[4] = b;
    return request(1023, p);
  }

  final boolean sendIntShort(int value, short s)
  {
    byte[] p = new byte[6];
    writeIntLE(value, p, 0);
    writeShortLE(s, p, 4);
    return request(1024, p);
  }

  final boolean sendIntThrottled(int value)
  {
    byte[] p = new byte[4];
    writeIntLE(value, p, 0);
    return request(1025, p);
  }

  final boolean sendLongByte(long id, byte b)
  {
    byte[] p = new byte[9];
    writeLongLE(id, p, 0);
    p[8] = b;
    return request(1026, p);
  }

  final boolean sendLongCheck(long id, int value, byte kind, byte forced)
  {
    byte[] p = new byte[14];
    writeLongLE(id, p, 0);
    writeIntLE(value, p, 8);
    p[12] = kind;
    p[13] = forced;
    return request(1027, p);
  }

  final boolean sendLongOnly(long id)
  {
    byte[] p = new byte[8];
    writeLongLE(id, p, 0);
    return request(1028, p);
  }

  final boolean sendLongCommand(long id)
  {
    byte[] p = new byte[8];
    writeLongLE(id, p, 0);
    return request(1029, p);
  }

  final boolean sendPetAiMode(byte slot, byte mode)
  {
    return request(1030, new byte[] { slot, mode });
  }

  final boolean sendShortLong(short a, short b, long value)
  {
    byte[] p = new byte[12];
    writeShortLE(a, p, 0);
    writeShortLE(b, p, 2);
    writeLongLE(value, p, 4);
    return request(1031, p);
  }

  /** Gathering: item id, count, level, then the optional parameter bytes. */
  final boolean requestItem(short itemId, short count, byte level, byte[] param)
  {
    byte[] p = new byte[5 + (param != null ? param.length : 0)];
    writeShortLE(itemId, p, 0);
    writeShortLE(count, p, 2);
    p[4] = level;
    if (param != null)
      System.arraycopy(param, 0, p, 5, param.length);
    return request(1061, p);
  }

  /** Tells the server that the world client's timed effect state has run out. */
  final boolean onTimerExpired()
  {
    return request(1062, null);
  }

  /** Skill cast: action type, skill slot, target address (0 without a target), flag. */
  final boolean sendSkill(byte actionType, byte slot, MapObject target, byte flag)
  {
    byte[] p = new byte[11];
    p[0] = actionType;
    p[1] = slot;
    writeLongLE(target == null ? 0L : target.addr, p, 2);
    p[10] = flag;
    return request(1060, p);
  }

  final boolean sendShortShortLong(short a, short b, long value)
  {
    byte[] p = new byte[12];
    writeShortLE(a, p, 0);
    writeShortLE(b, p, 2);
    writeLongLE(value, p, 4);
    return request(1032, p);
  }

  final boolean sendVoice(byte channel, int target, long startTime, int size, int duration, String fileName)
  {
    byte[] p = unicodeZ(fileName, 21);
    p[0] = channel;
    writeIntLE(target, p, 1);
    writeLongLE(startTime, p, 5);
    writeIntLE(size, p, 13);
    writeIntLE(duration, p, 17);
    return request(1033, p);
  }

  final boolean redeemGiftCode(String code)
  {
    return request(1034, unicodeZ(code, 0));
  }

  final boolean sendRefresh(byte mode)
  {
    return request(1035, new byte[] { mode });
  }

  final boolean sendIntCommand(int value)
  {
    byte[] p = new byte[4];
    writeIntLE(value, p, 0);
    return request(1036, p);
  }

  final boolean sendShortByte(short value, byte b)
  {
    byte[] p = new byte[3];
    writeShortLE(value, p, 0);
    p[2] = b;
    return request(1037, p);
  }

  final boolean sendEquipAction(byte slot, byte action)
  {
    return request(1038, new byte[] { slot, action });
  }

  final boolean sendOption(byte option, byte value)
  {
    return request(1039, new byte[] { option, value });
  }

  final boolean sendAttributePoints(short[] points)
  {
    byte[] p = new byte[points.length * 2];
    for (int i = 0; i < points.length; i++)
      writeShortLE(points[i], p, i * 2);
    return request(1040, p);
  }

  final boolean renamePet(String name, byte slot)
  {
    byte[] p = unicodeZ(name, 0);
    byte[] q = new byte[p.length + 1];
    System.arraycopy(p, 0, q, 0, p.length);
    q[p.length] = slot;
    return request(1041, q);
  }

  final boolean summonPet(short slot)
  {
    byte[] p = new byte[2];
    writeShortLE(slot, p, 0);
    return request(1042, p);
  }

  final boolean recallPet()
  {
    return request(1043, null);
  }

  final boolean dismissSummon()
  {
    return request(1044, null);
  }

  final boolean sendIntOnly(int value)
  {
    byte[] p = new byte[4];
    writeIntLE(value, p, 0);
    return request(1045, p);
  }

  final boolean sendFiveBytes(byte kind, byte a, byte b, byte c, byte d)
  {
    return request(1046, new byte[] { kind, a, b, c, d });
  }

  /** Asks for an object that the engine does not know: addr, then kind (0 user, 1 enemy). */
  final boolean queryObject(long addr, byte kind)
  {
    byte[] p = new byte[9];
    writeLongLE(addr, p, 0);
    p[8] = kind;
    return request(1047, p);
  }

  /** While false nothing is sent (the voice cache is being cleared, CacheClearThread). */
  volatile boolean enabled = true;

  final void enable(boolean on)
  {
    this.enabled = on;
  }

  /** The damage-text setting (GameConfig settings[5]: 1 hides the numbers) for the server. */
  final boolean setMode(byte mode)
  {
    return request(1049, new byte[] { mode });
  }

  /** Talks to an NPC: npcId, option, flag, then the optional parameter bytes. */
  final boolean requestTalk(short npcId, short option, byte flag, byte[] param)
  {
    byte[] p = new byte[5 + (param != null ? param.length : 0)];
    writeShortLE(npcId, p, 0);
    writeShortLE(option, p, 2);
    p[4] = flag;
    if (param != null)
      System.arraycopy(param, 0, p, 5, param.length);
    return request(1048, p);
  }

  /** Warehouse withdraw: the stored item's itemId, then its storage slot. */
  final boolean sendItemStatus(StatusBlock item)
  {
    byte[] p = new byte[3];
    writeShortLE(item.itemId, p, 0);
    p[2] = item.slot;
    return request(1065, p);
  }

  /** Warehouse deposit: the bag item's itemId, its bag slot, then the storage page. */
  final boolean sendItemStatusByte(StatusBlock item, byte page)
  {
    byte[] p = new byte[4];
    writeShortLE(item.itemId, p, 0);
    p[2] = item.slot;
    p[3] = page;
    return request(1066, p);
  }
}
