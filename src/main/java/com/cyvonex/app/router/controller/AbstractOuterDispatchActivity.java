/*
 * Receives a link from outside the app, supplied by a subclass through getTargetUrl, and decides
 * where to send the user through RouterManager postcards. The choice depends on three checks made
 * at dispatch time: whether AccountManager holds a non-empty token, whether BaseActivityLifecycle
 * counts any activities, and whether BaseActivityLifecycle reports itself suspended. Login and
 * signup links go through dispatchAuthUrl, any other non-empty link through dispatchTargetUrl, and
 * an empty one opens home or just closes. When no token is stored, AccountController fetches an
 * account first, and a successful result leads on to home or the target. Branches end by finishing
 * this activity, either directly or from a navigation or subscription callback.
 */
package com.cyvonex.app.router.controller;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.cyvonex.android.router.RouterManager;
import com.cyvonex.app.account.supervisor.controller.AccountController;
import com.cyvonex.app.account.supervisor.model.LoginResult2;
import com.cyvonex.app.framework.lifecycle.BaseActivityLifecycle;
import com.cyvonex.app.user.account.AccountManager;

import rx.functions.Action0;
import rx.functions.Action1;

public abstract class AbstractOuterDispatchActivity extends Activity {

	/**
	 * Set in onCreate before any dispatch; navigation and subscription callbacks read it later,
	 * after onCreate has returned.
	 */
	private String targetUrl;
	/**
	 * Shared callback that finishes this dispatcher on each of the four outcomes it overrides, so
	 * it does not stay behind whatever screen was opened.
	 */
	private NavCallback navCallback = new NavCallback() {
		@Override
		public void onArrival(Postcard postcard) {
			finish();
		}

		@Override
		public void onInterrupt(Postcard postcard) {
			finish();
		}

		@Override
		public void onLost(Postcard postcard) {
			finish();
		}

		@Override
		public void onFound(Postcard postcard) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.targetUrl = getTargetUrl();
		// Empty or null link: open home only when no tracked activity exists, otherwise just close
		// over the existing stack.
		if (TextUtils.isEmpty(targetUrl)) {
			if (!hasStartedActivities()) {
				RouterManager.getInstance().buildPostcard("/app/home").navigation(this, navCallback);
			} else {
				finish();
			}
			return;
		} else {
			if (isAuthUrl(targetUrl)) {
				dispatchAuthUrl();
			} else {
				dispatchTargetUrl();
			}
		}
	}

	protected abstract String getTargetUrl();

	private boolean isAuthUrl(String targetUrl) {
		if (targetUrl.startsWith("vkparent://user/login")) {
			return true;
		} else {
			if (targetUrl.startsWith("vkparent://user/signup")) {
				return true;
			}
		}
		return false;
	}

	private void dispatchAuthUrl() {
		// A stored token means no login is needed: close if activities exist, else open home.
		if (hasLoggedInUser()) {
			if (hasStartedActivities()) {
				finish();
			} else {
				RouterManager.getInstance().buildPostcard("/app/home").navigation(this, navCallback);
			}
		} else {
			if (hasStartedActivities()) {
				if (isAccountReady()) {
					AccountController.getInstance(this).fetchAccount(this);
				} else {
					// On a successful result open home, then call finishAllActivities once it
					// arrives; a failed result does nothing.
					AccountController.getInstance(this).fetchAccount(this).subscribe(new Action1() {
						public void handleLoginResult(LoginResult2 loginResult) {
							boolean isSuccess = loginResult.isSuccess();
							if (isSuccess) {
								RouterManager.getInstance().buildPostcard("/app/home")
										.navigation(AbstractOuterDispatchActivity.this,
												new NavCallback() {
													@Override
													public void onArrival(Postcard postcard) {
														BaseActivityLifecycle.finishAllActivities();
													}
												});
							}
						}

						@Override
						public void call(Object o) {
							handleLoginResult((LoginResult2) o);
						}
					});
				}
				// Runs right after the fetch is started, so this activity closes without waiting
				// for the login result.
				finish();
			} else {
				// No activities: open home first and start fetchAccount only after home arrives;
				// lost or interrupted navigation just closes.
				RouterManager.getInstance().buildPostcard("/app/home").navigation(this,
						new NavCallback() {
							@Override
							public void onLost(Postcard postcard) {
								finish();
							}

							@Override
							public void onArrival(Postcard postcard) {
								AccountController.getInstance(AbstractOuterDispatchActivity.this)
										.fetchAccount(AbstractOuterDispatchActivity.this);
								finish();
							}

							@Override
							public void onInterrupt(Postcard postcard) {
								finish();
							}
						});
			}
		}
	}

