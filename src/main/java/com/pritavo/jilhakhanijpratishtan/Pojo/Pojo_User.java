/*
 * Gson model of the login reply. Each field is filled by reflection from the JSON key named in its
 * @SerializedName, so the Java field names never reach the wire. Keys absent from the reply leave
 * ints at 0 and Strings null: the tests' reply {"PSUserId":5,"Role":1,"Name":"Name1"} gives deptId
 * 0 and deptName null. With only getters, an instance is read-only after parsing.
 */
package com.pritavo.jilhakhanijpratishtan.Pojo;

import com.google.gson.annotations.SerializedName;

public class Pojo_User {

    @SerializedName("PSUserId")
    private int pSUserId;
    @SerializedName("DeptId")
    private int deptId;
    @SerializedName("DeptName")
    private String deptName;
    /**
     * Role picks the dashboard after login. In the login tests, 1 opens the CR one; 2, 3 and 6 the
     * KA one; 4 and 5 the user one; 7 none.
     */
    @SerializedName("Role")
    private int role;
    @SerializedName("DeptLevelId")
    private int deptLevelId;
    @SerializedName("DeptLevelName")
    private String deptLevelName;
    @SerializedName("SubDeptLevelId")
    private int subDeptLevelId;
    @SerializedName("SubDeptLevel")
    private String subDeptLevel;
    @SerializedName("Name")
    private String name;
    @SerializedName("PSlabel")
    private String pSlabel;
    @SerializedName("GPlabel")
    private String gPlabel;
    @SerializedName("Vastilabel")
    private String vastilabel;

    public int getPSUserId() {
        return pSUserId;
    }

    public int getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public int getRole() {
        return role;
    }

    public int getDeptLevelId() {
        return deptLevelId;
    }

    public String getDeptLevelName() {
        return deptLevelName;
    }

    public int getSubDeptLevelId() {
        return subDeptLevelId;
    }

    public String getSubDeptLevel() {
        return subDeptLevel;
    }

    public String getName() {
        return name;
    }

    public String getPSlabel() {
        return pSlabel;
    }

    public String getGPlabel() {
        return gPlabel;
    }

    public String getVastilabel() {
        return vastilabel;
    }
}
