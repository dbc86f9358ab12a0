package com.telrazo.lasantabiblia.utils;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Tracks which chapters of one Bible are read, as one flag per chapter in book then chapter order.
 * It is stored under "Seguimiento-<id>" as a string of S/N characters.
 */
public class SeguimientoLeidos {
	private DatosAplicacion Datos;
	private BibliasDisponibles Biblias;
	private ArrayList<Boolean> leidos=new ArrayList<Boolean>();
	private HashMap<String, Integer> claves=new HashMap<String, Integer>();
	private int id_biblia;
	private String datos_a_comprobar;

	public SeguimientoLeidos(Context contexto, int id_biblia) {
		Datos=new DatosAplicacion(contexto);
		Biblias=new BibliasDisponibles(contexto);
		this.id_biblia=id_biblia;
		
		Inicializar();
		
		String seguimiento_datos=Datos.get("Seguimiento-"+this.id_biblia, "");
		if(!seguimiento_datos.equals(""))
			Descompactar(seguimiento_datos);
	}
	
	/**
	 * Only for validating a received string. Stored progress is not loaded, and datos_a_comprobar
	 * is read only by isDatosValidos.
	 */
	public SeguimientoLeidos(Context contexto, int id_biblia, String datos_a_comprobar) {
		Datos=new DatosAplicacion(contexto);
		Biblias=new BibliasDisponibles(contexto);
		this.id_biblia=id_biblia;
		this.datos_a_comprobar=datos_a_comprobar;
		
		Inicializar();		
	}
	
	//Metodos públicos
	public boolean isDatosValidos() {
		boolean correcto=false;
		
		// Valid only with exactly one character per chapter of this Bible, each of them S or N.
		if(leidos.size()==datos_a_comprobar.length()) {			
			for(int i=0;i<datos_a_comprobar.length();i++) {
				String valor=datos_a_comprobar.substring(i, i+1);
				if(!valor.equals("S") && !valor.equals("N"))
					return correcto;
			}
			
			correcto=true;
		}
		
		return correcto;
	}
	
	//Privados
	private void Inicializar() {
		int posicion=0;
		int libros_totales=66;
		int capitulos_totales=0;
		// There are 73 books when deuterocanonical, so books 67 to 73 get keys only for those
		// Bibles.
		boolean deuterocanonicos=Biblias.GetBibliaById(id_biblia).isDeuterocanonicos();
		if(deuterocanonicos)
			libros_totales=73;
	
		//Inicializo el ArrayList con todos los capitulos 'no leídos'
		for(int i=1;i<=libros_totales;i++) {
			int capitulos=new Libros().getCapitulos(i, deuterocanonicos, id_biblia);
			
			for(int j=1; j<=capitulos; j++) {
				// Positions are consecutive, so the position of (40, 1) equals the number of
				// chapters in books 1 to 39.
				claves.put(getClave(i, j), posicion);
				leidos.add(false);
				posicion++;
			}
			
			capitulos_totales+=capitulos;
		}
	}
	
	private void Compactar() {
		//Formato -> S:Leido N:No Leido
		String seguimiento_datos="";
		
		//Leo todos los capitulos y los guardo (uno a uno)
		for(int i=0;i<leidos.size();i++) {
			if(leidos.get(i))
				seguimiento_datos+="S";
			else
				seguimiento_datos+="N";				
		}
		
		//Compruebo que haya algún capítulo leído, si sí lo guardo, si no lo borro
		if(seguimiento_datos.contains("S"))
			Datos.set("Seguimiento-"+id_biblia, seguimiento_datos);
		else
			Datos.delete("Seguimiento-"+id_biblia);		
	}
	
	private void Descompactar(String seguimiento_datos) {
		//Formato -> S:Leido N:No Leido
		if(leidos.size()==seguimiento_datos.length()) {			
			//Leo todos los capitulos del String y los guardo en el ArrayList
			int numero_capitulo=0;
			while(numero_capitulo<seguimiento_datos.length()) {				
				if(seguimiento_datos.substring(numero_capitulo, numero_capitulo+1).equals("S")) {	
					leidos.set(numero_capitulo, true);
				}
				
				numero_capitulo++;
			}
		}
	}
	
