/*
 * Callback receiving a finished list of verses plus a limite flag.
 */
package com.telrazo.lasantabiblia.interfaces;

import com.telrazo.lasantabiblia.utils.Versiculo;

import java.util.ArrayList;

public interface BusquedasFinalizadas {
	public void Finalizadas(ArrayList<Versiculo> Versiculos, boolean limite);
}
