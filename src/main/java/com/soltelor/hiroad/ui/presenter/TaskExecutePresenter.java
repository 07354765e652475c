/*
 * Sends a member's execution of a route task to the taskMemberExecute endpoint and posts the
 * outcome on the EventBus. The requesting flag lets only one request be in flight, and calls made
 * meanwhile are dropped, not queued. Success and error both post a TaskMemberExecuteResponse
 * carrying the sent parameters, so subscribers can tell which task it answers.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.soltelor.hiroad.crypto.RequestSender;
import com.soltelor.hiroad.request.GsonRequest;
import com.soltelor.hiroad.response.TaskMemberExecuteResponse;
import com.soltelor.hiroad.ui.base.ContextHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class TaskExecutePresenter extends ContextHelper {
	private boolean requesting = false;

	public TaskExecutePresenter(Context context) {
		super(context);
	}

	public void executeTask(final long routeId, final int state,
			final String taskId, final String type) {
		// Ignored while a request is outstanding; the flag is cleared only in the two callbacks
		// below.
		if (!requesting) {
			requesting = true;
			final Map<String, String> params = new HashMap<String, String>();
			params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
			params.put("routeId", String.valueOf(routeId));
			params.put("state", String.valueOf(state));
			// String.valueOf turns a null taskId into the text "null".
			params.put("taskId", String.valueOf(taskId));
			params.put("type", type);

			GsonRequest<TaskMemberExecuteResponse> request = new GsonRequest<TaskMemberExecuteResponse>(
					"taskMemberExecute", TaskMemberExecuteResponse.class,
					new Response.Listener<TaskMemberExecuteResponse>() {

						@Override
						public void onResponse(
								TaskMemberExecuteResponse response) {
							Log.d(TaskImageDownloader.class.getSimpleName(),
									response.toString());
							// The sent parameters are attached so subscribers know which route and
							// task the response is for.
							response.setParams(params);
							EventBus.getDefault().post(response);
							requesting = false;
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TaskImageDownloader.class.getSimpleName(),
									"taskMemberExecute:" + error.toString());
							// Errors are reported as a response with error code -1 and the error's
							// message, so subscribers handle one event type.
							TaskMemberExecuteResponse response = new TaskMemberExecuteResponse();
							response.setErrorCode(-1);
							response.setErrorMsg(error.getMessage());
							response.setParams(params);
							EventBus.getDefault().post(response);
							requesting = false;
						}

					});
			RequestSender.enqueue(context, params, request);
		}
	}
}
