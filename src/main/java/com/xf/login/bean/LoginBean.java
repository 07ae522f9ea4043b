/*
 * A mutable holder for a login-service response. AccountDialog receives it from
 * FastJsonVolleyPost, built with LoginBean.class, and reads errorcode, exist and mode from it.
 * Fifteen fields are Strings and six are lists of GameGmInfo, and each accessor only reads or
 * assigns its field with no check or conversion. A field stays null until its setter is called.
 * Flags such as errorcode keep their text form, so callers compare them as strings.
 */
package com.xf.login.bean;

import com.game.sdk.bean.info.GameGmInfo;

import java.util.List;

public class LoginBean {

    /**
     * AccountDialog treats exactly "0" as success. Any other value, including "00" or " 0", leaves
     * its rows unchanged.
     */
    private String errorcode;
    private String msg;
    private String openId;
    private String token;
    private String phone;
    private String password;
    private String nickname;
    /**
     * AccountDialog reads "1" as a bound account. It then shows the nickname stored in SPUtils,
     * not the nickname field of this bean.
     */
    private String mode;
    private String status;
    /**
     * AccountDialog reads "1" as a completed name verification. Any other value shows the row as
     * unverified and leaves it enabled.
     */
    private String exist;
    private String result;
    private String uid;
    private String name;
    private String cert;
    private String certType;
    /**
     * The six GameGmInfo lists are stored by reference and stay null until set. toString prints each one
     * through List.toString.
     */
    private List<GameGmInfo> issueList;
    private List<GameGmInfo> issueParticulars;
    private List<GameGmInfo> familiarIssue;
    private List<GameGmInfo> familiarIssueParticulars;
    private List<GameGmInfo> messageHurdle;
    private List<GameGmInfo> messageHurdleParticulars;

    public String getCert() {
        return cert;
    }

    public String getCertType() {
        return certType;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public String getExist() {
        return exist;
    }

    public List<GameGmInfo> getFamiliarIssue() {
        return familiarIssue;
    }

    public List<GameGmInfo> getFamiliarIssueParticulars() {
        return familiarIssueParticulars;
    }

    public List<GameGmInfo> getIssueList() {
        return issueList;
    }

    public List<GameGmInfo> getIssueParticulars() {
        return issueParticulars;
    }

    public List<GameGmInfo> getMessageHurdle() {
        return messageHurdle;
    }

    public List<GameGmInfo> getMessageHurdleParticulars() {
        return messageHurdleParticulars;
    }

    public String getMode() {
        return mode;
    }

    public String getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    /**
     * Stored exactly as given. The success check in AccountDialog calls equals on the returned
     * value, so it needs this field set.
     */
    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public void setExist(String exist) {
        this.exist = exist;
    }

    public void setFamiliarIssue(List<GameGmInfo> familiarIssue) {
        this.familiarIssue = familiarIssue;
    }

    public void setFamiliarIssueParticulars(List<GameGmInfo> familiarIssueParticulars) {
        this.familiarIssueParticulars = familiarIssueParticulars;
    }

    public void setIssueList(List<GameGmInfo> issueList) {
        this.issueList = issueList;
    }

    public void setIssueParticulars(List<GameGmInfo> issueParticulars) {
        this.issueParticulars = issueParticulars;
    }

    public void setMessageHurdle(List<GameGmInfo> messageHurdle) {
        this.messageHurdle = messageHurdle;
    }

    public void setMessageHurdleParticulars(List<GameGmInfo> messageHurdleParticulars) {
        this.messageHurdleParticulars = messageHurdleParticulars;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Prints every field in declaration order, including the nested GameGmInfo lists. Output length
     * grows with the size of those lists.
     */
    @Override
    public String toString() {
        // String concatenation prints an unset String field as errorcode='null' and an unset list
        // as issueList=null, so nothing here throws on null fields.
        return "LoginBean{" +
                "errorcode='" + errorcode + '\'' +
                ", msg='" + msg + '\'' +
                ", openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", phone='" + phone + '\'' +
                ", password='" + password + '\'' +
                ", nickname='" + nickname + '\'' +
                ", mode='" + mode + '\'' +
                ", status='" + status + '\'' +
                ", exist='" + exist + '\'' +
                ", result='" + result + '\'' +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", cert='" + cert + '\'' +
                ", certType='" + certType + '\'' +
                ", issueList=" + issueList +
                ", issueParticulars=" + issueParticulars +
                ", familiarIssue=" + familiarIssue +
                ", familiarIssueParticulars=" + familiarIssueParticulars +
                ", messageHurdle=" + messageHurdle +
                ", messageHurdleParticulars=" + messageHurdleParticulars +
                '}';
    }
}
