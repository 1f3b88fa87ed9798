/*
 * Binds the window_download layout: a ProgressBar and two text views, tv_file and tv_state, under
 * a ConstraintLayout root. inflate creates the layout, adds it to a parent only when asked, and
 * hands the root to bind. bind looks up the three children by id in that order and builds the
 * binding, or throws NullPointerException naming the first id it could not find.
 */
package sro.vs.orz.ezbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sro.vs.orz.ezbrowser.R;

public final class WindowDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar pbDownloadProgress;

  @NonNull
  public final AppCompatTextView tvFile;

  @NonNull
  public final AppCompatTextView tvState;

  private WindowDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar pbDownloadProgress, @NonNull AppCompatTextView tvFile,
      @NonNull AppCompatTextView tvState) {
    this.rootView = rootView;
    this.pbDownloadProgress = pbDownloadProgress;
    this.tvFile = tvFile;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.window_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is given the layout root, not parent, so the lookups search only this layout's views
    // even when it was added to a parent.
    return bind(root);
  }

  @NonNull
  public static WindowDownloadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pb_download_progress;
      ProgressBar pbDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (pbDownloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_file;
      AppCompatTextView tvFile = ViewBindings.findChildViewById(rootView, id);
      if (tvFile == null) {
        break missingId;
      }

      id = R.id.tv_state;
      AppCompatTextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      return new WindowDownloadBinding((ConstraintLayout) rootView, pbDownloadProgress, tvFile,
          tvState);
    }
    // For example, with pb_download_progress found and tv_file absent, the message is "Missing
    // required view with ID: " followed by the resource name of tv_file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
