package cn.com.cyvonex.nymph;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * Handles the upload response. On a successful response it deletes each source file when deletion
 * is enabled. On completion or error it removes the merged temp file if one was made. Each
 * response is logged as JSON.
 */
public class NymphSubscriber extends Subscriber<NymphResponse> {

    private static final String TAG = "NymphSubscriber";
    private List<File> fileList;
    private File temp;

    private boolean delete;

    /**
     * Single-file form: the file becomes the only source and temp stays null, so nothing extra is
     * removed on completion.
     */
    NymphSubscriber(File temp, boolean delete){
        this.fileList = new ArrayList<>();
        this.fileList.add(temp);
        this.delete = delete;
    }

    NymphSubscriber(File temp, List<File> fileList, boolean delete){
        this.temp = temp;
        this.fileList = fileList;
        this.delete = delete;
    }

    @Override
    public void onCompleted() {
        if(temp!=null && temp.exists()){
            temp.delete();
        }
    }

    @Override
    public void onError(Throwable e) {
        if(temp!=null && temp.exists()){
            temp.delete();
        }
        e.printStackTrace();
    }

    @Override
    public void onNext(NymphResponse response) {
        // A null or unsuccessful response leaves the sources on disk.
        if(response!=null && response.successed()){
            if(this.fileList != null) {
                for (File file : fileList) {
                    if (this.delete && file.exists()) {
                        file.delete();
                    }
                }
            }

        }
        Log.e(TAG, GsonHolder.INSTANCE.gson.toJson(response));
    }
}
