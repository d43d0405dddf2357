/*
 * Groups the data for one seckill goods detail into plain objects. The outer class holds a share
 * link, a GoodsDetailBigBean result, a shop activity, a times value, one goods row, one spec, a
 * spec map and a goods id, and four static nested classes give the shapes of the nested objects.
 * Under Gson's default naming each field reads the JSON key spelled exactly like it, so renaming a
 * field changes which key fills it. Every method is a plain getter or setter over one field and
 * checks nothing, so null, zero and out-of-range values pass straight through.
 */
package com.briroza.mall.bean;

import com.google.gson.annotations.SerializedName;
import com.briroza.mall.bean.goodsdetail.GoodsDetailBigBean;

import java.util.List;
import java.util.Map;

/**
 * When Gson builds this object it sets fields by reflection, not through the setters, so a
 * setter's parameter type or body has no effect on parsing. A JSON key with no matching field is
 * skipped, and a missing key leaves the field at its Java default.
 */
public class SeckillGoodsDetailBean {


    private String shareUrl;
    /**
     * result nests the whole GoodsDetailBigBean, so the detail content lives in that type and this
     * class only adds the fields around it. A missing result key leaves it null, and callers must
     * check before reading into it.
     */
    private GoodsDetailBigBean result;
    private ShopActivityBean shopActivity;
    /**
     * times is a long, so a JSON number above the int limit of 2,147,483,647 still fits. A JSON
     * null or a missing key leaves it at 0, which can't be told apart from a real zero.
     */
    private long times;
    /**
     * The capitalised names GoodsIdSpec, GoodsIdSpecMap and GoodsId only match capitalised JSON
     * keys under Gson's default naming. Lowering the first letter would leave these fields
     * unfilled without any error. GoodsIdSpecMap is keyed by goods id, so it keeps every key.
     */
    private GoodsIdSpecBean GoodsIdSpec;
    /**
     * Under Gson a Map<String, String> takes any number of keys and reads each value as text, so a
     * number value 5 arrives as "5". A value that is a JSON object or array fails the whole parse,
     * and a key repeated within the object makes Gson throw rather than keep one of the two.
     */
    private Map<String, String> GoodsIdSpecMap;
    private GoodsBean goods;
    /**
     * GoodsId at the top level and goodsId inside GoodsBean are two distinct JSON keys filled
     * independently. Nothing here copies one to the other or checks that they agree.
     */
    private String GoodsId;


    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public GoodsDetailBigBean getResult() {
        return result;
    }

    public void setResult(GoodsDetailBigBean result) {
        this.result = result;
    }

    public ShopActivityBean getShopActivity() {
        return shopActivity;
    }

    public void setShopActivity(ShopActivityBean shopActivity) {
        this.shopActivity = shopActivity;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }

    /**
     * JavaBeans introspection decapitalises getGoodsIdSpec to a property named goodsIdSpec. Tools
     * that map by accessor rather than by field would therefore look for a lower-case key, while
     * field-based Gson uses the capitalised one.
     */
    public GoodsIdSpecBean getGoodsIdSpec() {
        return GoodsIdSpec;
    }

    public void setGoodsIdSpec(GoodsIdSpecBean GoodsIdSpec) {
        this.GoodsIdSpec = GoodsIdSpec;
    }

    public Map<String, String> getGoodsIdSpecMap() {
        return GoodsIdSpecMap;
    }

    public void setGoodsIdSpecMap(Map<String, String> GoodsIdSpecMap) {
        this.GoodsIdSpecMap = GoodsIdSpecMap;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String GoodsId) {
        this.GoodsId = GoodsId;
    }

    /**
     * GoodsBean holds the single goods row of the detail. Prices and ids are strings, so a JSON
     * number such as 19.9 arrives as the text "19.9" with no floating rounding, while counts and
     * statuses are int or long.
     */
    public static class GoodsBean {

