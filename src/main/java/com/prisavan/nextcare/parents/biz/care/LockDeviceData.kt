/*
 * Carries one lock setting: a status string, a start time in seconds and a duration in minutes, in
 * the units CareBiz stores and reads them.
 */
package com.prisavan.nextcare.parents.biz.care

class LockDeviceData {
    var lockStatus = ""
    constructor(lockStatus: String, lockStartTimestamp: Long, lockDuration: Int) {
        this.lockStatus = lockStatus
        this.lockStartTimestamp = lockStartTimestamp
        this.lockDuration = lockDuration
    }

    /**
     * These initializers run before the constructor body, which then replaces their values.
     */
    var lockStartTimestamp = 0L
    var lockDuration = 10
    override fun toString(): String {
        return "lockStatus=" + this.lockStatus + ", lockStartTimestamp=" + this.lockStartTimestamp + ", lockDuration=" + this.lockDuration;
    }
}
