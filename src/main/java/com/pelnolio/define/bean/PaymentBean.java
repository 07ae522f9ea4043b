/*
 * Holds one order's role, server, goods and price data for a payment request. The price is kept as
 * a string of cents. getAmount multiplies it by count to give an integer total in cents, and the
 * Yuan getters divide by 100 and format the result to two decimals through the shared formatter.
 * goodsId starts as "0" and count as 1 if their setters are never called, and every other field
 * starts as null or 0. toString lists every field.
 */
package com.pelnolio.define.bean;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * @Description: order payment information
 */
public class PaymentBean {

    /**
     * The pattern 0.00 always prints two decimals and at least one integer digit, so 5 cents
     * becomes "0.05".
     */
    private static final DecimalFormat df = new DecimalFormat("0.00");
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleGrade;
    private int roleBalance;
    private String roleVip;
    private String userParty;

    //unit price (cent)
    private String unitPrice;

    //number of goods
    private int count = 1;

    //goods information
    private String goodsId = "0";
    private String goodsName;

    //application name
    private String appname;

    private String extn;

    private String callbackUrl;

    private String orderId;

    private int exchangeRate;

    private String gameMoneyName;

    @Override
    public String toString() {
        return "PaymentBean{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleGrade='" + roleGrade + '\'' +
                ", roleBalance=" + roleBalance +
                ", roleVip='" + roleVip + '\'' +
                ", userParty='" + userParty + '\'' +
                ", unitPrice='" + unitPrice + '\'' +
                ", count=" + count +
                ", goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", appname='" + appname + '\'' +
                ", extn='" + extn + '\'' +
                ", callbackUrl='" + callbackUrl + '\'' +
                ", orderId='" + orderId + '\'' +
                ", exchangeRate=" + exchangeRate +
                ", gameMoneyName='" + gameMoneyName + '\'' +
                '}';
    }

    /**
     * Joins the cent total and the goods name with no separator, so unitPrice "600", count 2 and
     * name "Gems" give "1200Gems".
     */
    public String getGoodsDesc() {
        return getAmount() + goodsName;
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

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Parses unitPrice as a double, so a null price throws NullPointerException and a non-numeric
     * one throws NumberFormatException. For example, "1999" becomes 19.99 and is formatted as
     * "19.99".
     */
    public String getUnitPriceYuan() {
        return df.format(Double.valueOf(unitPrice) / 100);
    }

    public String getExtn() {
        return extn;
    }

    public void setExtn(String extn) {
        this.extn = extn;
    }

    public int getCount() {
        return count;
    }

    /**
     * There is no range check, so a zero or negative count flows straight into the amount getters
     * and the goods description.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    /**
     * Integer parsing means unitPrice must be a whole number of cents, and a value such as "9.9"
     * throws NumberFormatException. The int product can overflow for very large prices or counts.
     * For example, "600" with count 3 gives "1800".
     */
    public String getAmount() {
        return String.valueOf(Integer.valueOf(unitPrice) * count);
    }

    /**
     * Works in double, so it also accepts a decimal price string. For example, "600" with count 3
     * gives 1800.0 / 100 = 18.0, formatted as "18.00".
     */
    public String getAmountYuan() {
        return df.format(Double.valueOf(unitPrice) * count / 100);
    }

    public String getRoleGrade() {
        return roleGrade;
    }

    public void setRoleGrade(String roleGrade) {
        this.roleGrade = roleGrade;
    }

    public int getRoleBalance() {
        return roleBalance;
    }

    public void setRoleBalance(int roleBalance) {
        this.roleBalance = roleBalance;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getUserParty() {
        return userParty;
    }

    public void setUserParty(String userParty) {
        this.userParty = userParty;
    }

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Null or empty ids are ignored and the field keeps its previous value, which is "0" until a
     * non-empty id is set.
     */
    public void setGoodsId(String goodsId) {
        if (!TextUtils.isEmpty(goodsId))
            this.goodsId = goodsId;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getGameMoneyName() {
        return gameMoneyName;
    }

    public void setGameMoneyName(String gameMoneyName) {
        this.gameMoneyName = gameMoneyName;
    }
}
