// Stand-in for the AR SDK's native local image search: compares a small grey thumbnail of the
// camera frame with thumbnails of the marker pictures (feature files are plain images here).
package com.baidu.ar.localrecognition;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalImageSearchManager {
    private static final int SIZE = 16;
    private static final float MIN_SCORE = 0.8f;
    private static final Map<String, float[]> features = new LinkedHashMap<String, float[]>();

    public static synchronized boolean initLocalFeatures(String[] filePaths) {
        features.clear();
        for (String path : filePaths) {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp != null) {
                Bitmap small = Bitmap.createScaledBitmap(bmp, SIZE, SIZE, true);
                float[] grey = new float[SIZE * SIZE];
                for (int i = 0; i < grey.length; i++) {
                    int c = small.getPixel(i % SIZE, i / SIZE);
                    grey[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000f;
                }
                features.put(new File(path).getName(), normalize(grey));
            }
        }
        return !features.isEmpty();
    }

    public static synchronized void deleteFeatures() {
        features.clear();
    }

    /** Matches the Y plane of an NV21 frame; results at or above the minimum score. */
    public static synchronized FeatureSearchResult[] searchByYUVImage(byte[] data, int width, int height, int length) {
        if (features.isEmpty() || width <= 0 || height <= 0 || length < width * height) {
            return new FeatureSearchResult[0];
        }
        float[] grey = new float[SIZE * SIZE];
        for (int i = 0; i < grey.length; i++) {
            int x = (i % SIZE) * width / SIZE;
            int y = (i / SIZE) * height / SIZE;
            grey[i] = data[y * width + x] & 0xff;
        }
        float[] frame = normalize(grey);
        List<FeatureSearchResult> results = new ArrayList<FeatureSearchResult>();
        for (Map.Entry<String, float[]> e : features.entrySet()) {
            float score = 0;
            for (int i = 0; i < frame.length; i++) {
                score += frame[i] * e.getValue()[i];
            }
            if (score >= MIN_SCORE) {
                results.add(new FeatureSearchResult(e.getKey(), score));
            }
        }
        return results.toArray(new FeatureSearchResult[0]);
    }

    /** Zero mean, unit length, so the dot product is the correlation. */
    private static float[] normalize(float[] v) {
        float mean = 0;
        for (float f : v) {
            mean += f / v.length;
        }
        float norm = 0;
        for (int i = 0; i < v.length; i++) {
            v[i] -= mean;
            norm += v[i] * v[i];
        }
        norm = (float) Math.sqrt(norm);
        for (int i = 0; i < v.length; i++) {
            v[i] = norm == 0 ? 0 : v[i] / norm;
        }
        return v;
    }
}
