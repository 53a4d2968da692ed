/*
 * Static helpers that sort an array by each element's toString text, find an element by equals,
 * turn a relative path into a URL against a base, and copy one stream into another. The methods
 * share no state.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CommonUtils {



    /**
     * 对数组进行排序
     * @param array 数组
     * @param i     开始
     * @param j     结束
     */
    public static void mergeSort(Object[] array, int i, int j) {
        int n = j - i;
        // Ranges are half-open, from i up to but not including j. Zero or one element needs no
        // work, and two elements are swapped when their strings are out of order.
        if (n <= 2) {
            if (n == 2 && array[i].toString().compareTo(array[i + 1].toString()) > 0) {
                Object t = array[i];
                array[i] = array[i + 1];
                array[i + 1] = t;
            }
        } else if (n == 3) {
            // Three elements are sorted as pairs: the first pair, then the second pair, then the
            // first pair again. For example, c,b,a becomes b,c,a, then b,a,c, then a,b,c.
            mergeSort(array, i, i + 2);
            mergeSort(array, i + 1, i + 3);
            mergeSort(array, i, i + 2);
        } else {
            int mid = (i + j) / 2;

            mergeSort(array, i, mid);
            mergeSort(array, mid, j);

            Object[] temp = new Object[n];
            int t1 = i;
            int t2 = mid;

            for (int k = 0; k < temp.length; ++k) {
                // Once the left run is used up, the rest comes from the right. On equal strings
                // the right element goes first because the comparison is strict.
                if (t1 == mid) {
                    temp[k] = array[t2++];
                } else if (t2 == j || array[t1].toString().compareTo(array[t2].toString()) < 0) {
                    temp[k] = array[t1++];
                } else {
                    temp[k] = array[t2++];
                }
            }

            System.arraycopy(temp, 0, array, i, temp.length);
        }
    }





    public static int indexOf(Object[] array, Object obj) {
        for (int i = 0; i < array.length; ++i) {
            // Returns the first match. Each element up to the match must be non-null because
            // equals is called on it.
            if (array[i].equals(obj)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 处理相对路径的情况
     * @param base 根路径
     * @param path 具体资源
     * @return 真实资源路径
     */
    public static String resolveUrl(String base, String path) {
        int colon = path.indexOf(':');

        // A leading slash, or a colon at index 1 such as a drive letter, marks an absolute local
        // path.
        if (path.startsWith("/") || colon == 1) {
            path = "file:///" + path;
        } else if (colon > 2 && colon < 6) {
            // A colon at index 3 to 5 is taken as a scheme, like http, and the path is kept
            // unchanged.
            return path;
        } else {
            if (base != null) {
                if (base.indexOf(':') == -1) {
                    base = "file:///" + base;
                }

                if (!base.endsWith("/")) {
                    base += "/";
                }
            } else {
                base = "file:///";
            }
            path = base + path;
        }

        return path;
    }

    /**
     * 复制输入流，复制完成后关闭输入流
     * @param in  输入流
     * @param out 输出流
     * @return 输出流
     * @throws IOException 读写失败时抛出
     */
    public static OutputStream copyStream(InputStream in, OutputStream out) throws IOException {
        int BUFF_SIZE = 128;
        long free = Runtime.getRuntime().freeMemory();

        // The buffer is 16384 bytes when at least 1 MiB is reported free, and 128 bytes otherwise.
        if (free >= 1024 * 1024) {
            BUFF_SIZE = 16384;
        }

        byte[] buff = new byte[BUFF_SIZE];
        int len;

        try {
            while ((len = in.read(buff, 0, buff.length)) != -1) {
                out.write(buff, 0, len);
            }
        } finally {
            // in is closed once the copy ends, whether or not read or write throws. out is
            // neither flushed nor closed and stays with the caller.
            in.close();
        }
        return out;
    }

}
