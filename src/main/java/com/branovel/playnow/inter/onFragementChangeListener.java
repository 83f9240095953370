/*
 * Callback that passes an id and a last duration, both as strings.
 */
package com.branovel.playnow.inter;

public interface onFragementChangeListener {
    void onChange(String id, String last_duration);
}
