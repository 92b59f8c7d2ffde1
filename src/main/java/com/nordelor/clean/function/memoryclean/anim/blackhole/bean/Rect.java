/*
 * Mutable float rectangle given by left, top, right and bottom edges, with value equality,
 * in-place intersection and Parcel support. Edges are parcelled in the order left, top, right,
 * bottom, and readFromParcel, which CREATOR uses, reads them back in that same order.
 */
package com.nordelor.clean.function.memoryclean.anim.blackhole.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Rect implements android.os.Parcelable {
    public float left, top, right, bottom;

    public Rect() {
    }

    public Rect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Compares edges with ==, so 0.0f and -0.0f are equal, which hashCode matches by hashing
     * either zero as 0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Rect rectF = (Rect) o;

        if (left != rectF.left) return false;
        if (top != rectF.top) return false;
        if (right != rectF.right) return false;
        return bottom == rectF.bottom;

    }

    @Override
    public int hashCode() {
        int result = (left != +0.0f ? Float.floatToIntBits(left) : 0);
        result = 31 * result + (top != +0.0f ? Float.floatToIntBits(top) : 0);
        result = 31 * result + (right != +0.0f ? Float.floatToIntBits(right) : 0);
        result = 31 * result + (bottom != +0.0f ? Float.floatToIntBits(bottom) : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RectF(" + left + ", " + top + ", "
                + right + ", " + bottom + ")";
    }

    /**
     * Shrinks this rectangle to its overlap with the given edges and returns true, or leaves it
     * untouched and returns false when they do not overlap. The strict comparisons mean rectangles
     * that only share an edge do not intersect: (0,0,10,10) against (10,0,20,10) gives false,
     * while against (5,5,15,15) it becomes (5,5,10,10). Each edge is clamped only when the other
     * rectangle is tighter on that side.
     */
    public boolean intersect(float left, float top, float right, float bottom) {
        if (this.left < right && left < this.right && this.top < bottom && top < this.bottom) {
            if (this.left < left) this.left = left;
            if (this.top < top) this.top = top;
            if (this.right > right) this.right = right;
            if (this.bottom > bottom) this.bottom = bottom;
            return true;
        }
        return false;
    }

    /**
     * Passes r's edges through; a null r throws NullPointerException.
     */
    public boolean intersect(Rect r) {
        return intersect(r.left, r.top, r.right, r.bottom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(left);
        out.writeFloat(top);
        out.writeFloat(right);
        out.writeFloat(bottom);
    }

    public void readFromParcel(Parcel in) {
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
    }

    public static final Creator<Rect> CREATOR = new Creator<Rect>() {
        public Rect createRect(Parcel in) {
            Rect r = new Rect();
            r.readFromParcel(in);
            return r;
        }

        public Rect[] newRectArray(int size) {
            return new Rect[size];
        }

        @Override
        public Rect createFromParcel(Parcel source) {
            return createRect(source);
        }

        @Override
        public Rect[] newArray(int size) {
            return newRectArray(size);
        }
    };
}
