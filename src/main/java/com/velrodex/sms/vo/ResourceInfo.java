/*
 * Parcelable record of a media resource: type, name, artist, album, path, summary, note, start and
 * end times and duration, plus a token. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order, because a Parcel reads values back by position, not by name.
 * The CREATOR field lets Android rebuild instances from a Parcel, and any copy made that way has a
 * null token.
 */
package com.velrodex.sms.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceInfo implements Parcelable {


    private long duration;
    private String summary;
    private String name;
    private String path;
    private long endTime;
    private String note;
    private long startTime;
    private String artist;
    private String album;
    private int mediaType;
    // not written to the parcel
    private String token;


    /**
     * Leaves every field at its default, null or 0, for filling through the setters.
     */
    public ResourceInfo(){}

    /**
     * Parameter order differs from the parcel order; every field except token is set.
     */
    public ResourceInfo(int mediaType, String name, String artist, String album, String path, String summary, String note, long startTime, long endTime, long duration) {
        this.mediaType = mediaType;
        this.name = name;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.summary = summary;
        this.note = note;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
    }

    /**
     * Reads an int, three longs (startTime, endTime, duration), then six strings in the order
     * writeToParcel wrote them; a new field needs the same position in both methods.
     */
    protected ResourceInfo(Parcel in) {
        mediaType = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        duration = in.readLong();
        name = in.readString();
        artist = in.readString();
        album = in.readString();
        path = in.readString();
        summary = in.readString();
        note = in.readString();
    }

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild an instance and newArray
     * to size arrays of them.
     */
    public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromParcel(Parcel in) {
            return new ResourceInfo(in);
        }

        @Override
        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }
    };

    public String getArtist() {
        return artist;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAlbum() {
        return album;
    }

    public String getSummary() {
        return summary;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getPath() {
        return path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getToken() {
        return token;
    }

    public String getNote() {
        return note;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getName() {
        return name;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(mediaType);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeLong(duration);
        parcel.writeString(name);
        parcel.writeString(artist);
        parcel.writeString(album);
        parcel.writeString(path);
        parcel.writeString(summary);
        parcel.writeString(note);

    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }



}
