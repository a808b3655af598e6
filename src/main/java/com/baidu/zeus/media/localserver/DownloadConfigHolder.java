/*
 * Wraps one DownloadConfig bound to a file, loading it once in init and writing it back on save.
 * Every method locks the DownloadConfigHolder class object, so all holders in the process share a
 * single lock. Before init the config is null, and the readers return 0, or -1 for the two find
 * methods.
 */
package com.baidu.zeus.media.localserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class DownloadConfigHolder {
    
    private static String tag = "filecache-DownloadConfigHolder";
    private DownloadConfig config = null;
    private boolean loaded = false;
    private long timestamp = -1;
    File file = null;
    public DownloadConfigHolder() {
    }

    public void init(File file) {
        // Replaced on every call, even after loading, so a later init changes where save writes
        // but not which config is held.
        this.file = file;
        synchronized (DownloadConfigHolder.class) {
            if (!loaded) {
                if (file != null) {
                    try {
                        // A missing file is created empty and paired with a fresh config; a file
                        // that load cannot read has already been emptied by load, so that path
                        // also ends in a new config.
                        if (!file.exists()) {
                            file.createNewFile();
                            config = new DownloadConfig();
                        } else {
                            config = DownloadConfig.load(file);
                            if (config == null) {
                                config = new DownloadConfig();
                            }
                        }
                    } catch (IOException e) {
                        // If the file cannot be created the holder still works in memory, and save
                        // later tries to write to the same path.
                        config = new DownloadConfig();
                    }
                } else {
                    // With no file, changes live only in memory and save does nothing.
                    config = new DownloadConfig();
                }
                loaded = true;

            }
        }
    }

    
    public void setOffset(long index, long offset) {
        synchronized (DownloadConfigHolder.class) {
            if (config != null)
                config.setOffset(index, offset);
        }
    }

    public void setSize(long index, long size) {
        synchronized (DownloadConfigHolder.class) {
            if (config != null)
                config.setSize(index, size);
        }
    }
    public void removeSegment(long index) {
        synchronized (DownloadConfigHolder.class) {
            if (config != null)
                config.removeSegment(index);
        }
    }
    
    public long getOffset(long index) {
        synchronized (DownloadConfigHolder.class) {
            if (config != null) {
                return config.getOffset(index);
            } else
                return 0L;
        }
    }
    
    public long getSize(long index) {
        synchronized (DownloadConfigHolder.class) {
            if (config != null) {
                return config.getSize(index);
            } else
                return 0L;
        }
        
    }

    public long getTotal() {
        synchronized (DownloadConfigHolder.class) {
            if (config != null) {
                return config.getTotal();
            } else
                return 0L;
        }
    }

    public void setTotal(long total) {
        synchronized (DownloadConfigHolder.class) {
            if (config != null) {
                config.setTotal(total);
            }
        }
    }
    public void setContentType(String contentType) {
        synchronized (DownloadConfigHolder.class) {
            if (config != null) {
                config.setContentType(contentType);
            }
        }
    }
    public long findSegment(long offset) {
        synchronized (DownloadConfigHolder.class) {
            if (config != null )
                return config.findSegment(offset);
            else
                return -1L;
        }

    }
    /**
     * Hands out the live config; changes made through it happen outside the lock.
     */
    public final DownloadConfig getConfig() {
        synchronized (DownloadConfigHolder.class) {
            return config;
        }
    }
    public long getTimestamp() {
        synchronized (DownloadConfigHolder.class) {
            return timestamp;
        }
    }
    /**
     * The timestamp is only stored and returned here; it starts at -1.
     */
    public void setTimestamp(long timestamp) {
        synchronized (DownloadConfigHolder.class) {
            this.timestamp = timestamp;
        }

    }
    public long findNextSegment(long startIndex) {
        synchronized (DownloadConfigHolder.class) {
            if (config != null )
                return config.findNextSegment(startIndex);
            else 
                return -1L;
        }
        
    }

    public void save() {
        synchronized (DownloadConfigHolder.class) {
            ObjectOutputStream oos;
            try {
                if (file != null) {
                    if (config != null) {
                        // Rewrites the whole file with a freshly serialized object; an IOException
                        // is printed and not reported to the caller.
                        oos = new ObjectOutputStream(new FileOutputStream(file));
                        oos.writeObject(config);
                        oos.flush();
                        oos.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
