/*
 * Wraps the age reply in a nested Data object, so callers must check that data is non-null before
 * reading age, which stays a String and is never parsed here.
 */
package com.game.sdk.bean;

/**
 * @desc:       防沉迷 ifAdult 的返回：{"data":{"age":"16"}}
 */
public class GameAgeBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String age;

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }
    }
}
