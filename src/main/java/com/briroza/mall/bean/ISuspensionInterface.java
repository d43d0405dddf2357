package com.briroza.mall.bean;

/**
 * 自定义实体类必须实现仿QQ头部接口
 */
public interface ISuspensionInterface {

    /**
     * 获取分类的对比的字段
     *
     * @return
     */
    String getSuspensionTag();

    /**
     * 判断是否要悬停
     *
     * @return true 悬停 ，false不悬停
     */
    boolean isShowSuspension();
}
