// Stand-in for the device's file system figures (android.os.StatFs, which the host answers with 0 blocks): a Robolectric
// shadow that reports, for the folder it is asked about, the size and free space of the host's own file system holding it.
package host;

import android.os.StatFs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

@Implements(StatFs.class)
public class ShadowAppStorage extends ShadowStatFs {

    @Implementation
    @Override
    protected void restat(String path) {
        // A path that doesn't exist gives 0 blocks here, while the platform's StatFs throws
        // IllegalArgumentException.
        File folder = new File(path);
        registerStats(path, blocks(folder.getTotalSpace()), blocks(folder.getFreeSpace()), blocks(folder.getUsableSpace()));
        super.restat(path);
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / BLOCK_SIZE);
    }
}
