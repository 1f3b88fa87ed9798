/*
 * Binds the layout_collapsable_button2 views into an existing parent. inflate puts the layout's
 * views straight into the given parent and then binds against that parent, so getRoot returns the
 * parent itself rather than a separate root. bind requires an iv_icon image view and a tv_text
 * text view below the given view.
 */
package sro.vs.orz.ezbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sro.vs.orz.ezbrowser.R;

public final class LayoutCollapsableButton2Binding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatTextView tvText;

  private LayoutCollapsableButton2Binding(@NonNull View rootView,
      @NonNull AppCompatImageView ivIcon, @NonNull AppCompatTextView tvText) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCollapsableButton2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is checked at run time because the annotation alone enforces nothing, and the
    // layout is inflated into it and it becomes the binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_collapsable_button2, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutCollapsableButton2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_text;
      AppCompatTextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // No cast here: the root keeps its plain View type, so any parent type works.
      return new LayoutCollapsableButton2Binding(rootView, ivIcon, tvText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
