/*
 * Parcelable creator for InfoTaxi: createFromParcel rebuilds the object through its Parcel
 * constructor, and newArray returns an InfoTaxi array of the requested size.
 */
package com.syrelio.localize.data;

import android.os.Parcel;
import android.os.Parcelable;

class InfoTaxiCreator implements Parcelable.Creator {
	
	public InfoTaxi createInfoTaxi(Parcel source) {
        return new InfoTaxi(source);
    }

    public InfoTaxi[] newInfoTaxiArray(int size) {
        return new InfoTaxi[size];
    }
    
	@Override
	public Object createFromParcel(Parcel source) {
		return createInfoTaxi(source);

	}

	@Override
	public Object[] newArray(int size) {
		return newInfoTaxiArray(size);

	}
}
