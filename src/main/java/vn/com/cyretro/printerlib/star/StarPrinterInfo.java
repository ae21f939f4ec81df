/*
 * Holds one Star printer's port name, MAC address, model name and USB serial number, given
 * directly or copied from an SDK search result. The PortInfo constructor turns SDK port names into
 * the prefixed addresses that StarPrintDriver.connect accepts.
 */
package vn.com.cyretro.printerlib.star;
import com.starmicronics.stario.PortInfo;


public class StarPrinterInfo
{
  private String PortName;
  private String MacAddress;
  private String ModelName;
  private String USBSerialNumber;

  public StarPrinterInfo(String portName, String macAddress, String modelName, String uSBSerialNumber) {
    this.PortName = portName;
    this.MacAddress = macAddress;
    this.ModelName = modelName;
    this.USBSerialNumber = uSBSerialNumber;
  }

  /**
   * BT: ports become "SB:" plus the MAC address, with the text after BT: kept as the model name.
   * TCP: becomes SL: and USB: becomes SU:, with the same remainder. Other port names are kept
   * unchanged.
   */
  public StarPrinterInfo(PortInfo portInfo) {
    this.PortName = portInfo.getPortName();
    this.MacAddress = portInfo.getMacAddress();
    this.ModelName = portInfo.getModelName();
    this.USBSerialNumber = portInfo.getUSBSerialNumber();
    if (portInfo.getPortName().startsWith("BT:")) {
      this.ModelName = portInfo.getPortName().substring(3);
      this.PortName = "SB:" + portInfo.getMacAddress();
    } else if (portInfo.getPortName().startsWith("TCP:")) {
      this.PortName = ("SL:" + portInfo.getPortName().substring(4));
    } else if (portInfo.getPortName().startsWith("USB:"))
      this.PortName = ("SU:" + portInfo.getPortName().substring(4));
  }

  public String getMacAddress()
  {
    return this.MacAddress;
  }

  public String getModelName()
  {
    return this.ModelName;
  }

  public String getPortName()
  {
    return this.PortName;
  }

  public String getUSBSerialNumber()
  {
    return this.USBSerialNumber;
  }

  public void setMacAddress(String macAddress)
  {
    this.MacAddress = macAddress;
  }

  public void setModelName(String modelName)
  {
    this.ModelName = modelName;
  }

  public void setPortName(String portName)
  {
    this.PortName = portName;
  }

  public void setUSBSerialNumber(String uSBSerialNumber)
  {
    this.USBSerialNumber = uSBSerialNumber;
  }

}
