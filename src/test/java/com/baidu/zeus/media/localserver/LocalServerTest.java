/*
 * Tests the local video server over loopback. The test writes a cache index and one segment file
 * for a URL, starts the LocalServer singleton with an auth token, then plays the client's side
 * byte by byte. fetch sends the raw token and expects a 0xFF byte, sends the URL and the host as
 * length-prefixed frames and expects a second 0xFF, then sends an HTTP GET. It reads the header
 * and exactly Content-Length body bytes. A wrong token gets 0xFE and a closed socket.
 */
package com.baidu.zeus.media.localserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {
    private static final String URL = "http://video.example/clip.mp4";

    /**
     * A frame is a 4-byte little-endian length followed by the UTF-8 bytes. "localhost" is 9
     * bytes, so it goes out as 09 00 00 00 followed by the text.
     */
    private static void writeFrame(OutputStream out, String text) throws Exception {
        byte[] bytes = text.getBytes("UTF-8");
        int n = bytes.length;
        byte[] frame = new byte[4 + n];
        frame[0] = (byte) n;
        frame[1] = (byte) (n >> 8);
        frame[2] = (byte) (n >> 16);
        frame[3] = (byte) (n >> 24);
        System.arraycopy(bytes, 0, frame, 4, n);
        out.write(frame);
        out.flush();
    }

    /** Plays the player's side: token, URL and host handshakes, then one HTTP GET. */
    private static String[] fetch(int port, String range, byte[] body) throws Exception {
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
        try {
            socket.setSoTimeout(10000);
            OutputStream out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The token is sent bare, with no length prefix, unlike the two frames that follow.
            out.write("secret".getBytes("UTF-8"));
            out.flush();
            // readUnsignedByte yields 255 for the 0xFF byte, where a signed read would give -1.
            assertEquals(0xFF, in.readUnsignedByte());
            writeFrame(out, URL);
            writeFrame(out, "localhost");
            assertEquals(0xFF, in.readUnsignedByte());
            String request = "GET /clip.mp4 HTTP/1.1\r\nHost: localhost\r\n"
                    + (range != null ? "Range: bytes=" + range + "\r\n" : "") + "\r\n";
            out.write(request.getBytes("UTF-8"));
            out.flush();

            // The header is read up to the blank line, and then exactly Content-Length bytes.
            // readFully throws if the server sends fewer, or if body is shorter than that length.
            String header = readHeader(in);
            int length = Integer.parseInt(headerValue(header, "Content-Length"));
            in.readFully(body, 0, length);
            return new String[] {header, String.valueOf(length)};
        } finally {
            socket.close();
        }
    }

    /**
     * Reads one byte at a time until the text ends with the blank line. At end of stream it
     * returns whatever was read so far.
     */
    private static String readHeader(InputStream in) throws Exception {
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        while (!header.toString("UTF-8").endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) {
                break;
            }
            header.write(c);
        }
        return header.toString("UTF-8");
    }

    /**
     * Matching is case-sensitive on "Name:" and returns the first hit, trimmed. For a missing
     * header it returns null, and parseInt on that null throws in fetch.
     */
    private static String headerValue(String header, String name) {
        for (String line : header.split("\r\n")) {
            if (line.startsWith(name + ":")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    @Test
    public void servesCachedVideoAndRangeOnLoopback() throws Exception {
        byte[] video = new byte[1000];
        for (int i = 0; i < video.length; i++) {
            // Bytes of i × 7 truncated to 8 bits, so an offset mistake in a reply shows up as a
            // mismatch.
            video[i] = (byte) (i * 7);
        }
        DownloadConfigHolder index = new DownloadConfigHolder();
        index.init(CacheUtils.getCacheFile(URL));
        // The index records segment 1 with offset 0 and size 1000, and a total of 1000 bytes. The
        // segment file below holds those bytes.
        index.setOffset(1L, 0L);
        index.setSize(1L, video.length);
        index.setTotal(video.length);
        index.setContentType("video/mp4");
        index.save();
        FileOutputStream segment = new FileOutputStream(CacheUtils.buildFile(URL, "1", "seg"));
        segment.write(video);
        segment.close();

        LocalServer server = LocalServer.getInstance();
        server.setAuthToken("secret");
        assertTrue(server.startServer(URL));

        byte[] body = new byte[video.length];
        String[] whole = fetch(server.getPort(), null, body);
        assertTrue(whole[0], whole[0].startsWith("HTTP/1.1 200"));
        assertEquals("video/mp4", headerValue(whole[0], "Content-Type"));
        assertArrayEquals(video, body);

        byte[] tail = new byte[400];
        // Range 600- asks for the tail: a 206 reply with Content-Range 600-999/1000 and 1000 − 600
        // = 400 body bytes.
        String[] partial = fetch(server.getPort(), "600-", tail);
        assertTrue(partial[0], partial[0].startsWith("HTTP/1.1 206"));
        assertEquals("bytes 600-999/1000", headerValue(partial[0], "Content-Range"));
        assertEquals("400", partial[1]);
        assertArrayEquals(Arrays.copyOfRange(video, 600, 1000), tail);

        // A 6-byte wrong token, the same length as "secret", is answered with 0xFE, and the server
        // then closes the connection (read gives -1).
        Socket stranger = new Socket(InetAddress.getLoopbackAddress(), server.getPort());
        try {
            stranger.setSoTimeout(10000);
            stranger.getOutputStream().write("wrong!".getBytes("UTF-8"));
            assertEquals(0xFE, stranger.getInputStream().read());
            assertEquals(-1, stranger.getInputStream().read());
        } finally {
            stranger.close();
        }
    }
}