        private String activityClass;
        private String activityId;
        private String activityName;
        private String activityPicture;
        /**
         * activityStatus is a primitive int. A JSON null leaves it 0, and a JSON boolean or
         * non-numeric text fails the parse, so codes must arrive as numbers or numeric strings.
         */
        private int activityStatus;
        /**
         * A field typed Object takes whatever Gson builds by default: an object becomes a map, an
         * array a list, text a String and any number a Double. So 3 arrives as 3.0, and callers
         * must check the type before casting.
         */
        private Object activityTime;
        /**
         * activityType is text here but an int in ShopActivityBean. The same JSON value "A"
         * therefore parses in this class and fails there, and code that compares the two must
         * convert one side.
         */
        private String activityType;
        /**
         * alreadyBuyNumber, salenum, startTime and endTime are long, so values past the int limit
         * still parse. The other counts in this class are int and would fail on such values.
         */
        private long alreadyBuyNumber;
        private int auditStatus;
        private long endTime;
        private String excludeActivityId;
        private String goodsId;
        private String goodsImage;
        private String goodsName;
        private String goodsSpecId;
        /**
         * goodsStorePrice, price, specGoodsPrice and specMarketPrice are separate strings with no
         * link in code. Nothing here parses them or keeps them consistent, so a caller doing
         * arithmetic must convert them and handle null.
         */
        private String goodsStorePrice;
        private String groupId;
        private int limitStore;
        private int menNumber;
        private String objectId;
        private String objectType;
        private String price;
        private int restrictionNum;
        private long salenum;
        private String specGoodsPrice;
        private String specGoodsSpec;
        private String specMarketPrice;
        private long startTime;
        /**
         * stockNumber has no bound enforced, so a zero or negative value from the input is stored
         * unchanged.
         */
        private int stockNumber;
        private String storeId;
        private String storeName;
        /**
         * todayStartTime is typed Object, unlike the long startTime beside it, so a number here
         * arrives as a Double. For 1000 it holds 1000.0, and a cast to Long fails.
         */
        private Object todayStartTime;

        public String getActivityClass() {
            return activityClass;
        }

