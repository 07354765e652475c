/*
 * Brings a route's scenic packages onto the device and reports route actions to the server.
 * downloadPackages checks each package's zip and unpacked file under the device's unique-id
 * directory, and queues a download only where the unpacked data is missing or too small. The
 * DownloadListener callbacks unzip finished files and move packages between the downloading and
 * failed maps, both keyed by name. They post a shared ProgressEvent during downloads. When nothing
 * is left downloading, they post a TitleEvent if everything succeeded or a NameEvent if any
 * package failed. The remaining methods build parameter maps for route and user API calls and sign
 * the user in to the community SDK.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.soltelor.hiroad.api.RouteApi;
import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.NameEvent;
import com.soltelor.hiroad.event.ProgressEvent;
import com.soltelor.hiroad.event.TitleEvent;
import com.soltelor.hiroad.model.routedetail.RouteScenicPackage;
import com.soltelor.hiroad.model.user.User;
import com.soltelor.hiroad.ui.base.ContextHelper;
import com.hiroad.common.UrlUtils;
import com.hiroad.common.ZipUtils;
import com.hiroad.downloadmanager.core.DownloadManager;
import com.hiroad.downloadmanager.core.task.DownloadTask;
import com.hiroad.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.hiroad.downloadmanager.report.listener.DownloadListener;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteDownloadPresenter2 extends ContextHelper implements
		DownloadListener {
	private String routeId;
	/**
	 * Packages whose download failed or was cancelled during the current batch; downloadPackages
	 * empties it at the start of each call.
	 */
	private Map<String, RouteScenicPackage> failedPackages = new HashMap<String, RouteScenicPackage>();
	private HiRoadApplication application;
	private User user;
	/**
	 * Packages queued and not yet finished, created on first queue.
	 */
	private Map<String, RouteScenicPackage> downloadingPackages;
	/**
	 * One event object reused for every progress post, created by the first start, waiting or
	 * progress callback.
	 */
	private ProgressEvent progressEvent;
	private Request pendingRequest;
	private int downloadState;
	private DownloadManager downloader;

	/**
	 * Compares canonical paths, which resolve "..". For example, base /d/zipFiles and file
	 * /d/zipFiles/../x.zip gives /d/x.zip, so the result is false. The base itself counts as
	 * inside. The appended separator keeps /d/zipFilesX from matching /d/zipFiles. If
	 * canonicalisation fails, the path is treated as outside.
	 */
	private static boolean isInside(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(basePath)
					|| path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void queueDownload(RouteScenicPackage rsp) {
		if (rsp != null) {
			// The token returned by the download manager is stored on the package; the download
			// goes from FILE_HOST plus the package path into the zipFiles directory.
			rsp.setToken(downloader.addTask(
					rsp.getFileName(),
					UrlUtils.join(AppConstants.FILE_HOST, rsp.getPath()),
					1,
					UrlUtils.join(
							AppDataStore.getInstance().getUniqueId(context),
							"ZQT/Scenic/zipFiles/"), true, true));
			if (downloadingPackages == null) {
				downloadingPackages = new HashMap<String, RouteScenicPackage>();
			}
			downloadingPackages.put(rsp.getFileName(), rsp);
		}
	}

	protected CommunitySDK communitySDK;

	public RouteDownloadPresenter2(Context context, String routeId, User user) {
		super(context);
		this.routeId = routeId;
		this.user = user;
		this.application = (HiRoadApplication) context.getApplicationContext();
	}

	public void requestRouteState(int state) {
		// Cancels any earlier request still in flight, so only the latest state is sent; the state
		// travels as the "type" parameter.
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", String.valueOf(user.getMemberId()));
		params.put("routeId", routeId);
		params.put("type", String.valueOf(state));
		pendingRequest = RouteApi.collectRoute2(context, params);
	}

	public void setUser(User user) {
		this.user = user;
	}

	@Override
	public void onCompleted(DownloadTask task) {
		String fileName = task.name + "." + task.extension;
		String uniqueId = AppDataStore.getInstance().getUniqueId(context);
		String subPath = UrlUtils.join("ZQT/Scenic/zipFiles/", fileName);
		String filePath = UrlUtils.join(
				UrlUtils.join(uniqueId, "ZQT/Scenic/unZipFiles/"),
				fileName);
		// The zip is unpacked into the parent directory of the target path, the unZipFiles
		// directory when the file name has no separators.
		String mkdirPath = new File(filePath).getParentFile().getAbsolutePath();
		// The zip is unpacked only when both the zip and the target resolve inside their base
		// directories.
		if (isInside(new File(UrlUtils.join(uniqueId, "ZQT/Scenic/unZipFiles/")),
				new File(filePath))
				&& isInside(new File(UrlUtils.join(uniqueId, "ZQT/Scenic/zipFiles/")),
						new File(UrlUtils.join(uniqueId, subPath)))) {
			ZipUtils.unzip(UrlUtils.join(uniqueId, subPath), mkdirPath);
		}
		if (downloadingPackages != null) {
			downloadingPackages.remove(task.name);
		}
		// Once nothing is left downloading, the batch ends with a NameEvent if anything failed,
		// otherwise with progress 100 and a TitleEvent.
		if (downloadingPackages == null || downloadingPackages.isEmpty()) {
			if (failedPackages.size() > 0) {
				EventBus.getDefault().post(new NameEvent(routeId));
			} else {
				progressEvent.setProgress(100);
				EventBus.getDefault().post(progressEvent);
				EventBus.getDefault().post(new TitleEvent(routeId));
			}
		}
	}

	@Override
	public void onProgress(DownloadTask task, double percent,
			long downloaded, long total) {
		if (progressEvent == null) {
			progressEvent = new ProgressEvent();
		}
		// The fraction is dropped by the cast, so 42.9 becomes 42; the value is the reporting
		// task's own percentage, not a total for the batch.
		progressEvent.setProgress((int) percent);
		EventBus.getDefault().post(progressEvent);
	}

	@Override
	public void onFailed(DownloadTask task, Exception e) {
		RouteScenicPackage rsp = null;
		if (downloadingPackages != null) {
			rsp = downloadingPackages.get(task.name);
			// A failed package is remembered and no longer counted as downloading; the NameEvent
			// waits until no downloads remain.
			failedPackages.put(task.name, rsp);
			downloadingPackages.remove(task.name);
		}
		if ((downloadingPackages == null || downloadingPackages.isEmpty())
				&& failedPackages.size() > 0) {
			EventBus.getDefault().post(new NameEvent(routeId));
		}
	}

	@Override
	public void onWaiting(DownloadTask task) {
		downloadState = -1;
		if (progressEvent == null) {
			progressEvent = new ProgressEvent();
		}
		progressEvent.setProgress(0);
		EventBus.getDefault().post(progressEvent);
	}

	@Override
	public void onCancelled(DownloadTask task) {
		RouteScenicPackage rsp = null;
		if (downloadingPackages != null) {
			rsp = downloadingPackages.get(task.name);
			failedPackages.put(task.name, rsp);
			downloadingPackages.remove(task.name);
		}
		if ((downloadingPackages == null || downloadingPackages.isEmpty())
				&& failedPackages.size() > 0) {
			EventBus.getDefault().post(new NameEvent(routeId));
		}
	}

	@Override
	public void onStarted(DownloadTask task) {
		// Starting a task resets the shared progress to 0 for subscribers.
		downloadState = -1;
		if (progressEvent == null) {
			progressEvent = new ProgressEvent();
		}
		progressEvent.setProgress(0);
		EventBus.getDefault().post(progressEvent);
	}

	@Override
	public void onPaused(DownloadTask downloadTask) {
	}

	@Override
	public void onResumed(DownloadTask downloadTask) {
	}

	@Override
	public void onRemoved(DownloadTask task) {
	}

	public void uploadPortrait(String url) {
		// communitySDK is created only in loginCommunity, so this must be called after it; the
		// upload result is ignored.
		communitySDK.updateUserProtrait(url,
				new Listeners.SimpleFetchListener<PortraitUploadResponse>() {

					@Override
					public void onComplete(PortraitUploadResponse response) {
					}
				});
	}

	public void downloadPackages(List<RouteScenicPackage> packages) {
		if (packages != null) {
			// a retry starts afresh: the earlier failures are downloaded again
			failedPackages.clear();
			// The download manager is built once and reused, with this presenter as its listener.
			if (downloader == null) {
				downloader = new DownloadManager(application, application.getOssClient());
				downloader.init(AppDataStore.getInstance().getUniqueId(context),
						16, this);
			}
			try {
				File unzipFile = null, zipFile = null;
				for (RouteScenicPackage rsp : packages) {
					String subPath = UrlUtils.join(
							"ZQT/Scenic/zipFiles/", rsp.getPath());
					String unZipPath = UrlUtils.join(
							"ZQT/Scenic/unZipFiles/", rsp.getFileName());
					unzipFile = new File(
							UrlUtils.join(AppDataStore
									.getInstance().getUniqueId(context),
									unZipPath));
					zipFile = new File(UrlUtils.join(
							AppDataStore.getInstance().getUniqueId(context),
							subPath));
					File zipDir = new File(UrlUtils.join(AppDataStore
							.getInstance().getUniqueId(context),
							"ZQT/Scenic/zipFiles/"));
					File unzipDir = new File(UrlUtils.join(AppDataStore
							.getInstance().getUniqueId(context),
							"ZQT/Scenic/unZipFiles/"));
					// A package is skipped when its zip path, its unpacked path or its file name
					// resolves outside its base directory.
					if (!isInside(zipDir, zipFile)
							|| !isInside(unzipDir, unzipFile)
							|| !isInside(zipDir, new File(UrlUtils.join(
									zipDir.getPath(), rsp.getFileName())))) {
						continue;
					}
					// A package is queued when its unpacked file is missing or smaller than 10 by
					// UrlUtils.getFileSize, and a local zip cannot fix that. For example, an
					// unpacked file of size 3 with its zip present is unzipped again, and queued
					// only if it stays below 10. A file of size 10 or more is left alone.
					if (!unzipFile.exists()) {
						if (zipFile.exists()) {
							ZipUtils.unzip(zipFile.getAbsolutePath(),
									unzipFile.getParent());
							if (!unzipFile.exists()) {
								queueDownload(rsp);
							} else {
								if (UrlUtils.getFileSize(unzipFile) < 10) {
									queueDownload(rsp);
								}
							}
						} else {
							queueDownload(rsp);
						}
					} else {
						if (UrlUtils.getFileSize(unzipFile) < 10) {
							if (zipFile.exists()) {
								ZipUtils.unzip(zipFile.getAbsolutePath(),
										unzipFile.getParent());
								if (!unzipFile.exists()) {
									queueDownload(rsp);
								} else {
									if (UrlUtils.getFileSize(unzipFile) < 10) {
										queueDownload(rsp);
									}
								}
							} else {
								queueDownload(rsp);
							}
						}
					}
				}
				// The map is not cleared between calls, so packages left from an earlier call also
				// count. When nothing is queued, the TitleEvent is posted at once because all data
				// is already on the device.
				if (downloadingPackages != null
						&& downloadingPackages.size() > 0) {
					downloader.start(2, 4);
				} else {
					EventBus.getDefault().post(new TitleEvent(routeId));
				}
			} catch (QueueDownloadInProgressException e) {
				// When the download manager reports a batch already running, every task is
				// cancelled, the queue is emptied and the batch ends as failed.
				downloader.cancelAll();
				if (downloadingPackages != null
						&& downloadingPackages.size() > 0) {
					downloadingPackages.clear();
				}
				EventBus.getDefault().post(new NameEvent(routeId));
			}
		}
	}

	public void fetchRouteDetail(boolean loading) {
		if (loading) {
			LoadingDialogManager.getInstance().show(context);
		}
		Map<String, String> params = new HashMap<String, String>();
		// Member parameters are sent only when a user is set; routeId is always sent.
		if (user != null) {
			params.put("memberId", String.valueOf(user.getMemberId()));
			params.put("flag", String.valueOf(user.getFlag()));
		}
		params.put("routeId", routeId);
		RouteApi.queryRouteDetail2(context, params);
	}

	public void fetchRouteByScreen(String screenSize) {
		Map<String, String> params = new HashMap<String, String>();
		// Requires a non-null user, since every member field is read from it.
		params.put("carModelId", String.valueOf(user.getSelect_car_model_id()));
		params.put("routeId", routeId);
		params.put("screenSize", screenSize);
		params.put("memberId", String.valueOf(user.getMemberId()));
		params.put("flag", String.valueOf(user.getFlag()));
		UserApi.noticeRouteVisited(context, params);
	}

	public void loginCommunity() {
		if (communitySDK == null) {
			communitySDK = CommunityFactory.getCommSDK(context);
		}
		// Any existing community session is logged out first, so the login below always uses the
		// stored CommUser.
		if (CommonUtils.isLogin(context)) {
			communitySDK.logout(context, null);
		}
		communitySDK.loginToUmengServer(context, AppDataStore.getInstance()
				.getCommUser(), new LoginListener() {
			@Override
			public void onStart() {
				Log.d("友盟微社区", "LoginListener------onStart()");
			}

			@Override
			public void onComplete(int stCode, CommUser commUser) {
				Log.d("友盟微社区", "LoginListener------onComplete()");
				// On status 0 the returned user is stored. When its icon differs from the app
				// user's icon joined to FILE_HOST, the stored icon is replaced and the portrait
				// uploaded.
				if (stCode == 0) {
					Log.d("友盟微社区", "登录返回:" + commUser);
					AppDataStore.getInstance().setCommUser(commUser);
					if (!commUser.iconUrl.equals(UrlUtils.join(AppConstants.FILE_HOST,
							application.getUserInfo().getIcon()))) {
						AppDataStore
								.getInstance()
								.getCommUser().iconUrl = 
										UrlUtils.join(AppConstants.FILE_HOST,
												application.getUserInfo()
														.getIcon());
						uploadPortrait(UrlUtils
								.join(
										AppConstants.FILE_HOST,
										application.getUserInfo().getIcon()));
					}
				}
			}
		});
	}

	public void stopDownload2() {
		if (downloader != null) {
			try {
				// Cancellation errors are logged and not rethrown; nothing happens if no download
				// was ever started.
				downloader.cancelAll();
			} catch (Exception e) {
				Log.e(RouteDownloadPresenter.class.getSimpleName(),
						"stopDownload():" + e.toString());
			}
		}
	}

	public void reportRouteView() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("routeId", routeId);
		// Sends only the route id.
		RouteApi.queryRouteScenicPackage2(context, params);
	}
}
