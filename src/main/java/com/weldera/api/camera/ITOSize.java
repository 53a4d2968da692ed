/*
 * Immutable size that orders by area, while equality and hashing use the exact dimensions, so
 * 1280x720 and 720x1280 compare as 0 yet are unequal.
 */
package com.weldera.api.camera;

/**
 * 预览/图片尺寸，按面积比较
 */
public class ITOSize implements Comparable<ITOSize> {
    private final int width;
    private final int height;

    public ITOSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @param text 形如 "1280x720"
     * @throws IllegalArgumentException 格式不对
     */
    public static ITOSize parse(String text) {
        int index = text.indexOf('x');
        // index <= 0 rejects both a missing 'x' (-1) and a leading one; non-numeric parts make
        // parseInt throw NumberFormatException.
        if (index <= 0) {
            throw new IllegalArgumentException("Malformed size: " + text);
        }
        return new ITOSize(Integer.parseInt(text.substring(0, index)), Integer.parseInt(text.substring(index + 1)));
    }

    @Override
    public int compareTo(ITOSize another) {
        // Positive when this area is larger: 1920x1080 against 1280x720 gives 2073600 - 921600 =
        // 1152000.
        return width * height - another.width * another.height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ITOSize)) {
            return false;
        }
        ITOSize size = (ITOSize) o;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        // Width's bit halves are swapped before the XOR, so swapped dimensions usually hash apart.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
