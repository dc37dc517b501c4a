/*
 * Stores one push message as a LitePal table row. Because it extends DataSupport, it gets save()
 * and the table queries, and each private field becomes a column. PushReceiver builds a new row
 * from the extras JSON of an opened notification and saves it. The row then holds every field the
 * message might need, whichever screen mIntent names.
 */
package com.example.medicineclient.db;

import org.litepal.crud.DataSupport;

/**
 * A push message kept until HomeActivity opens the screen it points to.
 * mIntent names the screen ("查询药品", "查看公告", "网址", "药品详情", ...); the other fields are its data.
 */
public class PostRequestDb extends DataSupport {
    private String mIntent;
    private String status;
    /**
     * The string fields are read with optString(key, null), so a field stays null when the message
     * has no key for it. The keys are written with a capital letter, for example "Ypmc".
     */
    private String ypmc;
    private String url;
    private String title;
    /**
     * This is read with optInt, so a missing or non-numeric NoticeId is stored as 0 and cannot be
     * told apart from a real 0. The same holds for stockCode, _id, isCl and isJxq.
     */
    private int noticeId;
    private String mainCategory;
    private String treatSystem;
    private String cdmc;
    private String tm;
    private String gg;
    /**
     * StockCode, IsCl and IsJxq have the same names as the int extras that DrugClassifgActivity
     * copies into its SearchDrug request.
     */
    private int stockCode;
    private String drugId;
    /**
     * This field is filled from the message key "_id", which is written with the underscore.
     */
    private int _id;
    private String ph;
    private int isCl;
    private int isJxq;

    public String getmIntent() {
        return mIntent;
    }

    public void setmIntent(String mIntent) {
        this.mIntent = mIntent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getYpmc() {
        return ypmc;
    }

    public void setYpmc(String ypmc) {
        this.ypmc = ypmc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public String getTreatSystem() {
        return treatSystem;
    }

    public void setTreatSystem(String treatSystem) {
        this.treatSystem = treatSystem;
    }

    public String getCdmc() {
        return cdmc;
    }

    public void setCdmc(String cdmc) {
        this.cdmc = cdmc;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getGg() {
        return gg;
    }

    public void setGg(String gg) {
        this.gg = gg;
    }

    public int getStockCode() {
        return stockCode;
    }

    public void setStockCode(int stockCode) {
        this.stockCode = stockCode;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

    public int getIsCl() {
        return isCl;
    }

    public void setIsCl(int isCl) {
        this.isCl = isCl;
    }

    public int getIsJxq() {
        return isJxq;
    }

    public void setIsJxq(int isJxq) {
        this.isJxq = isJxq;
    }
}
