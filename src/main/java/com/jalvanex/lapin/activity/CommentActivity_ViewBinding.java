/*
 * Connects CommentActivity to its layout: it finds the two annotated fields and gives five views
 * click listeners that call the activity's rule, send, cancel and doNothing methods. Both the
 * cancel button and the outer dialog_comment_main area call cancel, while clicks on the inner
 * dialog_comment call doNothing and end there. Each listener is a DebouncingOnClickListener, which
 * drops a click that follows another too closely. unbind clears the fields and listeners and may
 * run only once.
 */
package com.jalvanex.lapin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalvanex.lapin.R;

public class CommentActivity_ViewBinding<T extends CommentActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  private View viewRule;

  private View viewSend;

  private View viewCancel;

  private View viewMain;

  private View viewDialog;

  @UiThread
  public CommentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or has the wrong type, naming the field in the message.
    target.tv_postComment_signature = Utils.findRequiredViewAsType(source, R.id.tv_postComment_signature, "field 'tv_postComment_signature'", TextView.class);
    target.et_postComment_content = Utils.findRequiredViewAsType(source, R.id.et_postComment_content, "field 'et_postComment_content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_postComment_rule, "method 'rule'");
    viewRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rule();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_postComment_send, "method 'send'");
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_postComment_cancel, "method 'cancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    // The outer area is bound to cancel as well, so tapping outside the dialog closes it.
    view = Utils.findRequiredView(source, R.id.dialog_comment_main, "method 'cancel'");
    viewMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_comment, "method 'doNothing'");
    viewDialog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNothing();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target null and throws instead of clearing views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_postComment_signature = null;
    target.et_postComment_content = null;

    // Removes each listener so the views no longer hold references back to the activity.
    viewRule.setOnClickListener(null);
    viewRule = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewMain.setOnClickListener(null);
    viewMain = null;
    viewDialog.setOnClickListener(null);
    viewDialog = null;

    this.target = null;
  }
}
