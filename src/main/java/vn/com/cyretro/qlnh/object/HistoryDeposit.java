package vn.com.cyretro.qlnh.object;

/**
 * One change of a booking deposit (the amount added, negative when lowered).
 */
public class HistoryDeposit {
    private double Amount;

    public HistoryDeposit() {
    }

    public HistoryDeposit(double amount) {
        this.Amount = amount;
    }

    public double getAmount() {
        return Amount;
    }
}
