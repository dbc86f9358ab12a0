/*
 * Callback carrying an x and y scroll offset through onSetScroll.
 */
package com.telrazo.lasantabiblia.interfaces;

public interface DatosActivity {
	public void onSetScroll(int scroll_x, int scroll_y);
}
