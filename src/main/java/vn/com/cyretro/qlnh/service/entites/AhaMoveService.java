/*
 * Holds one service offered by the delivery partner for a trip, with its name, ID, total fee and a
 * success flag, as plain fields with getters and setters and no checks.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * A service of the delivery partner with its fee for a trip.
 */
public class AhaMoveService {
    /**
     * Defaults to false, and TotalFee to 0.0, until the setters run.
     */
    private boolean Success;
    private String ServiceID;
    private String ServiceName;
    private double TotalFee;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public String getServiceID() {
        return ServiceID;
    }

    public void setServiceID(String serviceID) {
        this.ServiceID = serviceID;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        this.ServiceName = serviceName;
    }

    public double getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(double totalFee) {
        this.TotalFee = totalFee;
    }
}
