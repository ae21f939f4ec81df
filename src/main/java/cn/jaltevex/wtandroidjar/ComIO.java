/*
 * Wraps one serial device path. Settings are read and changed either by running busybox stty as a
 * child process or through native calls from the jni library. Writes open the device file anew on
 * every call. Reads go through native calls on a four-int handle: startReadFile fills readHandle
 * under the lock, the handle is copied into readHandle2, and the reads use that copy. readFinish
 * stops the handle, so a caller that reads should call it when done.
 */
package cn.jaltevex.wtandroidjar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComIO {
	/**
	 * The values map one-to-one to the numeric rates in getSerialBaudrate and setSerialBaudrate.
	 * BAUD_UNKNOWN stands for any rate tcgetattr reports outside this list and has no number of
	 * its own.
	 */
	public enum Baudrate {
		BAUD_115200, BAUD_57600, BAUD_38400, BAUD_19200, BAUD_9600,
		BAUD_4800, BAUD_2400, BAUD_1200, BAUD_600, BAUD_300, BAUD_UNKNOWN
	};

	public enum DataBit {
		DATA_BIT_8, DATA_BIT_7, DATA_BIT_6, DATA_BIT_5
	};

	public enum StopBit {
		STOP_BIT_1, STOP_BIT_2
	};

	public enum VerifyBit {
		NONE, ODD, EVEN
	};

	public enum FlowControl {
		NONE, RTS_CTS, DTR_DSR
	};

	/**
	 * This is a non-static inner class, so each instance belongs to a ComIO; getSerialParam
	 * creates one and fills every field.
	 */
	public class Param {
		public VerifyBit verifyBit;
		public DataBit dataBit;
		public StopBit stopBit;
		public FlowControl flowControl;
		public Baudrate baudrate;
	};

	/**
	 * If stty cannot be started, this returns defaults: 115200, no parity, 8 data bits, 1 stop
	 * bit, no flow control. Otherwise each field is parsed from the text of 'stty -a', and a field
	 * whose pattern does not match keeps its default.
	 */
	public Param getSerialParam() {
		Param param = new Param();
		param.baudrate = Baudrate.BAUD_115200;
		param.verifyBit = VerifyBit.NONE;
		param.dataBit = DataBit.DATA_BIT_8;
		param.stopBit = StopBit.STOP_BIT_1;
		param.flowControl = FlowControl.NONE;

		String cmd = "busybox stty -F " + devicePath + " -a";
		Process process;
		try {
			process = Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			System.out.println(cmd + e.toString());
			return param;
		}

		// The whole standard output is read to end of stream before any parsing. Semicolons become
		// spaces so that settings separated by ';' are split by whitespace, which the flow-control
		// pattern needs.
		InputStream input = process.getInputStream();
		StringBuffer sb = new StringBuffer();
		int tmp;

		try {
			while ((tmp = input.read()) != -1) {
				if ((char) tmp == ';') {
					sb.append(" ");
				}
				else {
					sb.append((char) tmp);
				}
			}

			String res = sb.toString();

			// 获取波特率
			Pattern p = Pattern.compile("(\\r|\\n|.)*speed\\s+(300|600|1200|2400|4800|9600|19200|38400|43000|56000|57600|115200)\\b(\\r|\\n|.)*");
			// Each pattern is wrapped in (\r|\n|.)* and used with matches(), so the token may sit
			// anywhere in the multi-line output; group 2 is the rate. A reported 43000 or 56000
			// matches the pattern, but no branch below takes it, so the default BAUD_115200 stays,
			// as it does when nothing matches and baudrate is empty.
			Matcher m = p.matcher(res);
			String baudrate = m.matches() ? m.group(2) : "";

			if (baudrate.equals("300")) {
				param.baudrate = Baudrate.BAUD_300;
			}
			else if (baudrate.equals("600")) {
				param.baudrate = Baudrate.BAUD_600;
			}
			else if (baudrate.equals("1200")) {
				param.baudrate = Baudrate.BAUD_1200;
			}
			else if (baudrate.equals("2400")) {
				param.baudrate = Baudrate.BAUD_2400;
			}
			else if (baudrate.equals("4800")) {
				param.baudrate = Baudrate.BAUD_4800;
			}
			else if (baudrate.equals("9600")) {
				param.baudrate = Baudrate.BAUD_9600;
			}
			else if (baudrate.equals("19200")) {
				param.baudrate = Baudrate.BAUD_19200;
			}
			else if (baudrate.equals("38400")) {
				param.baudrate = Baudrate.BAUD_38400;
			}
			else if (baudrate.equals("57600")) {
				param.baudrate = Baudrate.BAUD_57600;
			}
			else if (baudrate.equals("115200")) {
				param.baudrate = Baudrate.BAUD_115200;
			}

			// 获取校验位
			Pattern pP = Pattern.compile("(\r|\n|.)*(-parenb)(\r|\n|.)*");
			// '-parenb' means parity is off. With parity on, the presence of '-parodd' selects
			// EVEN and its absence selects ODD; for example, output containing 'parenb -parodd'
			// gives EVEN.
			Matcher mP = pP.matcher(res);
			boolean nonParityMatch = mP.matches();

			pP = Pattern.compile("(\r|\n|.)*(-parodd)(\r|\n|.)*");
			mP = pP.matcher(res);
			boolean parityOddMatch = mP.matches();

			if (nonParityMatch) {
				param.verifyBit = VerifyBit.NONE;
			}
			else if (!nonParityMatch && parityOddMatch) {
				param.verifyBit = VerifyBit.EVEN;
			}
			else if (!nonParityMatch && !parityOddMatch) {
				param.verifyBit = VerifyBit.ODD;
			}

			// 获取停止位
			Pattern pS = Pattern.compile("(\r|\n|.)*(-cstopb)(\r|\n|.)*");
			// STOP_BIT_2 is chosen whenever '-cstopb' is absent, including when the output is
			// empty.
			Matcher mS = pS.matcher(res);
			if (mS.matches()) {
				param.stopBit = StopBit.STOP_BIT_1;
			}
			else {
				param.stopBit = StopBit.STOP_BIT_2;
			}

			// 获取流控制
			Pattern pF = Pattern.compile("(\r|\n|.)*(^|\\s)(crtscts)(\r|\n|.)*");
			Matcher mF = pF.matcher(res);
			// "crtscts" without a leading '-' gives RTS_CTS; any other output is reported as NONE.
			if (mF.matches()) {
				param.flowControl = FlowControl.RTS_CTS;
			}
			else {
				param.flowControl = FlowControl.NONE;
			}

			// 获取数据位
			Pattern pD = Pattern.compile("(\r|\n|.)*(cs5|cs6|cs7|cs8)(\r|\n|.)*");
			// The greedy prefix makes group 2 the last cs5 to cs8 token in the output. With no
			// match, dataBit is empty and DATA_BIT_8 stays.
			Matcher mD = pD.matcher(res);
			String dataBit = mD.matches() ? mD.group(2) : "";

			if (dataBit.equals("cs8")) {
				param.dataBit = DataBit.DATA_BIT_8;
			}
			else if (dataBit.equals("cs7")) {
				param.dataBit = DataBit.DATA_BIT_7;
			}
			else if (dataBit.equals("cs6")) {
				param.dataBit = DataBit.DATA_BIT_6;
			}
			else if (dataBit.equals("cs5")) {
				param.dataBit = DataBit.DATA_BIT_5;
			}
		} catch (IOException e) {
			System.out.println(cmd + e.toString());
			return param;
		} finally {
			// This runs on every exit path, including the early return in the catch above. It
			// closes the process streams, destroys and reaps the process, and restores the
			// thread's interrupt flag if waitFor is interrupted.
			try {
				input.close();
				process.getOutputStream().close();
				process.getErrorStream().close();
			} catch (IOException e) {
			}
			process.destroy();
			try {
				process.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		return param;
	}

	public Baudrate getSerialBaudrate() {
		// tcgetattr's int result is matched against the supported rates; any other value gives
		// BAUD_UNKNOWN.
		int rate = tcgetattr(devicePath);
		switch (rate) {
		case 115200:
			return Baudrate.BAUD_115200;
		case 57600:
			return Baudrate.BAUD_57600;
		case 38400:
			return Baudrate.BAUD_38400;
		case 19200:
			return Baudrate.BAUD_19200;
		case 9600:
			return Baudrate.BAUD_9600;
		case 4800:
			return Baudrate.BAUD_4800;
		case 2400:
			return Baudrate.BAUD_2400;
		case 1200:
			return Baudrate.BAUD_1200;
		case 600:
			return Baudrate.BAUD_600;
		case 300:
			return Baudrate.BAUD_300;

		default:
			return Baudrate.BAUD_UNKNOWN;
		}
	}

	/**
	 * The rate is passed to tcsetattr without being checked against the enum's rates.
	 */
	public void setSerialBaudrate(int Baudrate) {
		tcsetattr(devicePath, Baudrate);
	}

	public void setSerialBaudrate(Baudrate Baudrate) {
		int Rate = 0;

		// BAUD_UNKNOWN falls to default and returns without calling tcsetattr.
		switch (Baudrate) {
		case BAUD_115200:
			Rate = 115200;
			break;
		case BAUD_57600:
			Rate = 57600;
			break;
		case BAUD_38400:
			Rate = 38400;
			break;
		case BAUD_19200:
			Rate = 19200;
			break;
		case BAUD_9600:
			Rate = 9600;
			break;
		case BAUD_4800:
			Rate = 4800;
			break;
		case BAUD_2400:
			Rate = 2400;
			break;
		case BAUD_1200:
			Rate = 1200;
			break;
		case BAUD_600:
			Rate = 600;
			break;
		case BAUD_300:
			Rate = 300;
			break;

		default:
			return;
		}

		tcsetattr(devicePath, Rate);
	}

	/**
	 * Builds one stty command from the enums. For example, BAUD_9600, EVEN, DATA_BIT_7 and
	 * STOP_BIT_2 append ' 9600 parenb -parodd cs7 cstopb' after the device path.
	 */
	public void setSerialParam(Baudrate Baudrate, VerifyBit verifyBit, DataBit dataBit, StopBit stopbit, FlowControl flowControl) {
		String strParityBit = verifyBit.toString();
		// 去掉 "BAUD_" 前缀
		String strBaudRate = Baudrate.toString().substring(5);
		// substring(9) keeps the digit after 'DATA_BIT_', so DATA_BIT_8 becomes 'cs8'.
		String strDataBit = "cs" + dataBit.toString().substring(9);
		String strStopBit = dataBit.toString();
		
		// The branches below cover every VerifyBit and StopBit constant, so the enum names set
		// above are always replaced by stty flags before the command is built.
		if (verifyBit == VerifyBit.NONE) {
			strParityBit = "-parenb";
		}
		else if (verifyBit == VerifyBit.ODD) {
			strParityBit = "parenb parodd";
		}
		else if (verifyBit == VerifyBit.EVEN) {
			strParityBit = "parenb -parodd";
		}

		if (stopbit == StopBit.STOP_BIT_1) {
			strStopBit = "-cstopb";
		}
		else if (stopbit == StopBit.STOP_BIT_2) {
			strStopBit = "cstopb";
		}

		String cmd = "busybox stty -F " + devicePath + " " + strBaudRate + " " + strParityBit + " " + strDataBit + " "
				+ strStopBit;

		Process process;
		try {
			process = Runtime.getRuntime().exec(cmd);
			// Waits for stty to exit, so the settings are in place before the method returns. An
			// interrupt ends the wait and keeps the thread's interrupt flag set.
			process.waitFor();
			System.out.println("yeah!");
		} catch (IOException e) {
			System.out.println(cmd + e.toString());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Turns hardware RTS/CTS flow control off with stty and waits for stty to exit. An IOException
	 * only prints the command, and an interrupt ends the wait with no further action.
	 */
	public void disableRTS_CTS() {
		String cmd = "busybox stty -F " + devicePath + " -crtscts";
		Process process;
		try {
			process = Runtime.getRuntime().exec(cmd);
			process.waitFor();
			System.out.println("yeah!");
		} catch (IOException e) {
			System.out.println(cmd);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Works like disableRTS_CTS but turns crtscts on, after which getSerialParam reports RTS_CTS
	 * if stty lists the flag.
	 */
	public void enableRTS_CTS() {
		String cmd = "busybox stty -F " + devicePath + " crtscts";
		Process process;
		try {
			process = Runtime.getRuntime().exec(cmd);
			process.waitFor();
			System.out.println("yeah!");
		} catch (IOException e) {
			System.out.println(cmd);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Opens the device path afresh on each call and encodes the string with the platform default
	 * charset. Flush and close run even if the write throws, while a failure to open propagates as
	 * IOException.
	 */
	public void write(String src) throws IOException {
		File file = new File(devicePath);
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(src.getBytes());
		} finally {
			fos.flush();
			fos.close();
		}
	}

	/**
	 * Uses the same open-write-close sequence as write(String), sending the bytes as given.
	 */
	public void write(byte[] src) throws IOException {
		File file = new File(devicePath);
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(src);
		} finally {
			fos.flush();
			fos.close();
		}
	}

	/*
	 * @param buffer 接收数据的缓存
	 * 
	 * @param offset 开始接收数据的偏移量
	 * 
	 * @param length 接收数据的长度
	 * 
	 * @param timeout 超时时间（ms）
	 * 
	 * @return 接收到的数据长度
	 */
	public int read(byte buffer[], int offset, int length, long timeout) {
		// Under the lock, the shared readHandle is started and its four slots are copied into
		// readHandle2, which the reads below use.
		lock.lock();
		startReadFile(devicePath, readHandle);
		readHandle2[0] = readHandle[0];
		readHandle2[1] = readHandle[1];
		readHandle2[2] = readHandle[2];
		readHandle2[3] = readHandle[3];
		lock.unlock();

		long T1, T2;

		T1 = System.currentTimeMillis();

		int GetLen = 0;
		boolean hased = false;
		int tmp_offset = offset;

		int tmplength = length;
		// Each native call reads at most 10 bytes, with a native timeout argument of 5. Until the
		// first byte arrives, the caller's timeout in ms, counted from T1, is checked, and 0 is
		// returned once it passes. After data has come, any chunk shorter than 10 bytes, including
		// an empty one, ends the loop. For example, 23 waiting bytes give chunks of 10, 10 and 3,
		// and the method returns 23.
		while (true) {
			if (tmplength > 10) {
				GetLen = readFile(readHandle2, buffer, tmp_offset, 10, 5);
			}
			else {
				GetLen = readFile(readHandle2, buffer, tmp_offset, tmplength, 5);
			}

			tmplength -= GetLen;

			if (GetLen != 0) {
				hased = true;
			}

			if (!hased) {
				T2 = System.currentTimeMillis();

				if ((T2 - T1) > timeout) {
					return 0;
				}
			}

			tmp_offset = tmp_offset + GetLen;

			if (hased) {
				if (GetLen < 10) { // 最后一包小于10字节时跳出循环
					break;
				}
			}
		}

		// tmp_offset was advanced by every chunk, so this difference is the number of bytes stored
		// in buffer starting at offset.
		return (tmp_offset - offset);
	}

	/*
	 * @param buffer 接收数据的缓存
	 * 
	 * @param offset 开始接收数据的偏移量
	 * 
	 * @param length 接收数据的长度
	 * 
	 * @return 接收到的数据长度
	 */
	public int read(byte buffer[], int offset, int length) {
		// Starts and copies the handle as the timed read does, then makes a single native read
		// with timeout argument -1. Drw calls this with a null buffer and length 0 only to start
		// the handle.
		lock.lock();
		startReadFile(devicePath, readHandle);
		readHandle2[0] = readHandle[0];
		readHandle2[1] = readHandle[1];
		readHandle2[2] = readHandle[2];
		readHandle2[3] = readHandle[3];
		lock.unlock();
		return readFile(readHandle2, buffer, offset, length, -1);
	}

	/**
	 * Stops the shared readHandle under the same lock that the reads use to start it.
	 */
	public void readFinish() {
		lock.lock();
		stopReadFile(readHandle);
		lock.unlock();
	}

	public void clearBuffer() {
		tcflush(devicePath);
	}

	/**
	 * readHandle starts as {-1, -1, -1, 0} and is what startReadFile and stopReadFile receive.
	 * readHandle2 starts zeroed and is refilled from readHandle on every read.
	 */
	public ComIO(String path) {
		devicePath = path;
		readHandle = new int[4];
		readHandle[0] = -1;
		readHandle[1] = -1;
		readHandle[2] = -1;
		readHandle[3] = 0;

		readHandle2 = new int[4];

		lock = new ReentrantLock();
	}

	private String devicePath;
	private int[] readHandle;
	private int[] readHandle2;
	private Lock lock;

	static {
		// Loads the native library once, at class initialization. Every native method below
		// depends on it, and a failed load throws UnsatisfiedLinkError during that initialization.
		System.loadLibrary("jni");
	}

	private native int tcgetattr(String path);

	private native int tcsetattr(String path, int Baudrate);

	private native void startReadFile(String path, int[] readHandle);

	private native int readFile(int[] readHandle, byte buffer[], int offset, int length, long timeout);

	private native void stopReadFile(int[] readHandle);

	private native void tcflush(String path);

}
