/*
 * Holds settings for two notification sounds, request-payment and serve, each with an enable flag,
 * an int value, a URL string and a separate asset flag. The two groups are independent; nothing
 * links or validates them, and the int values have no enforced range.
 */
package vn.com.cyretro.qlnh.object;

public class SoundNotificationSettingData {
    /**
     * The asset flags are kept apart from the URL fields, and neither is derived from the other,
     * so a reader has to look at both.
     */
    private boolean requestPaymentSoundAsset;
    private boolean serveSoundAsset;

    private boolean isEnableRequestPaymentSound;
    private int valueRequestPaymentSound;
    private String urlSoundRequestPayment;

    private boolean isEnableServeSound;
    private int valueServeSound;
    private String urlSoundServe;

    /**
     * Defaults both sounds to enabled with value 50; both URLs stay null and both asset flags
     * false.
     */
    public SoundNotificationSettingData() {
        isEnableRequestPaymentSound = true;
        valueRequestPaymentSound = 50;
        isEnableServeSound = true;
        valueServeSound = 50;
    }

    /**
     * Sets all six enable, value and URL fields in the order request-payment then serve. The two
     * asset flags are not parameters and stay false until setRequestPaymentSoundAsset or
     * setServeSoundAsset is called.
     */
    public SoundNotificationSettingData(boolean isEnableRequestPaymentSound, int valueRequestPaymentSound, String urlSoundRequestPayment, boolean isEnableServeSound, int valueServeSound, String urlSoundServe) {
        this.isEnableRequestPaymentSound = isEnableRequestPaymentSound;
        this.valueRequestPaymentSound = valueRequestPaymentSound;
        this.urlSoundRequestPayment = urlSoundRequestPayment;
        this.isEnableServeSound = isEnableServeSound;
        this.valueServeSound = valueServeSound;
        this.urlSoundServe = urlSoundServe;
    }

    public boolean isRequestPaymentSoundAsset() {
        return requestPaymentSoundAsset;
    }

    public void setRequestPaymentSoundAsset(boolean requestPaymentSoundAsset) {
        this.requestPaymentSoundAsset = requestPaymentSoundAsset;
    }

    public boolean isServeSoundAsset() {
        return serveSoundAsset;
    }

    public void setServeSoundAsset(boolean serveSoundAsset) {
        this.serveSoundAsset = serveSoundAsset;
    }

    public String getUrlSoundRequestPayment() {
        return urlSoundRequestPayment;
    }

    public void setUrlSoundRequestPayment(String urlSoundRequestPayment) {
        this.urlSoundRequestPayment = urlSoundRequestPayment;
    }

    public int getValueRequestPaymentSound() {
        return valueRequestPaymentSound;
    }

    public void setValueRequestPaymentSound(int valueRequestPaymentSound) {
        this.valueRequestPaymentSound = valueRequestPaymentSound;
    }

    public boolean isEnableRequestPaymentSound() {
        return isEnableRequestPaymentSound;
    }

    public void setEnableRequestPaymentSound(boolean enableRequestPaymentSound) {
        isEnableRequestPaymentSound = enableRequestPaymentSound;
    }

    public String getUrlSoundServe() {
        return urlSoundServe;
    }

    public void setUrlSoundServe(String urlSoundServe) {
        this.urlSoundServe = urlSoundServe;
    }

    public int getValueServeSound() {
        return valueServeSound;
    }

    public void setValueServeSound(int valueServeSound) {
        this.valueServeSound = valueServeSound;
    }

    public boolean isEnableServeSound() {
        return isEnableServeSound;
    }

    public void setEnableServeSound(boolean enableServeSound) {
        isEnableServeSound = enableServeSound;
    }
}
