/*
 * Provides a sales-page base whose layout-loading hook subclasses may override.
 */
package com.prisavan.nextcare.parents.ui.sales

/**
 * 销售页面基类
 * 负责页面layout的加载
 */
abstract class Sales {
    open fun loadLayout(){

    }
}
