/*
 * Binds the views of the activity_web layout: a web view, a text view and two
 * CustomContentLoadingProgressBar children, pb_loading and pb_loading_download, under a
 * ConstraintLayout root. inflate inflates the layout and passes its root to bind. bind finds each
 * child by id in a fixed order and either builds the binding or throws NullPointerException naming
 * the first id not found. The public fields are final and set only by the private constructor.
 */
package sro.vs.orz.ezbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sro.vs.orz.ezbrowser.R;
import sro.vs.orz.ezbrowser.ui.widget.CustomContentLoadingProgressBar;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomContentLoadingProgressBar pbLoading;

  @NonNull
  public final CustomContentLoadingProgressBar pbLoadingDownload;

  @NonNull
  public final AppCompatTextView tvLoadingTxt;

  @NonNull
  public final WebView wvWeb;

  private ActivityWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomContentLoadingProgressBar pbLoading,
      @NonNull CustomContentLoadingProgressBar pbLoadingDownload,
      @NonNull AppCompatTextView tvLoadingTxt, @NonNull WebView wvWeb) {
    this.rootView = rootView;
    this.pbLoading = pbLoading;
    this.pbLoadingDownload = pbLoadingDownload;
    this.tvLoadingTxt = tvLoadingTxt;
    this.wvWeb = wvWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so the returned view is the layout root, not parent; the
    // optional add happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pb_loading;
      CustomContentLoadingProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.pb_loading_download;
      CustomContentLoadingProgressBar pbLoadingDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingDownload == null) {
        break missingId;
      }

      id = R.id.tv_loading_txt;
      AppCompatTextView tvLoadingTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingTxt == null) {
        break missingId;
      }

      id = R.id.wv_web;
      WebView wvWeb = ViewBindings.findChildViewById(rootView, id);
      if (wvWeb == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // and this is checked only after all four children were found.
      return new ActivityWebBinding((ConstraintLayout) rootView, pbLoading, pbLoadingDownload,
          tvLoadingTxt, wvWeb);
    }
    // getResourceName gives a name of the form package:id/wv_web for the missing id, and throws
    // Resources.NotFoundException if the id has no resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
