package com.syrelio.localize.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Datos de carrera asignada.
 * 
 */
public class InfoCarrera implements Parcelable {

	private Long carreraId;
	private Long citizenId;
	private Double price;
	private String driverAddress;
	private String driverPhoto;
	private String driverName;
	
	public InfoCarrera() {
		super();
	}

	/**
	 * Recrea una entidad de carrera desde el paquete de datos recibido.
	 * 
	 * @param in Paquete con los datos originales.
	 */
	public InfoCarrera(Parcel in) {

		readFromParcel(in);
	}

	/**
	 * Inicializa la entidad con los valores del texto recibido, en formato json.
	 * 
	 * @param jsonData Datos desde el servidor.
	 */
	public InfoCarrera(String jsonData) throws JSONException{

		JSONObject jsonObject = new JSONObject(jsonData);

		if (jsonObject != null && 
				!jsonObject.equals("") &&
				!jsonObject.equals("null")) {
			
			//try catch en dir_taxista
			try {
				driverAddress = jsonObject.getString("dir_taxista");
			} catch (Exception e) {
				driverAddress = "";
			}
			
			String stringCarreraId = jsonObject.getString("id_carrera");
			try {
				// An id that cannot be parsed becomes -1.
				carreraId = Long.valueOf(stringCarreraId);
			} catch (NumberFormatException e) {
				carreraId = -1L;
			}
			
			String stringCiudId = jsonObject.getString("id_ciudadano");
			try {
				citizenId = Long.valueOf(stringCiudId);
			} catch (NumberFormatException e) {
				citizenId = -1L;
			}
			
			String stringPrice = jsonObject.getString("precio");
			try {
				price = Double.valueOf(stringPrice);
			} catch (NumberFormatException e) {
				price = 0.0;
			}
			
			// If the photo is present but the name is missing, only the photo is kept and the name
			// stays null.
			try {
				driverPhoto = jsonObject.getString("foto_taxista");
				driverName = jsonObject.getString("nombre_taxista");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lee el paquete con los datos de la carrera del usuario.
	 * 
	 * @param data Paquete de datos recibido.
	 */
	private void readFromParcel(Parcel data) {

		// The read order must match writeToParcel: two longs, a double, then three strings.
		carreraId = data.readLong();
		citizenId = data.readLong();
		price = data.readDouble();
		driverAddress = data.readString();
		driverPhoto = data.readString();
		driverName = data.readString();
	}
	
	/**
	 * @return el carreraId
	 */
	public Long getCarreraId() {
		return carreraId;
	}
	
	/**
	 * @return el driverPhoto
	 */
	public String getDriverPhoto() {
		return driverPhoto;
	}
	
	/**
	 * @return el driverName
	 */
	public String getDriverName() {
		return driverName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// Two instances count as equal when their carreraId matches, whatever the other fields
		// hold.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InfoCarrera other = (InfoCarrera) obj;
		if (carreraId == null) {
			if (other.carreraId != null)
				return false;
		} else if (!carreraId.equals(other.carreraId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((carreraId == null) ? 0 : carreraId.hashCode());
		return result;
	}

	/**
	 * Guarda los valores de los datos de la carrera para pasarlos a otros componentes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Unboxing throws NullPointerException if carreraId is null; every other field has a
		// fallback.
		dest.writeLong(carreraId);
		
		if (citizenId != null) {
			dest.writeLong(citizenId);
		} else {
			// A null id is written as -1 and read back as -1, not null.
			dest.writeLong(-1L);
		}
		
		if (price != null) {
			dest.writeDouble(price);
		} else {
			dest.writeDouble(-1.0);
		}
		
		if (driverAddress != null) {
			dest.writeString(driverAddress);
		} else {
			dest.writeString("");
		}
		
		if (driverPhoto != null) {
			dest.writeString(driverPhoto);
		} else {
			dest.writeString("");
		}
		
		if (driverName != null) {
			dest.writeString(driverName);

		} else {
			dest.writeString("");
		}
	}

	public static final Parcelable.Creator CREATOR = new InfoCarreraCreator();
}
