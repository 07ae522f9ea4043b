/*
 * Carries the customer service reply: status fields plus a list of GameGmInfo entries in
 * issueParticulars. It is Serializable, so each field type, including each GameGmInfo in the list,
 * must also be Serializable for the object to be written out.
 */
package com.game.sdk.bean;

import com.game.sdk.bean.info.GameGmInfo;

import java.io.Serializable;
import java.util.List;

/**
 * @desc:       客服接口的返回。errorcode 与 errorCode 是两个不同的键：上传与提交返回 errorcode
 *              ("0" 成功)，追问与评价返回 errorCode ("200" 成功)。
 */
public class GameGmBean implements Serializable {

    private String errorcode;
    private String errorCode;
    private String msg;
    private String type;
    /**
     * The list reference is stored and returned as is, with no copy; it is null until set, so
     * callers must check it before iterating.
     */
    private List<GameGmInfo> issueParticulars;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<GameGmInfo> getIssueParticulars() {
        return issueParticulars;
    }

    public void setIssueParticulars(List<GameGmInfo> issueParticulars) {
        this.issueParticulars = issueParticulars;
    }
}
