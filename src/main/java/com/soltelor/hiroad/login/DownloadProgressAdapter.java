/*
 * Abstract DownloadListener base whose waiting, start, pause, cancel, resume, remove and progress
 * callbacks do nothing, so a subclass overrides only the events it handles.
 */
package com.soltelor.hiroad.login;

import com.hiroad.downloadmanager.core.task.DownloadTask;
import com.hiroad.downloadmanager.report.listener.DownloadListener;

public abstract class DownloadProgressAdapter implements
		DownloadListener {
	@Override
	public void onWaiting(DownloadTask task) {

	}

	@Override
	public void onStarted(DownloadTask task) {

	}

	@Override
	public void onPaused(DownloadTask task) {

	}

	@Override
	public void onCancelled(DownloadTask task) {

	}

	@Override
	public void onResumed(DownloadTask task) {

	}

	@Override
	public void onRemoved(DownloadTask task) {

	}

	/**
	 * Speed, bytes so far and total bytes are ignored here.
	 */
	@Override
	public void onProgress(DownloadTask task, double speed, long sofar,
			long total) {

	}
}
