/*
 * Parcelable description of a package to release, holding module name, file name, file path and
 * target version in package-private fields. The Parcel constructor reads the four strings in the
 * order writeToParcel writes them, and CREATOR uses that constructor to rebuild instances and
 * arrays from a Parcel.
 */
package cn.com.cyvonex.libs.hybooster.filemanager;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReleaseEntry implements Parcelable {
    String moduleName;
    String fileName;
    String filePath;
    String targetVersion;

    public ReleaseEntry(String moduleName, String fileName, String filePath, String targetVersion) {
        this.moduleName = moduleName;
        this.fileName = fileName;
        this.filePath = filePath;
        this.targetVersion = targetVersion;
    }

    /**
     * Protected, so outside this package only CREATOR and subclasses call it; its read order must
     * match writeToParcel.
     */
    protected ReleaseEntry(Parcel in) {
        moduleName = in.readString();
        fileName = in.readString();
        filePath = in.readString();
        targetVersion = in.readString();
    }

    public static final Creator<ReleaseEntry> CREATOR = new Creator<ReleaseEntry>() {
        @Override
        public ReleaseEntry createFromParcel(Parcel in) {
            return new ReleaseEntry(in);
        }

        @Override
        public ReleaseEntry[] newArray(int size) {
            return new ReleaseEntry[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(targetVersion);
    }

}
