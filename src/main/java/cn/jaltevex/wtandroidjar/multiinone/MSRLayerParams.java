/*
 * Holds the parameter objects that MSRProto packs into its layer table and unpacks from it.
 * MSRLayer1Params carries the fields for the 30-int layer 1. MSRLayer2Params carries only the row
 * index into the scan code table used for layer 2. MSRLayerNParam carries a layer number from 3 to
 * 11, an ascii flag and raw data for the remaining layers. Each is Serializable and has a
 * no-argument constructor for callers that fill the fields one by one.
 */
package cn.jaltevex.wtandroidjar.multiinone;

import java.io.Serializable;

public class MSRLayerParams {

    /**
     * Each char field goes into its own layer slot unchanged, while the booleans and small ints
     * are packed into shared bit fields. Numeric fields must therefore stay within their bit
     * widths to come back unchanged after a build and a resolve.
     */
    public static class MSRLayer1Params implements Serializable {
        private static final long serialVersionUID = 1L;
        public char ch1ss;
        public char ch1es;
        public char ch2ss;
        public char ch2es;
        public char ch3ss;
        public char ch3es;
        public boolean beepFlag;
        public boolean ibmFlag;
        public boolean checkFormatFlag;
        public boolean usbModeFlag;
        public boolean newFlag;
        /**
         * Stored as '0' plus the value, and resolving keeps only the low two bits. Values 0 to 3
         * survive; for example 3 becomes 0x33, and 0x33 & 3 gives 3 again.
         */
        public int card1;
        public boolean chard1EnterFlag;
        public int card2;
        public boolean chard2EnterFlag;
        public int card3;
        public boolean chard3EnterFlag;
        /**
         * Start and type share one slot as its low and high nibble, so each must be 0 to 15 to
         * round-trip.
         */
        public int iButtonOnOffsetStart;
        public int iButtonOnOffsetType;
        /**
         * Shares its slot with the beep flag at bit 4, so values above 15 overlap that flag.
         */
        public int iButtonOnOffsetLen;
        public boolean iButtonOnBeepFlag;
        public int iButtonOffOffsetStart;
        public int iButtonOffOffsetType;
        public int iButtonOffOffsetLen;
        public boolean iButtonOffBeepFlag;
        public char iButtonss;
        public char iButtones;
        public char jis2ss;
        public char jis2es;


        public MSRLayer1Params() {
        }



        public MSRLayer1Params(
                char ch1ss,
                char ch1es,
                char ch2ss,
                char ch2es,
                char ch3ss,
                char ch3es,
                boolean beepFlag,
                boolean ibmFlag,
                boolean checkFormatFlag,
                boolean usbModeFlag,
                boolean newFlag,
                int card1,
                boolean chard1EnterFlag,
                int card2,
                boolean chard2EnterFlag,
                int card3,
                boolean chard3EnterFlag,
                int iButtonOnOffsetStart,
                int iButtonOnOffsetType,
                int iButtonOnOffsetLen,
                boolean iButtonOnBeepFlag,
                int iButtonOffOffsetStart,
                int iButtonOffOffsetType,
                int iButtonOffOffsetLen,
                boolean iButtonOffBeepFlag,
                char iButtonss,
                char iButtones,
                char jis2ss,
                char jis2es) {
            this.ch1ss = ch1ss;
            this.ch1es = ch1es;
            this.ch2ss = ch2ss;
            this.ch2es = ch2es;
            this.ch3ss = ch3ss;
            this.ch3es = ch3es;
            this.beepFlag = beepFlag;
            this.ibmFlag = ibmFlag;
            this.checkFormatFlag = checkFormatFlag;
            this.usbModeFlag = usbModeFlag;
            this.newFlag = newFlag;
            this.card1 = card1;
            this.chard1EnterFlag = chard1EnterFlag;
            this.card2 = card2;
            this.chard2EnterFlag = chard2EnterFlag;
            this.card3 = card3;
            this.chard3EnterFlag = chard3EnterFlag;
            this.iButtonOnOffsetStart = iButtonOnOffsetStart;
            this.iButtonOnOffsetType = iButtonOnOffsetType;
            this.iButtonOnOffsetLen = iButtonOnOffsetLen;
            this.iButtonOnBeepFlag = iButtonOnBeepFlag;
            this.iButtonOffOffsetStart = iButtonOffOffsetStart;
            this.iButtonOffOffsetType = iButtonOffOffsetType;
            this.iButtonOffOffsetLen = iButtonOffOffsetLen;
            this.iButtonOffBeepFlag = iButtonOffBeepFlag;
            this.iButtonss = iButtonss;
            this.iButtones = iButtones;
            this.jis2ss = jis2ss;
            this.jis2es = jis2es;
        }

    }

    public static class MSRLayer2Params implements Serializable {
        private static final long serialVersionUID = 2L;
        /**
         * Row of MSRConstants.HID_SCANCODE used by buildMSRLayer2Data; it must be a valid row
         * index of that table.
         */
        public int index;

        public MSRLayer2Params(int index) {
            this.index = index;
        }

        public MSRLayer2Params() {
        }
    }

    public static class MSRLayerNParam implements Serializable {
        private static final long serialVersionUID = 3L;
        public int n;
        public boolean asciiMode;
        public int[] data;

        /**
         * The data array is kept by reference, not copied, so later changes by the caller show
         * through.
         */
        public MSRLayerNParam(int n, boolean asciiMode, int[] data) {
            this.n = n;
            this.asciiMode = asciiMode;
            this.data = data;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final MSRLayerNParam other = (MSRLayerNParam) obj;
            if (this.n != other.n) {
                return false;
            }
            if (this.asciiMode != other.asciiMode) {
                return false;
            }
            return true;
        }

        public MSRLayerNParam() {
        }
    }
}
