// Stand-in for the customer-service SDK's role data, shown in full when logged.
package com.cmge.sdk.plug;

public class UserRoleInfo {
    private final String userAccount;
    private final String userId;
    private final String nickName;
    private final String serverId;
    private final String serverName;
    private final String roleName;
    private final String roleId;
    private final String roleLevel;
    private final int vipLevel;

    public UserRoleInfo(String userAccount, String userId, String nickName, String serverId, String serverName,
                        String roleName, String roleId, String roleLevel, int vipLevel) {
        this.userAccount = userAccount;
        this.userId = userId;
        this.nickName = nickName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleName = roleName;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        return "UserRoleInfo{userAccount=" + userAccount + ", userId=" + userId + ", nickName=" + nickName
                + ", serverId=" + serverId + ", serverName=" + serverName + ", roleName=" + roleName
                + ", roleId=" + roleId + ", roleLevel=" + roleLevel + ", vipLevel=" + vipLevel + "}";
    }
}
