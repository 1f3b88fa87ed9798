/*
 * Holds the views of the activity_main layout. inflate builds the layout and hands its root to
 * bind, which looks up each required child by id and either returns a binding whose final fields
 * keep those views or throws. The root must be a ConstraintLayout holding an et_query edit text,
 * an ic_search_engine image and two CollapsableButton children, iv_file and iv_search. Fields are
 * set only in the private constructor, so callers get a binding only through inflate or bind.
 */
package sro.vs.orz.ezbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.xyz.base.tvwidget.focusable.CollapsableButton;

import sro.vs.orz.ezbrowser.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText etQuery;

  @NonNull
  public final AppCompatImageView icSearchEngine;

  @NonNull
  public final CollapsableButton ivFile;

  @NonNull
  public final CollapsableButton ivSearch;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatEditText etQuery,
      @NonNull AppCompatImageView icSearchEngine, @NonNull CollapsableButton ivFile,
      @NonNull CollapsableButton ivSearch) {
    this.rootView = rootView;
    this.etQuery = etQuery;
    this.icSearchEngine = icSearchEngine;
    this.ivFile = ivFile;
    this.ivSearch = ivSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than parent, while parent
    // still supplies layout params. Attaching is then done by hand, so attachToParent true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id holds the id being searched, so after a break it names the first missing view. Lookups
      // run in field order: with et_query present and ic_search_engine absent, the message names
      // ic_search_engine and the later ids are never searched.
      id = R.id.et_query;
      AppCompatEditText etQuery = ViewBindings.findChildViewById(rootView, id);
      if (etQuery == null) {
        break missingId;
      }

      id = R.id.ic_search_engine;
      AppCompatImageView icSearchEngine = ViewBindings.findChildViewById(rootView, id);
      if (icSearchEngine == null) {
        break missingId;
      }

      id = R.id.iv_file;
      CollapsableButton ivFile = ViewBindings.findChildViewById(rootView, id);
      if (ivFile == null) {
        break missingId;
      }

      id = R.id.iv_search;
      CollapsableButton ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, etQuery, icSearchEngine, ivFile,
          ivSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
