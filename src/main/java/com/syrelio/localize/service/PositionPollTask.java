/*
 * Timer task scheduled every 15 seconds by PositionScheduleTask; when ConsultaPosicion has a
 * location it requests positions with the current visible value and "1", then broadcasts the
 * reply, logging exceptions from broadcasting.
 */
package com.syrelio.localize.service;

import android.util.Log;

import java.util.TimerTask;

class PositionPollTask extends TimerTask {
	
	final PositionScheduleTask task;
	
	PositionPollTask(PositionScheduleTask task){
		this.task = task;
	}
	
    public void run(){
		if (this.task.service.lastLocation != null){
		
		    //obtenemos las posiciones
			String text = this.task.service.requestPositions(ConsultaPosicion.visible,"1");
			try{			
				this.task.service.broadcast(text);
			}catch(Exception ex){
				Log.e(ConsultaPosicion.TAG, "error al obtener las posiciones" + ex);
			}

		}		
	}    
}
