/*
 * Reads and writes single GPIO line levels through sysfs text files. One line is read as a decimal
 * integer, and two are set by writing the decimal text of a value. Each call opens, uses and
 * closes its own file, so no state is kept between calls.
 */
package cn.jaltevex.wtandroidjar;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class GPIO {

    /**
     *Android版读取扫描口IO状态
     * @return int
     * @throws IOException
     * */
    public int getValue() throws IOException {
        char[] buffer = new char[64];
        File file_iolevel = new File("/sys/devices/platform/gemo_gpio.12/iolevel");
        FileReader io_iolevel = new FileReader(file_iolevel);
        int read_iolevel = io_iolevel.read(buffer);
        // Drops the final character read, expected to be the newline, so "1\n" (2 chars) parses as
        // 1. An empty file makes read return -1 and the length negative, which throws.
        int iolevel = Integer.parseInt(new String(buffer, 0, read_iolevel - 1));
        io_iolevel.close();
        return iolevel;
    }

    /**
     *Android版本设置响铃状态
     * @param value 1：高电平 0：低电平
     * */
    public void setBeepValue(int value) throws IOException {
        File file_iolevel = new File("/sys/devices/platform/gemo_gpio.8/iolevel");
        FileWriter iolevel = new FileWriter(file_iolevel);
        // FileWriter truncates the file and writes the decimal text, so 1 becomes "1".
        iolevel.write(String.valueOf(value));
        iolevel.close();
    }

    /**
     * Android版本设置内外扫
     * @param value 1：高电平 0：低电平
     * */
    public void setValue(int value) throws IOException {
        File file_iolevel = new File("/sys/devices/platform/gemo_gpio.13/iolevel");
        FileWriter io_iolevel = new FileWriter(file_iolevel);
        io_iolevel.write(String.valueOf(value));
        io_iolevel.close();
    }

}
