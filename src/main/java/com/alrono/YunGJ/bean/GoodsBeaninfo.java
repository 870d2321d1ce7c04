package com.alrono.YunGJ.bean;

/**
 * The reply GoodsActivity.getData parses; nothing of it is read.
 */
public class GoodsBeaninfo {
}
