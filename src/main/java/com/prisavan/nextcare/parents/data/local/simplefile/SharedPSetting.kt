/*
 * Gathers fixed string values under account, user-policy, permission and current-binding groups as
 * plain vals of one object, read through getters rather than inlined as constants.
 */
package com.prisavan.nextcare.parents.data.local.simplefile

object SharedPSetting {
    /**
     * 账号相关数据
     */
    val ACCOUNT_ID = "AC0000000000000001"
    val ACCOUNT_MOBILE = "13512345678"
    val ACCOUNT_NICK_NAME = "探亲"
    val ACCOUNT_STATUS = "DEMO"
val ACCOUNT_REGISTER_STATUS = "REGISTER"
    //用户需知
    val USER_POLICY = "NO"
    /**
     * 使用权限
     */
    val USES_PERMISSION = "NO"
    /**
     * 当前使用的帮定关系
     */
    val CUR_BIND_ID = "BD0000000000000001"
    //Device儿童ID
    val CUR_KIDS_ID = "KD0000000000000001"
    val CUR_KIDS_NAME = "探亲"
    val CUR_KIDS_STATUS = "WAIT_BIND"
}
