package cn.jaltevex.wtandroidjar;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.CharBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SYS {
	/**
	 * Accepts six 1-2 digit hex groups separated by ':' or the full-width colon, with optional
	 * whitespace, and returns them upper-cased and zero-padded, e.g. " a:17 :dc:0:0:0" becomes
	 * "0A:17:DC:00:00:00"; returns "" when no match is found.
	 */
	private final String formatMAC(String mac) {
		Matcher matcher = Pattern
				.compile(
						"\\s*([0-9a-fA-F]{1,2})\\s*[:\uff1a]\\s*([0-9a-fA-F]{1,2})\\s*[:\uff1a]\\s*([0-9a-fA-F]{1,2})\\s*[:\uff1a]\\s*([0-9a-fA-F]{1,2})\\s*[:\uff1a]\\s*([0-9a-fA-F]{1,2})\\s*[:\uff1a]\\s*([0-9a-fA-F]{1,2})\\s*")
				.matcher(mac);
		String string = "";
		// find() rather than matches(), so a MAC embedded in surrounding text, such as a trailing
		// newline from the file, is still picked out.
		if (matcher.find()) {
			mac = String.format(
					"%02X:%02X:%02X:%02X:%02X:%02X",
					Integer.parseInt(matcher.group(1), 16),
					Integer.parseInt(matcher.group(2), 16),
					Integer.parseInt(matcher.group(3), 16),
					Integer.parseInt(matcher.group(4), 16),
					Integer.parseInt(matcher.group(5), 16),
					Integer.parseInt(matcher.group(6), 16));

			string = mac;
		}

		return string;
	}

	private static final String DEFAULT_MAC_FILE = "/data/system/default_mac";

	/**
	 * Reads the default mac, formatted such as 00:17:DC:00:00:00
	 * 
	 * @return the mac string, or "" if it cannot be read.
	 */
	public String  getDefaultMAC(){
		
		// At most 64 chars are read in one read() call; a longer file is truncated.
		int nBytes = 64;
		CharBuffer mBuffer=CharBuffer.allocate(nBytes);
		File f=new File(DEFAULT_MAC_FILE);
		int len=0;
		String mac="";
		try {
			FileReader fr=new FileReader(f);
			len=fr.read(mBuffer);
			fr.close();
			// When nothing is read, mac stays "" and formatMAC turns it into "".
			if(len>0)mac=new String(mBuffer.array(),0, len);
			mac = formatMAC(mac);

		} catch (IOException e) {
		} 
		
		return mac;
	}

	public String get_Default_MAC() {
		char[] mChars = new char[64];
		File file = new File(DEFAULT_MAC_FILE);
		String string = "";
		try {
			FileReader fileReader = new FileReader(file);
			fileReader.read(mChars);
			fileReader.close();
			String mac = new String(mChars, 0, 64);
			string = formatMAC(mac);

		} catch (IOException e) {
		}

		return string;
	}

	/**
	 * Set the default mac, such as 00:17:DC:00:00:00
	 * 
	 * @param mac
	 * @return true if the mac was written
	 */
	public boolean setDefaultMAC(String mac) {
		File file = new File(DEFAULT_MAC_FILE);
		boolean result=false;
		// An unparsable mac leaves the stored one as it is and returns false.
		if (formatMAC(mac).length() == 0) return result;
		try {
			FileWriter fw = new FileWriter(file);
			fw.write(formatMAC(mac));
			fw.close();
			result=true;
		} catch (IOException e) {
			
		}
		return result;
	}

    /**
     * Reads a unique identification of the device from /dev/mxc_iim.
     * @return device id as hex bytes.
     */
	public String  readUniqueID()
	{
		String result = "";
		File file = new File("/dev/mxc_iim");
		
		try {
			
			RandomAccessFile max=new RandomAccessFile(file,"r");
			try {
			for (int i = 0; i < 8; i++) {
				max.seek( i*4 +0x820);
				// read() returns -1 at end of file, which the mask turns into "0xff".
				int nResult = max.read();
				result = result + "0x"+String.format("%02x", nResult & 0xff)+"  ";
			}
			} finally {
				max.close();
			}
		}
		 catch (IOException e) {
			
		}
		return result;

	}
}
