/*
 * Holds one history row: a number, a detail text and a date string.
 */
package vn.com.cyretro.qlnh.object;

public class SubscriberHistory {
    private int nO;
    private String date;
    private String detail;

    /**
     * The arguments run number, detail, date. nO has no setter, so it is fixed after construction,
     * while detail and date can change.
     */
    public SubscriberHistory(int nO, String detail, String date) {
        this.nO = nO;
        this.detail = detail;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public String getDetail() {
        return detail;
    }

    public int getnO() {
        return nO;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
