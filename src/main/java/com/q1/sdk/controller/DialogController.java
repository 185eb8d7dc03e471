/*
 * Keeps the SDK's dialogs on two independent stacks, one for full dialogs with back navigation and
 * one for small dialogs, plus a single loading dialog. Every public method posts its work to the
 * UI thread through a bolts Task, so all stack and loading-dialog changes run there in the order
 * they were posted. Showing a full dialog hides the current top but leaves it on the stack, so
 * back() can pop and reshow it, while close() empties the whole stack.
 */
package com.q1.sdk.controller;

import android.app.Dialog;

import bolts.Task;

import com.q1.sdk.ui.BaseSmallDialog;
import com.q1.sdk.ui.LoadingDialog;

import java.util.Stack;
import java.util.concurrent.Callable;

public class DialogController {

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and the JVM
     * makes that creation thread-safe without explicit locking.
     */
    private static class Holder {
        private static final DialogController sInstance = new DialogController();
    }

    public static DialogController getInstance() {
        return Holder.sInstance;
    }

    private Stack<Dialog> mDialogs = new Stack<>();
    private Stack<BaseSmallDialog> mSmallDialogs = new Stack<>();
    private LoadingDialog mLoadingDialog;

    public void showDialog(final Dialog dialog) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                if (!mDialogs.isEmpty()) {
                    Dialog current = mDialogs.peek();
                    // The dialog is dismissed but left on the stack. Pushing a dialog that is
                    // already on the stack adds a second entry.
                    current.dismiss();
                }
                mDialogs.push(dialog);
                if (!dialog.isShowing()) {
                    dialog.show();
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void showSmallDialog(final BaseSmallDialog dialog) {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                if (!mSmallDialogs.isEmpty()) {
                    BaseSmallDialog current = mSmallDialogs.peek();
                    current.dismiss();
                }
                mSmallDialogs.push(dialog);
                // Unlike showDialog, show() is called here without an isShowing check.
                dialog.show();

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * 强制关闭所有小弹框
     */
    public void closeSmallDialog() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                while (!mSmallDialogs.isEmpty()) {
                    BaseSmallDialog dialog = mSmallDialogs.pop();
                    dialog.dismiss();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void showLoading() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // Only one loading dialog exists at a time, so repeated showLoading calls while
                // one is up do nothing.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog();
                    mLoadingDialog.show();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void dismissLoading() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                    // Cleared so that the next showLoading builds a fresh dialog.
                    mLoadingDialog = null;
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void back() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                // Example: with [A, B] on the stack, B is popped and dismissed and A is shown
                // again. With only A on the stack, close() empties it instead.
                if (canGoBack()) {
                    Dialog current = mDialogs.pop();
                    current.dismiss();
                    current = mDialogs.peek();
                    current.show();
                } else {
                    close();
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void close() {
        Task.call(new Callable<Void>() {
            @Override
            public Void call() {
                while (!mDialogs.isEmpty()) {
                    Dialog dialog = mDialogs.pop();
                    dialog.dismiss();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private boolean canGoBack() {
        return mDialogs.size() > 1;
    }
}
