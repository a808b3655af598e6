/*
 * Parses an upstream response header into the status code, Content-Length, Content-Range start and
 * total, Content-Type and Location, then settles totalSize from the status. A 200 takes the body
 * length, while a 206 prefers the Content-Range total. updateRange patches the range when a 206
 * lacked Content-Range, and withHeader rebuilds the header text with one extra header.
 */
package com.baidu.zeus.media.localserver;

public class HttpResponse extends HttpBuffer{
    private static String tag2 = "filecache-HttpResponse";
    public HttpResponse(byte[] src, int dataLength, int dataEnd) {
        super(src, dataLength, dataEnd);
    }

    @Override
    void parse() {
        if (!parsed) {
            String[] lines = getLines();
            for (int i = 0; i < lines.length; i++) {
                if (i == 0) {
                    String line = lines[0].trim();                
                    int start = line.indexOf(' ');
                    // Status is the token between the first two spaces: "HTTP/1.1 206 Partial
                    // Content" gives 206; "HTTP/1.1 200", with no reason phrase, takes everything
                    // after the first space.
                    int end = line.indexOf(' ', start + 1);  
                    if (end > 0) {
                        String rStatus = line.substring(start, end).trim();
                        statusCode = Integer.parseInt(rStatus);
                    } else {
                        String rStatus = line.substring(start + 1);
                        statusCode = Integer.parseInt(rStatus);
                    }
                    
                    
                } else if (lines[i].startsWith("Content-Length:")) {
                    hasContentLength = true;
                    // Takes the text after the last colon. Header names are matched
                    // case-sensitively, unlike Location below.
                    int start = lines[i].lastIndexOf(':'); 
                    start = start + 1;
                    String rLength = lines[i].substring(start).trim();
                    contentLength = Long.parseLong(rLength);                
                } else if (lines[i].startsWith("Content-Range: bytes")){  //Content-Range: bytes 3221225472-3221229567/6404431119 
                    if (lines[i].indexOf('*') < 0) { //处理 Content-Range: bytes */ 的情形，该情形下不知道从哪开始
                        int start = lines[i].indexOf("bytes ") + 6; //start
                        int end = lines[i].indexOf('-', start); //end;
                        String rStart = lines[i].substring(start, end).trim();
                        rangeStart = Long.parseLong(rStart);
                    }
                    // The total after '/' is parsed even when the start is unknown; "bytes
                    // 0-99/1000" gives rangeStart 0 and totalSize 1000.
                    int start = lines[i].indexOf('/') + 1; //start
                    String total = lines[i].substring(start).trim();             
                    totalSize = Long.parseLong(total);
                    hasContentRange = true;
                } else if (lines[i].startsWith("Content-Type")) {
                    int start = lines[i].indexOf(':'); 
                    start = start + 1;
                    contentType = lines[i].substring(start).trim();
                } else if (lines[i].startsWith("Location:")
                        || lines[i].startsWith("location:")) {
                    int start = lines[i].indexOf(':');
                    start = start + 1;
                    location = lines[i].substring(start).trim();
                }
            }
            if (this.statusCode == 200) {
                this.totalSize = this.contentLength;
            }
            if (this.statusCode == 206) {
                // A 206 without Content-Range falls back to contentLength until updateRange
                // corrects it.
                this.totalSize = this.totalSize == 0 ? this.contentLength : this.totalSize;
            }
            parsed = true;
        }
    }
    void updateRange(long start) {
        
        // Example: start 1000 and Content-Length 500 give rangeStart 1000 and totalSize 1500.
        if (!hasContentRange &&  this.statusCode == 206) { //没有回复Content-Range的情形。
            com.baidu.cyberplayer.core.PlayerLog.info(tag2, "The http header doesn't contains 'Content-Range' so update range = " + start);
            this.rangeStart = start;
            this.totalSize = this.contentLength + start;            
        }
    }
    public boolean hasContentRange() {
        return hasContentRange;
    }
    public boolean hasContentLength() {
        return hasContentLength;
    }
    public String withHeader(String key, String value) {
        StringBuilder sb = new StringBuilder();
        String[] lines = getLines();
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].startsWith("\r\n")) {
                sb.append(lines[i] + "\r\n");
            }
        }
        // split drops trailing empty strings, so the result ends with this header and one CRLF;
        // the caller must add the blank line that ends a header. The buffer itself is not changed.
        sb.append(key + ": " + value).append("\r\n");
        return sb.toString();
    }
    
}
