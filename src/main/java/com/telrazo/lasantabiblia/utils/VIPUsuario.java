/*
 * Stores VIP credentials under "usuario" and "password"; the account counts as active only when
 * both are non-empty. Desincronizar removes both plus "datos_version", so the next sync starts
 * from the default version.
 */
package com.telrazo.lasantabiblia.utils;

import android.content.Context;

public class VIPUsuario {
	private DatosAplicacion Datos;

	public VIPUsuario(Context contexto) {
		Datos=new DatosAplicacion(contexto);
	}
	
	public boolean isActivado() {
		if(!getUsuario().equals("") && !getPassword().equals(""))
			return true;
		else
			return false;
	}
	
	public String getUsuario() {
		return Datos.get("usuario", "");
	}
	
	public String getPassword() {
		return Datos.get("password", "");
	}
	
	public void setUsuario(String usuario, String password) {
		Datos.set("usuario", usuario);
		Datos.set("password", password);
	}
	
	public void Desincronizar() {
		Datos.delete("usuario");
		Datos.delete("password");
		Datos.delete("datos_version");
	}
}
