/*
 * Role report data handed to GameMixInterface.report; it has plain getters and setters, except
 * roleCTime, which has no setter.
 */
package com.game.mix.sdk.define.bean;

/**
 * A role report: create, enter game or level up.
 */
public class GameMixData {
    /**
     * GameMixSdk names the report kinds CREATE_ROLE 1, ENTER_GAME 2 and LEVEL_UP 3.
     */
    private int type;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    /**
     * Held as text, so an int level such as 15 must be stored as "15".
     */
    private String roleLevel;
    /** The role's creation time in seconds, which the game's role calls don't give: "0", unknown. */
    private String roleCTime = "0";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * With no setter, this always returns "0".
     */
    public String getRoleCTime() {
        return roleCTime;
    }
}
