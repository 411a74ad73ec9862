/*
 * Receives values picked in dialogs so the implementing screen can display them.
 */
package com.prisavan.nextcare.parents.ui.kids

interface IFKidsSetInfoListener {
    fun onBirthdayPickCompleted(year: Int, month: Int, day: Int, birthday: String)
    fun onGradePickCompleted(grade: String)
    fun onRelationPickCompleted(relation: String)
}
