// Stand-in for the device's media decoder behind android.media.MediaPlayer (the host has none): a Robolectric shadow of
// MediaPlayer that reads the media it opens, a local file or the URL, as a decoder reads its header: its length and, for a
// video, its picture size. The placeholder media the backend stand-in serves state them as plain "key value" lines
// (duration in ms, width and height in px); the app's own sounds, opened by file descriptor, are WAV files whose header
// gives their length. Media that states no length can't be opened, as before.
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
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@Implements(MediaPlayer.class)
public class ShadowAppMedia extends ShadowMediaPlayer {
    private Map<String, Integer> header = new HashMap<>();
    private Map<String, Integer> wave;

    @Implementation
    @Override
    protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
        wave = wave(fd, offset);
        super.setDataSource(fd, offset, length);
    }

    @Override
    public void doSetDataSource(DataSource source) {
        Map<String, Integer> media = wave != null ? wave : header(source);
        wave = null;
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

    /** A WAV file's length from its RIFF header (the "fmt " chunk's byte rate, the "data" chunk's size), or null. */
    private static Map<String, Integer> wave(FileDescriptor fd, long offset) {
        // Only the first 512 bytes are read, so a WAV whose "data" chunk starts later (after a
        // long LIST chunk, say) gives null and can't be opened here, while a device's decoder
        // reads through the whole file.
        ByteBuffer head = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        try {
            new FileInputStream(fd).getChannel().read(head, offset); // the stream is left open: the fd is the caller's
        } catch (IOException e) {
            return null;
        }
        head.flip();
        if (head.remaining() < 12 || head.getInt(0) != 0x46464952 || head.getInt(8) != 0x45564157) {
            return null; // not "RIFF....WAVE"
        }
        long byteRate = 0;
        for (long chunk = 12; chunk + 8 <= head.limit(); chunk += 8 + (head.getInt((int) chunk + 4) & 0xffffffffL)) {
            int id = head.getInt((int) chunk);
            if (id == 0x20746d66 && chunk + 20 <= head.limit()) { // "fmt "
                byteRate = head.getInt((int) chunk + 16) & 0xffffffffL;
            } else if (id == 0x61746164 && byteRate > 0) { // "data"
                Map<String, Integer> media = new HashMap<>();
                media.put("duration", (int) ((head.getInt((int) chunk + 4) & 0xffffffffL) * 1000 / byteRate));
                return media;
            }
        }
        return null;
    }

    private static InputStream open(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection.getInputStream();
    }
}
