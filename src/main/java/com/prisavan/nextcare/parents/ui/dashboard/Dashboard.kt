/*
 * Base for dashboard cards, whose empty loadLayout hook subclasses override to build views.
 */
package com.prisavan.nextcare.parents.ui.dashboard

abstract class Dashboard {

    open fun loadLayout() {

    }
}
