/*
 * Three LatLng tracks travel between screens as a Parcelable. writeToParcel writes today,
 * yesterday and vorgestern in that order, and the Parcel constructor reads them back in the same
 * order, so the two must change together. The lists are kept as given, without copying.
 */
package com.elnorex.phonelocation.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Sample tracks of today, yesterday and the day before, for the experience screens.
 */
public class SimulationExperienceInfo implements Parcelable {
    private final List<LatLng> toDayLatLngs;
    private final List<LatLng> yesterdayLatLngs;
    private final List<LatLng> vorgesternLatLngs;

    public SimulationExperienceInfo(List<LatLng> toDayLatLngs, List<LatLng> yesterdayLatLngs, List<LatLng> vorgesternLatLngs) {
        this.toDayLatLngs = toDayLatLngs;
        this.yesterdayLatLngs = yesterdayLatLngs;
        this.vorgesternLatLngs = vorgesternLatLngs;
    }

    protected SimulationExperienceInfo(Parcel in) {
        // Each list is rebuilt with LatLng.CREATOR; a list written as null by writeTypedList reads
        // back as null.
        toDayLatLngs = in.createTypedArrayList(LatLng.CREATOR);
        yesterdayLatLngs = in.createTypedArrayList(LatLng.CREATOR);
        vorgesternLatLngs = in.createTypedArrayList(LatLng.CREATOR);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<SimulationExperienceInfo> CREATOR = new Creator<SimulationExperienceInfo>() {
        @Override
        public SimulationExperienceInfo createFromParcel(Parcel in) {
            return new SimulationExperienceInfo(in);
        }

        @Override
        public SimulationExperienceInfo[] newArray(int size) {
            return new SimulationExperienceInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(toDayLatLngs);
        dest.writeTypedList(yesterdayLatLngs);
        dest.writeTypedList(vorgesternLatLngs);
    }

    @Override
    public int describeContents() {
        // Zero, since the object holds no file descriptors.
        return 0;
    }

    public List<LatLng> getToDayLatLngs() {
        return toDayLatLngs;
    }

    public List<LatLng> getYesterdayLatLngs() {
        return yesterdayLatLngs;
    }

    public List<LatLng> getVorgesternLatLngs() {
        return vorgesternLatLngs;
    }
}
