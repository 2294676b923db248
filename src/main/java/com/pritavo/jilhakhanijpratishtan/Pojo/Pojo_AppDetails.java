/*
 * Gson fills versionDetails from the VersionDetails key of the AppDetails reply; the tests send
 * "0" or "1".
 */
package com.pritavo.jilhakhanijpratishtan.Pojo;

import com.google.gson.annotations.SerializedName;

public class Pojo_AppDetails {

    @SerializedName("VersionDetails")
    private String versionDetails;

    public String getVersionDetails() {
        return versionDetails;
    }
}
