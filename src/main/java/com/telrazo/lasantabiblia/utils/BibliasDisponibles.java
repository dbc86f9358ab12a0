/*
 * Keeps the catalogue of Bible versions, their display order and visibility, and reads chapter and
 * information text from the app's assets. The constructor builds a fixed list; getDatos and
 * setDatos round-trip order and visibility as a string, and MoveUp and MoveDown reorder the list
 * in place. Lookups by id scan the whole list, while visible-index and page lookups count only
 * visible entries in the current order, so their results shift whenever order or visibility
 * changes. GetVersiculosById reads one chapter per call and CargarHistoria fills every version's
 * information text, both through the Context given at construction.
 */
package com.telrazo.lasantabiblia.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class BibliasDisponibles {
	/**
	 * Current ordered list; its order is what getDatos saves and what the visible-index and page
	 * lookups walk through.
	 */
	private ArrayList<Biblia> Biblias = new ArrayList<Biblia>();
	/**
	 * Target list that setDatos rebuilds; FinOrdenacion then makes it the current list.
	 */
	private ArrayList<Biblia> Biblias_Ordenadas = new ArrayList<Biblia>();
	/**
	 * Used only to reach the asset manager for file reads.
	 */
	private Context contexto;

	/**
	 * Ids are not in list order: id 13 sits second and id 14 eighth, so position and id must not
	 * be mixed up. The ids here run 0 to 16, each used once, across 17 entries.
	 */
	public BibliasDisponibles(Context contexto) {
		this.contexto = contexto;
		Biblias.add(SagradasEscrituras1569(0));
		Biblias.add(Valera1602Purificada(13));
		Biblias.add(ReinaValera1865(1));
		Biblias.add(ReinaValera1909(2));
		Biblias.add(ReinaValera1960(3));
		Biblias.add(Americas(4));
		Biblias.add(DiosHablaHoy(5));
		Biblias.add(DiosHablaHoyEspaña(14));
		Biblias.add(LaPalabra(6));
		Biblias.add(NuevaVersionInternacional(7));
		Biblias.add(NVICastilian(8));
		Biblias.add(Peshitta(9));
		Biblias.add(Jerusalen1975(10));
		Biblias.add(Vulgata(11));
		Biblias.add(Septuaginta(12));
		Biblias.add(BibliaTextual3Revision(15));
		Biblias.add(NuevaTraduccionViviente(16));
	}
	
	/**
	 * Each factory below fills one Biblia with fixed metadata and all start visible; the short
	 * name is also matched in GetVersiculosById for the reorder cases, so changing it changes
	 * which ones apply.
	 */
	private Biblia SagradasEscrituras1569(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Sagradas Escrituras Versión Antigua");
		nueva_biblia.setNombreCorto("SEVA");
		nueva_biblia.setCarpeta("seva");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia Valera1602Purificada(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Valera 1602 Purificada");
		nueva_biblia.setNombreCorto("1602 Purificada");
		nueva_biblia.setCarpeta("valera1602purificada");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia ReinaValera1865(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Reina-Valera 1865");
		nueva_biblia.setNombreCorto("RV 1865");
		nueva_biblia.setCarpeta("rv1865");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia ReinaValera1909(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Reina-Valera 1909");
		nueva_biblia.setNombreCorto("RV 1909");
		nueva_biblia.setCarpeta("rv1909");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		// Audio is set true only here, for RV 1960 and for NVI.
		nueva_biblia.setAudio(true);
		return nueva_biblia; 
	}
	
	private Biblia ReinaValera1960(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Reina-Valera 1960");
		nueva_biblia.setNombreCorto("RV 1960");
		nueva_biblia.setCarpeta("rv1960");
		nueva_biblia.setId(id);
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(true);
		return nueva_biblia; 
	}
	
	private Biblia Americas(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Biblia de las Américas");
		nueva_biblia.setNombreCorto("AMERICAS");
		nueva_biblia.setCarpeta("lbla");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia DiosHablaHoy(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Dios Habla Hoy");
		nueva_biblia.setNombreCorto("DHH");
		nueva_biblia.setCarpeta("dhh");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia DiosHablaHoyEspaña(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Dios Habla Hoy (Español)");
		nueva_biblia.setNombreCorto("DHHE");
		nueva_biblia.setCarpeta("dhhe");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia LaPalabra(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Biblia La Palabra");
		nueva_biblia.setNombreCorto("BLP");
		nueva_biblia.setCarpeta("blp");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia NuevaVersionInternacional(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Nueva Versión Internacional");
		nueva_biblia.setNombreCorto("NVI");
		nueva_biblia.setCarpeta("nvi");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(true);
		return nueva_biblia; 
	}
	
	private Biblia NVICastilian(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Nueva Versión Internacional (Castilian)");
		nueva_biblia.setNombreCorto("NVI Castilian");
		nueva_biblia.setCarpeta("nvi-cst");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia Peshitta(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Peshitta (Nuevo Testamento)");
		nueva_biblia.setNombreCorto("PESHITTA NT");
		nueva_biblia.setCarpeta("peshitta-nt");
		nueva_biblia.setVisible(true);
		// The only entry with the Old Testament flag off.
		nueva_biblia.setAntiguoTestamento(false);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia Jerusalen1975(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Biblia de Jerusalén 1975");
		nueva_biblia.setNombreCorto("Jerusalén 1975");
		nueva_biblia.setCarpeta("bj1975");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		// Jerusalén 1975, Vulgata and Septuaginta are the three entries with deuterocanonicos set.
		nueva_biblia.setDeuterocanonicos(true);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia Vulgata(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Vulgata (Torres Amat)");
		nueva_biblia.setNombreCorto("Vulgata");
		nueva_biblia.setCarpeta("vulgata");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(true);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia Septuaginta(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Septuaginta (Jünemann)");
		nueva_biblia.setNombreCorto("Septuaginta");
		nueva_biblia.setCarpeta("septuaginta");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(true);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia BibliaTextual3Revision(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Biblia Textual (3ª revisión)");
		nueva_biblia.setNombreCorto("Biblia Textual");
		nueva_biblia.setCarpeta("bt3r");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	private Biblia NuevaTraduccionViviente(int id) {
		Biblia nueva_biblia = new Biblia();
		nueva_biblia.setId(id);
		nueva_biblia.setNombre("Nueva Traducción Viviente");
		nueva_biblia.setNombreCorto("NTV");
		nueva_biblia.setCarpeta("ntv");
		nueva_biblia.setVisible(true);
		nueva_biblia.setAntiguoTestamento(true);
		nueva_biblia.setNuevoTestamento(true);
		nueva_biblia.setDeuterocanonicos(false);
		nueva_biblia.setAudio(false);
		return nueva_biblia; 
	}
	
	/**
	 * Counts entries whose flag is true; 17 until setDatos hides some.
	 */
	public int Visibles() {
		int visibles = 0;
		for(int i=0; i<Biblias.size(); i++) {
			if(Biblias.get(i).isVisible()) {
				visibles++;
			}
		}
		return visibles;
	}
	
	public int BibliasTotales() {
		return Biblias.size();
	}
	
	/**
	 * Index is a position in the current order, not an id; an index outside the list makes
	 * ArrayList.get throw.
	 */
	public Biblia GetBiblia(int i) {
		return Biblias.get(i);
	}
	
	/**
	 * Returns the first entry with a matching id, or null when none matches, so callers must check
	 * for null.
	 */
	public Biblia GetBibliaById(int id_biblia) {
		//devolvemos la biblia que coincida con la id
		for(int i=0; i<Biblias.size(); i++) {
			if(Biblias.get(i).getId()==id_biblia) {
				return Biblias.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns the i-th visible entry in current order, skipping hidden ones. Example: positions 0
	 * and 2 visible, 1 hidden, i=1 returns position 2. Gives null when i is negative or at least
	 * the visible count.
	 */
	public Biblia GetBibliaVisible(int i) {
		//devolvemos la biblia visible disponible
		int k = 0;
		for(int j=0; j<Biblias.size(); j++) {
			if(Biblias.get(j).isVisible()) {
				if(k==i) {
					return Biblias.get(j);
				}
				k++;
			}
		}
		return null;
	}
	
	/**
	 * Page index is the count of visible entries up to and including the match, minus one.
	 * Example: A visible, B hidden, C visible gives C page 1. A hidden match gets the page of the
	 * nearest visible entry before it (B gives 0), or -1 if none comes before; an unknown id also
	 * gives -1.
	 */
	public int GetPagina(int id_biblia) {
		//devolvemos el indice de la página segun el ID de la Biblia
		int pagina = -1;
		for(int i=0; i<Biblias.size(); i++) {
			if(Biblias.get(i).isVisible()) {
				pagina+=1;
			}
			if(Biblias.get(i).getId()==id_biblia) {
				return pagina;
			}
		}
		return -1;
	}
	
	/**
	 * Reads carpeta/LIB{libro}/CAP{capitulo}.txt as ISO-8859-1, one verse per line, numbering from
	 * the line count starting at 1. An unknown id gives an empty list; a missing file or read
	 * error ends reading without an exception, returning whatever was read.
	 */
	public ArrayList<Versiculo> GetVersiculosById(int id_biblia, int libro, int capitulo) {
		//leemos Versiculos según ID Biblia
		ArrayList<Versiculo> Versiculos = new ArrayList<Versiculo>();
		Biblia biblia = GetBibliaById(id_biblia);
		if(biblia != null) {
			BufferedReader reader = null;
			try {  
				reader = new BufferedReader(new InputStreamReader(
						contexto.getResources().getAssets().open(biblia.getCarpeta()+"/LIB"+libro+"/CAP"+capitulo+".txt"),"iso-8859-1"));
				// Leer el contenido línea por línea  
				String lectura = reader.readLine();
				int num_versiculo = 0;
				while(lectura != null) {
					num_versiculo+=1;
					// An empty line still uses up a number: it is given to the most recent verse,
					// so that verse carries the higher number. Example: lines "a", "", "b" give
					// a=2 and b=3. An empty line before any verse only skips its number.
					if(lectura.length() == 0) {
						for(int j=Versiculos.size()-1; j>=0; j--) {
							if(!Versiculos.get(j).getTexto().equals("")) {
								Versiculos.get(j).setVersiculo(num_versiculo);
								break;
							}
						}   	//volvemos atras para asignar el número al último verso con texto
					} else {
						Versiculo nuevo = new Versiculo();
						nuevo.setIdBiblia(id_biblia);
						nuevo.setLibro(libro);
						nuevo.setCapitulo(capitulo);
						nuevo.setTexto(lectura);
						nuevo.setVersiculo(num_versiculo);
						Versiculos.add(nuevo);
					}
					lectura = reader.readLine(); //Seguimos leyendo
				}
			}catch(IOException e){  
			}finally {
				if(reader != null){  
					try{  
						reader.close(); //liberamos la lectura  
					}catch(IOException e){  
					}  
				}  
			}
			// The reorder blocks run after reading and act only when the chapter has exactly the
			// expected verse count; any other count stays in file order. Only list positions
			// change; the verse numbers already assigned stay as they are.
			if(biblia.getNombreCorto().equals("DHH") || biblia.getNombreCorto().equals("DHHE")) {
				//Reordenación de versiculos para un caso especial de la DHH
				if(libro==23 && capitulo==38 && Versiculos.size()==22) {
					Versiculo aux_vers_21 = Versiculos.get(20);
					Versiculo aux_vers_22 = Versiculos.get(21);
					Versiculos.remove(21);
					Versiculos.remove(20);
					Versiculos.add(6, aux_vers_21);
					Versiculos.add(7, aux_vers_22);
				}
			}
			if(biblia.getNombreCorto().equals("Septuaginta")) {
				//Reordenación de versiculos para un caso especial de la Septuaginta
				if(libro==11 && capitulo==11 && Versiculos.size()==43) {
					Versiculo aux_vers_23 = Versiculos.get(22);
					Versiculo aux_vers_24 = Versiculos.get(23);
					Versiculos.remove(23);
					Versiculos.remove(22);
					Versiculos.add(14, aux_vers_23);
					Versiculos.add(15, aux_vers_24);
				}
			}
			if(biblia.getNombreCorto().equals("BLP")) {
				//Reordenación de versiculos para un caso especial de la BLP
				if(libro==7 && capitulo==20 && Versiculos.size()==48) {
					Versiculo aux_vers_23 = Versiculos.get(22);
					Versiculos.remove(22);
					Versiculos.add(21, aux_vers_23);
				}
			}
		}
		return Versiculos;
	}
	
	/**
	 * Serializes current order and visibility as id:visible pairs joined by a dash, such as
	 * "0:true-13:false-1:true"; the first pair has no leading dash.
	 */
	public String getDatos() {
		//creamos datos para guardar en preferencias
		String datos = "";
		for(int i=0; i<Biblias.size(); i++) {
			if(i==0) {
				datos = Biblias.get(i).getId()+":"+Biblias.get(i).isVisible();
			} else {
				datos = datos+"-"+Biblias.get(i).getId()+":"+Biblias.get(i).isVisible();
			}
		}
		//devolvemos cadena de datos
		return datos;
	}
	
	/**
	 * Null or empty input leaves order and visibility unchanged. Pairs that do not split into
	 * exactly two parts are skipped; a non-numeric id makes Integer.parseInt throw
	 * NumberFormatException. Boolean.valueOf gives true only for "true" in any letter case, so any
	 * other text hides the version.
	 */
	public void setDatos(String datos) {
		if(datos != null) {
			if(!datos.equals("")) {
				String[] separar1 = datos.split("-");
				Biblias_Ordenadas = new ArrayList<Biblia>();
				// Restauramos lista de versiones de biblia segun ordenacion y estado de visibilidad
				for(int i=0; i<separar1.length; i++) {
					String[] separar2 = separar1[i].split(":");
					if(separar2.length == 2) {
						int id = Integer.parseInt(separar2[0]);
						boolean visible = Boolean.valueOf(separar2[1]);
						ReOrdenar(id, visible);
					}
				}
				FinOrdenacion();
			}
		}
	}
	
	/**
	 * Appends each entry with this id to the ordered list and sets its visibility on that same
	 * object. An id not in the catalogue adds nothing, and an id repeated in the string adds the
	 * same object twice.
	 */
	private void ReOrdenar(int id, boolean visible) {
		for(int i=0; i<Biblias.size(); i++) {
			if(Biblias.get(i).getId()==id) {
				Biblia nueva = Biblias.get(i);
				nueva.setVisible(visible);
				Biblias_Ordenadas.add(nueva);
			}
		}
	}
	
	/**
	 * Appends, in their current order, each catalogue entry whose id was absent from the saved
	 * string, so versions missing from saved data still appear, at the end, with their current
	 * visibility.
	 */
	private void FinOrdenacion() {
		for(int i=0; i<Biblias.size(); i++) {
			boolean encontrada = false;
			for(int j=0; j<Biblias_Ordenadas.size(); j++) {
				if(Biblias.get(i).getId()==Biblias_Ordenadas.get(j).getId()) {
					encontrada = true;
					break;
				}
			}
			if(!encontrada) {
				Biblias_Ordenadas.add(Biblias.get(i));
			}
		}
		// The two fields now share one list, so a later setDatos starts a fresh ordered list.
		Biblias = Biblias_Ordenadas;
	}
	
	/**
	 * Swaps the entry with that id with the one above it; the top entry, or an unknown id (which
	 * leaves pos at 0), moves nothing.
	 */
	public void MoveUp(int id) {
		//movemos arriba
		int pos = 0;
		for(int i=0; i<Biblias.size(); i++) {
			if(Biblias.get(i).getId()==id) {
				pos = i;
			}
		}
		if(pos>0) {
			Collections.swap(Biblias, pos-1, pos);
		}
	}
	
	/**
	 * Swaps the entry with that id with the one below it; the last entry stays where it is.
	 */
	public void MoveDown(int id) {
		//movemos abajo
		int pos = 0;
		for(int i=0; i<Biblias.size(); i++) {
			if(Biblias.get(i).getId()==id) {
				pos = i;
			}
		}
		if(pos<Biblias.size()-1) {
			Collections.swap(Biblias, pos+1, pos);
		}
	}
	
	/**
	 * Fills every version's information text; until it runs, getInformacion returns null.
	 */
	public void CargarHistoria() {
		//llamamos a la carga de datos de información bíblica
		for(int i=0; i<Biblias.size(); i++) {
			Biblias.get(i).setInformacion(cargarHistoria(Biblias.get(i).getCarpeta()));
		}
	}
	
	/**
	 * Reads carpeta/INFO/historia.txt as ISO-8859-1 and adds <BR> after every line, so lines "a"
	 * and "b" give "a<BR>b<BR>". A missing file or read error returns what was read so far, which
	 * is empty if nothing was read.
	 */
	private String cargarHistoria(String carpeta) {
		// Abrir el fichero desde la carpeta Assets
		String historia = "";
		BufferedReader reader = null;
		try {  
			reader = new BufferedReader(new InputStreamReader(
					contexto.getResources().getAssets().open(carpeta+"/INFO/historia.txt"),"iso-8859-1"));
			// Leer el contenido línea por línea  
			String lectura = reader.readLine();
			while(lectura != null) {
				historia = historia+lectura+"<BR>";
				lectura = reader.readLine(); //Seguimos leyendo
			}
		}catch(IOException e){  
		}finally {
			if(reader != null){  
				try{  
					reader.close(); //liberamos la lectura
				}catch(IOException e){
				}
			}
		}
		return historia;
	}

}
