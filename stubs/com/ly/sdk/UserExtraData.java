// Stand-in for the channel SDK's UserExtraData: holds the role data the game submits, shown in full when logged.
package com.ly.sdk;

public class UserExtraData {
    private int dataType;
    private int moneyNum;
    private long roleCreateTime;
    private String roleID;
    private String roleName;
    private int roleLevel;
    private long roleLevelUpTime;
    private int serverID;
    private String serverName;

    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
    public void setServerID(int serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }

    @Override
    public String toString() {
        return "UserExtraData{dataType=" + dataType + ", moneyNum=" + moneyNum + ", roleCreateTime=" + roleCreateTime
                + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", roleLevelUpTime=" + roleLevelUpTime + ", serverID=" + serverID + ", serverName=" + serverName + "}";
    }
}
