/*
 * Holds one displayed passage: Bible id, book, chapter, the verse numbers it covers, its text, a
 * category and favorite and selection flags. The text keeps simple HTML-like tags; the text
 * getters either strip them for plain output or give bare FONT tags a color for night or normal
 * display.
 */
package com.telrazo.lasantabiblia.utils;

import java.util.ArrayList;

public class Versiculo {
	private int id_biblia, libro=0, capitulo=0, categoria=0;
	private String texto="";
	private ArrayList<Integer> versiculos=new ArrayList<Integer>();
	private boolean favorito=false, seleccionado=false;
	
	public int getLibro() {
		return libro;
	}

	public void setLibro(int libro) {
		this.libro = libro;
	}

	public int getCapitulo() {
		return capitulo;
	}

	public void setCapitulo(int capitulo) {
		this.capitulo = capitulo;
	}
	
	/**
	 * Joins every verse with "-", e.g. 3, 4, 5 gives "3-4-5"; an empty list gives "".
	 */
	public String getVersiculos() {
		String txtVersiculos="";
		
		for(int i=0;i<versiculos.size();i++) {
			if(i==0)
				txtVersiculos+=String.valueOf(versiculos.get(i));
			else
				txtVersiculos+="-"+String.valueOf(versiculos.get(i));
		}
		
		return txtVersiculos;
	}
	
	/**
	 * Only first and last are shown, e.g. 3, 4, 5 gives "3-5" and a single 7 gives "7"; with no
	 * verses get(0) throws.
	 */
	public String getVersiculosCorto() {
		String txtVersiculos;
		
		if(versiculos.size()==1)
			txtVersiculos=""+String.valueOf(versiculos.get(0));
		else
			txtVersiculos=String.valueOf(versiculos.get(0))+"-"+String.valueOf(versiculos.get(versiculos.size()-1));
			
		return txtVersiculos;
	}

	/**
	 * Appends rather than replaces, so verses keep the order added and duplicates are kept.
	 */
	public void setVersiculo(int versiculo) {
		this.versiculos.add(versiculo);
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
	
	/**
	 * Only the listed tags and case variants are removed, with BR becoming a newline; any other
	 * tag, e.g. a FONT with another color, stays in the result.
	 */
	public String getTextoSinFormato() {		
		//Compruebo que no contenga FONTs o Negrillas, Italicas o Subrayado
		if(!texto.contains("<"))
			return texto;
					
		//Retorno la cadena limpia
		return texto.replace("<BR>", "\n").replace("<br>", "\n").replace("<FONT>", "").replace("<FONT COLOR=RED>", "").replace("<FONT COLOR=BLUE>", "").replace("</FONT>", "").replace("<I>", "").replace("<i>", "").replace("</I>", "").replace("</i>", "").replace("<B>", "").replace("<b>", "").replace("</B>", "").replace("</b>", "").replace("<U>", "").replace("<u>", "").replace("</U>", "").replace("</u>", "");	
	}
	
	/**
	 * Only bare FONT tags get a color; tags that already carry one are left as they are.
	 */
	public String getTextoNoche(){
		String texto_formato_noche=texto.replace("<FONT>", "<FONT COLOR='#CCCC00'>");
		
		return texto_formato_noche;
	}
	
	public String getTextoNormal(){
		String texto_formato_normal=texto.replace("<FONT>", "<FONT COLOR='#CC0000'>");
		
		return texto_formato_normal;
	}

	public boolean isFavorito() {
		return favorito;
	}

	public void setFavorito(boolean favorito) {
		this.favorito = favorito;
	}

	public boolean isSeleccionado() {
		return seleccionado;
	}

	public void setSeleccionado(boolean seleccionado) {
		this.seleccionado = seleccionado;
	}
	
	public int getIdBiblia() {
		return this.id_biblia;
	}
	
	public void setIdBiblia(int id_biblia) {
		this.id_biblia=id_biblia;
	}
	
	public int getCategoria() {
		return this.categoria;
	}
	
	public void setCategoria(int categoria) {
		this.categoria=categoria;
	}
}
