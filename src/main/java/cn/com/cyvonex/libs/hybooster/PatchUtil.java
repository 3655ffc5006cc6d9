/*
 * Rebuilds a new file from an old file and a bsdiff patch, entirely in memory. The 32-byte header
 * gives the sizes of two bzip2 blocks, control and diff, and of the output; the extra block fills
 * the rest. Control triples drive a loop that adds diff bytes to old bytes and copies extra bytes.
 * The file at newPath is opened only after the whole output is built, so a failure leaves nothing
 * written there.
 */
package cn.com.cyvonex.libs.hybooster;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Applies a bsdiff ("BSDIFF40") patch to the stored base package, writing the whole new package.
 */
public final class PatchUtil {
    private PatchUtil() {
    }

    public static void patch(String oldPath, String newPath, String patchPath) throws IOException {
        byte[] old = Files.readAllBytes(new File(oldPath).toPath());
        byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
        if (patch.length < 32 || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
            throw new IOException("not a bsdiff patch: " + patchPath);
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        // Negative sizes, or blocks that would run past the end of the patch, are rejected before
        // any decompression.
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patch.length) {
            throw new IOException("corrupt patch: " + patchPath);
        }
        DataInputStream ctrl = new DataInputStream(block(patch, 32, ctrlLen));
        DataInputStream diff = new DataInputStream(block(patch, 32 + ctrlLen, diffLen));
        DataInputStream extra = new DataInputStream(block(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen));

        byte[] out = new byte[(int) newSize];
        int oldPos = 0;
        int newPos = 0;
        byte[] triple = new byte[24];
        // Each triple does three things in order: add bytes of diff plus old, then copy bytes of
        // extra, then move the old position by seek, which may be negative.
        while (newPos < newSize) {
            ctrl.readFully(triple);
            long add = offtin(triple, 0);
            long copy = offtin(triple, 8);
            long seek = offtin(triple, 16);
            if (add < 0 || newPos + add > newSize) {
                throw new IOException("corrupt patch: " + patchPath);
            }
            diff.readFully(out, newPos, (int) add);
            for (int i = 0; i < add; i++) {
                if (oldPos + i >= 0 && oldPos + i < old.length) {
                    // Byte addition wraps: old 30 plus diff 0xFF (-1) gives 29. Positions outside
                    // the old file leave the diff byte unchanged.
                    out[newPos + i] += old[oldPos + i];
                }
            }
            newPos += add;
            oldPos += add;
            if (copy < 0 || newPos + copy > newSize) {
                throw new IOException("corrupt patch: " + patchPath);
            }
            extra.readFully(out, newPos, (int) copy);
            newPos += copy;
            oldPos += seek;
        }
        try (OutputStream os = new FileOutputStream(newPath)) {
            os.write(out);
        }
    }

    private static InputStream block(byte[] patch, long offset, long length) throws IOException {
        return new BZip2CompressorInputStream(new ByteArrayInputStream(patch, (int) offset, (int) length));
    }

    /** bsdiff's sign-and-magnitude little-endian 64-bit number. */
    private static long offtin(byte[] buf, int offset) {
        long y = buf[offset + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (buf[offset + i] & 0xFF);
        }
        // Example: first byte 0x05, last byte 0x80 and the rest zero gives -5, because the top bit
        // of the last byte is the sign.
        return (buf[offset + 7] & 0x80) != 0 ? -y : y;
    }
}
