/*
 * Reduces a width and height to their smallest integer ratio using Euclid's greatest common
 * divisor.
 */
package com.torsavia.org.base.circle.util;

/**
 * 数学相关工具类
 */
public class CcMathUtil {

    /**
     * 求 w:h 的最简比，例如 300x200 得到 {3, 2}
     */
    public static int[] getMinScale(int w, int h) {
        int a = Math.abs(w);
        int b = Math.abs(h);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        // Both inputs zero leave a at 0, so they are returned unchanged.
        if (a == 0) {
            return new int[]{w, h};
        }
        return new int[]{w / a, h / a};
    }
}
