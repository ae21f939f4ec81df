package cn.jaltevex.wtandroidjar;

import android.os.SystemClock;

import java.io.IOException;
import java.io.OutputStream;

public class UsbIO {
	
	static 
	{
		// The native sendUSBData* and setVidAndPid* methods need this library; if loading fails,
		// class initialisation fails.
		System.loadLibrary("usb");
	}
	/*
	 * convert HEX to String,every 16 bytes is one row
	 * */
	public static String convert2String(int[] iData, int dataLen) {
		String result = "";
		if (dataLen < 1)
			return result;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dataLen; i++) {
			String hex = Integer.toHexString(iData[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			sb.append(hex.toUpperCase() + "");
			if (i > 0 && (i + 1) % 16 == 0)
				sb.append("\n");
		}
		result = sb.toString();
		return result;
	}


	/*convert hex string to int array
	 *
	 * */
    public static int[] convertStringToIntArr(String str){
        int l,k;
        l = str.length();
        boolean flat = (l %2 ==0);
        l /=2 ;
        if (!flat) l++;
        int[] mInt = new int[l];
        String itStr ;
        if(!flat)  str = str + "0";
        for (int i = 0; i < l; i++) {
            k= i * 2;
            itStr = str.substring(k, k+2);
            try{
                mInt[i] = Integer.parseInt(itStr.toString(), 16);

            }catch (Exception ex){
                ex.printStackTrace();
                return null ;
            }
        }
        return mInt;
    }

	 /*execute command use su*/
	  public static void execCmd(final String  cmd){
		    java.lang.Process process = null; 
	        try {
	            process = Runtime.getRuntime().exec("su",null,null);
	            OutputStream outputStream = process.getOutputStream();
	            String s=cmd;
	            outputStream.write(s.getBytes("ASCII"));
	            outputStream.flush();
	            outputStream.close(); 
	            process.waitFor(); 
	         }
	        catch (IOException e) { 
	            e.printStackTrace(); 
	          } 
	        catch (Exception e) { 
	            e.printStackTrace(); 
	         } 
	        finally { 
	            if (process != null) { 
	                    process.destroy(); 
	             } 
	         }
	 }
	 
	  /*modify execution mode of USB Bus command */
	  public static void modifyUSBBusMode(){
		   execCmd("chown -R " + android.os.Process.myUid() + " /dev/bus/usb && chmod -R u+rwX /dev/bus/usb  ");
		    // Gives the permission change a moment to take effect before the caller retries the
		    // native send.
		    SystemClock.sleep(100);
	 }
	  
	   /* function，send data for MSR module 
	 *return  -1 read or write failed
	 * others read or write 
	 * */
    public static int sendDataMsr(int[] iData,int dataLen) {
    		int result = -1;
    		try{
    				result = sendUSBDataMsr(iData,dataLen);
			    	if(result < 0){
			    			modifyUSBBusMode();
			    			result = sendUSBDataMsr(iData,dataLen);
			    	}
    		}catch(Exception ex){
    			ex.printStackTrace();
    			modifyUSBBusMode();
    		}catch(UnsatisfiedLinkError  ex){
    			ex.printStackTrace();
    			modifyUSBBusMode();
    		}
    		return result;
    }
    /*function，send data for Printer module
     *return  -1 read or write failed
     * others read or write
     * */
    public static int sendDataPrn(int[] iData,int dataLen)   {
		int result = -1;
	    try{
			result = sendUSBDataPrn(iData,dataLen);
			if(result < 0) {
				modifyUSBBusMode();
				result = sendUSBDataPrn(iData,dataLen);
			}
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    	modifyUSBBusMode(); 
	    }catch(UnsatisfiedLinkError ex){
	    	ex.printStackTrace();
	    	modifyUSBBusMode();
	    }
	       return result;
    }
    /*function，send data for RFID module
     *return  -1 read or write failed
     * others read or write
     * */
    public static  int sendDataRfid(int[] iData,int dataLen)  {
		 int  result = -1;
	    try{
			 result = sendUSBDataRfid(iData,dataLen);	    
		    if(result < 0){
		    	modifyUSBBusMode();
		    	result = sendUSBDataRfid(iData,dataLen);
		    }
	    }catch(Exception ex){
	    	ex.printStackTrace();
	    	modifyUSBBusMode(); 
	    }catch(UnsatisfiedLinkError ex){
	    	ex.printStackTrace();
	    	modifyUSBBusMode();
	    }
        return result;
    }


	
	private static native int  sendUSBDataMsr(int[] iData,int dataLen);
	private static native int  sendUSBDataPrn(int[] iData,int dataLen);
	private static native int  sendUSBDataRfid(int[] iData,int dataLen);

	/* function，use to set vid and pid for MSR  Module
	 *
	 * */
	public static native void setVidAndPidMsr(int vid,int pid);
	/* function，use to set vid and pid for Printer  Module
	 *
	 * */
	public static native void setVidAndPidPrn(int vid,int pid);
	/* function，use to set vid and pid for RFID  Module
	 *
	 * */
	public static native void setVidAndPidRfid(int vid,int pid);
}
