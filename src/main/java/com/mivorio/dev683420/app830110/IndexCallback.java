/*
 * A one-method listener through which a tapped index position is reported.
 */
package com.mivorio.dev683420.app830110;

/** Told which position of an index was tapped. */
public interface IndexCallback {
    void onIndexSelected(int index);
}
