/*
 * Event object that holds one CarModel, fixed in a final field at construction.
 */
package com.soltelor.hiroad.event;

import com.soltelor.hiroad.model.user.CarModel;

public class CarModelEvent {

	private final CarModel carModel;

	public CarModelEvent(CarModel carModel) {
		this.carModel = carModel;
	}
	
}
