/*
 * Stand-in for com.vi.swipenumberpicker (not served by the package registry): told when the
 * picker's value changes; returning false keeps the old value.
 */
package com.vi.swipenumberpicker;

public interface OnValueChangeListener {
    boolean onValueChange(SwipeNumberPicker view, int oldValue, int newValue);
}
