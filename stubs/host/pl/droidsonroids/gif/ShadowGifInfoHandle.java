// Stand-in for the GIF decoder's native library (libpl_droidsonroids_gif, not to be had for the host): a Robolectric
// shadow of the decoder's handle. Each GIF opens as one plain frame of the size its header gives, filled with its
// background colour, so GIF views and the app's code get a real GifDrawable.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.ByteArrayInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@DoNotInstrument // (its own package is instrumented)
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    /** width, height and colour of each open GIF, by its handle */
    private static final Map<Long, int[]> GIFS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong();

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded: this shadow does its work
    }

    /** Reads the header and the global colour table: "GIF8?a", width, height, flags, background index. */
    private static long open(InputStream in) throws GifIOException {
        try {
            byte[] h = new byte[13 + 3 * 256];
            int n = 0;
            for (int r; n < h.length && (r = in.read(h, n, h.length - n)) > 0; ) {
                n += r;
            }
            if (n < 13 || h[0] != 'G' || h[1] != 'I' || h[2] != 'F') {
                throw new GifIOException(GifError.NOT_GIF_FILE.errorCode, null);
            }
            int color = 0;
            int bg = 13 + 3 * (h[11] & 0xff);
            if ((h[10] & 0x80) != 0 && bg + 2 < n) {
                color = 0xff000000 | (h[bg] & 0xff) << 16 | (h[bg + 1] & 0xff) << 8 | (h[bg + 2] & 0xff);
            }
            long handle = NEXT.incrementAndGet();
            GIFS.put(handle, new int[]{(h[6] & 0xff) | (h[7] & 0xff) << 8, (h[8] & 0xff) | (h[9] & 0xff) << 8, color});
            return handle;
        } catch (IOException e) {
            throw new GifIOException(GifError.READ_FAILED.errorCode, e.getMessage());
        }
    }

    @Implementation
    protected static long openFile(String path) throws GifIOException {
        try (InputStream in = new FileInputStream(path)) {
            return open(in);
        } catch (IOException e) {
            throw new GifIOException(GifError.OPEN_FAILED.errorCode, e.getMessage());
        }
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws GifIOException {
        return open(new ByteArrayInputStream(bytes));
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer) throws GifIOException {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return open(new ByteArrayInputStream(bytes));
    }

    @Implementation
    protected static long openStream(InputStream stream) throws GifIOException {
        return open(stream);
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws GifIOException {
        try {
            FileInputStream in = new FileInputStream(fd);
            in.getChannel().position(offset);
            return open(in);
        } catch (IOException e) {
            throw new GifIOException(GifError.OPEN_FAILED.errorCode, e.getMessage());
        }
    }

    @Implementation
    protected static long renderFrame(long ptr, Bitmap frame) {
        frame.eraseColor(GIFS.get(ptr)[2]);
        return -1; // one frame: no next one
    }

    @Implementation
    protected static void free(long ptr) {
        GIFS.remove(ptr);
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return GIFS.get(ptr)[0];
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return GIFS.get(ptr)[1];
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        // Always 1, so an animated GIF never moves to a second frame; the library counts the GIF's
        // real frames.
        return 1;
    }

    @Implementation
    protected static boolean isOpaque(long ptr) {
        return GIFS.get(ptr)[2] != 0;
    }

    @Implementation
    protected static long[] getSavedState(long ptr) {
        return new long[4];
    }
}
