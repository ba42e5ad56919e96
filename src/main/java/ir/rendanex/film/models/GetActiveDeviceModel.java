/*
 * Gson target for one active-device entry: each field is filled from the JSON key named in its
 * SerializedName, and Expose marks it for Gson builders that require it. There are no setters, so
 * values come only from parsing, and a missing key leaves its field null.
 */
package ir.rendanex.film.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetActiveDeviceModel {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("device_code")
    @Expose
    private String deviceCode;
    @SerializedName("device_type")
    @Expose
    private String deviceType;
    @SerializedName("device_model")
    @Expose
    private String deviceModel;
    @SerializedName("last_login")
    @Expose
    private String lastLogin;

    public String getid() { return id; }
    public String getuser_id() { return userId; }
    public String getdevice_code() { return deviceCode; }
    public String getdevice_type() { return deviceType; }
    public String getdevice_model() { return deviceModel; }
    public String getlast_login() { return lastLogin; }
}
