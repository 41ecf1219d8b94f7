/*
 * Sends one log frame to the first host that accepts a connection, then stops, and any failure
 * ends quietly. The first host is the cached address for the configured name if that address is
 * among the listed fallbacks. Otherwise it is a fresh lookup of the name, or the first fallback if
 * the lookup fails. The other hosts follow in list order.
 */
package com.SybeNex.mGame;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one log line (ResourceDownloader.logMessage) to the resource server on its own socket.
 * The hosts are tried as in ResourceDownloader.connectTo; the frame has its layout: int32 total
 * length and u16 command, both little-endian, then the text as UTF-16LE with a 2-byte NUL.
 * Command 10 is used because the resource requests take 1 to 9.
 */
final class SocketSender extends Thread {
    private final String message;

    SocketSender(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        // The last two bytes stay zero as the NUL; for example, a 2-character message gives 6 + 4
        // + 2 = 12 bytes.
        byte[] frame = new byte[6 + message.length() * 2 + 2];
        GameSocketThread.writeIntLE(frame.length, frame, 0);
        GameSocketThread.writeCharLE('\n', frame, 4);
        GameSocketThread.writeUnicodeString(message, frame, 6);
        String[] addresses = ResourceDownloader.serverHost.split(",");
        String rawName = addresses[0];
        byte[] cached = GameSocketThread.loadRecord(rawName);
        if (cached != null) {
            addresses[0] = GameSocketThread.readAsciiString(cached, 0);
            boolean listed = false;
            for (int i = 1; i < addresses.length; i++) {
                if (addresses[i].equalsIgnoreCase(addresses[0])) {
                    listed = true;
                    break;
                }
            }
            // A cached address not found among the fallbacks is replaced by a fresh lookup, and
            // the record for the name is overwritten with null.
            if (!listed) {
                addresses[0] = GameSocketThread.resolveHost(rawName);
                if (addresses[0] == null) {
                    // This needs at least two comma-separated hosts whenever the lookup returns
                    // null.
                    addresses[0] = addresses[1];
                }
                GameSocketThread.saveRecord(rawName, (byte[]) null);
            }
        } else {
            addresses[0] = GameSocketThread.resolveHost(rawName);
            if (addresses[0] == null) {
                addresses[0] = addresses[1];
            }
        }
        for (int i = 0; i < addresses.length; ++i) {
            // Skips a fallback equal to the first host, so that host is not tried twice.
            if (i > 0 && addresses[i].equalsIgnoreCase(addresses[0])) {
                continue;
            }
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(addresses[i], ResourceDownloader.serverPort), 30000);
                OutputStream out = socket.getOutputStream();
                out.write(frame);
                out.flush();
                socket.close();
                if (i > 0) {
                    GameSocketThread.saveRecord(rawName, (byte[]) null);
                }
                return;
            } catch (Exception e) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
                // When the last host fails and is not the raw name, it becomes the raw name and
                // that step runs once more; after that the loop ends.
                if (i == addresses.length - 1 && !addresses[i].equalsIgnoreCase(rawName)) {
                    addresses[i] = rawName;
                    --i;
                }
            }
        }
    }
}
