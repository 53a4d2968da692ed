/*
 * Immutable aspect ratio stored reduced by the greatest common divisor, so equal ratios compare,
 * hash and print the same; matches checks a size the same way, and compareTo orders by x / y.
 */
package com.weldera.api.camera;

/**
 * 宽高比，按最大公约数约分后保存(如 1920x1080 为 16:9)
 */
public class ITOAspectRatio implements Comparable<ITOAspectRatio> {
    private final int x;
    private final int y;

    private ITOAspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static ITOAspectRatio of(int x, int y) {
        int gcd = gcd(x, y);
        // gcd is 0 only when both values are 0, which keeps 0:0 unreduced.
        if (gcd != 0) {
            x /= gcd;
            y /= gcd;
        }
        return new ITOAspectRatio(x, y);
    }

    private static int gcd(int a, int b) {
        // Euclid's algorithm: gcd(1920,1080) goes through (1080,840), (840,240), (240,120),
        // (120,0) and gives 120, so 1920x1080 becomes 16:9.
        while (b != 0) {
            int c = b;
            b = a % b;
            a = c;
        }
        return a;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean matches(ITOSize size) {
        int gcd = gcd(size.getWidth(), size.getHeight());
        // Reduces the size the same way: 1280x720 has gcd 80 and gives 16:9, which matches.
        return gcd != 0 && x == size.getWidth() / gcd && y == size.getHeight() / gcd;
    }

    public float toFloat() {
        // Float division, so y = 0 gives infinity or NaN, not an exception.
        return (float) x / y;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ITOAspectRatio)) {
            return false;
        }
        ITOAspectRatio ratio = (ITOAspectRatio) o;
        return x == ratio.x && y == ratio.y;
    }

    @Override
    public int hashCode() {
        // Rotates x by 16 bits before the XOR with y, so 16:9 and 9:16 hash differently.
        return y ^ ((x << (Integer.SIZE / 2)) | (x >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }

    @Override
    public int compareTo(ITOAspectRatio another) {
        // Orders by value: 4:3 (about 1.33) sorts before 16:9 (about 1.78).
        return Float.compare(toFloat(), another.toFloat());
    }
}
