package com.game.sdk.bean.info;

import java.io.Serializable;

/**
 * Plain message record nested in GameGmInfo.gmccMsg. All five fields are Strings stored exactly as
 * given. createTime is not parsed, and any field left unset stays null.
 */
public class GameGmCcInfo implements Serializable {

    private String issueId;
    private String msgContext;
    private String createTime;
    private String type;
    private String opName;

    public String getCreateTime() {
        return createTime;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getMsgContext() {
        return msgContext;
    }

    public String getOpName() { return opName; }

    public String getType() {
        return type;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
    }

    public void setMsgContext(String msgContext) {
        this.msgContext = msgContext;
    }

    public void setOpName(String opName) { this.opName = opName; }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * GameGmInfo.toString calls this for each element when it prints gmccMsg, so a change here also
     * changes GameGmInfo's output.
     */
    @Override
    public String toString() {
        return "GameGmCcInfo{" +
                "issueId='" + issueId + '\'' +
                ", msgContext='" + msgContext + '\'' +
                ", createTime='" + createTime + '\'' +
                ", type='" + type + '\'' +
                ", opName='" + opName + '\'' +
                '}';
    }
}
