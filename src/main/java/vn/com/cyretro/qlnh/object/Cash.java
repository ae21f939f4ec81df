/*
 * Pairs an amount with a CurrencyConverterModel in a mutable holder; the constructor sets both,
 * and the setters can replace either one later.
 */
package vn.com.cyretro.qlnh.object;

public class Cash { // Mệnh giá
	private double amount;
	private CurrencyConverterModel converterModel;

	public Cash(double amount, CurrencyConverterModel converterModel) {
		super();
		this.amount = amount;
		this.converterModel = converterModel;
	}

	public double getAmount() {
		return amount;
	}

	public CurrencyConverterModel getConverterModel() {
		return converterModel;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setConverterModel(CurrencyConverterModel converterModel) {
		this.converterModel = converterModel;
	}

}
