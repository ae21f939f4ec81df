/*
 * Payment panel states: QR awaiting payment, hidden, or paid.
 */
package secondscreen;

public enum PaymentState {
    CHECKING, CANCEL, SUCCESS
}
