/*
 * Coordinates dialogs per Activity, so that dialogs without a Fragment appear one at a time while
 * Fragment-attached dialogs may show alongside them. Each Activity has an active list, with the
 * newest shown dialog at its head, and a FIFO pending queue. put shows a dialog at once or queues
 * it. showDialog installs this manager as the dismiss listener, so each dismissal lands in
 * onDismiss, which drops the dialog and calls showNext to reorder the queue and show its head.
 * onActivityDestroyed and clearActivity remove an Activity's entries, which otherwise stay in both
 * maps.
 */
package com.cyvonex.app.utils.ui.dialog;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvonex.app.utils.ui.ActivityUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class DialogManager implements IDialogListener.OnDismissListener {

    private static DialogManager instance;

    public static DialogManager getInstance() {
        // Created lazily; the synchronized block with a second null check keeps two threads from
        // each building an instance.
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    private DialogManager() {

    }

    /**
     * Both maps hold strong references to their Activity keys until clearActivity removes them.
     */
    private Map<Activity, LinkedList<BaseDialog>> activityDialogs = new HashMap<>();
    private Map<Activity, LinkedList<BaseDialog>> pendingDialogs = new HashMap<>();

    @Nullable
    public BaseDialog createDialog(Activity activity, Object content) {
        return DialogFactory.create(activity, content);
    }

    /**
     * 显示下一个Fragment或弹窗
     */
    public void showNext(Activity activity) {
        if (activity == null) return;
        if (isPendingEmpty(activity)) return;

        //若非Fragment和Fragment混合模式，则将非Fragment靠前，否则直接显示
        if (hasHiddenPending(activity) && hasVisiblePending(activity)) {
            // Example: pending [F1, N1, F2] (F attached to a Fragment, N not) becomes [N1, F1,
            // F2]; the queue then still holds a non-Fragment dialog, so the check below is false.
            moveNonFragmentFirst(activity);
        }

        //若全是Fragment，将处于可见的Fragment靠前着
        if (!hasHiddenPending(activity) && hasVisiblePending(activity)) {
            // Runs only when every pending dialog is Fragment-attached; those whose Fragment
            // reports a true user visible hint move ahead, keeping their order.
            moveVisibleFragmentFirst(activity);
        }

        // The head may be queued again if it cannot show yet; pushPendingDialog ignores
        // duplicates, so it keeps its place.
        showImmediately(pendingDialogs.get(activity).peek());
    }

    /**
     * 将BaseDialog放入队列：若最上层没有正在显示的非Fragment弹窗则尝试显示，否则加入等待队列
     */
    public void put(BaseDialog dialog) {
        if (dialog == null) return;
        Activity activity = dialog.getActivity();
        if (activity == null) return;

        // Only a showing dialog without a Fragment on top blocks; a Fragment-attached top or an
        // empty stack lets the new dialog try to show at once.
        BaseDialog top = getActiveTopDialog(activity);

        if (top == null || !top.isShowing() || top.hasFragment()) {
            showImmediately(dialog);
            return;
        }

        pushPendingDialog(dialog);
    }

    /**
     * 按是否依附Fragment分别尝试显示
     */
    private void showImmediately(BaseDialog pendingDialog) {
        if (pendingDialog == null) return;
        if (pendingDialog.hasFragment()) {
            immediatelyFragmentDialog(pendingDialog);
        } else {
            immediatelyNonFragmentDialog(pendingDialog);
        }
    }

    /**
     * 立即显示非Fragment的Dialog
     */
    private void immediatelyNonFragmentDialog(BaseDialog pendingDialog) {
        if (pendingDialog == null || pendingDialog.hasFragment()) {
            return;
        }

        Activity activity = pendingDialog.getActivity();
        if (activity == null) {
            return;
        }

        // When ActivityUtils.isActive reports false, the dialog waits in the queue instead.
        if (ActivityUtils.isActive(activity)) {
            showDialog(pendingDialog);
        } else {
            pushPendingDialog(pendingDialog);
        }
    }

    /**
     * 立即显示Fragment的Dialog
     */
    private void immediatelyFragmentDialog(BaseDialog pendingDialog) {
        if (pendingDialog == null || !pendingDialog.hasFragment()) {
            return;
        }

        Fragment fragment = pendingDialog.getFragment();
        // A Fragment with a false user visible hint, or one that already has an active dialog,
        // gets its dialog queued, so each Fragment shows one dialog at a time; if the host
        // Activity is gone, the dialog is dropped.
        if (fragment.getUserVisibleHint()) {
            if (pendingDialog.getActivity() == null) {
                return;
            }

            if (hasShownDialogFor(fragment)) {
                pushPendingDialog(pendingDialog);
            } else {
                showDialog(pendingDialog);
            }
        } else {
            pushPendingDialog(pendingDialog);
        }
    }

    /**
     * 显示底层Dialog，并设置显示状态
     */
    private void showDialog(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }

        Activity activity = dialog.getActivity();

        if (activity == null) {
            return;
        }
        // Installed before show(), so any hide() raised by the dialog reports back to onDismiss.
        dialog.setOnDismissListener(this);

        if (dialog instanceof ActivityDialog) {
            // Registered so that onActivityDestroyed can find it from the started Activity's
            // intent.
            ActivityDialogRegistry.register((ActivityDialog) dialog);
        }

        dialog.show();

        pushActiveDialog(dialog);

        // A dialog shown from the queue is removed from it, so it cannot be shown a second time.
        if (!isPendingEmpty(activity) && pendingDialogs.get(activity).contains(dialog)) {
            pendingDialogs.get(activity).remove(dialog);
        }
    }

    private void pushPendingDialog(BaseDialog dialog) {
        if (dialog == null) return;
        Activity activity = dialog.getActivity();
        if (activity == null) return;
        if (isPendingEmpty(activity)) {
            pendingDialogs.put(activity, new LinkedList<BaseDialog>());
        }
        // A dialog already queued keeps its place; new ones join the tail.
        if (pendingDialogs.get(activity).contains(dialog)) {
            return;
        }
        pendingDialogs.get(activity).offer(dialog);
    }

    /**
     * 保存到Map中，按照显示顺序将最新的放在最上层，依次往下
     */
    private void pushActiveDialog(BaseDialog dialog) {
        if (dialog == null) return;
        Activity activity = dialog.getActivity();
        if (activity == null) return;

        if (activityDialogs.get(activity) == null) {
            activityDialogs.put(activity, new LinkedList<BaseDialog>());
        }
        // The newest dialog goes to the head, so the peek in getActiveTopDialog returns the most
        // recently shown one.
        activityDialogs.get(activity).offerFirst(dialog);
    }

    /**
     * 返回Map中最上层的Dialog
     */
    private BaseDialog getActiveTopDialog(Activity activity) {
        if (activity == null) return null;

        Queue<BaseDialog> queue = activityDialogs.get(activity);
        if (queue != null && !queue.isEmpty()) {
            return queue.peek();
        }
        return null;
    }

    private boolean hasShownDialogFor(Fragment fragment) {
        if (fragment == null) return false;

        FragmentActivity activity = fragment.getActivity();
        if (activity == null) return false;

        // Matches by Fragment identity against the active list of the Fragment's own Activity.
        LinkedList<BaseDialog> dialogs = activityDialogs.get(activity);
        if (dialogs != null && !dialogs.isEmpty()) {
            for (BaseDialog dialog : dialogs) {
                if (dialog != null && dialog.getFragment() == fragment) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 弹窗消失后调用此方法：移除该弹窗，若Activity处于活动状态则显示下一个
     */
    @Override
    public void onDismiss(BaseDialog dialog) {
        if (dialog == null) return;
        Activity activity = dialog.getActivity();
        if (activity == null) return;

        if (activityDialogs.get(activity) != null && activityDialogs.get(activity).contains(dialog)) {
            activityDialogs.get(activity).remove(dialog);
        }

        // Stops when the queue is empty or the Activity is not active; queued dialogs then wait
        // until showNext runs again.
        if (isPendingEmpty(activity)) {
            return;
        }

        if (!ActivityUtils.isActive(activity)) {
            return;
        }

        showNext(activity);
    }

    /**
     * 是否存在依附Fragment的弹窗
     */
    private boolean hasVisiblePending(Activity activity) {
        // True when any pending dialog is attached to a Fragment, whatever that Fragment's
        // visibility.
        if (isPendingEmpty(activity)) {
            return false;
        }
        LinkedList<BaseDialog> dialogs = pendingDialogs.get(activity);
        if (dialogs != null && !dialogs.isEmpty()) {
            for (BaseDialog dialog : dialogs) {
                if (dialog == null) continue;
                if (dialog.hasFragment()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否存在非Fragment
     */
    private boolean hasHiddenPending(Activity activity) {
        // True when any pending dialog has no Fragment.
        if (isPendingEmpty(activity)) {
            return false;
        }
        LinkedList<BaseDialog> dialogs = pendingDialogs.get(activity);

        if (dialogs != null && !dialogs.isEmpty()) {
            for (BaseDialog dialog : dialogs) {
                if (dialog == null) continue;
                if (!dialog.hasFragment()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * pendingDialogs中，此Activity对应的Dialog列表是否为空
     */
    private boolean isPendingEmpty(Activity activity) {
        // True when no Activity has a queue, this Activity has none, or its queue is empty.
        return pendingDialogs.isEmpty()
                || pendingDialogs.get(activity) == null
                || pendingDialogs.get(activity).isEmpty();
    }

    /**
     * 将队列中的不继承Fragment的向前移动,继承Fragment类的向后移动
     */
    private void moveNonFragmentFirst(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isPendingEmpty(activity)) {
            return;
        }

        // A stable split: each group keeps its relative order, and the queue is refilled with the
        // non-Fragment dialogs first.
        LinkedList<BaseDialog> dialogsNonFragment = new LinkedList<>();
        LinkedList<BaseDialog> dialogsFragment = new LinkedList<>();
        Queue<BaseDialog> queue = pendingDialogs.get(activity);
        if (queue != null && !queue.isEmpty()) {
            for (BaseDialog dialog : queue) {
                if (dialog == null) continue;

                if (dialog.hasFragment()) {
                    dialogsFragment.offer(dialog);
                } else {
                    dialogsNonFragment.offer(dialog);
                }

            }
            pendingDialogs.get(activity).clear();
            pendingDialogs.get(activity).addAll(dialogsNonFragment);
            pendingDialogs.get(activity).addAll(dialogsFragment);
        }
    }

    /**
     * 将处于可见Fragment的向前移动
     */
    private void moveVisibleFragmentFirst(Activity activity) {
        if (activity == null) {
            return;
        }
        if (isPendingEmpty(activity)) {
            return;
        }

        // The same stable split, by Fragment-attached with a true visible hint versus everything
        // else.
        LinkedList<BaseDialog> dialogsVisible = new LinkedList<>();
        LinkedList<BaseDialog> dialogsHidden = new LinkedList<>();
        Queue<BaseDialog> queue = pendingDialogs.get(activity);
        if (queue != null && !queue.isEmpty()) {
            for (BaseDialog dialog : queue) {
                if (dialog == null) continue;

                if (dialog.hasFragment() && dialog.getFragment().getUserVisibleHint()) {
                    dialogsVisible.offer(dialog);
                } else {
                    dialogsHidden.offer(dialog);
                }

            }
            pendingDialogs.get(activity).clear();
            pendingDialogs.get(activity).addAll(dialogsVisible);
            pendingDialogs.get(activity).addAll(dialogsHidden);
        }
    }

    /**
     * 隐藏以此Activity作为弹窗的ActivityDialog，并清除此Activity的相关缓存
     *
     * @param activity 被销毁的Activity
     */
    public void onActivityDestroyed(Activity activity) {
        if (activity == null) return;

        // If the destroyed Activity was started by an ActivityDialog, its intent carries the tag;
        // hiding that dialog calls onDismiss for the host Activity, which may then show the next
        // queued dialog there.
        ActivityDialogRegistry.dismissByIntent(activity.getIntent());

        clearActivity(activity);
    }

    /**
     * 清空关于此Activity的缓存,包括activityDialogs和pendingDialogs中的相关记录
     */
    public void clearActivity(Activity activity) {
        if (activity == null) return;

        // The active list is always removed; the pending entry is removed only when its queue is
        // non-empty.
        activityDialogs.remove(activity);

        if (isPendingEmpty(activity)) {
            return;
        }

        pendingDialogs.get(activity).clear();
        pendingDialogs.remove(activity);
    }

}
