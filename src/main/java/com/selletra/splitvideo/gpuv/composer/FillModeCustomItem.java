/*
 * Holds six float values, four edges plus a width and a height, and carries them through an
 * Android Parcel. An instance is built only from a Parcel and read back through getters.
 * writeToParcel and the constructor use one fixed field order, so a round trip restores every
 * value.
 */
package com.selletra.splitvideo.gpuv.composer;

import android.os.Parcel;
import android.os.Parcelable;

public class FillModeCustomItem implements Parcelable{

    private final float top;
    private final float left;
    private final float right;
    private final float bottom;
    private final float width;
    private final float height;

    public float getTop() {
        return top;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Reads in the order writeToParcel writes: top, left, right, bottom, width, height. Reordering
     * either side silently mixes up the fields.
     */
    protected FillModeCustomItem(Parcel in) {
        top = in.readFloat();
        left = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(top);
        dest.writeFloat(left);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds instances from a
     * Parcel.
     */
    public static final Creator<FillModeCustomItem> CREATOR = new Creator<FillModeCustomItem>() {
        @Override
        public FillModeCustomItem createFromParcel(Parcel in) {
            return new FillModeCustomItem(in);
        }

        @Override
        public FillModeCustomItem[] newArray(int size) {
            return new FillModeCustomItem[size];
        }
    };
}
