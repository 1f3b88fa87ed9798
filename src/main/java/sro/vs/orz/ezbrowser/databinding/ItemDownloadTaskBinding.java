/*
 * Binds the item_download_task layout: a Group, a LinearProgressIndicator and two text views for
 * file and state under a ConstraintLayout root. Views are looked up once, in bind, and kept in
 * final fields, so callers read the same instances each time instead of searching again. inflate
 * always reaches bind, so a layout without one of the four ids fails at creation time with
 * NullPointerException.
 */
package sro.vs.orz.ezbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import sro.vs.orz.ezbrowser.R;

public final class ItemDownloadTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group gContent;

  @NonNull
  public final LinearProgressIndicator pbDownloadProgress;

  @NonNull
  public final AppCompatTextView tvFile;

  @NonNull
  public final AppCompatTextView tvState;

  private ItemDownloadTaskBinding(@NonNull ConstraintLayout rootView, @NonNull Group gContent,
      @NonNull LinearProgressIndicator pbDownloadProgress, @NonNull AppCompatTextView tvFile,
      @NonNull AppCompatTextView tvState) {
    this.rootView = rootView;
    this.gContent = gContent;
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
  public static ItemDownloadTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_download_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadTaskBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // g_content is a ConstraintLayout Group, which is itself a view with an id, so it is found
      // and required like the other children.
      id = R.id.g_content;
      Group gContent = ViewBindings.findChildViewById(rootView, id);
      if (gContent == null) {
        break missingId;
      }

      id = R.id.pb_download_progress;
      LinearProgressIndicator pbDownloadProgress = ViewBindings.findChildViewById(rootView, id);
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

      return new ItemDownloadTaskBinding((ConstraintLayout) rootView, gContent, pbDownloadProgress,
          tvFile, tvState);
    }
    // Reached only through a break, with id set to the missing view. For example, if tv_file is
    // absent, id equals R.id.tv_file and tv_state is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
