/*
 * Decodes barcodes by converting ARGB pixels to grey bytes with PixelUtils and passing them to the
 * native Barcode.decodeByte. The config value is chosen from BarcodeType: 2 for QR_CODE, 221 for
 * BAR_CODE, otherwise 223. A non-null BarcodeResult is wrapped in a Result. The Bitmap paths
 * recycle the bitmap once they are done with its pixels. Caught exceptions and errors are printed
 * and give a null result. decodeWithLog also retries on an inner region and passes the image to
 * ParseInfoManager.
 */
package com.baidu.graph.sdk.barcode.decode.parser;

import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.graph.sdk.AppConfigKt;
import com.baidu.graph.sdk.barcode.BarcodeType;
import com.baidu.graph.sdk.barcode.google.zxing.Result;
import com.baidu.graph.sdk.log.ParseInfoManager;
import com.baidu.graph.sdk.utils.PixelUtils;
import com.baidu.idl.barcode.Barcode;
import com.baidu.idl.barcode.BarcodeResult;

/**
 * 解析二维码类，{@link IBarcodeReader}的接口实现。
 */
public final class BarcodeReader implements IBarcodeReader {
    public static final boolean DEBUG = AppConfigKt.getGLOBAL_DEBUG();
    public static final String TAG = "Decode";
    /**
     * The config value passed to decodeByte when the type is BAR_CODE.
     */
    public static final int CONF_BARCODE = 221;

    public BarcodeReader() {
    }

    /**
     * 解析二维码
     *
     * @param bitmap 解析的图像，会被转换为灰度数据并回收
     * @return 解码后返回的{@link com.baidu.graph.sdk.barcode.google.zxing.Result}对象
     */
    @Override
    public Result decode(Bitmap bitmap) {
        // A bitmap decode defaults to ALL, while the byte-array overload defaults to QR_CODE.
        return this.decode(bitmap, BarcodeType.ALL);
    }

    /**
     * @param bitmap 解析的图像，会被转换为灰度数据并回收
     * @param type   条码类型
     * @return 解码后返回的{@link com.baidu.graph.sdk.barcode.google.zxing.Result}对象
     */
    @Override
    public Result decode(Bitmap bitmap, BarcodeType type) {
        if (null == bitmap) {
            return null;
        }

        Result result = null;

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // One int per pixel, so a 640x480 bitmap needs 307200 ints. An allocation failure is
            // caught as OutOfMemoryError and returns null.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            byte[] grays = PixelUtils.convertArgbsToGreys(pixels, width, height);

            // The bitmap is recycled before decoding, so the caller must not use it after this
            // call. If an error occurs before this point, it is left unrecycled.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            result = decode(grays, width, height, type);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 直接解析二维码图像数据
     *
     * @param data   预览画面数据
     * @param width  预览画面宽度
     * @param height 预览画面高度
     * @return 解码后返回的{@link com.baidu.graph.sdk.barcode.google.zxing.Result}对象
     */
    @Override
    public Result decode(byte[] data, int width, int height) {
        return decode(data, width, height, BarcodeType.QR_CODE);
    }

    @Override
    public Result decode(byte[] data, int width, int height, BarcodeType type) {
        Result result = null;
        // Empty data or non-positive dimensions return null without calling the native decoder.
        if (data == null || data.length == 0 || width <= 0 || height <= 0) {
            return result;
        }

        try {
            int conf = 0;

            // Any type other than QR_CODE or BAR_CODE, including ALL, uses config 223.
            switch (type) {
                case QR_CODE:
                    conf = 2;
                    break;
                case BAR_CODE:
                    conf = CONF_BARCODE;
                    break;
                case ALL:
                default:
                    conf = 223;
                    break;

            }

            BarcodeResult ret = Barcode.decodeByte(data, width, height, conf);
            if (ret != null) {
                result = new Result(ret);
            } else {
                if (DEBUG) {
                    Log.e(TAG, "decode failed for decode, size: " + width + "x" + height);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public Result decodeWithLog(Bitmap bitmap, BarcodeType decodeType) {
        if (null == bitmap) {
            return null;
        }

        Result result = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The first attempt covers the whole bitmap, starting at (0,0).
            BarcodeResult barcodeResult = realDecode(bitmap, decodeType, 0, 0, width, height);
            if(barcodeResult != null){
                result = new Result(barcodeResult);
            } else {
                // 整图解码失败时，裁掉外部一圈再试一次
                width-=20;
                height-=20;
                // For a 100x80 bitmap, the retry reads the 80x60 region at (10,10), dropping a
                // 10-pixel border on each side.
                barcodeResult= realDecode(bitmap, decodeType, 10, 10, width, height);
                if(barcodeResult != null){
                    result = new Result(barcodeResult);
                }
            }

            ParseInfoManager instance = ParseInfoManager.getInstance();
            if (instance != null) {
                // uploadImageOpen decides from the result whether the bitmap is saved. Otherwise
                // the logged image path is set to an empty string.
                if (instance.uploadImageOpen(result)) {
                    instance.saveLogBitmap(bitmap, result);
                } else {
                    instance.setParseImage("");
                }
            }
            // Recycling happens only after saveLogBitmap has had the chance to use the bitmap.
            // Reversing this order would hand it a recycled bitmap.
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        // Reached only when something was caught. In that case no logging is done and the bitmap
        // is not recycled here.
        return null;
    }

    /**
     * 对图像中指定的区域进行解码
     *
     * @param bitmap     解析的图像
     * @param decodeType 条码类型
     * @param x          区域左边界
     * @param y          区域上边界
     * @param width      区域宽度
     * @param height     区域高度
     * @return 解码结果，失败时为null
     */
    private BarcodeResult realDecode(Bitmap bitmap, BarcodeType decodeType, int x, int y, int width, int height) {
        BarcodeResult ret = null;
        // The stride equals the region width, so the region's pixels are packed row by row into
        // the array.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, x, y, width, height);
        byte[] grays = PixelUtils.convertArgbsToGreys(pixels, width, height);
        if (grays == null || grays.length == 0 || width <= 0 || height <= 0) {
            return ret;
        }
        try {
            int conf = 0;
            switch (decodeType) {
                case QR_CODE:
                    conf = 2;
                    break;
                case BAR_CODE:
                    conf = CONF_BARCODE;
                    break;
                case ALL:
                default:
                    conf = 223;
                    break;
            }

            ret = Barcode.decodeByte(grays, width, height, conf);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (ExceptionInInitializerError e) {
            e.printStackTrace();
        }
        return ret;
    }


}
