/*
 * Holds one stored object's key, display name and URL, and travels between Android components as a
 * Parcelable through CREATOR.
 */
package com.talvizo.fdjs.aeight.fonts.oss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * oss存储的对象条目
 */
public class OssObjectEntry implements Parcelable {

    public static final Creator<OssObjectEntry> CREATOR = new Creator<OssObjectEntry>() {
        public OssObjectEntry createFromParcel(Parcel source) {
            return new OssObjectEntry(source);
        }

        public OssObjectEntry[] newArray(int size) {
            return new OssObjectEntry[size];
        }
    };

    private String key;

    private String name;

    private String url;

    public OssObjectEntry() {
    }

    /**
     * Reads in the exact order writeToParcel writes: name, key, url. Changing one order without
     * the other would swap the values between fields.
     */
    protected OssObjectEntry(Parcel in) {
        this.name = in.readString();
        this.key = in.readString();
        this.url = in.readString();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Writes three strings in a fixed order that the Parcel constructor reads back the same way.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.key);
        dest.writeString(this.url);
    }
}
