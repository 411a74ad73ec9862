/*
 * Abstract base that gives each widget a loadLayout hook.
 */
package com.prisavan.nextcare.parents.ui.utility.widget

abstract class Widget {
    /**
     * Empty by default, so overrides can call super with no side effect.
     */
    open fun loadLayout() {

    }
}
