/*
 * Binds the item_relative_recommend layout, whose root is a FocusableItemContainer holding an icon
 * image view and a title text view. inflate inflates the layout, optionally adds it to a parent,
 * and passes the root to bind, which finds both children by id and wraps them with the root.
 * getRoot returns the root with its FocusableItemContainer type.
 */
package sro.vs.orz.ezbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xyz.base.tvwidget.focusable.FocusableItemContainer;

import sro.vs.orz.ezbrowser.R;

public final class ItemRelativeRecommendBinding implements ViewBinding {
  @NonNull
  private final FocusableItemContainer rootView;

  @NonNull
  public final AppCompatImageView ivIcon;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemRelativeRecommendBinding(@NonNull FocusableItemContainer rootView,
      @NonNull AppCompatImageView ivIcon, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FocusableItemContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelativeRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelativeRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent shape the root's layout params while the
    // returned view stays the item root, ready to be added by the caller or by the branch below.
    View root = inflater.inflate(R.layout.item_relative_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelativeRecommendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_icon;
      AppCompatImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast after both lookups, so a wrong root type throws ClassCastException only
      // when both children exist.
      return new ItemRelativeRecommendBinding((FocusableItemContainer) rootView, ivIcon, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
