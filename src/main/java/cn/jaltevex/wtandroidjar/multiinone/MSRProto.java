/*
 * Keeps a static table of eleven configuration layers and converts between it, typed parameter
 * objects and a flat int buffer. The build methods pack parameter objects into layers, storing
 * layer n at index n-1. constructMSRConfigData writes every valid layer as number, length and
 * data, and deconstructMSRConfigData reads that same format back into the table. The resolve
 * methods unpack the table into parameter objects, so they see whatever the latest build, clear or
 * deconstruct left there.
 */
package cn.jaltevex.wtandroidjar.multiinone;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MSRProto {

    /**
     * Index i holds layer i+1; the static block fills every slot with an unused layer (number -1,
     * no data), so no slot starts out null.
     */
    public static MSRLayer[] allLayers = new MSRLayer[11];

    static {
        for (int i = 0; i < allLayers.length; i++) {
            allLayers[i] = new MSRLayer() ;
        }
    }

    /**
     * Flattens the array row by row; for example {{1,2},{3,4}} becomes {1,2,3,4}. Each row must
     * have at least column entries.
     */
    private static int[] arr2ToArr1(int[][] arr2, int row, int column) {
        int[] mData = new int[row * column];
        int j = 0;
        for (int i = 0; i < row; i++) {
            for (int j1 = 0; j1 < column; j1++) {
                mData[j++] = arr2[i][j1];
            }
        }
        return mData;
    }

    /**
     * Packs the parameters into a 30-int layer 1 and replaces slot 0; entries 18 to 29 stay zero.
     */
    public static void buildMSRLayer1Data(MSRLayerParams.MSRLayer1Params params) {
        final MSRLayer layer = new MSRLayer(1, 30);
        int[] data = new int[30];
        data[0] = params.ch1ss;
        data[1] = params.ch1es;
        data[2] = params.ch2ss;
        data[3] = params.ch2es;
        data[4] = params.ch3ss;
        data[5] = params.ch3es;
        // Flag bits are beep at bit 0, ibm at bit 2, checkFormat at bit 3, usbMode at bit 4 and
        // new at bit 5. With beep and usbMode set the value is 1 | 16 = 17.
        data[6] = ((b2i(params.beepFlag) << 0)
                | (b2i(params.ibmFlag) << 2)
                | (b2i(params.checkFormatFlag) << 3)
                | (b2i(params.usbModeFlag) << 4)
                | (b2i(params.newFlag) << 5));
        // The card number is added to the character '0' and the enter flag is ORed in at bit 2;
        // card1 = 1 with enter set gives 0x31 | 0x04 = 0x35.
        data[7] = ((('0' + params.card1) << 0) | (b2i(params.chard1EnterFlag) << 2));
        data[8] = ((('0' + params.card2) << 0) | (b2i(params.chard2EnterFlag) << 2));
        data[9] = ((('0' + params.card3) << 0) | (b2i(params.chard3EnterFlag) << 2));
        // The low nibble holds the start and the high nibble the type, so only 0 to 15 in each
        // comes back unchanged through resolveMSRLayer1.
        data[10] = ((params.iButtonOnOffsetStart << 0) | (params.iButtonOnOffsetType << 4));
        data[11] = ((params.iButtonOnOffsetLen << 0) | (b2i(params.iButtonOnBeepFlag) << 4));
        data[12] = ((params.iButtonOffOffsetStart << 0) | (params.iButtonOffOffsetType << 4));
        data[13] = ((params.iButtonOffOffsetLen << 0) | (b2i(params.iButtonOffBeepFlag) << 4));
        data[14] = params.iButtonss;
        data[15] = params.iButtones;
        data[16] = params.jis2ss;
        data[17] = params.jis2es;
        // Clears bit 8 in every entry, so a shifted field that reaches 0x100 loses that bit.
        for (int i = 0; i < data.length; ++i) {
            data[i] &= ~0x100;
        }

        System.arraycopy(data, 0, layer.data, 0, data.length);
        allLayers[0] = layer;
    }

    /**
     * Builds layer 2 from row index of HID_SCANCODE, read as 96 rows of 2. Slot 0 holds the index,
     * followed by the 192 flattened values minus the last two, giving 1 + 190 = 191 entries.
     */
    public static void buildMSRLayer2Data(int index) {
       int[]  mData = arr2ToArr1(MSRConstants.HID_SCANCODE[index], 96, 2);
        MSRLayer layer = new MSRLayer(2, mData.length + 1 - 2);
       final int[] data = layer.data;
        data[0] = index;
        System.arraycopy(mData, 0, data, 1, mData.length - 2);
        allLayers[1] = layer;
        Log.e("MSRProto", "buildMSRLayer2Data " + (mData.length + 1 - 2));
    }

    /**
     * Only layers 3 to 11 are accepted; any other n leaves the table unchanged. In ascii mode bit
     * 4 is set in the stored number, so n = 5 is stored as 0x15 = 21. param.data must be non-null.
     */
    public static void buildMSRLayerNData(MSRLayerParams.MSRLayerNParam param) {
        final int n = param.n;

        final boolean asciiMode = param.asciiMode;
        final int[] data = param.data;
        if (n < 3 || n > 11) {
            return;
        }
        final MSRLayer layer = new MSRLayer(
                asciiMode ? (0x10 | n) : n,
                data.length);


        // An empty data array gives an unused layer, which constructMSRConfigData then skips.
        if (layer.dataLen == 0 || layer.data == null || layer.data.length < 1) {
            layer.num = MSRLayer.INVALIND_LAYER_NUM;
        } else {
            System.arraycopy(data, 0, layer.data, 0, data.length);
        }
        allLayers[n - 1] = layer;
    }

    /**
     * Resets layers 3 to 11 to unused and drops their data; layers 1 and 2 are kept.
     */
    public static void clearLayerNDatas() {
        for (int i = 2; i < allLayers.length; i++) {
            MSRLayer layer = allLayers[i];
            layer.num = -1;
            layer.data = null;
            layer.dataLen = 0 ;
        }
    }

    /**
     * Writes each valid layer as number, then length, then data, and returns the count of ints
     * written; layer 1 alone gives 2 + 30 = 32. The caller must size buffer for all valid layers.
     * A null buffer returns 0.
     */
    public static int constructMSRConfigData(int[] buffer) {
        if (buffer == null) {
            return 0;
        }
        int offset = 0;
        for (MSRLayer layer : allLayers) {
            if (layer == null) {
                continue;
            }
            // Unused layers, including those reset by clearLayerNDatas with null data, are skipped
            // before their data is touched.
            if (layer.num == MSRLayer.INVALIND_LAYER_NUM) {
                continue;
            }
            buffer[offset++] = layer.num;
            buffer[offset++] = layer.dataLen;
            System.arraycopy(layer.data, 0, buffer, offset, layer.dataLen);
            offset += layer.dataLen;
        }
        return offset;
    }

    /**
     * Reads the format written by constructMSRConfigData and returns how many ints were consumed.
     * Parsing stops at a layer number of zero or less, at a header without a length, or at a
     * length larger than what remains. Trailing zero padding therefore ends the loop.
     */
    public static int deconstructMSRConfigData(int[] buffer) {
        if (buffer == null) {
            return 0;
        }
        int offset = 0;
        while (offset < buffer.length) {
            if (buffer[offset] <= 0) {
                break;
            }
            if (offset + 1 >= buffer.length) {
                break;
            }
            final int dataLen = buffer[offset + 1];
            if (dataLen < 0 || dataLen > buffer.length - (offset + 2)) {
                break;
            }
            final int layerNum = buffer[offset++];
            final MSRLayer layer = new MSRLayer();
            layer.num = layerNum;
            layer.dataLen = buffer[offset++];
            layer.data = new int[layer.dataLen];
            System.arraycopy(buffer, offset, layer.data, 0, layer.dataLen);
            offset += layer.dataLen;
            // layer numbers above 16 carry the ascii-mode bit
            if (layerNum > 16) {
                // Only the low nibble gives the slot; for example 21 maps to 5 - 1 = 4.
                final int index = (layerNum & 0x0f) - 1;
                if (index >= 0 && index <= 10) {
                    allLayers[index] = layer;
                }
            } else {
                // Numbers outside 1 to 11, including 16, are consumed from the buffer but not
                // stored in the table.
                if (layerNum - 1 >= 0 && layerNum - 1 <= 10) {
                    allLayers[layerNum - 1] = layer;
                }
            }
        }
        return offset;
    }

    /**
     * Unpacks layer 1 back into parameters. Layer 1 must first have been built or loaded with at
     * least 18 entries, because the initial unused layer has no data. The card fields keep only
     * the low two bits of their slots.
     */
    public static MSRLayerParams.MSRLayer1Params resolveMSRLayer1() {
        MSRLayerParams.MSRLayer1Params params = new MSRLayerParams.MSRLayer1Params();
        int[] data = allLayers[0].data;
        params.ch1ss = (char) data[0];
        params.ch1es = (char) data[1];
        params.ch2ss = (char) data[2];
        params.ch2es = (char) data[3];
        params.ch3ss = (char) data[4];
        params.ch3es = (char) data[5];
        // Each flag reads the same bit that buildMSRLayer1Data set.
        params.beepFlag = (((data[6] >> 0) & 0x01) == 1);
        params.ibmFlag = (((data[6] >> 2) & 0x01) == 1);
        params.checkFormatFlag = (((data[6] >> 3) & 0x01) == 1);
        params.usbModeFlag = (((data[6] >> 4) & 0x01) == 1);
        params.newFlag = (((data[6] >> 5) & 0x01) == 1);
        params.card1 = data[7] & 0x03;
        params.chard1EnterFlag = (((data[7] >> 2) & 0x01) == 1);
        params.card2 = data[8] & 0x03;
        params.chard2EnterFlag = (((data[8] >> 2) & 0x01) == 1);
        params.card3 = data[9] & 0x03;
        params.chard3EnterFlag = (((data[9] >> 2) & 0x01) == 1);

        params.iButtonOnOffsetStart = ((data[10] >> 0) & 0x0f);
        params.iButtonOnOffsetType = ((data[10] >> 4) & 0x0f);

        params.iButtonOnOffsetLen = ((data[11] >> 0) & 0x0f);
        params.iButtonOnBeepFlag = (((data[11] >> 4) & 0x01) == 1);
        params.iButtonOffOffsetStart = ((data[12] >> 0) & 0x0f);
        params.iButtonOffOffsetType = ((data[12] >> 4) & 0x0f);
        params.iButtonOffOffsetLen = ((data[13] >> 0) & 0x0f);
        params.iButtonOffBeepFlag = (((data[13] >> 4) & 0x01) == 1);
        params.iButtonss = (char) data[14];
        params.iButtones = (char) data[15];
        params.jis2ss = (char) data[16];
        params.jis2es = (char) data[17];
        System.arraycopy(data, 0, data, 0, data.length);
        return params;
    }

    /**
     * Returns only the scan code index from slot 0 of layer 2, so layer 2 must hold data.
     */
    public static MSRLayerParams.MSRLayer2Params resolveMSRLayer2() {
        MSRLayerParams.MSRLayer2Params params = new MSRLayerParams.MSRLayer2Params();
        params.index = allLayers[1].data[0];
        return params;
    }

    /**
     * Returns a copy of layer n's data, with asciiMode taken from bit 4 of the stored number.
     * Returns null when n is outside 3 to 11 or the layer is unused.
     */
    public static MSRLayerParams.MSRLayerNParam resolveMSRLayerN(int n) {
        if (n < 3 || n > 11) {
            return null;
        }
        MSRLayer mLayer = allLayers[n - 1];
        if (mLayer.num == MSRLayer.INVALIND_LAYER_NUM) {
            return null;
        }
        MSRLayerParams.MSRLayerNParam param = new MSRLayerParams.MSRLayerNParam();
        param.n = n;
        param.asciiMode = (((mLayer.num >> 4) & 0x01) == 1);
        param.data = new int[mLayer.dataLen];
        System.arraycopy(mLayer.data, 0, param.data, 0, mLayer.dataLen);
        return param;
    }

    /**
     * Collects every valid layer from 3 to 11 in ascending order; an empty list means none is set.
     */
    public static List<MSRLayerParams.MSRLayerNParam> resolveMSRLayerNs() {
        List<MSRLayerParams.MSRLayerNParam> list = new ArrayList<MSRLayerParams.MSRLayerNParam>();
        MSRLayerParams.MSRLayerNParam mParam;
        for (int i = 3; i < 12; i++) {
            mParam = resolveMSRLayerN(i);
            if (mParam != null) list.add(mParam);
        }
        return list;
    }

    /**
     * The byte result is widened to int by the shifts in buildMSRLayer1Data.
     */
    private static byte b2i(boolean b) {
        return b ? (byte) 1 : (byte) 0;
    }

    /**
     * Marks layer nn unused but keeps its data; nn must be 1 to 11, or the array index fails.
     */
    public static void invalidateMSRLayerNData(int nn) {
        allLayers[nn - 1].num = MSRLayer.INVALIND_LAYER_NUM;
    }
}
