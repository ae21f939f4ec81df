/*
 * Talks to a device on a serial port through one ComIO owned by each instance, using a
 * write-then-read pattern. A command frame is written, then a reply is read into a caller buffer
 * with a timeout. Write failures become 0 or false instead of exceptions.
 */
package cn.jaltevex.wtandroidjar;

import java.io.IOException;

public class IButton {

    private ComIO comio;

    public IButton(String str) {
        this.comio = new ComIO(str);
    }

    public IButton(String str, ComIO.Baudrate baudrate) {
        this.comio = new ComIO(str);
        this.comio.setSerialBaudrate(baudrate);
    }

    public void IBTN_Close() {
        this.comio.readFinish();
    }

    /**
     * 读取IBtn序列号
     * @param data 接收缓冲区
     * @return int
     * */
    public int IBTN_GetSN(byte[] data) {
        // Returns the count reported by comio.read with a timeout of 100, or 0 if the write
        // throws.
        try {
            this.comio.write(new byte[]{});
            int i = 100;
            return read(data, 0, data.length, i);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     *读IBtn内容
     * @param recevie_array 接收缓冲区
     * @return boolean
     * */
    public boolean IBTN_Read(byte[] recevie_array) {
        try {
            this.comio.write(new byte[]{});
            // The count read is not checked, and the result depends only on the first bytes of the
            // buffer. A buffer shorter than three bytes throws ArrayIndexOutOfBoundsException,
            // which is not caught.
            read(recevie_array, 0, recevie_array.length, 300);
            if (recevie_array[0] != 0x1B && recevie_array[1] != 0X02 && recevie_array[2] != 0xaa) {
                return true;
            } else
                return false;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     *写IBtn内容
     * @param contentArray 要写入的内容
     * @return boolean
     * */
    public boolean IBTN_Write(byte[] contentArray) {
        int i = 0;
        int content_len = contentArray.length;
        // The frame is 0x1B 0x00 followed by the content, so {0x11, 0x22} becomes 1B 00 11 22.
        byte[] content = new byte[content_len + 2];
        content[0] = 0x1b;
        content[1] = 0x00;
        for (i = 0; i < content_len; i++) {
            content[i + 2] = contentArray[i];
        }
        try {
            this.comio.write(content);
            byte[] receive = new byte[3];
            read(receive, 0, 3, 300);
            // Success requires a third reply byte of 0x01. If fewer than three bytes arrive, the
            // fresh array leaves receive[2] at 0 and the result is false.
            if (receive[2] == 0X01) {

                return true;
            } else
                return false;

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }


    }

    private int read(byte[] b, int off, int len, long recevie_time) {
        return this.comio.read(b, off, len, recevie_time);
    }

    private int read(byte[] b, int off, int len) {
        return this.comio.read(b, off, len);
    }
}
