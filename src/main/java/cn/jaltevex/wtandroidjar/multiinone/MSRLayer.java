/*
 * Holds one numbered configuration layer as a number, a length and an int array. MSRProto treats a
 * layer numbered -1 as unused and leaves it out of the serialised buffer.
 */
package cn.jaltevex.wtandroidjar.multiinone;

public class MSRLayer  {

    public static final int INVALIND_LAYER_NUM = -1;
    public int num;
    public int dataLen;
    public int[] data ;

    public MSRLayer ( int layerNum ,  int len ){
         num = layerNum;
         dataLen = len;
         data = new int[len] ;
    }

    /**
     * Copies only when the array length equals dataLen exactly; a null or differently sized array
     * is silently ignored.
     */
    public void setData(int[] dat ){
           if(dat == null ) return ;
           if(dat.length != dataLen) return ;
          System.arraycopy(dat,0,this.data,0,dataLen);
    }

    public MSRLayer(){
     this.num = INVALIND_LAYER_NUM ;
    }

}
