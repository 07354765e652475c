/*
 * Mutable event pairing a selected TaskModel with a boolean flag; they hold null and false until
 * their setters are called.
 */
package com.soltelor.hiroad.event;

import com.soltelor.hiroad.model.routedetail.TaskModel;

public class TaskSelectEvent {

	private boolean flag;
	private TaskModel task;

	public void setTask(TaskModel task) {
		this.task = task;
	}
	
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public boolean getFlag() {
		return flag;
	}
	
	public TaskModel getTask() {
		return task;
	}
}
