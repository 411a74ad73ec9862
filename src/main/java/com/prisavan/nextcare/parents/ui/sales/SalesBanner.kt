package com.prisavan.nextcare.parents.ui.sales

/**
 * 简单的Banner销售页面
 */
open class SalesBanner: Sales()
