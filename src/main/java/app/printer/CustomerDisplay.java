/*
 * Wraps a customer display on a serial port at 9600 baud. connect initializes the device, and
 * showText clears the screen and writes GBK-encoded text roughly centered on its first row.
 */
package app.printer;

import cn.jaltevex.wtandroidjar.ComIO.Baudrate;
import cn.jaltevex.wtandroidjar.DspPos;

public class CustomerDisplay {
    DspPos display = new DspPos("/dev/ttySAC3", Baudrate.BAUD_9600);

    /**
     *
     * @param text
     * 在customer display上显示文本内容（支持中文）
     */
    public void showText(String text) {
        display.DSP_ClearScreen();
        // Centers text on a 20-character row: "HELLO" gives padding 7, and text of 20 or more
        // characters starts at 0.
        int padding = (20 - text.length())/2;
        if (padding <=0)
            padding = 0;
        display.DSP_MoveCursor(1, padding);
        display.DSP_Dispay(text, "GBK");
    }

    /**
     * 清除customer display上显示的内容
     */
    public void clearDisplay() {
        display.DSP_ClearScreen();
    }

    public void connect() {
        display.DSP_Init();
    }
}
