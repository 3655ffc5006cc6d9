// Stand-in for the gallery.store media helper: inserts a picture into the system gallery through MediaStore.
package gallery.store;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class GalleryMedia {
    public static String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description) {
        return MediaStore.Images.Media.insertImage(resolver, bitmap, title, description);
    }
}
