/*
 * Gson model of the payment_config block in Configuration: which payment paths are switched on,
 * plus the keys, rate, texts and currency symbol they use. The enable flags are primitive booleans
 * that read as false when the reply omits them; every other value is a String left null.
 */
package ir.rendanex.film.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentConfig {
    @SerializedName("razorpay_enable")
    @Expose
    private boolean razorpayEnable;
    @SerializedName("razorpay_key_id")
    @Expose
    private String razorpayKeyId;
    @SerializedName("razorpay_key_secret")
    @Expose
    private String razorpayKeySecret;
    /**
     * The exchange rate arrives as text, so the caller converts it to a number and must handle
     * null or malformed values.
     */
    @SerializedName("razorpay_exchange_rate")
    @Expose
    private String razorpayExchangeRate;
    @SerializedName("offline_payment_enable")
    @Expose
    private boolean offlinePaymentEnable;
    @SerializedName("offline_payment_title")
    @Expose
    private String offlinePaymentTitle;
    @SerializedName("offline_payment_instruction")
    @Expose
    private String offlinePaymentInstruction;
    @SerializedName("paypal_client_id")
    @Expose
    private String paypalClientId;
    @SerializedName("paypal_email")
    @Expose
    private String paypalEmail;
    @SerializedName("currency_symbol")
    @Expose
    private String currencySymbol;

    public boolean getRazorpayEnable() { return razorpayEnable; }
    public String getRazorpayKeyId() { return razorpayKeyId; }
    public String getRazorpayKeySecret() { return razorpayKeySecret; }
    public String getRazorpayExchangeRate() { return razorpayExchangeRate; }
    /**
     * Only this flag has an is- getter; the razorpay flag is read through getRazorpayEnable.
     */
    public boolean isOfflinePaymentEnable() { return offlinePaymentEnable; }
    public String getOfflinePaymentTitle() { return offlinePaymentTitle; }
    public String getOfflinePaymentInstruction() { return offlinePaymentInstruction; }
    public String getPaypalClientId() { return paypalClientId; }
    public String getPaypalEmail() { return paypalEmail; }
    public String getCurrencySymbol() { return currencySymbol; }
}
