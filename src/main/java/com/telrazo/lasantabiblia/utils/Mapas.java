/*
 * Keeps two parallel lists, both filled in the constructor: the title at index n of mapas belongs
 * to the image file at index n of ficheros. Any new entry must go into both lists at the same
 * position.
 */
package com.telrazo.lasantabiblia.utils;

import java.util.ArrayList;

public class Mapas {
	public ArrayList<String> mapas=new ArrayList<String>();
	public ArrayList<String> ficheros=new ArrayList<String>();
	
	
	public Mapas(){
		mapas.add("La ruta del Éxodo");
		mapas.add("Los reinos de Israel y Judá");
		mapas.add("Los viajes de Abraham");
		mapas.add("Ministerio de Jesús más allá de Galilea");
		mapas.add("Palestina en tiempos de Jesús");
		mapas.add("Tierra asignada a las tribus de Israel");
		mapas.add("Viajes misioneros de Pablo");
		
		ficheros.add("rutaexodo.jpg");
		ficheros.add("reinosisraeljuda.jpg");
		ficheros.add("viajesabraham.jpg");
		ficheros.add("ministeriojesus.jpg");
		ficheros.add("palestinatiempojesus.jpg");
		ficheros.add("tierraasignadatribus.jpg");
		ficheros.add("viajespablo.jpg");
		
	}
}
