/*
 * Holds one recording's start and end times and its output file.
 */
package com.cyvonex.appengine.vkrecord;

import java.io.File;

public class RecordClip {
    public long startTime;
    public long endTime;
    public File outputFile;
}
