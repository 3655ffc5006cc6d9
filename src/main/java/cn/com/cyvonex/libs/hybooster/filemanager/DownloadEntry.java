/*
 * Parcelable description of one package download, passed through an Intent to DownloadService. It
 * holds the module, file name, URL, target version, whether the package is an incremental patch,
 * and the expected MD5. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so the two change together.
 */
package cn.com.cyvonex.libs.hybooster.filemanager;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class DownloadEntry implements Parcelable {


    public String moduleName;
    public String fileName;
    public String fileUrl;
    public String targetVersion;
    public boolean isPatch;
    public String md5;

    public DownloadEntry(String moduleName, String fileName, String fileUrl, String targetVersion, boolean isPatch, String md5) {
        this.moduleName = moduleName;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.targetVersion = targetVersion;
        this.isPatch = isPatch;
        this.md5 = md5;
    }

    public DownloadEntry(Parcel in) {
        moduleName = in.readString();
        fileName = in.readString();
        fileUrl = in.readString();
        targetVersion = in.readString();
        // The flag travels as a one-element boolean array, the same shape writeToParcel writes.
        boolean readBooleans[] = new boolean[1];
        in.readBooleanArray(readBooleans);
        isPatch = readBooleans[0];
        md5 = in.readString();
    }

    public static final Creator<DownloadEntry> CREATOR = new Creator<DownloadEntry>() {
        @Override
        public DownloadEntry createFromParcel(Parcel in) {
            return new DownloadEntry(in);
        }

        @Override
        public DownloadEntry[] newArray(int size) {
            return new DownloadEntry[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(moduleName);
        out.writeString(fileName);
        out.writeString(fileUrl);
        out.writeString(targetVersion);
        boolean writeBooleans[] = new boolean[1];
        writeBooleans[0] = this.isPatch;
        out.writeBooleanArray(writeBooleans);
        out.writeString(md5);
    }

    /**
     * All five string fields must be non-empty, while isPatch has no invalid value;
     * DownloadService reports -8007 when this check fails.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(fileUrl) && !TextUtils.isEmpty(targetVersion) && !TextUtils.isEmpty(md5);
    }

}
