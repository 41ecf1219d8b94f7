// Part of the stand-in for the game's three servers (see StandIn.java): reads a scenario file,
// whose format StandIn's top comment describes, into ports and rules with their frames encoded.
package org.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class Scenario {
    /** The servers, in the order they are listed. */
    public static final List<String> SERVERS = List.of("login", "resource", "voice", "game");

    /** What a rule waits for and what it answers with. */
    static final class Rule {
        final String server;
        /** -1: the client connecting; otherwise the command the client sends. */
        final int cmd;
        /** -1: any; otherwise the code at offset 6 of a game action packet (cmd 0x0007). */
        final int code;
        /** Conditions on the bytes of the client's frame ("@OFFSET=HEX", "@OFFSET!=HEX"), all must hold. */
        final List<Condition> conditions = new ArrayList<>();
        /** The frames to send, in order. */
        final List<Out> frames = new ArrayList<>();
        final int line;

        Rule(String server, int cmd, int code, int line) {
            this.server = server;
            this.cmd = cmd;
            this.code = code;
            this.line = line;
        }
    }

    /** The bytes at offset of the client's frame (header included) equal bytes, or differ when negated. */
    static final class Condition {
        final int offset;
        final byte[] bytes;
        final boolean negated;

        Condition(int offset, byte[] bytes, boolean negated) {
            this.offset = offset;
            this.bytes = bytes;
            this.negated = negated;
        }

        boolean holds(byte[] frame) {
            boolean equal = frame != null && offset + bytes.length <= frame.length;
            for (int k = 0; equal && k < bytes.length; k++) {
                equal = frame[offset + k] == bytes[k];
            }
            return equal != negated;
        }
    }

    /** A frame to send: its bytes and command (-1 for raw); bytes null stands for "close". */
    static final class Out {
        final byte[] bytes;
        final int cmd;

        Out(byte[] bytes, int cmd) {
            this.bytes = bytes;
            this.cmd = cmd;
        }
    }

    final Map<String, Integer> ports = new LinkedHashMap<>();
    final List<Rule> rules = new ArrayList<>();
    private final Path base;

    private Scenario(Path base) {
        this.base = base;
        // login and resource: settings.properties of the app, as the client reads them
        Properties settings = new Properties();
        Path file = Paths.get("src/main/assets/settings.properties");
        if (Files.isRegularFile(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                settings.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ports.put("login", Integer.parseInt(settings.getProperty("login.port", "7000").trim()));
        ports.put("resource", Integer.parseInt(settings.getProperty("resource.port", "7001").trim()));
        // VoiceManager's fixed port
        ports.put("voice", 8083);
        ports.put("game", 7002);
    }

    /** The scenario of a file; layout and file paths in it are relative to its directory. */
    public static Scenario fromFile(Path file) throws IOException {
        Path dir = file.toAbsolutePath().getParent();
        return fromText(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), dir);
    }

    /** The scenario of a text; layout and file paths in it are relative to base. */
    public static Scenario fromText(String text, Path base) {
        Scenario scenario = new Scenario(base);
        String[] lines = text.split("\r?\n", -1);
        StringBuilder joined = new StringBuilder();
        int first = 0;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (joined.length() == 0) {
                first = i + 1;
            }
            String trimmed = line.trim();
            if (trimmed.endsWith("\\")) {
                joined.append(trimmed, 0, trimmed.length() - 1).append(' ');
                continue;
            }
            joined.append(trimmed);
            try {
                scenario.parseLine(tokens(joined.toString()), first);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("scenario line " + first + ": " + e.getMessage(), e);
            }
            joined.setLength(0);
        }
        return scenario;
    }

    /** Splits a line into words and "quoted" strings (escapes \" \\ \n); # outside quotes ends it. */
    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '#') {
                break;
            } else if (c == '"') {
                StringBuilder sb = new StringBuilder("\"");
                i++;
                while (true) {
                    if (i >= line.length()) {
                        throw new IllegalArgumentException("unclosed string");
                    }
                    char d = line.charAt(i++);
                    if (d == '"') {
                        break;
                    }
                    if (d == '\\' && i < line.length()) {
                        char e = line.charAt(i++);
                        d = e == 'n' ? '\n' : e;
                    }
                    sb.append(d);
                }
                out.add(sb.toString());
            } else {
                int start = i;
                while (i < line.length() && !Character.isWhitespace(line.charAt(i))) {
                    i++;
                }
                out.add(line.substring(start, i));
            }
        }
        return out;
    }

    private static String server(String word) {
        if (!SERVERS.contains(word)) {
            throw new IllegalArgumentException("unknown server " + word + " (one of " + SERVERS + ")");
        }
        return word;
    }

    private static long number(String word) {
        try {
            return Long.decode(word);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + word);
        }
    }

    private static String string(String word) {
        if (!word.startsWith("\"")) {
            throw new IllegalArgumentException("expected a \"string\", got " + word);
        }
        return word.substring(1);
    }

    private void parseLine(List<String> words, int line) {
        if (words.isEmpty()) {
            return;
        }
        if (words.get(0).equals("port")) {
            if (words.size() != 3) {
                throw new IllegalArgumentException("expected: port SERVER NUMBER");
            }
            ports.put(server(words.get(1)), (int) number(words.get(2)));
            return;
        }
        int arrow = words.indexOf("->");
        if (arrow < 2 || arrow == words.size() - 1) {
            throw new IllegalArgumentException("expected: SERVER TRIGGER [@OFFSET=HEX ...] -> FRAME [| FRAME ...]");
        }
        String server = server(words.get(0));
        String trigger = words.get(1);
        int cmd = -1;
        int code = -1;
        if (!trigger.equals("connect")) {
            int slash = trigger.indexOf('/');
            cmd = (int) number(slash < 0 ? trigger : trigger.substring(0, slash));
            if (slash >= 0) {
                code = (int) number(trigger.substring(slash + 1));
            }
        }
        Rule rule = new Rule(server, cmd, code, line);
        for (String condition : words.subList(2, arrow)) {
            int eq = condition.indexOf('=');
            boolean negated = eq > 0 && condition.charAt(eq - 1) == '!';
            if (!condition.startsWith("@") || eq < 0 || cmd < 0) {
                throw new IllegalArgumentException("expected a condition @OFFSET=HEX or @OFFSET!=HEX after a command, got " + condition);
            }
            List<String> hex = List.of("hex", condition.substring(eq + 1));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            field(hex, 0, bytes);
            rule.conditions.add(new Condition((int) number(condition.substring(1, negated ? eq - 1 : eq)),
                    bytes.toByteArray(), negated));
        }
        List<String> frame = new ArrayList<>();
        for (int i = arrow + 1; i <= words.size(); i++) {
            if (i == words.size() || words.get(i).equals("|")) {
                rule.frames.add(frame(server, frame));
                frame.clear();
            } else {
                frame.add(words.get(i));
            }
        }
        rules.add(rule);
    }

    /** One frame: [HEADER] CMD FIELD..., "raw" FIELD..., or "close". */
    private Out frame(String server, List<String> words) {
        if (words.isEmpty()) {
            throw new IllegalArgumentException("empty frame");
        }
        if (words.size() == 1 && words.get(0).equals("close")) {
            return new Out(null, -1);
        }
        String header = server.equals("game") ? "le16" : server.equals("resource") ? "be32" : "le32";
        int i = 0;
        if (List.of("le32", "le16", "be32", "raw").contains(words.get(0))) {
            header = words.get(0);
            i = 1;
        }
        int cmd = -1;
        if (!header.equals("raw")) {
            if (i >= words.size()) {
                throw new IllegalArgumentException("frame without a command");
            }
            cmd = (int) number(words.get(i++));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (i < words.size()) {
            i = field(words, i, body);
        }
        byte[] data = body.toByteArray();
        int headerSize = header.equals("raw") ? 0 : header.equals("le16") ? 4 : 6;
        int length = headerSize + data.length;
        byte[] out = new byte[length];
        switch (header) {
            case "le32":
                putLE(out, 0, length, 4);
                putLE(out, 4, cmd, 2);
                break;
            case "le16":
                if (length > 0xffff) {
                    throw new IllegalArgumentException("game frame longer than 65535 bytes");
                }
                putLE(out, 0, length, 2);
                putLE(out, 2, cmd, 2);
                break;
            case "be32":
                putBE(out, 0, length, 4);
                putBE(out, 4, cmd, 2);
                break;
            default:
                break;
        }
        System.arraycopy(data, 0, out, headerSize, data.length);
        return new Out(out, cmd);
    }

    /** Appends the field at words[i] (with its arguments) and returns the index after it. */
    private int field(List<String> words, int i, ByteArrayOutputStream out) {
        String type = words.get(i);
        if (i + 1 >= words.size()) {
            throw new IllegalArgumentException(type + " without a value");
        }
        String value = words.get(i + 1);
        byte[] b;
        switch (type) {
            case "u8": b = le(number(value), 1); break;
            case "u16": b = le(number(value), 2); break;
            case "i32": b = le(number(value), 4); break;
            case "i64": b = le(number(value), 8); break;
            case "u16be": b = be(number(value), 2); break;
            case "i32be": b = be(number(value), 4); break;
            case "i64be": b = be(number(value), 8); break;
            case "zero": b = new byte[(int) number(value)]; break;
            case "str": b = (string(value) + "\0").getBytes(StandardCharsets.UTF_16LE); break;
            case "ascii": b = (string(value) + "\0").getBytes(StandardCharsets.ISO_8859_1); break;
            case "fixed": {
                if (i + 2 >= words.size()) {
                    throw new IllegalArgumentException("expected: fixed N \"text\"");
                }
                b = new byte[(int) number(value)];
                byte[] text = string(words.get(i + 2)).getBytes(StandardCharsets.UTF_16LE);
                if (text.length > b.length) {
                    throw new IllegalArgumentException("text longer than its " + b.length + "-byte slot");
                }
                System.arraycopy(text, 0, b, 0, text.length);
                i++;
                break;
            }
            case "hex": {
                String hex = value.replace("_", "");
                if (hex.length() % 2 != 0) {
                    throw new IllegalArgumentException("odd hex length: " + value);
                }
                b = new byte[hex.length() / 2];
                for (int k = 0; k < b.length; k++) {
                    b[k] = (byte) Integer.parseInt(hex.substring(k * 2, k * 2 + 2), 16);
                }
                break;
            }
            case "layout":
            case "file":
                try {
                    b = Files.readAllBytes(base.resolve(string(value)));
                } catch (IOException e) {
                    throw new IllegalArgumentException("cannot read " + base.resolve(string(value)));
                }
                break;
            default:
                throw new IllegalArgumentException("unknown field type " + type);
        }
        out.write(b, 0, b.length);
        return i + 2;
    }

    private static byte[] le(long v, int n) {
        byte[] b = new byte[n];
        putLE(b, 0, v, n);
        return b;
    }

    private static byte[] be(long v, int n) {
        byte[] b = new byte[n];
        putBE(b, 0, v, n);
        return b;
    }

    private static void putLE(byte[] b, int off, long v, int n) {
        for (int k = 0; k < n; k++) {
            b[off + k] = (byte) (v >> (8 * k));
        }
    }

    private static void putBE(byte[] b, int off, long v, int n) {
        for (int k = 0; k < n; k++) {
            b[off + k] = (byte) (v >> (8 * (n - 1 - k)));
        }
    }
}
