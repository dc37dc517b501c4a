/*
 * Holds the parsed details of a single drug: an int code, an error string and a DataEntity whose
 * fields are each paired with exactly one getter and one setter. No accessor checks or converts
 * values, so unset numbers read as 0 or 0.0, unset booleans as false, and unset strings and lists
 * as null. MinBuyNum here has no fallback, so an unset value stays 0. The lists passed to
 * setImages and setImageList are kept as given rather than copied.
 */
package com.example.medicineclient.bean;

import java.util.List;

public class DrugDetailsBean {

    /**
     * Typed as String, unlike the Object error in DrugClassifgBean, so only text can be stored as
     * the error here.
     */
    private String Error;
    private DataEntity Data;
    /**
     * An unset code reads as 0, so callers cannot tell a zero code from a missing one.
     */
    private int Code;

    public void setError(String Error) {
        this.Error = Error;
    }

    public void setData(DataEntity Data) {
        this.Data = Data;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getError() {
        return Error;
    }

    public DataEntity getData() {
        return Data;
    }

    public int getCode() {
        return Code;
    }

    /**
     * Detail payload; accessors are not in field order, and most setters come before their
     * getters, so find an accessor by name rather than by position.
     */
    public static class DataEntity {

        private String Gg;
        private int Num;
        private String Cdmc;
        private int Ck;
        private String TreatSystem;
        private String MainCategory;
        private int KcSl;
        private int Zbz;
        private String Yxq;
        private String Dw;
        private String Introduction;
        private String Jydj;
        /**
         * Int fields such as this one and StockCode default to 0, which cannot be told apart from
         * a stored 0.
         */
        private int CollectionId;
        private String Ph;
        private int Bz;
        private int StockCode;
        private String DrugId;
        private String Pzwh;
        private String SourceCompany;
        private double Lsj;
        private String Category;
        private double Dj;
        private String Ypmc;
        /**
         * Written through setNearly and read through isNearly; the setter name drops the "Is" that
         * ListBean's setIsNearly keeps.
         */
        private boolean IsNearly;
        /**
         * Stored and returned as is; no fallback from Zbz or Bz applies here.
         */
        private int MinBuyNum;
        /**
         * MinFree, Postage and PriceMax are float while Lsj, Dj and DiscountPrice are double, so
         * mixing them widens the float and exposes its lower precision, e.g. 0.1f becomes
         * 0.10000000149011612.
         */
        private float MinFree;
        private float Postage;
        private String StockId;
        private String DrugNum;
        private String FirstName;
        /**
         * Separate from Images below; each list has its own accessors, and setting one leaves the
         * other unchanged.
         */
        private List<String> ImageList;
        private String DrugOwner;
        private String EnterpriseLicenseNo;// 企业证件号
        private String Standard;
        private String Structure;
        private String Scope;
        private String Prohibition;
        private String GoodsName;
        private String Spec;
        private String OwnerAddress;
        private String FactoryAddress;
        private String DrugType;
        private int ProductType;// 商品类型
        private double DiscountPrice;// 商品的折扣后价格
        private List<String> Images;
        private float PriceMax;

        private String ActivityInfo;// 活动信息
        private String AdvReaction; // 不良反应
        private String DrugNote; //特殊人群注意事项

        private String Instructions; // 药品说明
        private String CheckText; // 是否需要审方

        public String getCheckText() {
            return CheckText;
        }

        public void setCheckText(String checkText) {
            CheckText = checkText;
        }

        public String getInstructions() {
            return Instructions;
        }

        public void setInstructions(String instructions) {
            Instructions = instructions;
        }

        public String getDrugNote() {
            return DrugNote;
        }

        public void setDrugNote(String drugNote) {
            DrugNote = drugNote;
        }

        public String getAdvReaction() {
            return AdvReaction;
        }

        public void setAdvReaction(String advReaction) {
            AdvReaction = advReaction;
        }

        public String getDrugType() {
            return DrugType;
        }

        public void setDrugType(String drugType) {
            DrugType = drugType;
        }

        public String getFactoryAddress() {
            return FactoryAddress;
        }

        public void setFactoryAddress(String factoryAddress) {
            FactoryAddress = factoryAddress;
        }

        public String getOwnerAddress() {
            return OwnerAddress;
        }

        public void setOwnerAddress(String ownerAddress) {
            OwnerAddress = ownerAddress;
        }

        public String getSpec() {
            return Spec;
        }

        public void setSpec(String spec) {
            Spec = spec;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public void setGoodsName(String goodsName) {
            GoodsName = goodsName;
        }

        public String getProhibition() {
            return Prohibition;
        }

        public void setProhibition(String prohibition) {
            Prohibition = prohibition;
        }

        public String getScope() {
            return Scope;
        }

        public void setScope(String scope) {
            Scope = scope;
        }

        public String getStructure() {
            return Structure;
        }

        public void setStructure(String structure) {
            Structure = structure;
        }

        public String getStandard() {
            return Standard;
        }

        public void setStandard(String standard) {
            Standard = standard;
        }

        public String getEnterpriseLicenseNo() {
            return EnterpriseLicenseNo;
        }

        public void setEnterpriseLicenseNo(String enterpriseLicenseNo) {
            EnterpriseLicenseNo = enterpriseLicenseNo;
        }

        public String getDrugOwner() {
            return DrugOwner;
        }

        public void setDrugOwner(String drugOwner) {
            DrugOwner = drugOwner;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show through getImages,
         * and passing null makes getImages return null.
         */
        public void setImages(List<String> images) {
            Images = images;
        }

        /**
         * Returns the stored list itself, so changes made through the result alter this bean's
         * state.
         */
        public List<String> getImages() {
            return Images;
        }

        public int getProductType() {
            return ProductType;
        }

        public void setProductType(int productType) {
            ProductType = productType;
        }

        public double getDiscountPrice() {
            return DiscountPrice;
        }

        public void setDiscountPrice(double discountPrice) {
            DiscountPrice = discountPrice;
        }

        /**
         * Returned as a float with no rounding, so a value set from a double may read back
         * slightly different.
         */
        public float getPriceMax() {
            return PriceMax;
        }

        public void setPriceMax(float priceMax) {
            PriceMax = priceMax;
        }

        public String getActivityInfo() {
            return ActivityInfo;
        }

        public void setActivityInfo(String activityInfo) {
            ActivityInfo = activityInfo;
        }

        public String getFirstName() {
            return FirstName;
        }

        public void setFirstName(String FirstName) {
            this.FirstName = FirstName;
        }

        public String getStockId() {
            return StockId;
        }

        public void setStockId(String StockId) {
            this.StockId = StockId;
        }

        public String getDrugNum() {
            return DrugNum;
        }

        public void setDrugNum(String DrugNum) {
            this.DrugNum = DrugNum;
        }

        /**
         * Reads IsNearly, which stays false until setNearly is called.
         */
        public boolean isNearly() {
            return IsNearly;
        }

        public void setNearly(boolean nearly) {
            IsNearly = nearly;
        }

        /**
         * Returns 0 when the value was never set; callers that need a minimum of at least 1 must
         * apply it themselves.
         */
        public int getMinBuyNum() {
            return MinBuyNum;
        }

        public void setMinBuyNum(int MinBuyNum) {
            this.MinBuyNum = MinBuyNum;
        }

        public int getStockCode() {
            return StockCode;
        }

        public void setStockCode(int StockCode) {
            this.StockCode = StockCode;
        }

        /**
         * Float like Postage; comparing it against a double price widens it first, so small
         * precision differences can affect the comparison.
         */
        public float getMinFree() {
            return MinFree;
        }

        public void setMinFree(float MinFree) {
            this.MinFree = MinFree;
        }

        public float getPostage() {
            return Postage;
        }

        public void setPostage(float Postage) {
            this.Postage = Postage;
        }

        public void setGg(String Gg) {
            this.Gg = Gg;
        }

        public void setLsj(double Lsj) {
            this.Lsj = Lsj;
        }

        public void setCategory(String Category) {
            this.Category = Category;
        }

        public void setDj(double Dj) {
            this.Dj = Dj;
        }

        public void setYpmc(String Ypmc) {
            this.Ypmc = Ypmc;
        }

        public void setNum(int Num) {
            this.Num = Num;
        }

        public void setCdmc(String Cdmc) {
            this.Cdmc = Cdmc;
        }

        public void setCk(int Ck) {
            this.Ck = Ck;
        }

        public void setTreatSystem(String TreatSystem) {
            this.TreatSystem = TreatSystem;
        }

        public void setMainCategory(String MainCategory) {
            this.MainCategory = MainCategory;
        }

        /**
         * Stores the caller's list itself, so later changes made through either reference are seen
         * by getImageList.
         */
        public void setImageList(List<String> ImageList) {
            this.ImageList = ImageList;
        }

        public void setKcSl(int KcSl) {
            this.KcSl = KcSl;
        }

        public void setZbz(int Zbz) {
            this.Zbz = Zbz;
        }

        public void setYxq(String Yxq) {
            this.Yxq = Yxq;
        }

        public void setDw(String Dw) {
            this.Dw = Dw;
        }

        public void setIntroduction(String Introduction) {
            this.Introduction = Introduction;
        }

        public void setJydj(String Jydj) {
            this.Jydj = Jydj;
        }

        public void setCollectionId(int CollectionId) {
            this.CollectionId = CollectionId;
        }

        public void setPh(String Ph) {
            this.Ph = Ph;
        }

        public void setBz(int Bz) {
            this.Bz = Bz;
        }

        public void setDrugId(String DrugId) {
            this.DrugId = DrugId;
        }

        public void setPzwh(String Pzwh) {
            this.Pzwh = Pzwh;
        }

        public void setSourceCompany(String SourceCompany) {
            this.SourceCompany = SourceCompany;
        }

        public String getGg() {
            return Gg;
        }

        public double getLsj() {
            return Lsj;
        }

        public String getCategory() {
            return Category;
        }

        public double getDj() {
            return Dj;
        }

        public String getYpmc() {
            return Ypmc;
        }

        public int getNum() {
            return Num;
        }

        public String getCdmc() {
            return Cdmc;
        }

        public int getCk() {
            return Ck;
        }

        public String getTreatSystem() {
            return TreatSystem;
        }

        public String getMainCategory() {
            return MainCategory;
        }

        /**
         * Returns the stored list itself, or null when setImageList was never called; changes
         * through it alter this bean.
         */
        public List<String> getImageList() {
            return ImageList;
        }

        /**
         * An unset stock reads as 0; this class has no separate getKcSlWithInt reader.
         */
        public int getKcSl() {
            return KcSl;
        }

        public int getZbz() {
            return Zbz;
        }

        public String getYxq() {
            return Yxq;
        }

        public String getDw() {
            return Dw;
        }

        public String getIntroduction() {
            return Introduction;
        }

        public String getJydj() {
            return Jydj;
        }

        /**
         * An unset id reads as 0, the same as a stored 0.
         */
        public int getCollectionId() {
            return CollectionId;
        }

        public String getPh() {
            return Ph;
        }

        public int getBz() {
            return Bz;
        }

        public String getDrugId() {
            return DrugId;
        }

        public String getPzwh() {
            return Pzwh;
        }

        public String getSourceCompany() {
            return SourceCompany;
        }
    }
}
