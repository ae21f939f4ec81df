/*
 * Splits a file into numbered sibling part files in one pass through a 64 KiB buffer, closing each
 * part at PART_SIZE bytes; the returned list holds the parts in file order.
 */
package vn.com.cyretro.qlnh.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a file into parts of at most 5 MiB, the largest that one upload takes; the parts are
 * written beside it as name.part1, name.part2 ...
 */
public class FileSplitter {

    public static final int PART_SIZE = 5 * 1024 * 1024;

    private FileSplitter() {
    }

    public static List<File> splitFile(File file) throws IOException {
        List<File> parts = new ArrayList<>();
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(file)) {
            // The size read up front sets the parts: 12 MiB gives 5, 5 and 2 MiB; an empty file
            // gives no parts.
            long remaining = file.length();
            int index = 0;
            while (remaining > 0) {
                index++;
                File part = new File(file.getParentFile(), file.getName() + ".part" + index);
                long partLeft = Math.min(PART_SIZE, remaining);
                try (OutputStream out = new FileOutputStream(part)) {
                    while (partLeft > 0) {
                        // Capping the read at partLeft keeps bytes of the next part out of this
                        // one.
                        int read = in.read(buffer, 0, (int) Math.min(buffer.length, partLeft));
                        // If the file ends early, both loops stop, and the part written so far is
                        // still returned.
                        if (read < 0) {
                            partLeft = 0;
                            remaining = 0;
                            break;
                        }
                        out.write(buffer, 0, read);
                        partLeft -= read;
                        remaining -= read;
                    }
                }
                parts.add(part);
            }
        }
        return parts;
    }
}
