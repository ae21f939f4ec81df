/*
 * Sends fixed command bytes to a device through one ComIO and reads its short replies. DRW_Open
 * writes a five-byte command. DRW_GetStatus starts ComIO's read handle, writes one of two queries,
 * sleeps 20 ms, reads up to 3 bytes within 300 ms and decodes the reply into state[0]. DRW_Close
 * stops the read handle.
 */
package cn.jaltevex.wtandroidjar;

import java.io.IOException;

public class Drw {
	private ComIO comio;
	
	// 打开钱箱
	public boolean DRW_Open() {
		// Bytes 2 and 4 stay at Java's default of zero.
		byte[] cmd = new byte[5];
		
		cmd[0] = 0x1B;
		cmd[1] = 0x70;
		cmd[3] = 0x20;
		
		try {
			comio.write(cmd);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	// 获取钱箱状态
	// open 为 1 或 2，选择发送的查询指令
	public boolean DRW_GetStatus(byte[] state, int open) {
		byte[] cmd;
		byte[] recv = new byte[3];
		
		// 先调用一次read，初始化读取句柄
		comio.read(null, 0, 0);
		
		if (open == 1) {
			cmd = new byte[3];
			cmd[0] = 0x10;
			cmd[1] = 0x04;
			cmd[2] = 0x01;
		}
		else if (open == 2) {
			cmd = new byte[4];
			cmd[0] = 0x1D;
			cmd[1] = 0x72;
			cmd[2] = 0x02;
			cmd[3] = 0x50;
		}
		else {
			return false;
		}
		
		try {
			comio.write(cmd);
			Thread.sleep(20);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
		
		int ret = comio.read(recv, 0, 3, 300);
		
		if (ret <= 0) {
			return false;
		}
		else {
			// With open == 1, a first byte other than the two checked leaves state[0] unchanged,
			// and false is returned.
			if (open == 1) {
				if (recv[0] == 0x12) {
					state[0] = 1;
				}
				else if (recv[0] == 0x16) {
					state[0] = 0;
				}
				else {
					return false;
				}
			}
			else if (open == 2) {
				// The reply to this query needs all 3 bytes, and its third byte is copied as the
				// state.
				if (ret < 3) {
					return false;
				}
				state[0] = recv[2];
			}
		}
		
		return true;
	}
	
	public void DRW_Close() {
		comio.readFinish();
	}
	
	public Drw(String serialport, ComIO.Baudrate Baudrate) {
		comio = new ComIO(serialport);
		comio.setSerialBaudrate(Baudrate);
	}
	
	public Drw(String serialport) {
		comio = new ComIO(serialport);
	}
}
