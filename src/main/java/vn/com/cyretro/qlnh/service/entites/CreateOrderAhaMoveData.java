package vn.com.cyretro.qlnh.service.entites;

/**
 * Result of creating a delivery order: the partner's order code and status.
 */
public class CreateOrderAhaMoveData extends BaseAhaMoveData {
    private String OrderCode;
    private int PartnerStatus;

    public String getOrderCode() {
        return OrderCode;
    }

    public void setOrderCode(String orderCode) {
        this.OrderCode = orderCode;
    }

    public int getPartnerStatus() {
        return PartnerStatus;
    }

    public void setPartnerStatus(int partnerStatus) {
        this.PartnerStatus = partnerStatus;
    }
}
