/*
 * Callback carrying an x and y scroll offset through onGetScroll.
 */
package com.telrazo.lasantabiblia.interfaces;

public interface DatosFragment {
	public void onGetScroll(int scroll_x, int scroll_y);
}
