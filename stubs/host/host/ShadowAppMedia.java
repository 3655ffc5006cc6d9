// Stand-in for the device's media decoder behind android.media.MediaPlayer (the host has none): a Robolectric shadow of
// MediaPlayer that reads the media it opens, a local file or the URL, as a decoder reads its header: its length and, for a
// video, its picture size. The placeholder media the backend stand-in serves state them as plain "key value" lines
// (duration in ms, width and height in px); media that states no length can't be opened, as before.
package host;

import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@Implements(MediaPlayer.class)
public class ShadowAppMedia extends ShadowMediaPlayer {
    private Map<String, Integer> header = new HashMap<>();

    @Override
    public void doSetDataSource(DataSource source) {
        Map<String, Integer> media = header(source);
        header = media == null ? new HashMap<>() : media;
        // the decoder's answer for the media being opened (the host clears it after each test)
        setMediaInfoProvider(opened -> media == null || !media.containsKey("duration") ? null : new MediaInfo(media.get("duration"), 0));
        super.doSetDataSource(source);
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return header.getOrDefault("width", 0);
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return header.getOrDefault("height", 0);
    }

    /** The media's "key number" lines (from its first 4 KB), or null when it can't be read. */
    static Map<String, Integer> header(DataSource source) {
        Uri uri = Uri.parse(ReflectionHelpers.getField(source, "dataSource"));
        try (InputStream in = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())
                ? open(new URL(uri.toString())) : new FileInputStream(uri.getPath())) {
            byte[] head = new byte[4096];
            int length = 0;
            for (int n; length < head.length && (n = in.read(head, length, head.length - length)) > 0; ) {
                length += n;
            }
            Map<String, Integer> header = new HashMap<>();
            BufferedReader lines = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(head, 0, length), StandardCharsets.UTF_8));
            for (String line; (line = lines.readLine()) != null; ) {
                String[] pair = line.trim().split("\\s+");
                if (pair.length == 2 && pair[1].matches("\\d{1,9}")) {
                    header.put(pair[0], Integer.parseInt(pair[1]));
                }
            }
            return header;
        } catch (IOException | RuntimeException e) {
            return null; // not found or not readable: nothing to decode
        }
    }

    private static InputStream open(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection.getInputStream();
    }
}
