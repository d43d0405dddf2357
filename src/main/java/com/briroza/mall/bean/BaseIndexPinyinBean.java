package com.briroza.mall.bean;

/**
 * Base of the beans shown in an A-Z index list. The index helper fills the pinyin of getTarget()
 * and the index tag (its first letter, or "#"); the tag is the suspension title.
 */
public abstract class BaseIndexPinyinBean implements ISuspensionInterface {
    private String baseIndexPinyin;
    private String baseIndexTag;

    /**
     * The text to turn into pinyin, e.g. the brand name.
     */
    public abstract String getTarget();

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return true;
    }
}
