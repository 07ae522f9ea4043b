/*
 * Holds the payment request the game passes in as four Strings. None is checked or converted here,
 * so money such as "600" stays text, and any number or range check must happen where it is read.
 */
package com.game.sdk.external;

/**
 * @desc:       支付数据。money 为整数金额，单位分；extension 原样带给支付页
 */
public class GamePayData {

    private String money;
    private String appName;
    private String goodsName;
    private String extension;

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

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Prints every field, extension included in full; an unset field shows as the word null
        // inside quotes, for example money='null', which looks the same as money set to that text.
        return "GamePayData{" +
                "money='" + money + '\'' +
                ", appName='" + appName + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
