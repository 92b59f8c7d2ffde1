/*
 * Holds a mutable 2D float coordinate that can be written to and rebuilt from an Android Parcel,
 * and measures rounded distances to other points. writeToParcel and the CREATOR's read path must
 * keep the same field order, x then y, or parcelled points come back with their coordinates
 * swapped.
 */
package com.nordelor.clean.function.memoryclean.anim.blackhole.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Point implements Parcelable {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point() {
    }

    /**
     * Compares with Float.compare, so 0.0f and -0.0f count as different while NaN equals NaN;
     * hashCode maps both zeros to 0, so equal points still get equal hashes.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            Point pointF = (Point) o;
            if (Float.compare(pointF.x, this.x) != 0) {
                return false;
            } else {
                return Float.compare(pointF.y, this.y) == 0;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = this.x != 0.0F ? Float.floatToIntBits(this.x) : 0;
        result = 31 * result + (this.y != 0.0F ? Float.floatToIntBits(this.y) : 0);
        return result;
    }

    public String toString() {
        return "PointF(" + this.x + ", " + this.y + ")";
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeFloat(this.x);
        out.writeFloat(this.y);
    }

    public void readFromParcel(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
    }

    /**
     * Returns the Euclidean distance rounded to at most two decimals, or 0 for null, the same
     * object, an equal point or a formatting failure. The US symbols keep the decimal separator a
     * dot so Float.parseFloat accepts the text; for (0,0) to (1,1) the root 1.41421 formats as
     * "1.41" and returns 1.41f.
     */
    public float distance(Point pointF) {
        float result = 0;
        if (pointF != null && this != pointF && !this.equals(pointF)) {
            try {
                String format = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US)).format(Math.sqrt((pointF.x - x) * (pointF.x - x) + (pointF.y - y) * (pointF.y - y)));
                result = Float.parseFloat(format);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static final Creator<Point> CREATOR = new Creator<Point>() {
        public Point createPoint(Parcel in) {
            Point r = new Point();
            r.readFromParcel(in);
            return r;
        }

        public Point[] newPointArray(int size) {
            return new Point[size];
        }

        @Override
        public Point createFromParcel(Parcel source) {
            return createPoint(source);
        }

        @Override
        public Point[] newArray(int size) {
            return newPointArray(size);
        }
    };
}
