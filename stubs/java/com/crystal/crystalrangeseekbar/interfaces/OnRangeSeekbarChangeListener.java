// Stand-in for the crystal range seek bar library (not served by any registry): listener for a range's new bounds.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
