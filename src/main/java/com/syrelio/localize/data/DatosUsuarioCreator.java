/*
 * Parcelable creator for DatosUsuario: createFromParcel rebuilds the object through its Parcel
 * constructor, and newArray returns a DatosUsuario array of the requested size.
 */
package com.syrelio.localize.data;

import android.os.Parcel;
import android.os.Parcelable;

class DatosUsuarioCreator implements Parcelable.Creator {
	
	public DatosUsuario createDatosUsuario(Parcel source) {
        return new DatosUsuario(source);
    }

    public DatosUsuario[] newDatosUsuarioArray(int size) {
        return new DatosUsuario[size];
    }
    
	@Override
	public Object createFromParcel(Parcel source) {
		return createDatosUsuario(source);

	}

	@Override
	public Object[] newArray(int size) {
		return newDatosUsuarioArray(size);

	}
}
