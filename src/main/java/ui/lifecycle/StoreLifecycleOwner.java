/*
 * Declares an interface extending m_2 that also supplies a Store.
 */
package ui.lifecycle;

import androidx.lifecycle.m_2;

public interface StoreLifecycleOwner extends m_2 {
    Store getStore();
}
