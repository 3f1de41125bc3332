/*
 * Parcelable creator for InfoCarrera: createFromParcel rebuilds the object through its Parcel
 * constructor, and newArray returns an InfoCarrera array of the requested size.
 */
package com.syrelio.localize.data;

import android.os.Parcel;
import android.os.Parcelable;

class InfoCarreraCreator implements Parcelable.Creator {
	
	public InfoCarrera createInfoCarrera(Parcel source) {
        return new InfoCarrera(source);
    }

    public InfoCarrera[] newInfoCarreraArray(int size) {
        return new InfoCarrera[size];
    }
    
	@Override
	public Object createFromParcel(Parcel source) {
		return createInfoCarrera(source);

	}

	@Override
	public Object[] newArray(int size) {
		return newInfoCarreraArray(size);

	}
}
