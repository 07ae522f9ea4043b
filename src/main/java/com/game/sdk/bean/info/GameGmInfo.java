/*
 * Holds one customer service record as text fields plus a list of nested GameGmCcInfo messages,
 * with plain getters and setters and a toString that prints the whole record. It carries no logic
 * of its own, so any check on a field's value happens in the code that reads it. No
 * serialVersionUID is declared, so the runtime derives one from the class structure, and adding,
 * removing or retyping a field makes earlier serialized copies unreadable.
 */
package com.game.sdk.bean.info;

import java.io.Serializable;
import java.util.List;

/**
 * Flat holder for one entry in GameGmBean's and LoginBean's lists. Every field is a String stored as given,
 * with no parsing or validation, including the times, status and evaluateLevel. A field never set
 * stays null.
 */
public class GameGmInfo implements Serializable {

    /**
     * Declaration order here is the order toString prints in; a new field appears there only if it
     * is also added to toString by hand. As text, id compares by content, so use equals, and sorts
     * by character: "10" comes before "9".
     */
    private String id;
    private String title;
    /**
     * Time strings are not parsed; sorting them as text matches time order only when every value
     * has the same fixed-width layout.
     */
    private String createTime;
    private String finishTime;
    /**
     * Compare with the constant first, as in "1".equals(getStatus()), since
     * getStatus().equals("1") throws NullPointerException while status is unset.
     */
    private String status;
    private String describes;
    private String device;
    /**
     * phone, qq and openId, like wxNumber below, print in full in toString, so logging this object
     * writes them out.
     */
    private String phone;
    private String qq;
    private String img;
    private String result;
    private String openId;
    private String appName;
    private String packageName;
    private String playerName;
    private String serverName;
    /**
     * Independent of GameGmCcInfo's opName; setting one never changes the other.
     */
    private String opName;
    /**
     * type and msg share names with GameGmBean's fields but are separate storage; a value in one
     * is not copied to the other by either class.
     */
    private String type;
    private String msg;
    private String appId;
    private String questions;
    private String answer;
    private String content;
    private String wxNumber;
    private String wximg;
    private String wxUrl;
    private String letTitle;
    private String packageId;
    /**
     * A text level: "5".compareTo("10") is positive, so parse it to a number before ranking
     * levels.
     */
    private String evaluateLevel;
    /**
     * The only non-String field. It holds nested GameGmCcInfo records and is null until setGmccMsg is
     * called.
     */
    private List<GameGmCcInfo> gmccMsg;

    /**
     * Getters and setters below run alphabetically rather than in field order, and each only
     * returns or stores its field.
     */
    public String getAnswer() {
        return answer;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescribes() {
        return describes;
    }

    public String getDevice() {
        return device;
    }

    public String getEvaluateLevel() {
        return evaluateLevel;
    }

    public String getFinishTime() {
        return finishTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object and in toString.
     */
    public List<GameGmCcInfo> getGmccMsg() {
        return gmccMsg;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getLetTitle() {
        return letTitle;
    }

    public String getMsg() {
        return msg;
    }

    public String getOpName() {
        return opName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getQq() {
        return qq;
    }

    public String getQuestions() {
        return questions;
    }

    public String getResult() {
        return result;
    }

    public String getServerName() {
        return serverName;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public String getWxUrl() {
        return wxUrl;
    }

    public String getWximg() {
        return wximg;
    }

    /**
     * Strings are immutable, so the stored value cannot change after this call even if the caller
     * reuses the variable.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEvaluateLevel(String evaluateLevel) {
        this.evaluateLevel = evaluateLevel;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Keeps the caller's list reference without copying it. Later changes to that list are seen
     * here, and passing null clears the field.
     */
    public void setGmccMsg(List<GameGmCcInfo> gmccMsg) {
        // Java serialization of this object works only if the list passed here is itself a
        // Serializable type such as ArrayList and each element is, as GameGmCcInfo is.
        this.gmccMsg = gmccMsg;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLetTitle(String letTitle) {
        this.letTitle = letTitle;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public void setWxUrl(String wxUrl) {
        this.wxUrl = wxUrl;
    }

    public void setWximg(String wximg) {
        this.wximg = wximg;
    }

    /**
     * Prints every field in declaration order, and null fields appear as null. gmccMsg is printed
     * through List.toString, which calls GameGmCcInfo.toString for each element. The output therefore
     * grows with the number of nested messages.
     */
    @Override
    public String toString() {
        // Concatenation turns a null field into the word null inside the quotes, so an unset title
        // prints title='null', the same as a title holding that word; gmccMsg has no quotes and
        // prints null when unset.
        return "GameGmInfo{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", createTime='" + createTime + '\'' +
                ", finishTime='" + finishTime + '\'' +
                ", status='" + status + '\'' +
                ", describes='" + describes + '\'' +
                ", device='" + device + '\'' +
                ", phone='" + phone + '\'' +
                ", qq='" + qq + '\'' +
                ", img='" + img + '\'' +
                ", result='" + result + '\'' +
                ", openId='" + openId + '\'' +
                ", appName='" + appName + '\'' +
                ", packageName='" + packageName + '\'' +
                ", playerName='" + playerName + '\'' +
                ", serverName='" + serverName + '\'' +
                ", opName='" + opName + '\'' +
                ", type='" + type + '\'' +
                ", msg='" + msg + '\'' +
                ", appId='" + appId + '\'' +
                ", questions='" + questions + '\'' +
                ", answer='" + answer + '\'' +
                ", content='" + content + '\'' +
                ", wxNumber='" + wxNumber + '\'' +
                ", wximg='" + wximg + '\'' +
                ", wxUrl='" + wxUrl + '\'' +
                ", letTitle='" + letTitle + '\'' +
                ", packageId='" + packageId + '\'' +
                ", evaluateLevel='" + evaluateLevel + '\'' +
                ", gmccMsg=" + gmccMsg +
                '}';
    }
}
