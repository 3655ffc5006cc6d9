// Stand-in for Fresco's native memory chunks (libimagepipeline, not to be had for the host): a Robolectric shadow of
// NativeMemoryChunk whose memory is a Java byte array a chunk. An address is the chunk's number in its high 32 bits
// and the offset in its low ones, so the pipeline's address arithmetic holds.
package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk", isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
    private static final Map<Long, byte[]> CHUNKS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong();

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded: this shadow does its work
    }

    /**
     * A freed or unknown chunk gives null here, and an offset past the end throws, where native
     * code would touch the memory without any check.
     */
    private static byte[] chunk(long address) {
        return CHUNKS.get(address & ~0xffffffffL);
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        long address = NEXT.incrementAndGet() << 32;
        CHUNKS.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static void nativeFree(long address) {
        CHUNKS.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long from, byte[] to, int offset, int count) {
        System.arraycopy(chunk(from), (int) from, to, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long to, byte[] from, int offset, int count) {
        System.arraycopy(from, offset, chunk(to), (int) to, count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        System.arraycopy(chunk(from), (int) from, chunk(to), (int) to, count);
    }

    @Implementation
    protected static byte nativeReadByte(long from) {
        return chunk(from)[(int) from];
    }
}
