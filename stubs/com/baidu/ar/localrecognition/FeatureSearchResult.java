// Stand-in for the AR SDK's local recognition result: which feature file matched, and how well.
package com.baidu.ar.localrecognition;

public class FeatureSearchResult {
    private final String fileName;
    private final float score;

    public FeatureSearchResult(String fileName, float score) {
        this.fileName = fileName;
        this.score = score;
    }

    public String getFileName() {
        return fileName;
    }

    public float getScore() {
        return score;
    }
}
