package com.briroza.mall.bean;

/**
 * Group-buy goods detail from ActivityApi.groupGoods. No screen reads it yet, so it has no fields.
 */
public class GroupGoodsDetailDto {
}