	private void dispatchTargetUrl() {
		if (hasLoggedInUser()) {
			// isAccountReady is BaseActivityLifecycle.isSuspended; when it is true, the target
			// opens directly from the application context.
			if (isAccountReady()) {
				RouterManager.getInstance().buildPostcard(targetUrl).navigation(getApplicationContext(),
						navCallback);
			} else {
				// Otherwise home opens first and the target follows on arrival; that second
				// navigation's navCallback is what finishes this activity.
				RouterManager.getInstance().buildPostcard("/app/home").navigation(this,
						new NavCallback() {
							@Override
							public void onLost(Postcard postcard) {
								finish();
							}

							@Override
							public void onArrival(Postcard postcard) {
								RouterManager.getInstance().buildPostcard(targetUrl)
										.navigation(getApplicationContext(), navCallback);
							}

							@Override
							public void onInterrupt(Postcard postcard) {
								finish();
							}
						});
			}
		} else {
			if (hasStartedActivities()) {
				if (isAccountReady()) {
					// Fetch with credentials, then prepareSession, then open the target; the
					// activity finishes at once without waiting.
					AccountController.getInstance(this).fetchAccountWithCredentials(this, "", "", "present")
							.subscribe(new Action1() {
								public void handleLoginResult(LoginResult2 loginResult) {
									boolean isSuccess = loginResult.isSuccess();
									if (isSuccess) {
										AccountController.getInstance(AbstractOuterDispatchActivity.this).prepareSession(AbstractOuterDispatchActivity.this)
												.subscribe(new Action0() {
													@Override
													public void call() {
														RouterManager.getInstance()
																.buildPostcard(targetUrl)
																.navigation(getApplicationContext());
													}
												});

									}
								}

								@Override
								public void call(Object o) {
									handleLoginResult((LoginResult2) o);
								}
							});
					finish();
				} else {
					AccountController.getInstance(this).fetchAccount(this).subscribe(new Action1() {
						public void handleLoginResult(LoginResult2 loginResult) {
							boolean isSuccess = loginResult.isSuccess();
							if (isSuccess) {
								// The target travels to home as the "activity_action" string extra
								// rather than being opened here.
								RouterManager.getInstance().buildPostcard("/app/home")
										.withString("activity_action", targetUrl)
										.navigation(AbstractOuterDispatchActivity.this, new NavCallback() {
											@Override
											public void onArrival(Postcard postcard) {
												BaseActivityLifecycle.finishAllActivities();
											}
										});
							}
						}

						@Override
						public void call(Object o) {
							handleLoginResult((LoginResult2) o);
						}
					});
					finish();
				}
			} else {
				RouterManager.getInstance().buildPostcard("/app/home").navigation(this,
						new NavCallback() {
							@Override
							public void onLost(Postcard postcard) {
								finish();
							}

							@Override
							public void onArrival(Postcard postcard) {
								// Unlike the branches above, finish happens inside the result
								// handler, so this activity stays until the fetch emits a result.
								AccountController.getInstance(AbstractOuterDispatchActivity.this)
										.fetchAccountWithCredentials(AbstractOuterDispatchActivity.this, "", "", "present")
										.subscribe(new Action1() {
											public void handleLoginResult(LoginResult2 loginResult) {
												boolean isSuccess = loginResult.isSuccess();
												if (isSuccess) {
													AccountController.getInstance(AbstractOuterDispatchActivity.this).prepareSession(AbstractOuterDispatchActivity.this)
															.subscribe(new Action0() {
																@Override
																public void call() {
																	RouterManager.getInstance()
																			.buildPostcard(targetUrl)
																			.navigation(getApplicationContext());
																}
															});
												}
												finish();
											}

											@Override
											public void call(Object o) {
												handleLoginResult((LoginResult2) o);
											}
										});
							}

							@Override
							public void onInterrupt(Postcard postcard) {
								finish();
							}
						});
			}
		}
	}

	private boolean hasLoggedInUser() {
		// Logged in means the stored token is neither null nor empty.
		return !TextUtils.isEmpty(AccountManager.getInstance(this).getToken());
	}

	private boolean hasStartedActivities() {
		return BaseActivityLifecycle.getActivityCount() > 0;
	}

	private boolean isAccountReady() {
		return BaseActivityLifecycle.isSuspended();
	}
}
