/*
 * Holds the task list of a prize query reply; the list stays null until Gson fills it, and Expose
 * marks it for Gson.
 */
package com.soltelor.hiroad.ui.zqt.response;

import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.response.BaseResponse;
import com.google.gson.annotations.Expose;

import java.util.List;

public class QueryReceivePrizeResponse extends BaseResponse {
	@Expose
	private List<TaskModel> taskModelList;

	public List<TaskModel> getTaskModelList() {
		return taskModelList;
	}
}
