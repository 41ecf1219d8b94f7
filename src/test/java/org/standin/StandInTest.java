package org.standin;

import org.junit.Test;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StandInTest {
    /**
     * The words after the arrow are replies; '|' splits them into separate frames, and the
     * trailing backslash carries the game rule on to the next line, as the nine-byte reply checked
     * below shows.
     */
    private static final String SCENARIO = String.join("\n",
            "port login 17000", "port resource 17001", "port voice 17083", "port game 17002",
            "login 0x0002 -> 0xF002 u16 0 str \"A\" ascii \"b\" | 0x0011 i32 -2 # two frames",
            "resource 7 -> le32 0xF007 u16be 1 | 0xF001 i32be 5 fixed 4 \"c\"",
            "game connect -> raw hex 0500_7D00 u8 0xFF",
            "game 0x0007/178 -> 0x2302 u16 1 \\",
            "    u16 2 u8 3",
            "game 0x0007/5 -> close");

    private static byte[] read(DataInputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    /**
     * Casts each int to a byte, so 0xFF and 0xF0 can be written as plain literals.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void repliesInTheFramingOfEachServer() throws Exception {
        try (StandIn servers = StandIn.start(Scenario.fromText(SCENARIO, Paths.get(".")))) {
            try (Socket s = new Socket("127.0.0.1", 17000)) {
                OutputStream out = s.getOutputStream();
                // Login frames start with a four-byte little-endian length that counts itself, 8
                // here, followed by code 2 and the body 9, 9.
                out.write(bytes(8, 0, 0, 0, 2, 0, 9, 9));
                DataInputStream in = new DataInputStream(s.getInputStream());
                assertArrayEquals(bytes(14, 0, 0, 0, 0x02, 0xF0, 0, 0, 'A', 0, 0, 0, 'b', 0), read(in, 14));
                assertArrayEquals(bytes(10, 0, 0, 0, 0x11, 0, 0xFE, 0xFF, 0xFF, 0xFF), read(in, 10));
                StandIn.Frame frame = servers.await("login", 2, -1, 2000);
                assertNotNull(frame);
                assertArrayEquals(bytes(9, 9), frame.body());
            }
            try (Socket s = new Socket("127.0.0.1", 17001)) {
                s.getOutputStream().write(bytes(6, 0, 0, 0, 7, 0));
                DataInputStream in = new DataInputStream(s.getInputStream());
                assertArrayEquals(bytes(8, 0, 0, 0, 0x07, 0xF0, 0, 1), read(in, 8));
                // The second resource reply starts 0, 0, 0, 14: unlike the first, whose rule names
                // le32, it is expected in big-endian framing.
                assertArrayEquals(bytes(0, 0, 0, 14, 0xF0, 0x01, 0, 0, 0, 5, 'c', 0, 0, 0), read(in, 14));
            }
            try (Socket s = new Socket("127.0.0.1", 17002)) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                assertArrayEquals(bytes(5, 0, 0x7D, 0, 0xFF), read(in, 5));
                s.getOutputStream().write(bytes(11, 0, 7, 0, 0, 0, 178, 0, 0, 0, 1));
                assertArrayEquals(bytes(9, 0, 0x02, 0x23, 1, 0, 2, 0, 3), read(in, 9));
                s.getOutputStream().write(bytes(11, 0, 7, 0, 0, 0, 5, 0, 0, 0, 1));
                // The 0x0007/5 rule closes the connection, so the next read gives end of stream.
                assertEquals(-1, in.read());
            }
            assertEquals(Arrays.asList(178, 5), servers.received("game").stream().map(f -> f.code).toList());
        }
    }
}
