/*
 * Pairs an upload key with a local path and gives the pair value equality, so two instances with
 * equal key and path match in hash-based collections.
 */
package com.cyvonex.vkvos.bean;

public class UploadData {

    public String key;
    public String path;

    public UploadData(){

    }
    public UploadData(String key, String path) {
        this.key = key;
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadData uploadData = (UploadData) o;

        // Null-safe comparison: two null keys count as equal, a null and a non-null key do not.
        if (key != null ? !key.equals(uploadData.key) : uploadData.key != null) return false;
        return path != null ? path.equals(uploadData.path) : uploadData.path == null;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0 to the hash.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "UploadData{" +
                "key='" + key + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