	public boolean isLeido(int libro, int capitulo) {
		// The chapter must exist for this Bible; otherwise claves.get returns null and unboxing
		// throws.
		int posicion=claves.get(getClave(libro, capitulo));
		
		return leidos.get(posicion);
	}
	
	public void setLeido(int libro, int capitulo, boolean leido) {
		int posicion=claves.get(getClave(libro, capitulo));
		
		leidos.set(posicion, leido);
		
		//Guardo el seguimiento actualizado
		Compactar();
	}
	
	public float getPorcentajeAT() {
		float porcentaje;
		int totales=0, leidos=0, porcentaje_int;
		int ini=0, fin;
		
		// The Old Testament is every position before the first chapter of book 40.
		fin=claves.get(getClave(40, 1));
		
		for(int i=ini;i<fin;i++) {
			totales++;
			if(this.leidos.get(i))
				leidos++;
		}
		
		// With 10 read of 929, 100000/929 = 107, returned as 1.07. The result is truncated, not
		// rounded.
		porcentaje_int=leidos*10000/totales; /* Multiplico por 10000 y luego divido entre 100
		para obtener el porcentaje con dos decimales */
		porcentaje=(float)porcentaje_int/(float)100;
		
		return porcentaje;
	}
	
	public float getPorcentajeNT() {
		float porcentaje;
		int totales=0, leidos=0, porcentaje_int;
		int ini, fin;
	
		ini=claves.get(getClave(40, 1));
		// Inclusive end at chapter 22 of book 66, its last key.
		fin=claves.get(getClave(66, 22));
		
		for(int i=ini;i<=fin;i++) {
			totales++;
			if(this.leidos.get(i))
				leidos++;
		}
		
		porcentaje_int=leidos*10000/totales; /* Multiplico por 10000 y luego divido entre 100
		para obtener el porcentaje con dos decimales */
		porcentaje=(float)porcentaje_int/(float)100;
		
		return porcentaje;
	}
	
	public float getPorcentajeDC() {
		float porcentaje;
		int totales=0, leidos=0, porcentaje_int;
		int ini, fin;
	
		// Usable only for deuterocanonical Bibles; otherwise these keys do not exist.
		ini=claves.get(getClave(67, 1));
		fin=claves.get(getClave(73, 15));
		
		for(int i=ini;i<=fin;i++) {
			totales++;
			if(this.leidos.get(i))
				leidos++;
		}
		
		porcentaje_int=leidos*10000/totales; /* Multiplico por 10000 y luego divido entre 100
		para obtener el porcentaje con dos decimales */
		porcentaje=(float)porcentaje_int/(float)100;
		
		return porcentaje;
	}
	
	public float getPorcentajeTotal() {
		float porcentaje;
		int totales=0, leidos=0, porcentaje_int;
		int ini=0, fin;
		
		fin=this.leidos.size();
		
		for(int i=ini;i<fin;i++) {
			totales++;
			if(this.leidos.get(i))
				leidos++;			
		}
		
		porcentaje_int=leidos*10000/totales; /* Multiplico por 10000 y luego divido entre 100
		para obtener el porcentaje con dos decimales */
		porcentaje=(float)porcentaje_int/(float)100;
		
		return porcentaje;
	}
	
	private String getClave(int libro, int capitulo) {
		// The book is padded to 2 digits and the chapter to 3, so (1, 5) gives "01005" and no two
		// pairs share a key.
		return FormatoClaveLibro(libro)+FormatoClaveCapitulo(capitulo);
	}
	
	private String FormatoClaveLibro(int valor) {
		DecimalFormat formato;
		
		formato = new DecimalFormat("00");
		
		return formato.format(valor);
	}
	
	private String FormatoClaveCapitulo(int valor) {
		DecimalFormat formato;
		
		formato = new DecimalFormat("000");
		
		return formato.format(valor);
	}
}
