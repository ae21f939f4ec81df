/*
 * Formats display commands as byte arrays and writes each one through a single ComIO. Each method
 * prints the stack trace of an IOException and returns false, or returns true otherwise. Text goes
 * through DSP_Dispay, which encodes the string via the cp866 table or a named Java charset and
 * frames it between three header bytes and one trailing byte. DSP_Close stops ComIO's read handle.
 */
package cn.jaltevex.wtandroidjar;

import java.io.IOException;

public class Dsp110 
{
	ComIO comio;
	
	public boolean DSP_ClearLine() {
		try {
			comio.write("\030".getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	public boolean DSP_ClearScreen() {
		try {
			comio.write("\014".getBytes());
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	public boolean DSP_Dispay(String src, String mode) 
    {
        try {
    		byte[] tmp;
    		int cnt;
    		
    		// In cp866 mode, each char is mapped through CharsetMap.cp866Map, keyed by a one-char
    		// string. A char with no entry uses the first byte of its platform-default encoding.
    		// tmp holds one byte per char, so its length equals src.length().
    		if (mode.equalsIgnoreCase("cp866")) {
    			tmp = new byte[src.length()];
    			
    			for (int i = 0; i < src.length(); i++) {
    				char c = src.charAt(i);
    				if (CharsetMap.cp866Map.containsKey(c+"")) {
    					tmp[i] = CharsetMap.cp866Map.get(c+"");
    				}
        			else {
        				tmp[i] = (c+"").getBytes()[0];
        			}
    			}
    		}
    		else {
    			// Any other mode is treated as a charset name. An unknown name throws
    			// UnsupportedEncodingException, which is an IOException, so the method returns
    			// false.
    			tmp = src.getBytes(mode);
    		}

        	cnt = tmp.length;
        	
            // The frame is three header bytes, then the text, then one terminator. For a 2-byte
            // text, cnt is 2 and the array has 6 bytes, with the text at indexes 3 and 4 and the
            // terminator at 5.
            byte[] SendCmd = new byte[cnt +  4]; 
            
            SendCmd[0] = 0x1B; 
            SendCmd[1] = 0x51; 
            SendCmd[2] = 0x41;
            System.arraycopy(tmp, 0, SendCmd, 3, cnt);
            SendCmd[SendCmd.length - 1] = 0x0D; 

            comio.write(SendCmd);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

        return true;
    } 


    public boolean DSP_Init()  
    {
    	byte[] InitCmd = new byte[2];
    	
        InitCmd[0] = 0x1B;
        InitCmd[1] = 0x40;

        try {
        	comio.write(InitCmd);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
        
        return true;
    }

    public boolean DSP_MoveCursor(int Addr) 
    {
    	byte[] cmd = new byte[3];
    	
        cmd[0] = 0x1B;
        cmd[1] = 0x6C;
        // The cast keeps only the low 8 bits, so Addr 300 is sent as 44; the level and state
        // arguments below are cast the same way.
        cmd[2] = (byte)Addr;  
        
        try {
        	comio.write(cmd);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

        return true;
    } 
    
    
    public boolean DSP_SetBrightness(int level)
    {
    	byte[] cmd = new byte[2]; 
    	
        cmd[0] = 0x14; 
        cmd[1] = (byte)level;
        
        try {
        	comio.write(cmd);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

    	return true;
    }
    
    
    public boolean DSP_SetCursorState(int state) 
    {
    	byte[] cmd = new byte[3];
    	
        cmd[0] = 0x1B;
        cmd[1] = 0x5F;
        cmd[2] = (byte)state;
        
        try {
        	comio.write(cmd);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

        return true;
    }
    
    
    public boolean DSP_SetWords1State(int state) 
    {
    	byte[] cmd = new byte[3];
    	
        cmd[0] = 0x1B;
        cmd[1] = 0x73;
        cmd[2] = (byte)state;
        
        try {
        	comio.write(cmd);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

        return true;
    }

    
    public boolean DSP_SetWords2State(int state)
    {
    	byte[] cmd = new byte[3];
    	
         cmd[0] = 0x1F;
         cmd[1] = 0x50;
         cmd[2] = (byte)state;
         
         try {
        	comio.write(cmd);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

         return true;
    }
    
    public void DSP_Close() {
    	comio.readFinish();
    }
    
    public Dsp110(String serialport, ComIO.Baudrate Baudrate) {
    	comio = new ComIO(serialport);
    	comio.setSerialBaudrate(Baudrate);
    }
    
    public Dsp110(String serialport) {
    	comio = new ComIO(serialport);
    }
}
