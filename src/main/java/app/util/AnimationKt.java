/*
 * Builds evenly spaced float keyframes whose values come from a caller-supplied function of index,
 * count, start and end.
 */
package app.util;

import android.animation.Keyframe;

import kotlin.jvm.functions.Function4;

public final class AnimationKt {
    /**
     * 周期型属性动画的关键帧
     *
     * @param count 关键帧数量，必须为奇数
     * @param start 开始值
     * @param end 结束值
     * @param frameValue 关键帧值算法: index:第几帧,0开始 count:关键帧总数 start:开始值 end:结束值
     */
    public static Keyframe[] createKeyframes(int count, float start, float end,
                                             Function4<? super Integer, ? super Integer, ? super Float, ? super Float, Float> frameValue) {
        if (count % 2 == 0) throw new IllegalArgumentException("周期型动画关键帧总数量,必须为奇数");
        // Fractions run from 0 to 1 in steps of 1/(count - 1). For count 5 the step is 0.25,
        // giving 0, 0.25, 0.5, 0.75 and 1, so an odd count puts a keyframe exactly at 0.5.
        float step = 1.f / (count - 1);
        Keyframe[] keyframes = new Keyframe[count];
        for (int i = 0; i < count; i++) {
            Keyframe keyframe = Keyframe.ofFloat(i * step, frameValue.invoke(i, count, start, end));
            keyframes[i] = keyframe;
        }
        return keyframes;
    }
}
