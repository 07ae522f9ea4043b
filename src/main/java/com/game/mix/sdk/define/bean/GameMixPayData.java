/*
 * The game fills this in before calling GameMixSdk.pay. That method sends server, role, money,
 * extension and goods name to the mix server to create an order, stores the returned order id
 * here, then passes the same object on to the channel module.
 */
package com.game.mix.sdk.define.bean;

/**
 * One payment: the role, the amount in fen, the game's extension and, once GameMixSdk has created
 * it, the mix order id.
 */
public class GameMixPayData {
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    private String roleLevel;
    /**
     * Sent as the "money" form field, so it must already be text, such as "600" for 600 fen.
     */
    private String money;
    private String appName;
    /**
     * Sent as the "cpExt" field of the order request.
     */
    private String extension;
    private String goodsName;
    /**
     * Null until GameMixSdk.pay gets a non-empty orderId back; the module's pay only runs after it
     * is set.
     */
    private String game_mix_orderId;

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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGame_mix_orderId() {
        return game_mix_orderId;
    }

    public void setGame_mix_orderId(String game_mix_orderId) {
        this.game_mix_orderId = game_mix_orderId;
    }
}
