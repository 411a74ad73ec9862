/*
 * Minimal dialog base whose only hook, loadLayout, does nothing unless overridden.
 */
package com.prisavan.nextcare.parents.base

abstract class DialogBase {

    open fun loadLayout() { }
}
