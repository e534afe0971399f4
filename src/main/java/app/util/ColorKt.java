/*
 * Scales a color's RGB channels up or down by a factor while keeping its alpha. adjustBrightness
 * picks the direction, and withAlpha replaces the alpha byte.
 */
package app.util;

import android.graphics.Color;

public final class ColorKt {
    /**
     * True only when every channel can be multiplied by 1 + factor and stay below 255, that is,
     * when lightening would clip none of them.
     */
    private static boolean isDarkColor(int color, float factor) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return canLighten(red,factor) && canLighten(green,factor) && canLighten(blue,factor);
    }
    /**
     * It receives a single channel value from 0 to 255. Color.red and Color.green then read 0 and
     * Color.blue reads the value itself, so the test reduces to value * (1 + factor) < 255.
     */
    private static boolean canLighten(int color,float factor){
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return (red*(1+factor)<255) && (green*(1+factor)<255) && (blue*(1+factor)<255);
    }
    /**
     * Darken color
     * @param factor 0.0f to 1.0f
     * @return 颜色值
     */
    public static int darken(int color,float factor) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = darkenChannel(red,factor);
        green = darkenChannel(green,factor);
        blue = darkenChannel(blue,factor);
        return Color.argb(Color.alpha(color),red,green,blue);
    }

    /**
     * Lighten color
     * @param factor 0.0f to 1.0f
     * @return 颜色值
     */
    public static int lighten(int color,float factor) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = lightenChannel(red,factor);
        green = lightenChannel(green,factor);
        blue = lightenChannel(blue,factor);
        return Color.argb(Color.alpha(color),red,green,blue);
    }

    /** 亮度处理:能调亮则 lighten，否则 darken */
    public static int adjustBrightness(int color, float factor) {
        // Example: (51, 102, 153) with factor 0.5. Since 153 * 1.5 = 229.5 < 255, lighten gives
        // (76, 153, 229). With factor 0.7, 153 * 1.7 = 260.1, so darken gives (15, 30, 45).
        return isDarkColor(color,factor) ? lighten(color,factor) : darken(color,factor);
    }

    /**
     * Clamps at 0 and then truncates, so any factor of 1 or more turns the channel into 0.
     */
    private static int darkenChannel(int value,float factor){
        float res = value - (value * factor);
        return (int) Math.max(res,0.0f);
    }
    /**
     * Clamps at 255. A channel of 0 stays 0 for any factor, so black comes out of lighten
     * unchanged.
     */
    private static int lightenChannel(int value,float factor){
        float res = value + (value * factor);
        return (int) Math.min(res,255.0f);
    }

    /**
     * Set color alpha 设置颜色透明度
     * @param alpha 0-255
     * @return 设置透明度后的颜色值
     */
    public static int withAlpha(int color, int alpha) {
        // Alpha outside 0 to 255 throws. Otherwise the old alpha byte is masked off and replaced,
        // so withAlpha(0xFF336699, 128) gives 0x80336699.
        if(!(alpha >= 0 && alpha < 256)) throw new IllegalArgumentException("alpha must be between 0 and 255.");
        // Keep only RGB channels
        int rgbMask = 0x00FFFFFF;
        int rgb = color & rgbMask;
        // Shift alpha to high bits and combine with RGB
        return (alpha << 24) | rgb;
    }
}
