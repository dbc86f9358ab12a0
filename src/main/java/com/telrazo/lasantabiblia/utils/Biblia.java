/*
 * Plain data holder for one Bible version: display names, an integer id, a visibility flag, the
 * asset folder its text is read from, loaded information text, and flags for which sections and
 * audio it has. Every field has a matching getter and setter with no checks.
 */
package com.telrazo.lasantabiblia.utils;

public class Biblia {
	private String nombre;
	/**
	 * Lookup key used by BibliasDisponibles; unlike list position, it stays the same when the
	 * display order changes.
	 */
	private int id;
	private boolean visible;
	/**
	 * Asset folder name; BibliasDisponibles builds file paths from it, such as
	 * carpeta/LIB1/CAP1.txt, so it must match a real folder.
	 */
	private String carpeta;
	private String nombre_corto;
	/**
	 * Filled from the folder's INFO/historia.txt by BibliasDisponibles.CargarHistoria; stays null
	 * until that runs.
	 */
	private String informacion;
	private boolean antiguo_testamento;
	private boolean nuevo_testamento;
	private boolean deuterocanonicos;
	private boolean audio;
	
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible =  visible;
	}
	
	public String getCarpeta() {
		return carpeta;
	}
	public void setCarpeta(String carpeta) {
		this.carpeta = carpeta;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getNombreCorto() {
		return nombre_corto;
	}
	public void setNombreCorto(String nombre_corto) {
		this.nombre_corto = nombre_corto;
	}
	
	public String getInformacion() {
		return informacion;
	}
	public void setInformacion(String informacion) {
		this.informacion = informacion;
	}
	
	public boolean isAntiguoTestamento() {
		return antiguo_testamento;
	}
	public void setAntiguoTestamento(boolean antiguo_testamento) {
		this.antiguo_testamento = antiguo_testamento;
	}
	
	public boolean isNuevoTestamento() {
		return nuevo_testamento;
	}
	public void setNuevoTestamento(boolean nuevo_testamento) {
		this.nuevo_testamento = nuevo_testamento;
	}
	
	public boolean isDeuterocanonicos() {
		return deuterocanonicos;
	}
	public void setDeuterocanonicos(boolean deuterocanonicos) {
		this.deuterocanonicos = deuterocanonicos;
	}
	
	public boolean isAudio() {
		return audio;
	}
	public void setAudio(boolean audio) {
		this.audio = audio;
	}
	
}
