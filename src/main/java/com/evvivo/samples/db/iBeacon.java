/*
 * Mutable value for one scanned beacon that travels inside Intents as a Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order.
 */
package com.evvivo.samples.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个扫描到的iBeacon信标 (由 iBeaconClass.fromScanData 解析得到)
 */
public class iBeacon implements Parcelable {
    /**
     * BeaconService keys its map by "major:minor" and overwrites rssi with the smoothed value
     * before broadcasting.
     */
    public String name;
    public int major;
    public int minor;
    public String proximityUuid;
    public String bluetoothAddress;
    public int txPower;
    public int rssi;

    public iBeacon() {
    }

    /**
     * Sets minor only; the other ints stay 0 and the strings stay null.
     */
    public iBeacon(int minor) {
        this.minor = minor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.major);
        dest.writeInt(this.minor);
        dest.writeString(this.proximityUuid);
        dest.writeString(this.bluetoothAddress);
        dest.writeInt(this.txPower);
        dest.writeInt(this.rssi);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * breaks every beacon read back from a parcel.
     */
    protected iBeacon(Parcel in) {
        this.name = in.readString();
        this.major = in.readInt();
        this.minor = in.readInt();
        this.proximityUuid = in.readString();
        this.bluetoothAddress = in.readString();
        this.txPower = in.readInt();
        this.rssi = in.readInt();
    }

    /**
     * Required by Parcelable so receivers can rebuild the ArrayList<iBeacon> from the
     * position_list extra.
     */
    public static final Creator<iBeacon> CREATOR = new Creator<iBeacon>() {
        @Override
        public iBeacon createFromParcel(Parcel source) {
            return new iBeacon(source);
        }

        @Override
        public iBeacon[] newArray(int size) {
            return new iBeacon[size];
        }
    };
}
