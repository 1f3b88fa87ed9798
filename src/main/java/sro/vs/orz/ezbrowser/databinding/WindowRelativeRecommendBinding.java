package sro.vs.orz.ezbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import sro.vs.orz.ezbrowser.ConstraintLayout2;
import sro.vs.orz.ezbrowser.R;

/**
 * Holds the vertical grid of the window_relative_recommend layout, whose root must be a
 * ConstraintLayout2.
 */
public final class WindowRelativeRecommendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout2 rootView;

  @NonNull
  public final VerticalGridView vgvRelativeRecommendList;

  private WindowRelativeRecommendBinding(@NonNull ConstraintLayout2 rootView,
      @NonNull VerticalGridView vgvRelativeRecommendList) {
    this.rootView = rootView;
    this.vgvRelativeRecommendList = vgvRelativeRecommendList;
  }

  @Override
  @NonNull
  public ConstraintLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowRelativeRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowRelativeRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view, since it would then return the parent. The root is
    // added by hand so that bind gets the layout root.
    View root = inflater.inflate(R.layout.window_relative_recommend, parent, false);
    // attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowRelativeRecommendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.vgv_relative_recommend_list;
      VerticalGridView vgvRelativeRecommendList = ViewBindings.findChildViewById(rootView, id);
      if (vgvRelativeRecommendList == null) {
        break missingId;
      }

      // Any other root type makes this cast throw ClassCastException.
      return new WindowRelativeRecommendBinding((ConstraintLayout2) rootView,
          vgvRelativeRecommendList);
    }
    // This is reached only through the break above, and id still names the missing grid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
