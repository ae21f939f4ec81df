/*
 * Holds the e-invoice count reply: a success flag and a nested object with counts per release
 * status.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of the e-invoice count by release status.
 */
public class InvoiceCountResponse {
    /**
     * Has a getter but no setter, so code can only read it; a new instance returns false.
     */
    private boolean Success;
    private InvoiceCountData Data;

    public boolean isSuccess() {
        return Success;
    }

    public InvoiceCountData getData() {
        return Data;
    }

    public void setData(InvoiceCountData data) {
        this.Data = data;
    }

    /**
     * Invoice counts of each release status.
     */
    public static class InvoiceCountData {
        /**
         * The nested class has only getters, so code cannot set its three counts, which default to
         * 0.
         */
        private int NotReleaseCount;
        private int ReleaseErrorCount;
        private int RejectedCodeCount;

        public int getNotReleaseCount() {
            return NotReleaseCount;
        }

        public int getReleaseErrorCount() {
            return ReleaseErrorCount;
        }

        public int getRejectedCodeCount() {
            return RejectedCodeCount;
        }
    }
}
