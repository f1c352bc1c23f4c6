/*
 * Describes one sub-account record with eight text fields, whose meanings the Javadoc below lists.
 * Accessors read and replace fields directly with no validation, and unset fields are null.
 */
package com.cy.yyjia.sdk.bean;

public class SubsidiaryInfo {

    /**
     * gameId : 游戏ID
     * name : 账号名称
     * startTime : 开始时间
     * endTime : 结束时间
     * id : 子账号ID
     * uid : 主账号渠道UID
     * sellMoney : 转让费
     * status : 转让状态
     */

    private String gameId;
    private String name;
    /**
     * startTime and endTime are plain strings, so nothing here parses them or checks that the
     * start comes before the end.
     */
    private String startTime;
    private String endTime;
    /**
     * id identifies the sub-account and uid the main account, so they are separate keys and must
     * not be swapped when records are built or matched.
     */
    private String id;
    private String uid;
    /**
     * sellMoney is text, and no numeric parsing or range check happens here.
     */
    private String sellMoney;
    private String status;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSellMoney() {
        return sellMoney;
    }

    public void setSellMoney(String sellMoney) {
        this.sellMoney = sellMoney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
