/*
 * Keeps the signed-in account and the currently selected kid as string entries in SharedP and
 * derives a status from them. Update methods write the entries, read methods test them for
 * emptiness or fixed values, and queryLocalSetting logs every entry. updateCurrentKidsInfo and
 * updateCurrentKidsBindStatus share one mapping of numeric bind codes to status strings, and some
 * keys are literal strings rather than SharedPSetting members, so writers and queryLocalSetting
 * must use the same spelling.
 */
package com.prisavan.nextcare.parents.biz.account

import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.helper.Logger

object AccountBiz {

    private val LOG_TAG = "ACCOUNT_BIZ"

    /**
     * Checks in priority order: a stored mobile equal to the fixed number gives TEST_STORE even
     * with a kid bound; otherwise a non-empty bind id gives CARE, and an empty one gives DEMO.
     */
    fun getAccountStatus(): String {
        return if (SharedP.getString(SharedPSetting.ACCOUNT_MOBILE) == "13500000000") {
            "TEST_STORE"
        } else {
            if (SharedP.getString(SharedPSetting.CUR_BIND_ID).length > 0) {
                "CARE"
            } else {
                "DEMO"
            }
        }
    }

    fun isLogin(): Boolean {
        return SharedP.getString(SharedPSetting.ACCOUNT_ID).length > 0
    }

    /**
     * Blanking the account id is enough for isLogin to return false; mobile, nickname and kid
     * entries stay, so getAccountStatus can still report CARE afterwards.
     */
    fun logout() {
        SharedP.setValue(SharedPSetting.ACCOUNT_ID, "")
    }

    fun getDefaultIconURL(): String {
        return "https://static.example/public/static/icons_user/parents_default.png"
    }

    /**
     * Only an exact, case-sensitive FEMALE selects the girl icon; any other value, such as female
     * in lower case, gets the boy icon.
     */
    fun getDefaultKidsIconURL(gender: String): String {
        if (gender == "FEMALE") {
            return "https://static.example/public/static/icons_user/kids_girl_default.png"
        }
        return "https://static.example/public/static/icons_user/kids_boy_default.png"
    }

    /**
     * Written under a literal key that queryLocalSetting reads back with the same spelling.
     */
    fun updateUserPolicy(userPolicy: String) {
        SharedP.setValue("USER_POLICY", userPolicy)
    }

    fun updateUsesPermission(usesPermission: String) {
        SharedP.setValue("USES_PERMISSION", usesPermission)
    }

    fun updateAccountNickName(accountNickName: String) {
        SharedP.setValue(SharedPSetting.ACCOUNT_NICK_NAME, accountNickName)
    }

    fun updateAccountInfo(accountInfo: AccountInfo) {
        SharedP.setValue(SharedPSetting.ACCOUNT_ID, accountInfo.accountID)
        SharedP.setValue(SharedPSetting.ACCOUNT_MOBILE, accountInfo.mobile)
        SharedP.setValue(SharedPSetting.ACCOUNT_NICK_NAME, accountInfo.nickName)
        SharedP.setValue(SharedPSetting.ACCOUNT_REGISTER_STATUS, accountInfo.registerStatus)
    }

    fun updateCurrentKidsInfo(kidsInfo: KidsInfo) {
        Logger.printLine(LOG_TAG, "kidsinfo:${kidsInfo}")
        SharedP.setValue(SharedPSetting.CUR_BIND_ID, kidsInfo.bindID)
        SharedP.setValue(SharedPSetting.CUR_KIDS_ID, kidsInfo.kidsID)
        SharedP.setValue("CUR_KIDS_NAME", kidsInfo.kidsName)
        // Codes 0 and 20 both map to WAIT_BIND; a code outside 0, 1, 10 and 20, say 5, leaves the
        // previous CUR_KIDS_STATUS in place while the ids above are overwritten.
        when (kidsInfo.bindStatus) {
            0 -> {
                SharedP.setValue(SharedPSetting.CUR_KIDS_STATUS, "WAIT_BIND")
            }
            1 -> {
                SharedP.setValue(SharedPSetting.CUR_KIDS_STATUS, "BINDING")
            }
            10 -> {
                SharedP.setValue(SharedPSetting.CUR_KIDS_STATUS, "BINDED")
            }
            20 -> {
                SharedP.setValue(SharedPSetting.CUR_KIDS_STATUS, "WAIT_BIND")
            }
        }

        // Logs every stored entry so the new kid state can be checked.
        queryLocalSetting()
    }

    /**
     * Same code mapping as updateCurrentKidsInfo but touching only the status entry; both mappings
     * must change together.
     */
    fun updateCurrentKidsBindStatus(bindStatus: Int) {
        when (bindStatus) {
            0 -> {
                SharedP.setValue(SharedPSetting.CUR_KIDS_STATUS, "WAIT_BIND")
            }
            1 -> {
                SharedP.setValue(SharedPSetting.CUR_KIDS_STATUS, "BINDING")
            }
            10 -> {
                SharedP.setValue(SharedPSetting.CUR_KIDS_STATUS, "BINDED")
            }
            20 -> {
                SharedP.setValue(SharedPSetting.CUR_KIDS_STATUS, "WAIT_BIND")
            }
        }
    }

    /**
     * Emptying the bind id makes getAccountStatus return DEMO unless the fixed mobile matches.
     */
    fun clearCurrentKidsInfo() {
        Logger.printLine(LOG_TAG, "clearCurrentKidsInfo")

        SharedP.setValue(SharedPSetting.CUR_BIND_ID, "")
        SharedP.setValue(SharedPSetting.CUR_KIDS_ID, "")
        SharedP.setValue(SharedPSetting.CUR_KIDS_STATUS, "")
    }

    fun queryLocalSetting() {
        Logger.printLine(LOG_TAG, "ACCOUNT_ID:${SharedP.getString(SharedPSetting.ACCOUNT_ID)}")
        Logger.printLine(LOG_TAG, "ACCOUNT_MOBILE:${SharedP.getString(SharedPSetting.ACCOUNT_MOBILE)}")
        Logger.printLine(LOG_TAG, "ACCOUNT_NICK_NAME:${SharedP.getString(SharedPSetting.ACCOUNT_NICK_NAME)}")
        Logger.printLine(LOG_TAG, "ACCOUNT_REGISTER_STATUS:${SharedP.getString(SharedPSetting.ACCOUNT_REGISTER_STATUS)}")
        Logger.printLine(LOG_TAG, "USER_POLICY:${SharedP.getString("USER_POLICY")}")
        Logger.printLine(LOG_TAG, "USES_PERMISSION:${SharedP.getString("USES_PERMISSION")}")
        Logger.printLine(LOG_TAG, "CUR_KIDS_ID:${SharedP.getString(SharedPSetting.CUR_KIDS_ID)}")
        Logger.printLine(LOG_TAG, "CUR_BIND_ID:${SharedP.getString(SharedPSetting.CUR_BIND_ID)}")
        Logger.printLine(LOG_TAG, "CUR_KIDS_STATUS:${SharedP.getString(SharedPSetting.CUR_KIDS_STATUS)}")
    }
}
