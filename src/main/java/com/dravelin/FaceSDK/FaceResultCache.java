/*
 * Keeps at most maxNum frame copies, ordered from the highest face score to the lowest, and drops
 * the lowest-scored frame whenever the limit is passed. Each add takes a new sequence key. The
 * score goes into results under that key before the key enters images, because the images
 * comparator looks scores up in results.
 */
package com.dravelin.FaceSDK;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 缓存得分最高的若干帧人脸图像，遍历时得分高的在前
 */
public class FaceResultCache {

    private final int maxNum;
    private long sequence = 0;
    private final Map<Long, FaceResult> results = new TreeMap<Long, FaceResult>();
    private final TreeMap<Long, byte[]> images;

    public FaceResultCache(int maxNum) {
        this.maxNum = maxNum;
        images = new TreeMap<Long, byte[]>(new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                // Compares b to a so that higher scores sort first; equal scores keep the earlier
                // key first, and a key missing from results would throw here.
                int byScore = Float.compare(results.get(b).score, results.get(a).score);
                return byScore != 0 ? byScore : a.compareTo(b);
            }
        });
    }

    public synchronized void add(FaceResult result, byte[] frame) {
        // A non-positive limit or a null frame stores nothing and does not advance the sequence.
        if (maxNum <= 0 || frame == null) {
            return;
        }
        Long key = sequence++;
        results.put(key, result);
        // Cloned so that later writes to the caller's buffer do not change the cached frame.
        images.put(key, frame.clone());
        while (images.size() > maxNum) {
            // The last key holds the lowest score, or the newest frame among equal lowest scores.
            Long worst = images.lastKey();
            images.remove(worst);
            results.remove(worst);
        }
    }

    public synchronized Map<Long, byte[]> getImages() {
        return images;
    }

    public synchronized void clear() {
        images.clear();
        results.clear();
    }
}
