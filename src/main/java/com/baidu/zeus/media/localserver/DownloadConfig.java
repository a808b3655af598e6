/*
 * Keeps the download progress record for one cached resource: a map from segment index to a byte
 * range, the total length, the content type and a version string. Callers add and grow ranges with
 * setOffset and setSize, and query them with findSegment and findNextSegment. The whole object is
 * persisted through Java serialization, where writeExternal and readExternal fix the exact field
 * layout. load reads a record back with an ObjectInputStream that accepts only the classes that
 * layout needs.
 */
package com.baidu.zeus.media.localserver;

import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadConfig implements Externalizable {

    private static String tag = "file-DownloadConfig";

    String version = "1.0.0.0";
    Long totalLength = 0L;
    /**
     * Keyed by segment index, not by offset; a segment covers bytes [offset, offset + size).
     */
    HashMap<Long, Segment> segments = new HashMap<Long, Segment>();
    String contentType = null;

    private static final long serialVersionUID = 1L;

    /**
     * The only way a segment is added outside readExternal; a new one starts with size 0, so
     * setSize must follow setOffset for the same index.
     */
    public void setOffset(long index, long offset) {
        if (!ensureSegments()) {
            return;
        }

        Segment s = (Segment) segments.get(index);

        if (s != null) {

            s.offset = offset;

            segments.put(index, s);

        } else {
            segments.put(index, new Segment(offset, 0));
        }
    }

    public void setSize(long index, long size) {
        if (!ensureSegments()) {
            return;
        }

        // An unknown index is ignored rather than created, so the size is lost unless setOffset
        // ran first.
        Segment s = (Segment) segments.get(index);

        if (s != null) {

            s.size = size;

            segments.put(index, s);
        }
    }
    
    public void removeSegment(long index) {
        if (!ensureSegments())
            return;
        segments.remove(index);
    }

    /**
     * Returns 0 both for an unknown index and for a segment that really starts at 0; getSize
     * behaves the same way.
     */
    public long getOffset(long index) {

        long offset = 0L;

        if (!ensureSegments()) {
            return offset;
        }

        Segment s = (Segment) segments.get(index);

        if (s != null) {
            offset = s.offset.longValue();
        }

        return offset;
    }
    
    public long getSize(long index) {
        long size = 0L;

        if (!ensureSegments()) {
            return size;
        }

        Segment s = (Segment) segments.get(index);

        if (s != null) {
            size = s.size.longValue();
        }

        return size;
        
    }

    /*
     * 寻找一个包含offset的最大一个区间
     */
    public long findSegment(long offset) {
        // index stays -1 when nothing qualifies; siz starts below any real size, so the first
        // covering segment always wins.
        long index = -1;
        long siz = -1;
        if (!ensureSegments()) {
            
        } else {
        
            for (Iterator<Map.Entry<Long, Segment>> it = segments.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Long, Segment> entry = it.next();
                long start = ((Segment)entry.getValue()).offset;
                long end = ((Segment)entry.getValue()).offset + ((Segment)entry.getValue()).size;
                // A segment with offset 0 and size 0 (as setOffset(i, 0) leaves it before setSize)
                // is taken when nothing else is chosen; because this runs for every entry in
                // HashMap order, it can also replace a covering segment seen earlier.
                if (start == 0 && end == 0) {
                    index = (Long)entry.getKey();
                }
                // Half-open test: with segments {1: offset 0 size 100, 2: offset 100 size 50},
                // offset 120 matches only 2 (100 <= 120 < 150) and offset 150 matches none. Only a
                // strictly larger size replaces a match, so ties keep the first one iterated.
                if (offset >= start && offset < end) {
                    if (entry.getValue().size > siz) {
                        siz = entry.getValue().size;
                        index = (Long)entry.getKey();
                    }
                }
            }
        }
        return index;
    }

    /*
     * 寻找一个和开始区间相邻的之后区间
     */
    public long findNextSegment(long startIndex) {
        long index = -1;
        if (!ensureSegments()) {
            
        } else {
        
            Map.Entry<Long, Segment> foundEntry = null;
            // An unknown startIndex yields offset 0 here, so the search then returns the segment
            // with the smallest offset above 0.
            long startOffset = getOffset(startIndex);
            long offset;
            long poffset = Long.MAX_VALUE;
            for (Iterator<Map.Entry<Long, Segment>> it = segments.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Long, Segment> entry = it.next();
                offset = ((Segment)entry.getValue()).offset;
                if (offset > startOffset) {
                    if (offset < poffset) {
                        poffset = offset;
                        foundEntry = entry;
                    }
                }
            }
            if (foundEntry != null) {
                index = (Long)foundEntry.getKey();
            } else {
                // No later segment gives 0, not -1; -1 would need a missing map, which
                // ensureSegments replaces.
                return 0;
            }
                    
        }
        return index;
    }

    public String toString() {
        String str = "";
        try {
            StringBuilder info = new StringBuilder();
            info.append("Version = ").append(version).append(";");
            info.append("total = ").append(totalLength).append(';');
            info.append("contentType = ").append(contentType).append(';');
            info.append("Segments:");
            for (Iterator<Map.Entry<Long, Segment>> it = segments.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Long, Segment> entry = it.next();
                info.append('[').append((Long)entry.getKey()).append(" : offset = ").append(entry.getValue().offset).append(" | ");
                info.append(" size = ").append(entry.getValue().size).append(']');
            }
            str = info.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    // A file that cannot be read back is replaced by an empty one.
    public static DownloadConfig load(File config) {
        if (config == null) {
            return null;
        } else {
            ObjectInputStream ois = null;

            try {
                ois = new ObjectInputStream(new FileInputStream(config)) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc)
                            throws IOException, ClassNotFoundException {
                        // Only the config class, the StringBuffer objects written by writeExternal
                        // and the char array a StringBuffer carries as its serialized contents may
                        // appear. Any other class ends the read with InvalidClassException, which
                        // the IOException handler treats like a corrupt file.
                        String name = desc.getName();
                        if (!name.equals(DownloadConfig.class.getName())
                                && !name.equals(StringBuffer.class.getName())
                                && !name.equals(char[].class.getName())) {
                            throw new InvalidClassException(name, "Unexpected class in download config");
                        }
                        return super.resolveClass(desc);
                    }

                    @Override
                    protected Class<?> resolveProxyClass(String[] interfaces)
                            throws IOException, ClassNotFoundException {
                        // Proxy descriptors are refused outright, as no proxy is part of the
                        // layout.
                        throw new InvalidClassException("Unexpected proxy class in download config");
                    }
                };
                DownloadConfig e = (DownloadConfig) ois.readObject();
                ois.close();
                
                return e;
            } catch (ClassNotFoundException e) {
                try {
                    config.delete();
                    config.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
                
            } catch (StreamCorruptedException e) {
                // StreamCorruptedException and FileNotFoundException must come before IOException,
                // their superclass, or the compiler rejects them as unreachable.
                try {
                    config.delete();
                    config.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();

            } catch (FileNotFoundException e) {
                try {
                    config.delete();
                    config.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();

            } catch (IOException e) {
                try {
                    config.delete();
                    config.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            } catch (ClassCastException e) {
                try {
                    config.delete();
                    config.createNewFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            } finally {
                // The stream was already closed on success; this covers the failure paths, where
                // it may still be open.
                try {
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    public long getTotal() {
        return this.totalLength != null ? this.totalLength.longValue() : 0L;
    }

    public void setTotal(long total) {
        this.totalLength = Long.valueOf(total);
    }

    private boolean ensureSegments() {
        if (this.segments == null) {
            this.segments = new HashMap<Long, Segment>();
        }

        return this.segments != null;
    }

    /**
     * Non-static inner class, so each Segment holds a reference to its DownloadConfig; it is never
     * serialized as an object, since writeExternal writes its two numbers directly.
     */
    private class Segment {
        Long offset;
        Long size;

        public Segment(long offset, long size) {
            this.offset = offset;
            this.size = size;
        }
    }
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
    public String getContentType() {
        return this.contentType;
    }
    // Strings are stored reversed.
    @Override
    public void readExternal(ObjectInput in) throws IOException,
            ClassNotFoundException {

            // Reads in exactly the order writeExternal writes: version, total, content type,
            // segment count, then index, offset and size per segment. Changing one side alone
            // breaks every saved file.
            StringBuffer sb = (StringBuffer)in.readObject();
            version = sb.reverse().toString();
            totalLength = in.readLong();
            sb = (StringBuffer)in.readObject();
            // A null content type was written as an empty buffer, so after a round trip it comes
            // back as "" rather than null.
            contentType = sb.reverse().toString();
            int count = in.readInt();
            segments = new HashMap<Long, Segment>(count);
            for (int i = 0; i < count; i++) {
                Long index = in.readLong();
                Long offset = in.readLong();
                Long size = in.readLong();
                Segment s = new Segment(offset, size);
                segments.put(index, s);
            }

    }
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject((new StringBuffer(version != null ? version : "")).reverse());
        out.writeLong(totalLength != null ? totalLength
            : 0L);
        out.writeObject((new StringBuffer(contentType != null ? contentType : "")).reverse());
        // The count is written only when the map exists, while readExternal always reads one.
        if (segments != null) {
            out.writeInt(segments.size());
            for (Iterator<Map.Entry<Long, Segment>> it = segments.entrySet().iterator(); it.hasNext();) {
                Map.Entry<Long, Segment> entry = it.next();
                out.writeLong((Long)entry.getKey());
                out.writeLong(((Segment)entry.getValue()).offset);
                out.writeLong(((Segment)entry.getValue()).size);
            }
        }
        
    }

}
