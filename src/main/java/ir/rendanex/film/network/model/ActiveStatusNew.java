/*
 * Gson model of a subscription status reply, read by PreferenceUtils.updateSubscriptionStatus,
 * which copies status, package title, expire date and expire time into preferences. Each field is
 * a String mapped from a snake_case key and is null when that key is absent.
 */
package ir.rendanex.film.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveStatusNew {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("package_title")
    @Expose
    private String packageTitle;
    @SerializedName("expire_date")
    @Expose
    private String expireDate;
    @SerializedName("expire_time")
    @Expose
    private String expireTime;
    @SerializedName("user_valid_id")
    @Expose
    private String userValidId;
    @SerializedName("user_province")
    @Expose
    private String userProvince;

    public String getStatus() { return status; }
    public String getPackageTitle() { return packageTitle; }
    public String getExpireDate() { return expireDate; }
    /**
     * PreferenceUtils parses the first nine characters of this value as an int, so the value is
     * expected to start with at least nine digits.
     */
    public String getexpire_Time() { return expireTime; }
    public String getuser_valid_id() { return userValidId; }
    public String getuser_province() { return userProvince; }
}