        public void setActivityClass(String activityClass) {
            this.activityClass = activityClass;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getActivityPicture() {
            return activityPicture;
        }

        public void setActivityPicture(String activityPicture) {
            this.activityPicture = activityPicture;
        }

        public int getActivityStatus() {
            return activityStatus;
        }

        public void setActivityStatus(int activityStatus) {
            this.activityStatus = activityStatus;
        }

        public Object getActivityTime() {
            return activityTime;
        }

        public void setActivityTime(Object activityTime) {
            this.activityTime = activityTime;
        }

        public String getActivityType() {
            return activityType;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        public long getAlreadyBuyNumber() {
            return alreadyBuyNumber;
        }

        public void setAlreadyBuyNumber(long alreadyBuyNumber) {
            this.alreadyBuyNumber = alreadyBuyNumber;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getExcludeActivityId() {
            return excludeActivityId;
        }

        public void setExcludeActivityId(String excludeActivityId) {
            this.excludeActivityId = excludeActivityId;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsSpecId() {
            return goodsSpecId;
        }

        public void setGoodsSpecId(String goodsSpecId) {
            this.goodsSpecId = goodsSpecId;
        }

        public String getGoodsStorePrice() {
            return goodsStorePrice;
        }

        public void setGoodsStorePrice(String goodsStorePrice) {
            this.goodsStorePrice = goodsStorePrice;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public int getLimitStore() {
            return limitStore;
        }

        public void setLimitStore(int limitStore) {
            this.limitStore = limitStore;
        }

        public int getMenNumber() {
            return menNumber;
        }

        public void setMenNumber(int menNumber) {
            this.menNumber = menNumber;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(String objectId) {
            this.objectId = objectId;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getRestrictionNum() {
            return restrictionNum;
        }

        public void setRestrictionNum(int restrictionNum) {
            this.restrictionNum = restrictionNum;
        }

        public long getSalenum() {
            return salenum;
        }

        public void setSalenum(int salenum) {
            this.salenum = salenum;
        }

        public String getSpecGoodsPrice() {
            return specGoodsPrice;
        }

        public void setSpecGoodsPrice(String specGoodsPrice) {
            this.specGoodsPrice = specGoodsPrice;
        }

        public String getSpecGoodsSpec() {
            return specGoodsSpec;
        }

        public void setSpecGoodsSpec(String specGoodsSpec) {
            this.specGoodsSpec = specGoodsSpec;
        }

        public String getSpecMarketPrice() {
            return specMarketPrice;
        }

        public void setSpecMarketPrice(String specMarketPrice) {
            this.specMarketPrice = specMarketPrice;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getStockNumber() {
            return stockNumber;
        }

        public void setStockNumber(int stockNumber) {
            this.stockNumber = stockNumber;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public Object getTodayStartTime() {
            return todayStartTime;
        }

        public void setTodayStartTime(Object todayStartTime) {
            this.todayStartTime = todayStartTime;
        }
    }

    /**
     * GoodsIdSpecMapBean reads exactly one key, the digit string in the annotation. A Java field
     * name can't begin with a digit, so the annotation binds that key to a legal field with a _$
     * prefix, and every other key in the object is skipped. GoodsIdSpecMap above takes any key
     * instead.
     */
    public static class GoodsIdSpecMapBean {
        @SerializedName("6303255209850179584")
        private String _$6303255209850179584;

        /**
         * The accessors keep the _$ prefix too. Gson ignores them and matches only the annotation
         * text.
         */
        public String get_$6303255209850179584() {
            return _$6303255209850179584;
        }

        public void set_$6303255209850179584(String _$6303255209850179584) {
            this._$6303255209850179584 = _$6303255209850179584;
        }
    }

    /**
     * GoodsIdSpecBean holds one spec row. As in GoodsBean, prices, ids and serials are strings
     * while storage, sale and open counts are int, so a JSON null leaves those ints at 0.
     */
    public static class GoodsIdSpecBean {

        private String colImg;
        private String goodsId;
        private String id;
        /**
         * The key must be spelled sepcMap exactly as the field is. Because the field is Object, a
         * JSON object here becomes a map of string keys to Gson-built values, not a typed bean.
         */
        private Object sepcMap;
        private String specCostPrice;
        private String specGoodsColor;
        private String specGoodsPrice;
        private String specGoodsSerial;
        private String specGoodsSpec;
        private int specGoodsStorage;
        /**
         * specIsopen is an int, not a boolean, so a JSON true or false fails the parse and only
         * numeric values are accepted.
         */
        private int specIsopen;
        private String specMarketPrice;
        private String specName;
        private int specSalenum;
        /**
         * Gson matches keys case-sensitively, so the upper-case IDS must appear exactly so in the
         * JSON. A key spelled specValueIds would leave this field null.
         */
        private String specValueIDS;

        public String getColImg() {
            return colImg;
        }

        public void setColImg(String colImg) {
            this.colImg = colImg;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Object getSepcMap() {
            return sepcMap;
        }

        public void setSepcMap(Object sepcMap) {
            this.sepcMap = sepcMap;
        }

        public String getSpecCostPrice() {
            return specCostPrice;
        }

        public void setSpecCostPrice(String specCostPrice) {
            this.specCostPrice = specCostPrice;
        }

        public String getSpecGoodsColor() {
            return specGoodsColor;
        }

        public void setSpecGoodsColor(String specGoodsColor) {
            this.specGoodsColor = specGoodsColor;
        }

        public String getSpecGoodsPrice() {
            return specGoodsPrice;
        }

        public void setSpecGoodsPrice(String specGoodsPrice) {
            this.specGoodsPrice = specGoodsPrice;
        }

        public String getSpecGoodsSerial() {
            return specGoodsSerial;
        }

        public void setSpecGoodsSerial(String specGoodsSerial) {
            this.specGoodsSerial = specGoodsSerial;
        }

        public String getSpecGoodsSpec() {
            return specGoodsSpec;
        }

        public void setSpecGoodsSpec(String specGoodsSpec) {
            this.specGoodsSpec = specGoodsSpec;
        }

        public int getSpecGoodsStorage() {
            return specGoodsStorage;
        }

        public void setSpecGoodsStorage(int specGoodsStorage) {
            this.specGoodsStorage = specGoodsStorage;
        }

        public int getSpecIsopen() {
            return specIsopen;
        }

        public void setSpecIsopen(int specIsopen) {
            this.specIsopen = specIsopen;
        }

        public String getSpecMarketPrice() {
            return specMarketPrice;
        }

        public void setSpecMarketPrice(String specMarketPrice) {
            this.specMarketPrice = specMarketPrice;
        }

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public int getSpecSalenum() {
            return specSalenum;
        }

        public void setSpecSalenum(int specSalenum) {
            this.specSalenum = specSalenum;
        }

        public String getSpecValueIDS() {
            return specValueIDS;
        }

        public void setSpecValueIDS(String specValueIDS) {
            this.specValueIDS = specValueIDS;
        }
    }

    /**
     * ShopActivityBean holds the shop activity object. Its is* fields are ints, not booleans, so a
     * JSON true or false in any of them fails the parse, and a null or missing key reads as 0.
     */
    public static class ShopActivityBean {

        private String activityClass;
        private String activityDescription;
        private String activityName;
        private String activityPicture;
        private int activityStatus;
        private Object activityTime;
        private int activityType;
        private int auditStatus;
        /**
         * createTime, endTime, startTime and updateTime are long. membershipId, orderBy, priority
         * and sort are int, so a value past 2,147,483,647 in those fails the parse.
         */
        private long createTime;
        private long endTime;
        private String excludeActivityId;
        private String fontColor;
        private String goodsSpecId;
        private int goodsType;
        private String groupId;
        /**
         * id is text, so Gson keeps a numeric id digit for digit. Read through an Object field,
         * 123456789012345678 would become a Double and lose its last digits.
         */
        private String id;
        private int isAutoStartActivity;
        private int isCoexist;
        private int isFreeShipping;
        private int isGet;
        private int isRecommend;
        private int isRestriction;
        private int limitStore;
        private int membershipId;
        private int orderBy;
        private int priority;
        private int promotionType;
        private int restrictionNum;
        /**
         * shopActivityMembership is Object, so whatever nested structure arrives is kept as Gson's
         * generic maps, lists, strings and Doubles.
         */
        private Object shopActivityMembership;
        private int sort;
        private long startTime;
        private String storeId;
        private String storeName;
        private Object todayStartTime;
        private long updateTime;
        /**
         * List<?> gives Gson no element type, so each element is built as for an Object field:
         * objects become maps and numbers become Doubles. A missing key leaves the list null, not
         * empty.
         */
        private List<?> shopActivityPromotionRule;

        public String getActivityClass() {
            return activityClass;
        }

        public void setActivityClass(String activityClass) {
            this.activityClass = activityClass;
        }

        public String getActivityDescription() {
            return activityDescription;
        }

        public void setActivityDescription(String activityDescription) {
            this.activityDescription = activityDescription;
        }

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getActivityPicture() {
            return activityPicture;
        }

        public void setActivityPicture(String activityPicture) {
            this.activityPicture = activityPicture;
        }

        public int getActivityStatus() {
            return activityStatus;
        }

        public void setActivityStatus(int activityStatus) {
            this.activityStatus = activityStatus;
        }

        public Object getActivityTime() {
            return activityTime;
        }

        public void setActivityTime(Object activityTime) {
            this.activityTime = activityTime;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public String getExcludeActivityId() {
            return excludeActivityId;
        }

        public void setExcludeActivityId(String excludeActivityId) {
            this.excludeActivityId = excludeActivityId;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getGoodsSpecId() {
            return goodsSpecId;
        }

        public void setGoodsSpecId(String goodsSpecId) {
            this.goodsSpecId = goodsSpecId;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIsAutoStartActivity() {
            return isAutoStartActivity;
        }

        public void setIsAutoStartActivity(int isAutoStartActivity) {
            this.isAutoStartActivity = isAutoStartActivity;
        }

        public int getIsCoexist() {
            return isCoexist;
        }

        public void setIsCoexist(int isCoexist) {
            this.isCoexist = isCoexist;
        }

        public int getIsFreeShipping() {
            return isFreeShipping;
        }

        public void setIsFreeShipping(int isFreeShipping) {
            this.isFreeShipping = isFreeShipping;
        }

        public int getIsGet() {
            return isGet;
        }

        public void setIsGet(int isGet) {
            this.isGet = isGet;
        }

        public int getIsRecommend() {
            return isRecommend;
        }

        public void setIsRecommend(int isRecommend) {
            this.isRecommend = isRecommend;
        }

        public int getIsRestriction() {
            return isRestriction;
        }

        public void setIsRestriction(int isRestriction) {
            this.isRestriction = isRestriction;
        }

        public int getLimitStore() {
            return limitStore;
        }

        public void setLimitStore(int limitStore) {
            this.limitStore = limitStore;
        }

        public int getMembershipId() {
            return membershipId;
        }

        public void setMembershipId(int membershipId) {
            this.membershipId = membershipId;
        }

        public int getOrderBy() {
            return orderBy;
        }

        public void setOrderBy(int orderBy) {
            this.orderBy = orderBy;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public int getPromotionType() {
            return promotionType;
        }

        public void setPromotionType(int promotionType) {
            this.promotionType = promotionType;
        }

        public int getRestrictionNum() {
            return restrictionNum;
        }

        public void setRestrictionNum(int restrictionNum) {
            this.restrictionNum = restrictionNum;
        }

        public Object getShopActivityMembership() {
            return shopActivityMembership;
        }

        public void setShopActivityMembership(Object shopActivityMembership) {
            this.shopActivityMembership = shopActivityMembership;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public Object getTodayStartTime() {
            return todayStartTime;
        }

        public void setTodayStartTime(Object todayStartTime) {
            this.todayStartTime = todayStartTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it show in this
         * bean. With the wildcard type, elements can only be read as Object and need a type check
         * before any cast.
         */
        public List<?> getShopActivityPromotionRule() {
            return shopActivityPromotionRule;
        }

        public void setShopActivityPromotionRule(List<?> shopActivityPromotionRule) {
            this.shopActivityPromotionRule = shopActivityPromotionRule;
        }
    }
}
