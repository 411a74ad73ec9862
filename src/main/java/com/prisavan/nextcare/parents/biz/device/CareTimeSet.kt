/*
 * Holds a day's care schedule as three start times, one each for the work, leisure and lock
 * periods, plus the leisure switch; DeviceBiz turns these times into today's timestamps to pick
 * the current mode and its time range.
 */
package com.prisavan.nextcare.parents.biz.device

class CareTimeSet {
    // 00:00至23:59的时间字符串
    var workModeTime = ""
    // 00:00至23:59的时间字符串
    var leisureModeTime = ""
    // 00:00至23:59的时间字符串
    var lockModeTime = ""
    // 休闲时段开关，1 表示启用休闲模式
    var leisureModeSwitch = 0

    constructor(workModeTime: String, leisureModeTime: String, lockModeTime: String, leisureModeSwitch: Int) {
        this.workModeTime = workModeTime
        this.leisureModeTime = leisureModeTime
        this.lockModeTime = lockModeTime
        this.leisureModeSwitch = leisureModeSwitch
    }

    override fun toString(): String {
        return "workModeTime=" + this.workModeTime + ", leisureModeTime=" + this.leisureModeTime + ", lockModeTime=" + this.lockModeTime + ", leisureModeSwitch=" + this.leisureModeSwitch;
    }
}
