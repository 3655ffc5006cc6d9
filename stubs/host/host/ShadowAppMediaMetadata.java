// Stand-in for the device's media metadata reader (android.media.MediaMetadataRetriever, with no decoder on the host): a
// Robolectric shadow that gives the length and picture size the media it opens states, read as ShadowAppMedia reads it.
package host;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

@Implements(MediaMetadataRetriever.class)
public class ShadowAppMediaMetadata extends ShadowMediaMetadataRetriever {

    @Override
    public void setDataSource(DataSource source) {
        super.setDataSource(source);
        Map<String, Integer> header = ShadowAppMedia.header(source);
        if (header == null) {
            return;
        }
        // Only these three keys are set; any other, such as the MIME type, gives null here, though
        // a device's retriever reports it.
        String[] names = {"duration", "width", "height"};
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_DURATION,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT};
        for (int i = 0; i < names.length; i++) {
            if (header.containsKey(names[i])) {
                addMetadata(source, keys[i], String.valueOf(header.get(names[i])));
            }
        }
    }
}
