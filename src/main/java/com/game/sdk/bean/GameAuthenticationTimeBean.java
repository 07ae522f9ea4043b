/*
 * Holds the remaining-time reply, with code and the nested timeLeft as ints; an unset int reads as
 * 0, so a missing value looks the same as a real 0, and data stays null until set.
 */
package com.game.sdk.bean;

/**
 * @desc:       防沉迷 timeLeft 的返回：{"code":1,"data":{"timeLeft":N}}
 */
public class GameAuthenticationTimeBean {

    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private int timeLeft;

        public int getTimeLeft() {
            return timeLeft;
        }

        public void setTimeLeft(int timeLeft) {
            this.timeLeft = timeLeft;
        }
    }
}
