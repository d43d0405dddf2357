/*
 * Works in four steps over one bean list. convert writes each bean's pinyin, fillInexTag derives a
 * tag from the pinyin's first character, sortSourceDatas reorders the list in place, and
 * getSortedIndexDatas appends each distinct tag in list order. Each step reads what the earlier
 * ones wrote, so they must run in that order. Every method returns this for chaining.
 */
package com.briroza.mall.widget;

import com.briroza.mall.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fills the IndexBar beans: pinyin of the target (pinyin4j; other characters kept, upper case),
 * the tag (first letter A-Z, else "#"), the A-Z order with "#" last, and the tags in use.
 */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {

    /**
     * Shared and configured once in the static block: upper case so tags can be tested directly
     * against 'A' to 'Z', and no tone so nothing is appended to the letters.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    @Override
    public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            // A null target becomes an empty string, which gives an empty pinyin and, in
            // fillInexTag, the "#" tag.
            String target = bean.getTarget() == null ? "" : bean.getTarget().trim();
            StringBuilder pinyin = new StringBuilder();
            for (char c : target.toCharArray()) {
                String[] spell = null;
                try {
                    spell = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                }
                // A character with several readings takes the first one. A character without a
                // reading is kept upper-cased, e.g. "abc" becomes "ABC".
                pinyin.append(spell != null && spell.length > 0 ? spell[0] : String.valueOf(c).toUpperCase());
            }
            bean.setBaseIndexPinyin(pinyin.toString());
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas) {
        for (BaseIndexPinyinBean bean : datas) {
            String pinyin = bean.getBaseIndexPinyin();
            // E.g. a pinyin of "ZHANGSAN" gives "Z", while "3D" starts with '3', which is outside
            // A to Z, and gets "#".
            char first = pinyin == null || pinyin.isEmpty() ? '#' : pinyin.charAt(0);
            bean.setBaseIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                // "#" beans go after all others; within either group, plain String order of the
                // pinyin decides, e.g. "ZHANG" before "ZHAO".
                boolean aOther = "#".equals(a.getBaseIndexTag());
                boolean bOther = "#".equals(b.getBaseIndexTag());
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            }
        });
        return this;
    }

    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> indexDatas) {
        for (BaseIndexPinyinBean bean : sourceDatas) {
            // Tags are only "A" to "Z" or "#", so this list holds at most 27 entries. On a list
            // sorted by sortSourceDatas they come out in A-to-Z order with "#" last.
            if (!indexDatas.contains(bean.getBaseIndexTag())) {
                indexDatas.add(bean.getBaseIndexTag());
            }
        }
        return this;
    }
}
