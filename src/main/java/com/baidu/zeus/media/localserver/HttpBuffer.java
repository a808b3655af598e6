/*
 * Base for raw HTTP header text held in a fixed 8 KiB array; subclasses implement parse to pull
 * fields from the lines getLines splits off.
 */
package com.baidu.zeus.media.localserver;

public abstract class HttpBuffer {
    
    public static String tag = "filecache-HttpBuffer";
    protected byte[] buffer = new byte[8 * 1024];
    /**
     * dataLength is the header length getLines decodes; dataEnd marks the end of all copied bytes,
     * which may run past it.
     */
    public int dataLength;
    public int dataEnd;
    public String host;
    public String path;
    public int statusCode = 0;    
    public long contentLength = 0;
    public long rangeStart = 0;
    public long totalSize = 0;
    public String contentType = null;
    public String location = null;
    protected boolean parsed = false;
    
    protected boolean hasContentRange;
    protected boolean hasContentLength;
    
    abstract void parse();
    
    
    public HttpBuffer(byte[] src, int dataLength, int dataEnd) {
        if (src != null) {
            System.arraycopy(src, 0, buffer, 0, dataEnd);
            this.dataLength = dataLength;
            this.dataEnd = dataEnd;
            // Runs the subclass parse before the subclass constructor body and field initializers,
            // so parse must not depend on subclass fields.
            parse();
        }

    }
    public void append(byte[] src, int length) {
        // Strict less-than: a chunk that would fill the 8192 bytes exactly, or overflow them, is
        // silently dropped.
        if (dataEnd + length < buffer.length) {
            System.arraycopy(src, 0, buffer, dataEnd, length);
            dataEnd += length;
        }
    }
    public byte[] getBuffer() {
        return buffer;
    }

    public static void logBytes(byte[] buffer, int offset, int length) {
        if (buffer != null) {
            String str = new String(buffer, offset, length);
            String[] lines = str.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                com.baidu.cyberplayer.core.PlayerLog.info(tag, lines[i]);
            }
        }
    }
    
    public String[] getLines() { 
        String str = new String(buffer, 0, dataLength);
        String lines[] = str.split("\r\n");
        return lines;
    }
}
