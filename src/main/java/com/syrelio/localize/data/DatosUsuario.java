package com.syrelio.localize.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Datos del usuario.
 * 
 */
public class DatosUsuario implements Parcelable {

	private String username;
	private String firstName;
	private String lastName1;
	private String lastName2;
	private String email;
	private String phone;
	private String photo;
	private String city;
	private String country;
	private Date licenseEnd;
	private Double rating;
	
	//Formato de la fecha de license
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", 
    		Locale.getDefault());

	public DatosUsuario() {
		super();
	}

	/**
	 * Recrea una entidad de usuario desde el paquete de datos recibido.
	 * 
	 * @param in Paquete con los datos originales.
	 */
	public DatosUsuario(Parcel in) {
		
		try {
			readFromParcel(in);
		} catch (ParseException e) {
			e.printStackTrace();
			Log.d(DatosUsuario.class.getName(),"error",e);
		}
	}
	
	/**
	 * Inicializa la entidad con los valores del texto recibido, en formato json.
	 * 
	 * @param jsonData Datos desde el servidor.
	 */
	public DatosUsuario(String jsonData) throws JSONException{

		// Malformed text throws JSONException to the caller before any field is set.
		JSONObject jsonObject = new JSONObject(jsonData);

		// The object is never null here, and comparing it with a string is always false, so this
		// block always runs.
		if (jsonObject != null && 
				!jsonObject.equals("") &&
				!jsonObject.equals("null")) {
			
			// getString throws on any missing key, so every key up to "puntuacion" must be
			// present.
			username = jsonObject.getString("name");
			firstName = jsonObject.getString("nombre");
			lastName1 = jsonObject.getString("apellido1");
			lastName2 = jsonObject.getString("apellido2");
			email = jsonObject.getString("mail");
			phone = jsonObject.getString("telefono");
			city = jsonObject.getString("ciudad");
			country = jsonObject.getString("pais");
			photo = jsonObject.getString("foto");
			photo = jsonObject.getString("foto");
			String stringRating = jsonObject.getString("puntuacion");
			try {
				rating = Double.valueOf(stringRating);
			} catch (NumberFormatException e) {
				// A rating that cannot be parsed becomes 0.0.
				rating = 0.0;
			}
			try {
				// A missing or malformed license date is stored as null rather than failing.
				licenseEnd = dateFormat.parse(jsonObject.getString("fechafinlicencia"));
			} catch (Exception e) {
				licenseEnd = null;
			}
		}
	}

	/**
	 * Lee el paquete con los datos del usuario.
	 * 
	 * @param data Paquete de datos recibido.
	 */
	private void readFromParcel(Parcel data) throws ParseException {

		// The read order must match writeToParcel exactly: six strings, the date, photo, city,
		// country, then the double.
		username = data.readString();
		firstName = data.readString();
		lastName1 = data.readString();
		lastName2 = data.readString();
		email = data.readString();
		phone = data.readString();

		//Una fecha vacía indica que no había fecha de licencia
		String licenseDate = data.readString();
		// An empty string written for a null date is read back as no date.
		if (licenseDate != null && !licenseDate.equals("")) {
			licenseEnd = dateFormat.parse(licenseDate);
		}
		photo = data.readString();
		city = data.readString();
		country = data.readString();
		
		// A null rating is written as -1.0, so it comes back as -1.0 and not null.
		rating = data.readDouble();
	}

	/**
	 * @return the identifier
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @return the name
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @return the surname1
	 */
	public String getLastName1() {
		return lastName1;
	}

	/**
	 * @return the surname2
	 */
	public String getLastName2() {
		return lastName2;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return el email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return el phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return el photo
	 */
	public String getPhoto() {
		return photo;
	}

	/**
	 * @return el city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @return el country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @return el rating
	 */
	public Double getRating() {
		return rating;
	}

	/**
	 * Guarda los valores de los datos del usuario para pasarlos a otros componentes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		if (username != null) {
			dest.writeString(username);
		} else {
			// Null strings are written as "", so after a round trip they read back as empty, not
			// null.
			dest.writeString("");
		}

		if (firstName != null) {
			dest.writeString(firstName);
		} else {
			dest.writeString("");
		}

		if (lastName1 != null) {
			dest.writeString(lastName1);
		} else {
			dest.writeString("");
		}

		if (lastName2 != null) {
			dest.writeString(lastName2);
		} else {
			dest.writeString("");
		}

		if (email != null) {
			dest.writeString(email);
		} else {
			dest.writeString("");
		}

		if (phone != null) {
			dest.writeString(phone);
		} else {
			dest.writeString("");
		}

		if (licenseEnd != null) {
			dest.writeString(dateFormat.format(licenseEnd));
		} else {
			dest.writeString("");
		}
		
		if (photo != null) {
			dest.writeString(photo);
		} else {
			dest.writeString("");
		}
		
		if (city != null) {
			dest.writeString(city);
		} else {
			dest.writeString("");
		}
		
		if (country != null) {
			dest.writeString(country);
		} else {
			dest.writeString("");
		}
		
		if (rating != null) {
			dest.writeDouble(rating);
		} else {
			dest.writeDouble(-1.0);
		}
		
	}

	/**
	 * Required by Parcelable; the field must be named CREATOR.
	 */
	public static final Parcelable.Creator CREATOR = new DatosUsuarioCreator();
}
