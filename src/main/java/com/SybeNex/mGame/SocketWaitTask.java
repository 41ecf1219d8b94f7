package com.SybeNex.mGame;

import android.os.SystemClock;

import java.io.IOException;
import java.net.Socket;

/**
 * Runnable that blocks reading up to four bytes from a socket. Unless the stream has ended, it
 * waits half a second and starts real-name verification with true. It then closes the socket.
 */
final class SocketWaitTask implements Runnable {
    final GameSocketThread owner;
    private final Socket socket;

    SocketWaitTask(GameSocketThread owner, Socket socket) {
        this.owner = owner;
        this.socket = socket;
    }

    @Override
    public final void run() {
        try {
            int bytesRead = socket.getInputStream().read(new byte[4], 0, 4);
            // read returns -1 at end of stream. Any other count, even under four, counts as the
            // signal, and the bytes are discarded.
            if (bytesRead >= 0) {
                SystemClock.sleep(500L);
                RealNameAuth.instance.startVerify(true);
            }
            socket.close();
        } catch (Exception e) {
            // On any failure the socket is still closed; a close error is only printed.
            try {
                socket.close();
            } catch (IOException ioException) {
                ioException.printStackTrace(System.err);
            }
        }
    }
}
