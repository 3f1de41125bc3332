package com.syrelio.localize.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Datos del taxi asignado a la carrera.
 * 
 */
public class InfoTaxi implements Parcelable {

	private Long carreraId;
	private Long taxiId;
	private Double lng;
	private Double lat;
	private String driverAddress;
	private String photo;
	private String name;
	private Double rating;
	
	public InfoTaxi() {
		super();
	}

	/**
	 * Recrea una entidad de taxi desde el paquete de datos recibido.
	 * 
	 * @param in Paquete con los datos originales.
	 */
	public InfoTaxi(Parcel in) {

		readFromParcel(in);
	}

	/**
	 * Inicializa la entidad con los valores del texto recibido, en formato json.
	 * 
	 * @param jsonData Datos desde el servidor.
	 */
	public InfoTaxi(String jsonData) throws JSONException{

		JSONObject jsonObject = new JSONObject(jsonData);

		if (jsonObject != null && 
				!jsonObject.equals("") &&
				!jsonObject.equals("null")) {
			
			//try catch en dir_taxista
			try {
				// A missing "dir_taxista" becomes an empty string rather than failing.
				driverAddress = jsonObject.getString("dir_taxista");
			} catch (Exception e) {
				driverAddress = "";
			}

			// "id_carrera" and "id_taxista" are required; a missing key throws, and a non-number
			// gives -1.
			String stringCiudId = jsonObject.getString("id_carrera");
			try {
				carreraId = Long.valueOf(stringCiudId);
			} catch (NumberFormatException e) {
				carreraId = -1L;
			}
			stringCiudId = jsonObject.getString("id_taxista");
			try {
				taxiId = Long.valueOf(stringCiudId);
			} catch (NumberFormatException e) {
				taxiId = -1L;
			}
			String stringLat = jsonObject.getString("lat_taxista");
			try {
				lat = Double.valueOf(stringLat);
			} catch (NumberFormatException e) {
				// A latitude that cannot be parsed becomes 0.0, which is indistinguishable from a
				// real zero.
				lat = 0.0;
			}
			String stringLng = jsonObject.getString("lng_taxista");
			try {
				lng = Double.valueOf(stringLng);
			} catch (NumberFormatException e) {
				lng = 0.0;
			}
			// If any of the last three keys is missing, the later fields stay null.
			try {
				photo = jsonObject.getString("foto_taxista");
				name = jsonObject.getString("nombre_taxista");
				stringLng = jsonObject.getString("puntuacion_taxista");
				try {
					// stringLng is reused here to hold the rating text.
					rating = Double.valueOf(stringLng);
				} catch (NumberFormatException e) {
					rating = 0.0;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lee el paquete con los datos del taxi del usuario.
	 * 
	 * @param data Paquete de datos recibido.
	 */
	private void readFromParcel(Parcel data) {

		carreraId = data.readLong();
		taxiId = data.readLong();
		// The read order must match writeToParcel: longs, lng before lat, three strings, then the
		// rating.
		lng = data.readDouble();
		lat = data.readDouble();
		driverAddress = data.readString();
		photo = data.readString();
		name = data.readString();
		rating = data.readDouble();

	}

	/**
	 * @return el carreraId
	 */
	public Long getCarreraId() {
		return carreraId;
	}
	
	/**
	 * @param longitud el lng to set
	 */
	public void setLng(Double longitud) {
		lng = longitud;
	}

	/**
	 * @param carreraI el carreraId to set
	 */
	public void setCarreraId(Long carreraI) {
		carreraId = carreraI;
	}

	/**
	 * @param driverAddres el driverAddress to set
	 */
	public void setDriverAddress(String driverAddres) {
		driverAddress = driverAddres;
	}

	/**
	 * @return el taxiId
	 */
	public Long getTaxiId() {
		return taxiId;
	}
	
	/**
	 * @param latitud el lat to set
	 */
	public void setLat(Double latitud) {
		lat = latitud;
	}

	/**
	 * @param taxiI el taxiId to set
	 */
	public void setTaxiId(Long taxiI) {
		taxiId = taxiI;
	}

	/**
	 * @param pho el photo to set
	 */
	public void setPhoto(String pho) {
		photo = pho;
	}

	/**
	 * @return el lng
	 */
	public Double getLng() {
		return lng;
	}

	/**
	 * @param rati el rating to set
	 */
	public void setRating(Double rati) {
		rating = rati;
	}

	/**
	 * @param nam el name to set
	 */
	public void setName(String nam) {
		name = nam;
	}

	/**
	 * @return el lat
	 */
	public Double getLat() {
		return lat;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return el driverAddress
	 */
	public String getDriverAddress() {
		return driverAddress;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		InfoTaxi other = (InfoTaxi) obj;
		if (carreraId == null) {
			if (other.carreraId != null)
				return false;
		} else if (!carreraId.equals(other.carreraId))
			return false;
		return true;
	}

	/**
	 * @return el photo
	 */
	public String getPhoto() {
		return photo;
	}

	/**
	 * @return el name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return el rating
	 */
	public Double getRating() {
		return rating;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((carreraId == null) ? 0 : carreraId.hashCode());
		return result;
	}

	/**
	 * Guarda los valores de los datos del taxi para pasarlos a otros componentes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Unboxing throws NullPointerException if carreraId is null.
		dest.writeLong(carreraId);
		
		if (taxiId != null) {
			dest.writeLong(taxiId);
		} else {
			dest.writeLong(-1L);
		}
		
		if (lng != null) {
			dest.writeDouble(lng);
		} else {
			// Null coordinates are written as -1.0, which reads back as a valid-looking
			// coordinate.
			dest.writeDouble(-1.0);
		}
		
		if (lat != null) {
			dest.writeDouble(lat);
		} else {
			dest.writeDouble(-1.0);
		}
		
		if (driverAddress != null) {
			dest.writeString(driverAddress);
		} else {
			dest.writeString("");
		}
		
		if (photo != null) {
			dest.writeString(photo);
		} else {
			dest.writeString("");
		}
		
		if (name != null) {
			dest.writeString(name);
		} else {
			dest.writeString("");
		}
		
		if (rating != null) {
			dest.writeDouble(rating);

		} else {
			dest.writeDouble(-1.0);
		}
	}

	public static final Parcelable.Creator CREATOR = new InfoTaxiCreator();
}
