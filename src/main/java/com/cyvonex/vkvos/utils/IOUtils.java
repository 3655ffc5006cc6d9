/*
 * Stream helpers that close a Closeable while ignoring its IOException, and that copy from an
 * InputStream to an OutputStream through a byte buffer while counting the bytes copied.
 * IOExceptions during copying are rethrown unchecked through sneakyThrow, so callers see them
 * without a throws clause. No copy method closes or flushes the streams it is given.
 */
package com.cyvonex.vkvos.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    /**
     * 关闭流
     *
     * @param closeable 关闭
     */
    public static void closeQuietly(Closeable closeable) {
        // Only IOException is swallowed; a RuntimeException thrown by close still propagates.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
        }
    }

    /**
     * 从输入流向输出流拷贝数据
     * @param input 输入流
     * @param output 输出流
     * @param buffer 缓冲区
     * @param n 缓冲区大小
     * @return 拷贝的数据量
     * @throws IOException 读取或写入错误时
     */
    public static long copy(final InputStream input, final OutputStream output, final byte[] buffer, final int n) {
        long count = 0;
        int read;
        try {
            // Each read fills at most n bytes at the start of the buffer, so n must not exceed
            // buffer.length; n equal to -1 skips the loop and returns 0.
            while (EOF != n && EOF != (read = input.read(buffer, 0, n))) {
                output.write(buffer, 0, read);
                count += read;
            }
        }
        catch (IOException e) {
            // Bytes already written stay in output when a read or a write fails.
            throw sneakyThrow(e);
        }
        return count;
    }

    /**
     * 将输入流拷贝至输出流
     * @param input 输入流
     * @param output 输出流
     * @return 拷贝的数据量
     * @throws IOException 读取或写入错误时
     */
    public static long copy(InputStream input, OutputStream output) {
        // A new 4096-byte buffer is allocated on each call.
        return copy(input, output, new byte[DEFAULT_BUFFER_SIZE]);
    }

    /**
     * 将输入流拷贝至输出流
     * @param input 输入流
     * @param output 输出流
     * @param buffer 缓冲区
     * @return 拷贝的数据量
     * @throws IOException 读取或写入错误时
     */
    public static long copy(InputStream input, OutputStream output, byte[] buffer) {
        long count = 0;
        int n;
        try {
            // read may return fewer bytes than the buffer holds, so only n bytes are written each
            // pass, and the loop ends only at end of stream.
            while (EOF != (n = input.read(buffer))) {
                output.write(buffer, 0, n);
                count += n;
            }
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
        return count;
    }
    
    /**
     * 读取输入流字节
     * @param input 输入流
     * @return 字节数组
     */
    public static byte[] toByteArray(InputStream input) {
    	ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
			copyIO(input, output);
		} catch (IOException e) {
			// An IOException that copyLarge rethrew lands here; it is printed and the bytes read
			// before it are still returned.
			e.printStackTrace();
		}
        return output.toByteArray();
    }
    
    private static int copyIO(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        // Counts above Integer.MAX_VALUE give -1 instead of a wrapped value; toByteArray ignores
        // this result.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    private static long copyLarge(InputStream input, OutputStream output) {
        try {
			byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
			long count = 0;
			int n;
			while (EOF != (n = input.read(buffer))) {
			    output.write(buffer, 0, n);
			    count += n;
			}
			return count;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final int EOF  = -1;
    /**
     * 1024 * 4 = 4096 bytes.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;
}
