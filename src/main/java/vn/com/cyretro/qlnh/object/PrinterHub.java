/*
 * Describes a printer hub by ID, IP address, port and computer name, all read-only Strings, so the
 * port is text, not a number.
 */
package vn.com.cyretro.qlnh.object;

public class PrinterHub {
    private String IPAddress;
    private String PrinterHubID;
    private String Port;
    private String ComputerName;

    public String getIPAddress() {
        return IPAddress;
    }

    public String getPrinterHubID() {
        return PrinterHubID;
    }

    public String getPort() {
        return Port;
    }

    public String getComputerName() {
        return ComputerName;
    }
}
