/*
 * Builds command frames for a display attached to a serial port and writes them through one ComIO
 * owned by each instance. Text goes out either in a caller-named charset or, when the charset name
 * is empty, through a per-character lookup in CharsetMap.cp866Map. Bitmaps are packed into
 * column-major dot data, and custom character sets are read from a file and sent in 256-byte
 * blocks. Every write passes through OutPutSerialPort or a direct comio.write, and an IOException
 * from the port becomes a false result instead of being thrown.
 */
package cn.jaltevex.wtandroidjar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DspPos {
    /**
     * Port used for every write; it is created in the constructor from the port string and is
     * never replaced.
     */
    private ComIO comio;

    public DspPos(String str) {
        this.comio = new ComIO(str);
    }

    /**
     * Same as the one-argument constructor, then applies the given baud rate to the new port
     * before any command can be sent.
     */
    public DspPos(String str, ComIO.Baudrate baudrate) {
        this.comio = new ComIO(str);
        this.comio.setSerialBaudrate(baudrate);
    }

    /**
     * Central send helper: an IOException from the port is printed and turned into false, so
     * callers only branch on the boolean; runtime exceptions still propagate.
     */
    private boolean OutPutSerialPort(byte[] value) {
        try {
            comio.write(value);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void DSP_Close() {
        comio.readFinish();
    }

    public boolean DSP_ClearScreen() {

        if (OutPutSerialPort(new byte[]{})) {
            return true;
        }
        return false;
    }

    /**
     * Writes raw text with no framing bytes. An empty coding selects the one-byte-per-character
     * path, so the output length equals str.length(). Any other coding is passed to
     * String.getBytes, where an unknown name throws UnsupportedEncodingException; that is caught
     * below as an IOException and reported as false. A null coding throws NullPointerException
     * from equalsIgnoreCase, which is not caught.
     */
    public boolean DSP_Dispay(String str, String coding) {
        byte[] str_byte;
        int i = 0;
        try {
            if (coding.equalsIgnoreCase("")) {
                str_byte = new byte[str.length()];
                while (i < str.length()) {
                    char ch = str.charAt(i);
                    // Characters present in the map take its byte; others fall back to the first
                    // byte of the platform default encoding, so a character that encodes to
                    // several bytes keeps only its first one.
                    if (CharsetMap.cp866Map.containsKey(String.valueOf(ch))) {
                        str_byte[i] = CharsetMap.cp866Map.get(String.valueOf(ch));
                    } else {
                        str_byte[i] = String.valueOf(ch).getBytes()[0];
                    }
                    i++;
                }
            } else {
                str_byte = str.getBytes(coding);
            }
            comio.write(str_byte);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Only modes 1, 2 and 3 send anything: the two-byte frame is 0x1F followed by the mode number
     * itself, e.g. mode 2 sends 1F 02. Any other mode returns false without touching the port.
     */
    public boolean DSP_DisplayMode(int mode) {
        boolean ret = false;
        byte[] displaymode_flag;

        if (mode >= 1 && mode <= 3) {
            displaymode_flag = new byte[2];
            displaymode_flag[0] = (byte) 0x1F;
            switch (mode) {
                case 1:
                    displaymode_flag[1] = (byte) 0x01;
                    break;
                case 2:
                    displaymode_flag[1] = (byte) 0x02;
                    break;
                case 3:
                    displaymode_flag[1] = (byte) 0x03;
                    break;

                default:
                    break;
            }
            if (OutPutSerialPort(displaymode_flag)) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Loads the image from a path and hands it to the Bitmap overload. Any exception, such as a
     * missing file, yields false. If decoding returns null, the overload fails on the null bitmap
     * and also returns false.
     */
    public boolean DSP_DisplayDotBitmap(String file, byte mode) {
        try {
            File bmpFile = new File(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            int verticalbytelen = (options.outHeight + 6) / 8;
            FileInputStream fin = new FileInputStream(bmpFile);
            Bitmap bitmap = BitmapFactory.decodeStream(fin);
            fin.close();
            return DSP_DisplayDotBitmap(bitmap, mode);
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Packs the bitmap into a six-byte header, with the caller's mode in byte 2, followed by
     * column-major dot data. Each column takes verticalbytelen bytes, one per 8-row band, with the
     * topmost row of the band in bit 7. Only pixels exactly equal to Color.BLACK set a bit, so
     * grey or semi-transparent pixels stay off. A null bitmap or any other exception returns
     * false.
     */
    public boolean DSP_DisplayDotBitmap(Bitmap bmp, byte mode) {
        try {

            int w = bmp.getWidth();
            int h = bmp.getHeight();
            // Rounds the height up to whole bytes: h = 20 gives 3 bytes per column, so a
            // 10-pixel-wide image needs 10 * 3 + 6 = 36 bytes.
            int verticalbytelen = (h + 7) / 8;
            byte[] bitmapdata = new byte[w * verticalbytelen + 6];
            bitmapdata[0] = (byte) 0x1D;
            bitmapdata[1] = (byte) 0x2A;
            bitmapdata[2] = mode;
            bitmapdata[3] = (byte) 0x00;
            bitmapdata[4] = (byte) 0x20;
            bitmapdata[5] = (byte) 0x04;
            int i = 0;
            while (i < w) {
                {
                    int j = 0;
                    for (int k = 0; k < verticalbytelen; ) {
                        j = k * 8;
                        for (int l = 0; l < 8; ) {
                            // The j + l < h test skips the padding rows in the last band when the
                            // height is not a multiple of 8.
                            if (((j + l) < h) && bmp.getPixel(i, j + l) == Color.BLACK) {
                                // Addition acts as a bit OR because each (column, row) pair is
                                // visited once and sets a distinct bit. For example, with h = 20,
                                // pixel (2, 9) lands in byte 2 * 3 + 6 + 1 = 13 as 0x80 >> 1 =
                                // 0x40.
                                bitmapdata[i * verticalbytelen + 6 + k] = ((byte) (bitmapdata[i * verticalbytelen + 6 + k] + (0x80 >> l)));
                            }
                            l++;
                        }
                        k++;
                    }
                }
                i++;

            }
            OutPutSerialPort(bitmapdata);

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
        * 显示一行
        * @param line char: 选择行，为1时选择第一行，其它选择第二行
        * @param content string：写入的内容
        * @param coding string：内容编码
        * @return boolean
    */
    public boolean DSP_DisplayLine(int line, String content, String coding) {
        byte[] str_byte = null;
        try {
            // Same encoding rules as DSP_Dispay; an unknown coding returns false before anything
            // is sent.
            if (coding.equalsIgnoreCase("")) {
                str_byte = new byte[content.length()];
                for (int i = 0; i < content.length(); i++) {
                    char ch = content.charAt(i);
                    if (CharsetMap.cp866Map.containsKey(String.valueOf(ch))) {
                        str_byte[i] = CharsetMap.cp866Map.get(String.valueOf(ch));
                    } else {
                        str_byte[i] = String.valueOf(ch).getBytes()[0];
                    }
                }
            } else {
                str_byte = content.getBytes(coding);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        byte[] str = new byte[str_byte.length + 4];
        str[0] = (byte) 0x1B;
        str[1] = (byte) 0x51;
        if (line == 1) {
            str[2] = (byte) 0x31;
        } else {
            str[2] = (byte) 0x32;
        }
        for (int i = 0; i < str_byte.length; i++) {

            str[3 + i] = str_byte[i];
        }
        str[3 + str_byte.length] = (byte) 0x0D;
        if (OutPutSerialPort(str)) {
            return true;
        } else
            return false;
    }


    /**
        * 显示行清空
        @return boolean
    */
    public boolean DSP_ClearLine() {
        byte[] clearLine = {};
        if (OutPutSerialPort(clearLine)) {
            return true;
        }
        return false;
    }

    /**
     * 返回命令HOME
     *  @return boolean
     * */
    public boolean DSP_CursorHome() {
        byte[] home = {};
        if (OutPutSerialPort(home)) {
            return true;
        } else
            return false;
    }

    /**
     * 光标下移
     *  @return boolean
     * */
    public boolean DSP_MoveCursorDown() {
        byte[] chodwn = {};
        if (OutPutSerialPort(chodwn)) {
            return true;
        }
        return false;
    }

    /**
     * 结束到底部光标
     *  @return boolean
     * */
    public boolean DSP_MoveCursorEnd() {
        byte[] chend = {};
        if (OutPutSerialPort(chend)) {
            return true;
        }
        return false;
    }

    /**
     * 结束到顶部光标
     *  @return boolean
     * */
    public boolean DSP_MoveCursorEndLeft() {
        byte[] chendleft = {};
        if (OutPutSerialPort(chendleft)) {
            return true;
        }
        return false;
    }

    /**
     * 结束到底部右服自动换行
     *  @return boolean
     * */
    public boolean DSP_MoveCursorEndRight() {
        byte[] chendright = {};
        if (OutPutSerialPort(chendright)) {
            return true;
        }
        return false;
    }

    /**
     * 结束到顶部页
     *  @return boolean
     * */
    public boolean DSP_MoveCursorUp() {
        byte[] chendup = {};
        if (OutPutSerialPort(chendup)) {
            return true;
        }
        return false;
    }

    /**
     * 初始化客户显示器
     *  @return boolean
     * */
    public boolean DSP_Init() {
        byte[] init = {};
        if (OutPutSerialPort(init)) {
            return true;
        }
        return false;
    }


    /**
     * 向左移动光标一个字符
     *  @return boolean
     * */
    public boolean DSP_MoveCursorLeft() {
        byte[] chdleft = {};
        if (OutPutSerialPort(chdleft)) {
            return true;
        }
        return false;
    }

    /**
     * 向右移动光标一个字符
     *  @return boolean
     * */
    public boolean DSP_MoveCursorRight() {
        byte[] chright = {};
        if (OutPutSerialPort(chright)) {
            return true;
        }
        return false;
    }

    /**
     * 移动光标到指定坐标
     * @param x      x坐标
     * @param y      y坐标
     *  @return boolean
     * */
    public boolean DSP_MoveCursor(int x, int y) {
        // Hex formatting followed by radix-16 parsing returns x unchanged for non-negative values.
        // A negative value formats as eight hex digits, which parseInt rejects with an uncaught
        // NumberFormatException. The byte cast then keeps only the low 8 bits, so 300 is sent as
        // 44.
        int x1 = Integer.parseInt(Integer.toHexString(x), 16);
        int y1 = Integer.parseInt(Integer.toHexString(y), 16);
        // The row value y is sent before the column value x.
        byte[] cursor = {(byte) 0x1F, (byte) 0x24, (byte) y1, (byte) x1};
        if (OutPutSerialPort(cursor)) {
            return true;
        } else
            return false;

    }

    /**
     * 自检测试
     *  @return boolean
     * */
    public boolean DSP_SelfTest() {
        byte[] seltest = {};
        if (OutPutSerialPort(seltest)) {
            return true;
        }
        return false;
    }

    /**
     * 闪烁显示光标设置
     * @param val 闪烁参数，0 为关闭
     */
    public boolean DSP_SetBlink(int val) {
        // Same round trip as DSP_MoveCursor: 0 sends 1F 45 00, and negative values throw.
        int val1 = Integer.parseInt(Integer.toHexString(val), 16);
        byte[] blink = {(byte) 0x1F, (byte) 0x45, (byte) val1};
        if (OutPutSerialPort(blink)) {
            return true;
        } else
            return false;
    }

    /**
     * 设置波特率
     *  @return boolean
     * */
    public boolean DSP_SetBaudRate(int val) {
        // Only the frame is sent; the local ComIO keeps its current baud rate.
        int val1 = Integer.parseInt(Integer.toHexString(val), 16);
        byte[] baudrateSet = {(byte) 0x02, (byte) 0x05, (byte) 0x42, (byte) val1, (byte) 0x03};
        if (OutPutSerialPort(baudrateSet)) {
            return true;
        } else
            return false;
    }

    /**
     * 国际编码函数调用
     * @param charset 字符集编号
     * @return boolean
     */
    public boolean DSP_SetASCII(int charset) {
        // The charset number goes out as the third byte after 0x1B 0x52, truncated to its low 8
        // bits.
        int ascii = Integer.parseInt(Integer.toHexString(charset), 16);
        byte[] ASCIISet = {(byte) 0x1B, (byte) 0x52, (byte) ascii};
        if (OutPutSerialPort(ASCIISet)) {
            return true;
        } else
            return false;
    }

    /**
     * 设置扩展ASCII字符集
     *  @return boolean
     * */
    public boolean DSP_SetExtendASCII(int charset) {
        int ascii = Integer.parseInt(Integer.toHexString(charset), 16);
        byte[] extendASCII = {(byte) 0x1B, (byte) 0x74, (byte) ascii};
        if (OutPutSerialPort(extendASCII)) {
            return true;
        } else
            return false;
    }

    /**
     * 调整显示模块的对比度
     * @param va 对比度值
     *  @return boolean
     * */
    public boolean DSP_SetContrast(int va) {
        int va1 = Integer.parseInt(Integer.toHexString(va), 16);
        byte[] content = {(byte) 0x1F, (byte) 0x58, (byte) va1};
        if (OutPutSerialPort(content)) {
            return true;
        } else
            return false;
    }

    /**
     * 设置显示模式
     * @param mode 模式，0 或其它值
     * @return boolean
     */
    public boolean DSP_SetDspMode(int mode) {
        byte[] modeset;
        if (mode == 0) {
            modeset = new byte[] {};
        } else
            modeset = new byte[] {};
        if (OutPutSerialPort(modeset)) {
            return true;
        } else
            return false;
    }

    /**
     * 上传自定义字符数据文件
     * @param binFile 字符数据文件路径
     * @param mode 0 或 1，决定上传的数据块数
     * @return 最后一次发送是否成功
     */
    public boolean DSP_UploadChars(String binFile, int mode) {
        File binfile = null;
        try {
            binfile = new File(binFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // A missing path, a directory or an unreadable file returns false before anything is read
        // or sent.
        if (!binfile.exists() || !binfile.isFile() || !binfile.canRead()) {
            return false;
        }
        byte[] binbyte = null;
        FileInputStream binputStream;
        try {
            binputStream = new FileInputStream(binfile);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int r = 0;
            // Reads the whole file into memory in 1 KB chunks; read returns -1 at end of file,
            // which ends the loop.
            while ((r = binputStream.read(buffer)) > 0) {
                out.write(buffer, 0, r);
            }
            binbyte = out.toByteArray();
            binputStream.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Boolean outputbol = false;
        // Modes other than 0 and 1 return false here, after the file has been read but before
        // anything is sent.
        if (mode != 0 && mode != 1)
            return false;
        // Mode 0 needs at least 6 * 256 = 1536 bytes and mode 1 at least 8 * 256 = 2048; bytes
        // beyond that are ignored.
        if (binbyte.length < (mode == 0 ? 6 : 8) * 256)
            return false;
        OutPutSerialPort(new byte[] {});
        OutPutSerialPort(new byte[] {});

        // Each block frame is 0x1B 0x53, a set byte (2 for mode 0, 3 for mode 1), a block number
        // counting from 1, and 256 data bytes, 260 in all. The same array is refilled for every
        // block.
        byte[] chardata = new byte[256 + 4];
        chardata[0] = 0x1b;
        chardata[1] = 0x53;
        if (mode == 0) {
            DSP_ClearLine();
            DSP_Dispay("Downloading", "ASCII");
            chardata[2] = 2;
            for (int j = 0; j < 6; j++) {
                chardata[3] = (byte) (j + 1);
                for (int i = 0; i < 256; i++) {
                    chardata[4 + i] = binbyte[256 * j + i];
                }

                outputbol = OutPutSerialPort(chardata);
                // An empty counting loop serves as a pause after each block, before the next one
                // is sent.
                for (int i = 0; i < 400000000; i++) {
                }
            }
            DSP_ClearScreen();
            DSP_Dispay("Download Complete!", "ASCII");
            // Sets blink to 0x1e, pauses with another counting loop, then sets it back to 0 and
            // sends the init command before reporting.
            DSP_SetBlink(0x1e);
            for (int i = 0; i < 300000000; i++) {
            }
            DSP_SetBlink(0x00);
            DSP_Init();
            if (outputbol) {
                return true;
            } else
                return false;
        } else {
            // Mode 1 follows the same sequence with set byte 3 and eight blocks.
            DSP_ClearScreen();
            DSP_Dispay("Downloading", "ASCII");
            chardata[2] = 3;
            for (int j = 0; j < 8; j++) {
                chardata[3] = (byte) (j + 1);
                for (int i = 0; i < 256; i++) {
                    chardata[4 + i] = binbyte[256 * j + i];
                }

                outputbol = OutPutSerialPort(chardata);
                for (int i = 0; i < 400000000; i++) {
                }
            }
            DSP_ClearScreen();
            DSP_Dispay("Download Complete!", "ASCII");
            DSP_SetBlink(0x1e);
            for (int i = 0; i < 300000000; i++) {
            }
            DSP_SetBlink(0x00);
            DSP_Init();
            if (outputbol) {
                return true;
            } else
                return false;
        }

    }
}
