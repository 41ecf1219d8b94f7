// Stand-in for the three servers the game talks to, which cannot be had here: the login server
// (ServerConnection), the resource server (ResourceDownloader, SocketSender's crash logs, and on
// port 8083 VoiceManager's voice files) and the game server (GameSocketThread). It keeps no game
// rules: it listens on 127.0.0.1, replays the frames of a scenario file when their trigger
// arrives, and prints every frame the client sends.
//
// Ports: login and resource as in src/main/assets/settings.properties (7000, 7001), voice 8083,
// game 7002 (the port the scenario's server list announces); "port SERVER N" changes one.
//
// Frames the client sends: login, resource and voice [len:int32 LE, whole frame][cmd:u16 LE][body],
// game [len:u16 LE, whole frame][cmd:u16 LE][body]; a game action packet (cmd 0x0007) carries
// its code as a u16 at offset 6. A frame of the game's form sent to another server (the role name
// probe ServerProbeTask sends [5:u16][0x4004][race] to the login port) is taken as such when its
// int32 length makes no sense. Each is printed as one line
//   [stand-in] SERVER <- 0xCMD[/CODE] (N bytes) BODY-HEX
// and the frames sent back as "[stand-in] SERVER -> 0xCMD (N bytes)".
//
// Scenario format: plain UTF-8 text, one rule per line; "#" outside quotes starts a comment, and a
// line ending in "\" goes on in the next line.
//   port SERVER N
//   SERVER TRIGGER -> FRAME [| FRAME ...]
// SERVER is login, resource, voice or game. TRIGGER is "connect" (the client connecting), a
// command the client sends (0x0002, 7, ...), or for the game server's action packets CMD/CODE
// (0x0007/178), optionally followed by conditions on the bytes of the client's frame:
// "@OFFSET=HEX" (the bytes at OFFSET, counted from the frame's first byte, equal HEX) or
// "@OFFSET!=HEX" (they differ), e.g. "game 0x00F6 @56=0000 -> ..." for an empty role name in the
// 0xF6 request. Every rule whose trigger arrives and whose conditions hold fires, each time, in
// file order, and sends its frames in order. A FRAME is
//   [HEADER] CMD FIELD ...   HEADER le32 = [len:int32 LE][cmd:u16 LE] (login and voice default),
//                            le16 = [len:u16 LE][cmd:u16 LE] (game default),
//                            be32 = [len:int32 BE][cmd:u16 BE] (resource default: the header
//                            of its download replies; the version reply 0xF007 takes le32);
//                            len counts the whole frame
//   raw FIELD ...            the fields alone, no header
//   close                    closes the connection
// FIELDs: u8 N, u16 N, i32 N, i64 N (little-endian), u16be N, i32be N, i64be N (big-endian),
// zero N (N zero bytes), str "text" (UTF-16LE + 2-byte NUL), ascii "text" (one byte per char +
// NUL), fixed N "text" (UTF-16LE in an N-byte slot, zero-padded), hex 0A0B.. , layout "path"
// (a layout text file, as GameNetHandler.createDialog reads it, included as it is) and file "path"
// (any file's bytes); paths are relative to the scenario file. Numbers are decimal or 0x hex and
// may be negative. Strings take \" \\ \n.
//   login 0x0002 -> 0xF002 u16 0 u16 1 u16 0 i32 1 ...
//   resource 7 -> le32 0xF007 u16 0 zero 32 u16 0
//   game 0x00F6 -> 0x2300 u16 0 u8 0 u8 0
package org.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class StandIn implements AutoCloseable {
    /** A frame the client sent. */
    public static final class Frame {
        public final String server;
        public final int cmd;
        /** The code at offset 6 of a game action packet (cmd 0x0007), otherwise -1. */
        public final int code;
        /** The whole frame, header included. */
        public final byte[] bytes;
        final int headerSize;

        Frame(String server, byte[] bytes) {
            this(server, bytes, server.equals("game"));
        }

        Frame(String server, byte[] bytes, boolean shortHeader) {
            this.server = server;
            this.bytes = bytes;
            boolean game = server.equals("game");
            headerSize = shortHeader ? 4 : 6;
            cmd = bytes.length >= headerSize ? u16(bytes, headerSize - 2) : -1;
            code = game && cmd == 7 && bytes.length >= 8 ? u16(bytes, 6) : -1;
        }

        /** The bytes after the header. */
        public byte[] body() {
            byte[] body = new byte[Math.max(0, bytes.length - headerSize)];
            System.arraycopy(bytes, bytes.length - body.length, body, 0, body.length);
            return body;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(server).append(" <- ").append(String.format("0x%04X", cmd));
            if (code >= 0) {
                sb.append('/').append(code);
            }
            sb.append(" (").append(bytes.length).append(" bytes) ");
            for (byte b : body()) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        }
    }

    private final Scenario scenario;
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Socket> connections = new ArrayList<>();
    private final List<Frame> received = new ArrayList<>();
    private volatile boolean running = true;

    private StandIn(Scenario scenario) {
        this.scenario = scenario;
    }

    /** Starts listening on every server's port with the rules of scenario. */
    public static StandIn start(Scenario scenario) throws IOException {
        StandIn standIn = new StandIn(scenario);
        try {
            for (String server : Scenario.SERVERS) {
                ServerSocket listener = new ServerSocket();
                listener.setReuseAddress(true);
                standIn.listeners.add(listener);
                listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), scenario.ports.get(server)));
                Thread accept = new Thread(() -> standIn.accept(server, listener), "stand-in " + server);
                accept.setDaemon(true);
                accept.start();
            }
        } catch (IOException e) {
            standIn.close();
            throw e;
        }
        return standIn;
    }

    /** Starts the stand-in with the scenario file at path. */
    public static StandIn start(Path scenarioFile) throws IOException {
        return start(Scenario.fromFile(scenarioFile));
    }

    /** The frames the client has sent to server so far, in order. */
    public List<Frame> received(String server) {
        List<Frame> out = new ArrayList<>();
        synchronized (received) {
            for (Frame frame : received) {
                if (frame.server.equals(server)) {
                    out.add(frame);
                }
            }
        }
        return out;
    }

    /** Waits up to ms for a frame with that command (and code, unless -1) sent to server. */
    public Frame await(String server, int cmd, int code, long ms) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        synchronized (received) {
            while (true) {
                for (Frame frame : received) {
                    if (frame.server.equals(server) && frame.cmd == cmd && (code < 0 || frame.code == code)) {
                        return frame;
                    }
                }
                long left = until - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    @Override
    public void close() {
        running = false;
        synchronized (connections) {
            for (Socket socket : connections) {
                closeQuietly(socket);
            }
        }
        for (ServerSocket listener : listeners) {
            try {
                listener.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static int u16(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    private static void log(String line) {
        System.out.println("[stand-in] " + line);
    }

    private void accept(String server, ServerSocket listener) {
        while (running) {
            Socket socket;
            try {
                socket = listener.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (connections) {
                connections.add(socket);
            }
            Thread reader = new Thread(() -> serve(server, socket), "stand-in " + server + " connection");
            reader.setDaemon(true);
            reader.start();
        }
    }

    /** Reads the client's frames on one connection and fires the rules they trigger. */
    private void serve(String server, Socket socket) {
        log(server + ": client connected from port " + socket.getPort());
        try {
            socket.setTcpNoDelay(true);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            if (!fire(server, -1, -1, null, out)) {
                return;
            }
            boolean game = server.equals("game");
            byte[] size = new byte[game ? 2 : 4];
            while (running) {
                if (!readFully(in, size, 0, size.length)) {
                    break;
                }
                long length = game ? u16(size, 0) : (u16(size, 0) | (long) u16(size, 2) << 16);
                // a game-style frame sent to another server (the name probe's 0x4004 to the login port)
                boolean shortHeader = game || (length > (1 << 24) && u16(size, 0) >= 4);
                if (shortHeader && !game) {
                    length = u16(size, 0);
                }
                if (length < size.length || length > (1 << 24)) {
                    log(server + ": frame length " + length + " makes no sense, closing");
                    break;
                }
                byte[] bytes = new byte[(int) length];
                System.arraycopy(size, 0, bytes, 0, size.length);
                if (!readFully(in, bytes, size.length, bytes.length - size.length)) {
                    break;
                }
                Frame frame = new Frame(server, bytes, shortHeader);
                log(frame.toString());
                synchronized (received) {
                    received.add(frame);
                    received.notifyAll();
                }
                if (!fire(server, frame.cmd, frame.code, bytes, out)) {
                    return;
                }
            }
        } catch (IOException e) {
            if (running) {
                log(server + ": " + e);
            }
        } finally {
            closeQuietly(socket);
        }
        log(server + ": connection closed");
    }

    /** Sends the frames of every rule for this trigger; false once a rule closed the connection. */
    private boolean fire(String server, int cmd, int code, byte[] bytes, OutputStream out) throws IOException {
        for (Scenario.Rule rule : scenario.rules) {
            if (!rule.server.equals(server) || rule.cmd != cmd || (rule.code >= 0 && rule.code != code)
                    || !rule.conditions.stream().allMatch(c -> c.holds(bytes))) {
                continue;
            }
            for (Scenario.Out frame : rule.frames) {
                if (frame.bytes == null) {
                    log(server + ": closing (rule of line " + rule.line + ")");
                    return false;
                }
                log(server + " -> " + (frame.cmd < 0 ? "raw" : String.format("0x%04X", frame.cmd)) + " ("
                        + frame.bytes.length + " bytes, rule of line " + rule.line + ")");
                out.write(frame.bytes);
                out.flush();
            }
        }
        return true;
    }

    private static boolean readFully(InputStream in, byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            int n = in.read(b, off, len);
            if (n < 0) {
                return false;
            }
            off += n;
            len -= n;
        }
        return true;
    }
}
