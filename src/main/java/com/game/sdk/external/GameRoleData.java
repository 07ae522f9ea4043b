/*
 * Holds one role event from the game: an int type code plus server and role details as Strings.
 * Nothing here checks that type is one of the listed codes or that roleLv parses; an unset type
 * reads as 0, which matches none of them.
 */
package com.game.sdk.external;

/**
 * @desc:       角色数据。type: 9040 创建角色, 9041 进入游戏, 9042 角色升级; roleLv 为十进制整数字符串
 */
public class GameRoleData {

    private int type;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Kept as text, so compare levels only after Integer.parseInt: "9".compareTo("10") is positive
     * although 9 is lower.
     */
    private String roleLv;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLv() {
        return roleLv;
    }

    public void setRoleLv(String roleLv) {
        this.roleLv = roleLv;
    }

    @Override
    public String toString() {
        // type prints without quotes because it is an int; the String fields print quoted, with
        // null ones shown as 'null'.
        return "GameRoleData{" +
                "type=" + type +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLv='" + roleLv + '\'' +
                '}';
    }
}
