/*
 * Lets tab content ask the host to hide its red-point badges.
 */
package com.priterix.sdk.s.app.floatwindow;

public interface FloatWindowInterface {
    void hideNewsRedPoint();

    void hideCouponsRedPoint();

    void hideNoitceRedPoint();
}
