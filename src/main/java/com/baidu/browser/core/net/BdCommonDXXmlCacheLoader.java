/*
 * Feeds an XML document to a BdDXXmlParser and lets subclasses turn the parsed elements into their
 * own model. The constructor registers this object as the parser's listener. load reads the cache
 * file when it exists and is non-empty, otherwise the named asset, and passes the bytes to the
 * parser chunk by chunk. When the parser reports completion with mode 0, onParseCompleted hands
 * its result list to parseToModel and then calls afterParseModel. The remaining listener callbacks
 * do nothing.
 */
package com.baidu.browser.core.net;

import android.content.Context;

import com.baidu.browser.core.data.BdDXXmlParser;
import com.baidu.browser.core.data.BdDXXmlParser.BdDxXmlElement;
import com.baidu.browser.core.data.BdDXXmlParser.IDxXmlParserListener;
import com.baidu.browser.core.util.BdFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 公用的XML文件加载器，优先读取缓存文件，否则读取asset中的文件
 * 
 *
 */
public abstract class BdCommonDXXmlCacheLoader implements IDxXmlParserListener {

	private static final int K_LENGTH = 1024;
	/**
	 * xml文件解析类
	 */
    protected BdDXXmlParser mParser = new BdDXXmlParser();
    /**
     * assert中文件名
     */
    protected String mAssertFile;
	/**
	 * 缓存文件路径
	 */
    protected String mCachePath;
    
    /**
	 * @param cachePath
	 *            缓存文件路径
	 * @param assertFile
	 *            asset中文件路径（有缓存可为空）
	 */
    public BdCommonDXXmlCacheLoader(String cachePath, String assertFile) {
		mParser.setEventListener(this);
		mCachePath = cachePath;
		mAssertFile = assertFile;
	}
    
    /**
     * 读取缓存或asset中的xml数据并交给解析器
     * 
     * @param context
     */
    public void load(Context context) {
        InputStream inputStream = null;
        try {
            File file = new File(mCachePath);
            // An empty cache file counts as missing and falls back to the asset; with no cache and
            // a null asset name nothing is fed to the parser.
            if (null != file && file.exists() && file.length() > 0) {
                inputStream = new FileInputStream(mCachePath);
            } else if (null != mAssertFile) {
                inputStream = BdFileUtils.openAssets(context, mAssertFile);
            }
            if (null != inputStream) {
                byte[] buffer = new byte[K_LENGTH];
                int len;
                // Only the len bytes actually read are passed on, so a 2500-byte file arrives as
                // chunks of 1024, 1024 and 452.
                while (-1 != (len = inputStream.read(buffer))) {
                    mParser.addChunkData(buffer, len);
                }
            }
        } catch (FileNotFoundException e) {
            // Read failures are only printed; the stream is still closed in finally.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onUnCompressCompleted(byte[] data, int height, byte type) {
        return false;
    }
    
    @Override
    public void onParseCompleted(BdDXXmlParser parser, int mode) {
        // Any other mode is ignored, and a null result list skips both subclass hooks.
        if (0 == mode) {
            List<BdDxXmlElement> resultList = mParser.getResultList();
            if (null != resultList) {
                parseToModel(resultList);
                afterParseModel();
            }
        }
    }

    @Override
    public void onDxXmlCompleted(byte[] data) {
    }

    @Override
    public void onStartParseElement(BdDxXmlElement element, int level, 
            int posOfChildrenElement) {
    }

    @Override
    public void onEndParseElement(BdDxXmlElement element, int level, 
            int posOfChildrenElement) {
    }

    @Override
    public boolean isJumpContent(BdDxXmlElement element) {
        
        return false;
    }
    
    /**
     * 缓存文件解析为数据
     * @param resultList
     */
    public abstract void parseToModel(List<BdDxXmlElement> resultList);
    
    /** 
     * 解析结束后续处理
     */
    public abstract void afterParseModel();
}
